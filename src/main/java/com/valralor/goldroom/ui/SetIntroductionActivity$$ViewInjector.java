/*
 * Binds the two views of SetIntroductionActivity: inject finds save_tv and edit_introduction in
 * the source through the finder and casts them into the target's saveTv and editIntroduction
 * fields, and reset sets both fields back to null.
 */
package com.valralor.goldroom.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valralor.goldroom.R;

public class SetIntroductionActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.valralor.goldroom.ui.SetIntroductionActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.save_tv, "field 'saveTv'");
    target.saveTv = (TextView) view;
    view = finder.findRequiredView(source, R.id.edit_introduction, "field 'editIntroduction'");
    target.editIntroduction = (EditText) view;
  }

  public static void reset(com.valralor.goldroom.ui.SetIntroductionActivity target) {
    target.saveTv = null;
    target.editIntroduction = null;
  }
}
