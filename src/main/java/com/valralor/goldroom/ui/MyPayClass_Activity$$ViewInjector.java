/*
 * Binds MyPayClass_Activity's WebView, refresh layout and title text into its fields, each found
 * by id through the ButterKnife finder and cast to the field's type. reset nulls the same three
 * fields.
 */
package com.valralor.goldroom.ui;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valralor.goldroom.R;

public class MyPayClass_Activity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.valralor.goldroom.ui.MyPayClass_Activity target, Object source) {
    View view;
    // findRequiredView fails when the id is missing, and the quoted field name appears in the
    // failure.
    view = finder.findRequiredView(source, R.id.MyPayClass_webview, "field 'MyPayClassWebview'");
    target.MyPayClassWebview = (WebView) view;
    view = finder.findRequiredView(source, R.id.MyPayClass_RefreshLayout, "field 'MyPayClassRefreshLayout'");
    target.MyPayClassRefreshLayout = (SwipeRefreshLayout) view;
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = (TextView) view;
  }

  /**
   * Drops the three view references that inject filled in.
   */
  public static void reset(com.valralor.goldroom.ui.MyPayClass_Activity target) {
    target.MyPayClassWebview = null;
    target.MyPayClassRefreshLayout = null;
    target.title = null;
  }
}
