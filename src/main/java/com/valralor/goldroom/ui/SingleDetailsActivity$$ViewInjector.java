/*
 * Binds SingleDetailsActivity's five views: inject looks each id up in the source through the
 * finder and casts it into the matching field (one grid, two EaseSwitchButton, two
 * RelativeLayout). Reset sets all five fields back to null, so the target no longer holds the
 * views.
 */
package com.valralor.goldroom.ui;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.hyphenate.easeui.widget.EaseExpandGridView;
import com.hyphenate.easeui.widget.EaseSwitchButton;
import com.valralor.goldroom.R;

public class SingleDetailsActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.valralor.goldroom.ui.SingleDetailsActivity target, Object source) {
    View view;
    // Each cast must match the view type in the layout, or the assignment throws
    // ClassCastException.
    view = finder.findRequiredView(source, R.id.gridview, "field 'gridview'");
    target.gridview = (EaseExpandGridView) view;
    view = finder.findRequiredView(source, R.id.switch_btn, "field 'switchBtn'");
    target.switchBtn = (EaseSwitchButton) view;
    view = finder.findRequiredView(source, R.id.search_history, "field 'searchHistory'");
    target.searchHistory = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.clear_all_history, "field 'clearAllHistory'");
    target.clearAllHistory = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.switch_top, "field 'switchTop'");
    target.switchTop = (EaseSwitchButton) view;
  }

  public static void reset(com.valralor.goldroom.ui.SingleDetailsActivity target) {
    target.gridview = null;
    target.switchBtn = null;
    target.searchHistory = null;
    target.clearAllHistory = null;
    target.switchTop = null;
  }
}
