/*
 * Binds the introduction text view to its field after the layout is set and clears the field again
 * on reset.
 */
package com.valralor.goldroom.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valralor.goldroom.R;

public class introduction2Activity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final introduction2Activity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.introduction_tv, "field 'introductionTv'");
    target.introductionTv = (TextView) view;
  }

  public static void reset(introduction2Activity target) {
    target.introductionTv = null;
  }
}
