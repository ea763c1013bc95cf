/*
 * Binds School_SeclectActivity's title bar, WebView and SwipeRefreshLayout from the inflated
 * layout into its fields, and reset sets all three back to null. The activity calls
 * ButterKnife.inject after setContentView, so the views already exist when this runs.
 */
package com.valralor.goldroom.ui;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.valralor.goldroom.R;

public class School_SeclectActivity$$ViewInjector {
  /**
   * findRequiredView fails with an error naming the quoted field if any of the three ids is
   * missing from the layout.
   */
  public static void inject(ButterKnife.Finder finder, final School_SeclectActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.Seclect_webview, "field 'SeclectWebview'");
    target.SeclectWebview = (WebView) view;
    view = finder.findRequiredView(source, R.id.Seclect_RefreshLayout, "field 'SeclectRefreshLayout'");
    target.SeclectRefreshLayout = (SwipeRefreshLayout) view;
  }

  public static void reset(School_SeclectActivity target) {
    target.title = null;
    target.SeclectWebview = null;
    target.SeclectRefreshLayout = null;
  }
}
