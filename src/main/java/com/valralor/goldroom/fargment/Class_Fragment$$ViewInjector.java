/*
 * Binds Class_Fragment's refresh layout, back icon and title text by looking each id up in the
 * given source. reset clears those fields again. findRequiredView receives the field description,
 * so a missing view is reported with that field's name.
 */
package com.valralor.goldroom.fargment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valralor.goldroom.R;

public class Class_Fragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final Class_Fragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.Class_RefreshLayout, "field 'ClassRefreshLayout'");
    target.ClassRefreshLayout = (SwipeRefreshLayout) view;
    view = finder.findRequiredView(source, R.id.finish_iv, "field 'finishIv'");
    target.finishIv = (ImageView) view;
    view = finder.findRequiredView(source, R.id.addInformation_tv, "field 'addInformationTv'");
    target.addInformationTv = (TextView) view;
  }

  public static void reset(Class_Fragment target) {
    target.ClassRefreshLayout = null;
    target.finishIv = null;
    target.addInformationTv = null;
  }
}
