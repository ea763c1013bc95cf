/*
 * Lets the user pick a school on a server page shown in a WebView and returns the school name to
 * the calling activity. init shows the spinner, builds a main-thread Handler and calls
 * setListener. setListener enables JavaScript, exposes JsInteration to the page as "android",
 * installs the clients and loads the school-choice page. The spinner is hidden when progress
 * reaches 100, or by a timeout message from a Timer that each page start resets. When the page
 * calls getSchoolid, the name is set as the result with RESULT_CODE and the activity finishes.
 */
package com.valralor.goldroom.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.valralor.goldroom.R;
import com.valralor.goldroom.utils.HwUtil;
import com.valralor.goldroom.utils.MyToast;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 选择学校的页面
 */
public class School_SeclectActivity extends BaseActivity {
    @SuppressLint("JavascriptInterface")
    @InjectView(R.id.title)
    RelativeLayout title;
    @InjectView(R.id.Seclect_webview)
    WebView SeclectWebview;
    @InjectView(R.id.Seclect_RefreshLayout)
    SwipeRefreshLayout SeclectRefreshLayout;
    private Handler mHandler;
    private Timer timer;
    /**
     * Milliseconds from a page start until the timeout check first runs; 60 s here.
     */
    private long timeout = 60000;
    private SwipeRefreshLayout.OnRefreshListener listener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {

        }
    };
    /**
     * Result code set by getSchoolid when it hands back the chosen school.
     */
    public static final int RESULT_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school__seclect);
        ButterKnife.inject(this);
        init();
    }

    private void init() {
        SeclectRefreshLayout.setOnRefreshListener(listener);
        // Shows the spinner before the first load begins.
        SeclectRefreshLayout.setRefreshing(true);
        SeclectRefreshLayout.setColorSchemeResources(R.color.btn_login_normal);
        // Reports every touch that reaches the layout itself as consumed, so the layout's own
        // touch handling does not run; the spinner changes only from code in this file.
        SeclectRefreshLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        SeclectWebview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // Created on the main thread, so the timer task posts message 2 here; 0 shows the spinner,
        // 1 hides it, and 2 hides it with a timeout toast.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if(!Thread.currentThread().isInterrupted()){
                    switch (msg.what)
                    {
                        case 0:
                            SeclectRefreshLayout.setRefreshing(true);
                            listener.onRefresh();
                            break;
                        case 1:
                            SeclectRefreshLayout.setRefreshing(false);
                            break;
                        case 2:
                            SeclectRefreshLayout.setRefreshing(false);
                            MyToast.showToast(School_SeclectActivity.this, "页面加载超时，请检查网络");
                            break;
                        default:
                            break;
                    }
                }
                super.handleMessage(msg);
            }
        };
        setListener();
    }

    /**
     * 设置webview并加载页面
     */
    private void setListener() {
        SeclectWebview.getSettings().setJavaScriptEnabled(true);
        // Page script reaches JsInteration under the name android; a "refresh" message reruns
        // setListener and registers it again.
        SeclectWebview.addJavascriptInterface(new School_SeclectActivity.JsInteration(), "android");
        SeclectWebview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        SeclectWebview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads the link here only when HwUtil.openOtherSite returns false; returning true
                // in both cases stops the WebView from loading it on its own.
                if (!HwUtil.openOtherSite(view, url))
                    loadurl(SeclectWebview, url);
                return true;
            }
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Cancelling the previous timer keeps only one timeout check pending at a time.
                if (timer != null)
                    timer.cancel();
                timer = new Timer();
                TimerTask tt = new TimerTask() {
                    @Override
                    public void run() {
                        // True only while progress has not hit 100; runs start timeout ms after
                        // the page starts and repeat every 1 ms until this branch or
                        // onPageFinished cancels the timer.
                        if(SeclectRefreshLayout.isRefreshing()){
                            Log.d("testTimeout", "timeout...........");
                            mHandler.sendEmptyMessage(2);
                            timer.cancel();
                            timer.purge();
                        }
                    }
                };
                // schedule the task
                timer.schedule(tt, timeout, 1);
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                timer.cancel();
                timer.purge();
            }
        });
        SeclectWebview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // Progress 100 hides the spinner through message 1, after which the timer task no
                // longer reports a timeout.
                if (progress == 100) {
                    mHandler.sendEmptyMessage(1);
                }
                super.onProgressChanged(view, progress);
            }
        });
        loadurl(SeclectWebview, "http://school-portal.example/index.php?m=School&a=schoolchoice&from=Android");
    }

    /**
     * 加载页面
     * @param webview
     * @param url
     */
    private void loadurl(WebView webview, String url) {
        // runOnUiThread runs the spinner update at once when loadurl is already on the main
        // thread, and posts it there otherwise.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SeclectRefreshLayout.setRefreshing(true);
                listener.onRefresh();
            }
        });
        webview.loadUrl(url);
    }

    @Override
    public void back(View v) {
        finish();
    }

    @Override
    public void Success(String message) {
        super.Success(message);
        // Reapplies the settings, interface and clients, and reloads the school-choice page.
        if(message.equals("refresh")){
            setListener();
        }
    }

    /**
     * h5中调用该方法来传递参数
     */
    public class JsInteration {
        @JavascriptInterface
        public void getSchoolid(String id, String schoolname) {
            Intent intent = new Intent();
            intent.putExtra("schoolname", schoolname);
            setResult(RESULT_CODE, intent);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Keeps a pending timeout check from posting after the activity is destroyed.
        if (timer != null)
            timer.cancel();
        super.onDestroy();
    }
}
