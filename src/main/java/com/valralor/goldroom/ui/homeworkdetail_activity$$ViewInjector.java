/*
 * Binds the WebView and SwipeRefreshLayout of homeworkdetail_activity to its fields by required id
 * lookup; reset sets both fields back to null.
 */
package com.valralor.goldroom.ui;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;

import com.valralor.goldroom.R;

public class homeworkdetail_activity$$ViewInjector {
    /**
     * findRequiredView fails with the given field description when an id is missing from the
     * layout.
     */
    public static void inject(ButterKnife.Finder finder, final homeworkdetail_activity target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.homeworkdetail_webview, "field 'homeworkdetailWebview'");
        target.homeworkdetailWebview = (WebView) view;
        view = finder.findRequiredView(source, R.id.homeworkdetail_RefreshLayout, "field 'homeworkdetailRefreshLayout'");
        target.homeworkdetailRefreshLayout = (SwipeRefreshLayout) view;
    }

    public static void reset(homeworkdetail_activity target) {
        target.homeworkdetailWebview = null;
        target.homeworkdetailRefreshLayout = null;
    }
}
