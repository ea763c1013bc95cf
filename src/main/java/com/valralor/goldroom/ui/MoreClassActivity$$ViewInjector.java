/*
 * Binds the four views that MoreClassActivity uses into its package-private fields and clears them
 * again. inject looks up each view by id through the ButterKnife finder and casts it to the
 * field's type. reset sets the same fields back to null.
 */
package com.valralor.goldroom.ui;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valralor.goldroom.R;

public class MoreClassActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.valralor.goldroom.ui.MoreClassActivity target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from source, and the quoted text names the
    // field in that failure.
    view = finder.findRequiredView(source, R.id.finish_iv, "field 'finishIv'");
    target.finishIv = (ImageView) view;
    view = finder.findRequiredView(source, R.id.addInformation_tv, "field 'addInformationTv'");
    target.addInformationTv = (TextView) view;
    view = finder.findRequiredView(source, R.id.MoreClass_webview, "field 'MoreClassWebview'");
    target.MoreClassWebview = (WebView) view;
    view = finder.findRequiredView(source, R.id.MoreClass_RefreshLayout, "field 'MoreClassRefreshLayout'");
    target.MoreClassRefreshLayout = (SwipeRefreshLayout) view;
  }

  /**
   * Nulls every field that inject filled, so the activity stops holding references to the views.
   */
  public static void reset(com.valralor.goldroom.ui.MoreClassActivity target) {
    target.finishIv = null;
    target.addInformationTv = null;
    target.MoreClassWebview = null;
    target.MoreClassRefreshLayout = null;
  }
}
