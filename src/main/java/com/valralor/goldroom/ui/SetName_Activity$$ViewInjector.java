/*
 * Binds SetName_Activity's three views: inject finds complete_bt, setname_et and setname_Refresh
 * in the source through the finder and casts them to Button, ClearEditText and SwipeRefreshLayout
 * in the target's fields, and reset nulls the same three fields.
 */
package com.valralor.goldroom.ui;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import com.valralor.goldroom.R;
import com.valralor.goldroom.utils.ClearEditText;

public class SetName_Activity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.valralor.goldroom.ui.SetName_Activity target, Object source) {
    View view;
    // If a view is missing from the layout, findRequiredView fails, and the quoted text names the
    // field in that error.
    view = finder.findRequiredView(source, R.id.complete_bt, "field 'completeBt'");
    target.completeBt = (Button) view;
    view = finder.findRequiredView(source, R.id.setname_et, "field 'setnameEt'");
    target.setnameEt = (ClearEditText) view;
    view = finder.findRequiredView(source, R.id.setname_Refresh, "field 'setnameRefresh'");
    target.setnameRefresh = (SwipeRefreshLayout) view;
  }

  public static void reset(com.valralor.goldroom.ui.SetName_Activity target) {
    target.completeBt = null;
    target.setnameEt = null;
    target.setnameRefresh = null;
  }
}
