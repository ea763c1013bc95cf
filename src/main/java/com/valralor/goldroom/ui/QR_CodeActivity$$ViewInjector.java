/*
 * Binds QR_CodeActivity's WebView and SwipeRefreshLayout from the inflated layout into its fields,
 * and reset clears them again. The activity runs inject through ButterKnife.inject after
 * setContentView.
 */
package com.valralor.goldroom.ui;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;

import com.valralor.goldroom.R;

public class QR_CodeActivity$$ViewInjector {
  /**
   * findRequiredView fails with an error naming the quoted field when an id is missing, so both
   * layout ids must exist.
   */
  public static void inject(ButterKnife.Finder finder, final QR_CodeActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.QR_webview, "field 'QRWebview'");
    target.QRWebview = (WebView) view;
    view = finder.findRequiredView(source, R.id.QR_RefreshLayout, "field 'QRRefreshLayout'");
    target.QRRefreshLayout = (SwipeRefreshLayout) view;
  }

  public static void reset(QR_CodeActivity target) {
    target.QRWebview = null;
    target.QRRefreshLayout = null;
  }
}
