/*
 * Binds Myfragment's three view fields to views looked up by id in the given source, and can null
 * them again.
 */
package com.valralor.goldroom.fargment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.valralor.goldroom.R;

public class Myfragment$$ViewInjector {
  /**
   * findRequiredView fails at this point, naming the quoted field, when the id is missing. Each
   * cast must match the view type declared in the layout.
   */
  public static void inject(ButterKnife.Finder finder, final Myfragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.add_iv, "field 'addIv'");
    target.addIv = (ImageView) view;
    view = finder.findRequiredView(source, R.id.MyRefreshLayout, "field 'MyRefreshLayout'");
    target.MyRefreshLayout = (SwipeRefreshLayout) view;
    view = finder.findRequiredView(source, R.id.top_ll, "field 'topLl'");
    target.topLl = (RelativeLayout) view;
  }

  /**
   * Reached through ButterKnife.reset in onDestroyView, so the fragment keeps no views once its
   * view is gone.
   */
  public static void reset(Myfragment target) {
    target.addIv = null;
    target.MyRefreshLayout = null;
    target.topLl = null;
  }
}
