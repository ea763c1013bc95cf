/*
 * Binds dianmingActivity's web view, pull-to-refresh layout and title text by their ids in source,
 * casting each found view to its field type. reset nulls all three fields. A layout lacking any of
 * these ids makes inject fail rather than leave a field null.
 */
package com.valralor.goldroom.ui;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valralor.goldroom.R;

public class dianmingActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.valralor.goldroom.ui.dianmingActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.Dianming_webview, "field 'DianmingWebview'");
    target.DianmingWebview = (WebView) view;
    view = finder.findRequiredView(source, R.id.Dianming_RefreshLayout, "field 'DianmingRefreshLayout'");
    target.DianmingRefreshLayout = (SwipeRefreshLayout) view;
    view = finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'");
    target.titleTv = (TextView) view;
  }

  public static void reset(com.valralor.goldroom.ui.dianmingActivity target) {
    target.DianmingWebview = null;
    target.DianmingRefreshLayout = null;
    target.titleTv = null;
  }
}
