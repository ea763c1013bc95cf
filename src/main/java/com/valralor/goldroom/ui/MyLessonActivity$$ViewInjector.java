/*
 * Binds MyLessonActivity's close icon, WebView and refresh layout into its fields, each found by
 * id through the ButterKnife finder and cast to the field's type. reset nulls the same three
 * fields.
 */
package com.valralor.goldroom.ui;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.valralor.goldroom.R;

public class MyLessonActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.valralor.goldroom.ui.MyLessonActivity target, Object source) {
    View view;
    // findRequiredView fails if the id is missing, and the quoted field name appears in the
    // failure message.
    view = finder.findRequiredView(source, R.id.finish_iv, "field 'finishIv'");
    target.finishIv = (ImageView) view;
    view = finder.findRequiredView(source, R.id.MyLesson_webview, "field 'MyLessonWebview'");
    target.MyLessonWebview = (WebView) view;
    view = finder.findRequiredView(source, R.id.MyLesson_RefreshLayout, "field 'MyLessonRefreshLayout'");
    target.MyLessonRefreshLayout = (SwipeRefreshLayout) view;
  }

  /**
   * Releases the three view references that inject set.
   */
  public static void reset(com.valralor.goldroom.ui.MyLessonActivity target) {
    target.finishIv = null;
    target.MyLessonWebview = null;
    target.MyLessonRefreshLayout = null;
  }
}
