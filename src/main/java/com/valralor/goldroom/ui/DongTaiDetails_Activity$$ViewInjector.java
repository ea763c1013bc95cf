/*
 * Binds the two views of the detail screen to the activity's fields. inject looks up each required
 * view by resource id in source and casts it to WebView or SwipeRefreshLayout. reset sets both
 * fields back to null so the views can be let go.
 */
package com.valralor.goldroom.ui;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;

import com.valralor.goldroom.R;

public class DongTaiDetails_Activity$$ViewInjector {
  @SuppressWarnings("unchecked")
  public static void inject(ButterKnife.Finder finder, final com.valralor.goldroom.ui.DongTaiDetails_Activity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.Details_webview, "field 'DetailsWebview'");
    target.DetailsWebview = (WebView) view;
    view = finder.findRequiredView(source, R.id.Details_RefreshLayout, "field 'DetailsRefreshLayout'");
    target.DetailsRefreshLayout = (SwipeRefreshLayout) view;
  }

  @SuppressWarnings("unchecked")
  public static void reset(com.valralor.goldroom.ui.DongTaiDetails_Activity target) {
    target.DetailsWebview = null;
    target.DetailsRefreshLayout = null;
  }
}
