/*
 * Binds dletlook_activity's progress bar and EaseExpandGridView by id from source into the
 * target's fields, failing when either id is absent. reset sets both fields back to null.
 */
package com.valralor.goldroom.ui;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.hyphenate.easeui.widget.EaseExpandGridView;
import com.valralor.goldroom.R;

public class dletlook_activity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.valralor.goldroom.ui.dletlook_activity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    target.progressBar = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.gridview, "field 'gridview'");
    target.gridview = (EaseExpandGridView) view;
  }

  public static void reset(com.valralor.goldroom.ui.dletlook_activity target) {
    target.progressBar = null;
    target.gridview = null;
  }
}
