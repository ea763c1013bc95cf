/*
 * Binds MessageSetting_activity's three switch buttons and two rows to its fields, and clears them
 * again. inject requires each id to exist in the source and casts it to EaseSwitchButton or
 * RelativeLayout. reset nulls the same five fields.
 */
package com.valralor.goldroom.ui;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.hyphenate.easeui.widget.EaseSwitchButton;
import com.valralor.goldroom.R;

public class MessageSetting_activity$$ViewInjector {
  /**
   * Every lookup is required, so this must run after setContentView has inflated the layout.
   */
  public static void inject(ButterKnife.Finder finder, final MessageSetting_activity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.message_bt, "field 'messageBt'");
    target.messageBt = (EaseSwitchButton) view;
    view = finder.findRequiredView(source, R.id.voice_bt, "field 'voiceBt'");
    target.voiceBt = (EaseSwitchButton) view;
    view = finder.findRequiredView(source, R.id.shake_bt, "field 'shakeBt'");
    target.shakeBt = (EaseSwitchButton) view;
    view = finder.findRequiredView(source, R.id.privacy_rl, "field 'privacyRl'");
    target.privacyRl = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.clean_rl, "field 'cleanRl'");
    target.cleanRl = (RelativeLayout) view;
  }

  public static void reset(MessageSetting_activity target) {
    target.messageBt = null;
    target.voiceBt = null;
    target.shakeBt = null;
    target.privacyRl = null;
    target.cleanRl = null;
  }
}
