/*
 * Binds SchoolWebView_fragment's back icon, error text, retry button and error panel to views
 * found by id in the source, and can null them again.
 */
package com.valralor.goldroom.fargment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valralor.goldroom.R;

public class SchoolWebView_fragment$$ViewInjector {
  /**
   * Each findRequiredView fails here, naming the field, if its id is absent from the layout. The
   * casts must match the declared view types.
   */
  public static void inject(ButterKnife.Finder finder, final SchoolWebView_fragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.back_iv, "field 'backIv'");
    target.backIv = (ImageView) view;
    view = finder.findRequiredView(source, R.id.error_show, "field 'errorShow'");
    target.errorShow = (TextView) view;
    view = finder.findRequiredView(source, R.id.neterror_refresh, "field 'neterrorRefresh'");
    target.neterrorRefresh = (Button) view;
    view = finder.findRequiredView(source, R.id.erroe_rl, "field 'erroeRl'");
    target.erroeRl = (RelativeLayout) view;
  }

  /**
   * Reached through ButterKnife.reset in onDestroyView, so no views stay referenced once the view
   * is gone.
   */
  public static void reset(SchoolWebView_fragment target) {
    target.backIv = null;
    target.errorShow = null;
    target.neterrorRefresh = null;
    target.erroeRl = null;
  }
}
