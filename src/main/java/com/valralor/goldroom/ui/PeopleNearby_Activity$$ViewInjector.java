/*
 * Looks up the nearby screen's settings icon, web view and refresh layout by id and assigns them
 * to PeopleNearby_Activity's fields; reset sets all three back to null.
 */
package com.valralor.goldroom.ui;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.valralor.goldroom.R;

public class PeopleNearby_Activity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final PeopleNearby_Activity target, Object source) {
    View view;
    // Each lookup is required, so a layout lacking one of these ids makes the finder fail, naming
    // the quoted field.
    view = finder.findRequiredView(source, R.id.setting_iv, "field 'settingIv'");
    target.settingIv = (ImageView) view;
    view = finder.findRequiredView(source, R.id.Nearby_webview, "field 'NearbyWebview'");
    target.NearbyWebview = (WebView) view;
    view = finder.findRequiredView(source, R.id.Nearby_RefreshLayout, "field 'NearbyRefreshLayout'");
    target.NearbyRefreshLayout = (SwipeRefreshLayout) view;
  }

  public static void reset(PeopleNearby_Activity target) {
    target.settingIv = null;
    target.NearbyWebview = null;
    target.NearbyRefreshLayout = null;
  }
}
