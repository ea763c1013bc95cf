/*
 * Binds SetIntroduction2Activity's save button and introduction editor from the inflated layout
 * into its fields, and reset nulls both.
 */
package com.valralor.goldroom.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valralor.goldroom.R;

public class SetIntroduction2Activity$$ViewInjector {
  /**
   * findRequiredView fails with an error naming the quoted field if either id is absent from the
   * layout.
   */
  public static void inject(ButterKnife.Finder finder, final SetIntroduction2Activity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.save_tv, "field 'saveTv'");
    target.saveTv = (TextView) view;
    view = finder.findRequiredView(source, R.id.edit_introduction, "field 'editIntroduction'");
    target.editIntroduction = (EditText) view;
  }

  public static void reset(SetIntroduction2Activity target) {
    target.saveTv = null;
    target.editIntroduction = null;
  }
}
