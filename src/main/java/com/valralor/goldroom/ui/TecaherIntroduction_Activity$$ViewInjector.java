/*
 * Binds the two views of TecaherIntroduction_Activity. inject looks up the introduction box and
 * the complete button by id in source and stores them in the target's fields. reset sets both
 * fields back to null.
 */
package com.valralor.goldroom.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valralor.goldroom.R;

public class TecaherIntroduction_Activity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.valralor.goldroom.ui.TecaherIntroduction_Activity target, Object source) {
    View view;
    // findRequiredView fails with a message naming the field when the layout lacks the id, rather
    // than returning null.
    view = finder.findRequiredView(source, R.id.edit_introduction, "field 'editIntroduction'");
    target.editIntroduction = (EditText) view;
    view = finder.findRequiredView(source, R.id.complete, "field 'complete'");
    target.complete = (TextView) view;
  }

  public static void reset(com.valralor.goldroom.ui.TecaherIntroduction_Activity target) {
    target.editIntroduction = null;
    target.complete = null;
  }
}
