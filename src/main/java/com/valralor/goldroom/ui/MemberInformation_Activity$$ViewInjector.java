/*
 * Binds the views of MemberInformation_Activity's layout to that activity's fields, and clears
 * them again. inject looks up sixteen view ids through the ButterKnife finder in the given source
 * and casts each view to the field's declared widget type. reset sets the same sixteen fields back
 * to null. inject has to run after the layout has been inflated, because every lookup is required.
 */
package com.valralor.goldroom.ui;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valralor.goldroom.R;
import com.valralor.goldroom.widget.CircleImageView;

public class MemberInformation_Activity$$ViewInjector {
  /**
   * Each lookup goes through findRequiredView, which fails rather than returning null when an id
   * is absent from the source. The quoted field name is what that error reports. Each cast must
   * match the widget type in the layout, or the cast throws a ClassCastException.
   */
  public static void inject(ButterKnife.Finder finder, final MemberInformation_Activity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.default_pic, "field 'defaultPic'");
    target.defaultPic = (CircleImageView) view;
    view = finder.findRequiredView(source, R.id.membername_tv, "field 'membernameTv'");
    target.membernameTv = (TextView) view;
    view = finder.findRequiredView(source, R.id.sex_iv, "field 'sexIv'");
    target.sexIv = (ImageView) view;
    view = finder.findRequiredView(source, R.id.address_tv, "field 'addressTv'");
    target.addressTv = (TextView) view;
    view = finder.findRequiredView(source, R.id.sign_tv, "field 'signTv'");
    target.signTv = (TextView) view;
    view = finder.findRequiredView(source, R.id.photo1_iv, "field 'photo1Iv'");
    target.photo1Iv = (ImageView) view;
    view = finder.findRequiredView(source, R.id.photo2_iv, "field 'photo2Iv'");
    target.photo2Iv = (ImageView) view;
    view = finder.findRequiredView(source, R.id.photo3_iv, "field 'photo3Iv'");
    target.photo3Iv = (ImageView) view;
    view = finder.findRequiredView(source, R.id.add_bt, "field 'addBt'");
    target.addBt = (Button) view;
    view = finder.findRequiredView(source, R.id.member_Refresh, "field 'memberRefresh'");
    target.memberRefresh = (SwipeRefreshLayout) view;
    view = finder.findRequiredView(source, R.id.photo_rl, "field 'photoRl'");
    target.photoRl = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.setname_rl, "field 'setnameRl'");
    target.setnameRl = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.name_tv, "field 'nameTv'");
    target.nameTv = (TextView) view;
    view = finder.findRequiredView(source, R.id.dynamic_tv, "field 'dynamicTv'");
    target.dynamicTv = (TextView) view;
    view = finder.findRequiredView(source, R.id.black_tv, "field 'blackTv'");
    target.blackTv = (TextView) view;
    view = finder.findRequiredView(source, R.id.delete_tv, "field 'deleteTv'");
    target.deleteTv = (TextView) view;
  }

  /**
   * Nulls every field that inject filled, so the activity no longer refers to those views. Fields
   * that inject does not touch are left as they are.
   */
  public static void reset(MemberInformation_Activity target) {
    target.defaultPic = null;
    target.membernameTv = null;
    target.sexIv = null;
    target.addressTv = null;
    target.signTv = null;
    target.photo1Iv = null;
    target.photo2Iv = null;
    target.photo3Iv = null;
    target.addBt = null;
    target.memberRefresh = null;
    target.photoRl = null;
    target.setnameRl = null;
    target.nameTv = null;
    target.dynamicTv = null;
    target.blackTv = null;
    target.deleteTv = null;
  }
}
