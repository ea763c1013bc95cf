/*
 * Binds PrivacySetting_Activity's three clickable rows and two switch buttons to views found by
 * id, and reset releases all five references by setting them to null.
 */
package com.valralor.goldroom.ui;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.hyphenate.easeui.widget.EaseSwitchButton;
import com.valralor.goldroom.R;

public class PrivacySetting_Activity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final PrivacySetting_Activity target, Object source) {
    View view;
    // findRequiredView fails with the quoted field name when an id is missing, so all five views
    // must exist in the layout passed as source.
    view = finder.findRequiredView(source, R.id.blacklist_rl, "field 'blacklistRl'");
    target.blacklistRl = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.ten_bt, "field 'tenBt'");
    target.tenBt = (EaseSwitchButton) view;
    view = finder.findRequiredView(source, R.id.yanzheng_bt, "field 'yanzhengBt'");
    target.yanzhengBt = (EaseSwitchButton) view;
    view = finder.findRequiredView(source, R.id.dletlook_rl, "field 'dletlookRl'");
    target.dletlookRl = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.dontlook_rl, "field 'dontlookRl'");
    target.dontlookRl = (RelativeLayout) view;
  }

  public static void reset(PrivacySetting_Activity target) {
    target.blacklistRl = null;
    target.tenBt = null;
    target.yanzhengBt = null;
    target.dletlookRl = null;
    target.dontlookRl = null;
  }
}
