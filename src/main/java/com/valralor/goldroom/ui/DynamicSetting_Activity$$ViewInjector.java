/*
 * Binds the two switch buttons of the setting screen to the activity's fields. inject finds each
 * required view by resource id in source and casts it to EaseSwitchButton. reset clears both
 * fields to null.
 */
package com.valralor.goldroom.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.hyphenate.easeui.widget.EaseSwitchButton;
import com.valralor.goldroom.R;

public class DynamicSetting_Activity$$ViewInjector {
  @SuppressWarnings("unchecked")
  public static void inject(ButterKnife.Finder finder, final com.valralor.goldroom.ui.DynamicSetting_Activity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.friendcircle_bt, "field 'friendcircle_bt'");
    target.friendcircle_bt = (EaseSwitchButton) view;
    view = finder.findRequiredView(source, R.id.nolook_bt, "field 'nolookBt'");
    target.nolookBt = (EaseSwitchButton) view;
  }

  @SuppressWarnings("unchecked")
  public static void reset(com.valralor.goldroom.ui.DynamicSetting_Activity target) {
    target.friendcircle_bt = null;
    target.nolookBt = null;
  }
}
