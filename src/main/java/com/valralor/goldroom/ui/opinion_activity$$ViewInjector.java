/*
 * Binds the feedback screen's refresh layout, submit text view and input field to the activity's
 * fields, and on reset sets all three to null.
 */
package com.valralor.goldroom.ui;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valralor.goldroom.R;

public class opinion_activity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final opinion_activity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.refresh_opinion, "field 'refreshOpinion'");
    target.refreshOpinion = (SwipeRefreshLayout) view;
    view = finder.findRequiredView(source, R.id.setting_tv, "field 'settingTv'");
    target.settingTv = (TextView) view;
    view = finder.findRequiredView(source, R.id.opinion_et, "field 'opinionEt'");
    target.opinionEt = (EditText) view;
  }

  /**
   * Clears the three view references so the activity stops holding them.
   */
  public static void reset(opinion_activity target) {
    target.refreshOpinion = null;
    target.settingTv = null;
    target.opinionEt = null;
  }
}
