/*
 * Binds the three views of fbhomework_activity from its layout into the activity's fields, and
 * clears them again on reset.
 */
package com.valralor.goldroom.ui;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valralor.goldroom.R;

public class fbhomework_activity$$ViewInjector {
    /**
     * Each lookup uses findRequiredView, whose description string names the field in the error
     * raised when the id is missing. The found view is then cast to the field's type.
     */
    public static void inject(ButterKnife.Finder finder, final fbhomework_activity target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.complete_tv, "field 'completeTv'");
        target.completeTv = (TextView) view;
        view = finder.findRequiredView(source, R.id.fbhomework_webview, "field 'fbhomeworkWebview'");
        target.fbhomeworkWebview = (WebView) view;
        view = finder.findRequiredView(source, R.id.fbhomework_RefreshLayout, "field 'fbhomeworkRefreshLayout'");
        target.fbhomeworkRefreshLayout = (SwipeRefreshLayout) view;
    }

    public static void reset(fbhomework_activity target) {
        target.completeTv = null;
        target.fbhomeworkWebview = null;
        target.fbhomeworkRefreshLayout = null;
    }
}
