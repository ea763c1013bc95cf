/*
 * Binds FriendTalk_Activity's four view fields: inject looks each id up in the source through the
 * finder and casts it to the field's type, and reset sets them back to null. FriendTalk_Activity
 * calls ButterKnife.inject after setContentView, so the ids must exist in that layout.
 */
package com.valralor.goldroom.ui;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valralor.goldroom.R;

public class FriendTalk_Activity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.valralor.goldroom.ui.FriendTalk_Activity target, Object source) {
    View view;
    // The text names the field in the error the finder raises when the view is missing.
    view = finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'");
    target.titleTv = (TextView) view;
    view = finder.findRequiredView(source, R.id.publish_iv, "field 'publishIv'");
    target.publishIv = (ImageView) view;
    view = finder.findRequiredView(source, R.id.FriendTalk_webview, "field 'FriendTalkWebview'");
    target.FriendTalkWebview = (WebView) view;
    view = finder.findRequiredView(source, R.id.FriendTalk_RefreshLayout, "field 'FriendTalkRefreshLayout'");
    target.FriendTalkRefreshLayout = (SwipeRefreshLayout) view;
  }

  public static void reset(com.valralor.goldroom.ui.FriendTalk_Activity target) {
    target.titleTv = null;
    target.publishIv = null;
    target.FriendTalkWebview = null;
    target.FriendTalkRefreshLayout = null;
  }
}
