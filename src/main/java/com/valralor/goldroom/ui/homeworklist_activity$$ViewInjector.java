/*
 * Binds the three views the task-list screen uses to its fields and clears them again; inject has
 * to run after the layout is set, since each id is looked up in the source.
 */
package com.valralor.goldroom.ui;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valralor.goldroom.R;

public class homeworklist_activity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final homeworklist_activity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.homework_webview, "field 'homeworkWebview'");
    target.homeworkWebview = (WebView) view;
    view = finder.findRequiredView(source, R.id.homework_RefreshLayout, "field 'homeworkRefreshLayout'");
    target.homeworkRefreshLayout = (SwipeRefreshLayout) view;
    view = finder.findRequiredView(source, R.id.complete_tv, "field 'completeTv'");
    target.completeTv = (TextView) view;
  }

  /**
   * Drops the view references so the activity no longer holds the views once they are released.
   */
  public static void reset(homeworklist_activity target) {
    target.homeworkWebview = null;
    target.homeworkRefreshLayout = null;
    target.completeTv = null;
  }
}
