package com.valralor.goldroom.ui;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;

import com.valralor.goldroom.R;

public class AddArticle_Activity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.valralor.goldroom.ui.AddArticle_Activity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.AddArticle_webview, "field 'AddArticleWebview'");
    target.AddArticleWebview = (WebView) view;
    view = finder.findRequiredView(source, R.id.AddArticle_RefreshLayout, "field 'AddArticleRefreshLayout'");
    target.AddArticleRefreshLayout = (SwipeRefreshLayout) view;
  }

  public static void reset(com.valralor.goldroom.ui.AddArticle_Activity target) {
    target.AddArticleWebview = null;
    target.AddArticleRefreshLayout = null;
  }
}
