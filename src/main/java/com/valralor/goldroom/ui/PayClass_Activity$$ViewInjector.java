/*
 * Binds the pay screen's web view and refresh layout into PayClass_Activity's fields by resource
 * id, and reset clears both of those references again.
 */
package com.valralor.goldroom.ui;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;

import com.valralor.goldroom.R;

public class PayClass_Activity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final PayClass_Activity target, Object source) {
    View view;
    // findRequiredView searches under source, and the quoted field name is what the finder reports
    // if this id is not in the layout.
    view = finder.findRequiredView(source, R.id.Pay_webview, "field 'PayWebview'");
    target.PayWebview = (WebView) view;
    view = finder.findRequiredView(source, R.id.Pay_RefreshLayout, "field 'PayRefreshLayout'");
    target.PayRefreshLayout = (SwipeRefreshLayout) view;
  }

  public static void reset(PayClass_Activity target) {
    target.PayWebview = null;
    target.PayRefreshLayout = null;
  }
}
