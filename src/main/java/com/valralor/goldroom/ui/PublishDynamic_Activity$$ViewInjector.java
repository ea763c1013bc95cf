/*
 * Binds PublishDynamic_Activity's three view fields to their layout views and clears them again.
 * inject looks up each id through the Finder in source and casts the view to the field's type; the
 * quoted text names the field in the error findRequiredView raises when the view is absent. reset
 * sets all three back to null.
 */
package com.valralor.goldroom.ui;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valralor.goldroom.R;

public class PublishDynamic_Activity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.valralor.goldroom.ui.PublishDynamic_Activity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'");
    target.titleTv = (TextView) view;
    view = finder.findRequiredView(source, R.id.Publish_webview, "field 'PublishWebview'");
    target.PublishWebview = (WebView) view;
    view = finder.findRequiredView(source, R.id.Publish_RefreshLayout, "field 'PublishRefreshLayout'");
    target.PublishRefreshLayout = (SwipeRefreshLayout) view;
  }

  /**
   * Nulling the fields releases the activity's hold on the views.
   */
  public static void reset(com.valralor.goldroom.ui.PublishDynamic_Activity target) {
    target.titleTv = null;
    target.PublishWebview = null;
    target.PublishRefreshLayout = null;
  }
}
