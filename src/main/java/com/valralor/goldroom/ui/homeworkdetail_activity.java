/*
 * Shows a homework detail page in a WebView with the same spinner and timeout handling as
 * fbhomework_activity. loadurl posts message 0 to show the spinner, progress 100 posts 1, and a
 * Timer posts 2 when the page is still loading after one minute. The page URL and the chatroom id
 * come from the intent. Page script can call JsInteration.fb to open fbhomework_activity with a
 * publish URL and this chatroom id. A "refresh" message in Success sets up the WebView again and
 * reloads the detail URL.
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

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.valralor.goldroom.R;
import com.valralor.goldroom.utils.HwUtil;
import com.valralor.goldroom.utils.MyToast;

import java.util.Timer;
import java.util.TimerTask;

public class homeworkdetail_activity extends BaseActivity {

    @InjectView(R.id.homeworkdetail_webview)
    WebView homeworkdetailWebview;
    @InjectView(R.id.homeworkdetail_RefreshLayout)
    SwipeRefreshLayout homeworkdetailRefreshLayout;

    private Timer timer;
    /**
     * 60 * 1000 = 60000 ms pass before the timeout message is posted.
     */
    private long timeout = 60 * 1000;//设置超时时间
    private String url;
    private String chatroomid;

    private Handler mHandler;
    private SwipeRefreshLayout.OnRefreshListener listener = new SwipeRefreshLayout.OnRefreshListener() {
        public void onRefresh() {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homeworkdetail_activity);
        ButterKnife.inject(this);
        init();
    }

    private void init() {

        chatroomid = getIntent().getStringExtra("chatroomid");
        url = getIntent().getStringExtra("url");
        homeworkdetailRefreshLayout.setOnRefreshListener(listener);
        homeworkdetailRefreshLayout.setColorSchemeResources(R.color.btn_login_normal);
        // Consuming every touch disables the pull gesture, so only mHandler changes the spinner.
        homeworkdetailRefreshLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        homeworkdetailWebview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // Message codes: 0 shows the spinner, 1 hides it, 2 hides it and shows the timeout toast.
        // The timer thread reaches the UI thread through this handler.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (!Thread.currentThread().isInterrupted()) {
                    switch (msg.what) {
                        case 0:
                            homeworkdetailRefreshLayout.setRefreshing(true);
                            listener.onRefresh();
                            break;
                        case 1:
                            homeworkdetailRefreshLayout.setRefreshing(false);
                            break;
                        case 2:
                            homeworkdetailRefreshLayout.setRefreshing(false);
                            MyToast.showToast(homeworkdetail_activity.this, "页面加载超时，请检查网络");
                            break;
                    }
                }
                super.handleMessage(msg);
            }
        };
        // Must follow the handler's creation, since setListener ends with loadurl, which posts to
        // mHandler.
        setListener();
    }

    @SuppressLint("JavascriptInterface")
    private void setListener() {
        homeworkdetailWebview.getSettings().setJavaScriptEnabled(true);
        homeworkdetailWebview.addJavascriptInterface(new JsInteration(), "android");//与js关联交互
        homeworkdetailWebview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        homeworkdetailWebview.setWebViewClient(new WebViewClient() {
            // Returning true keeps navigation in this activity. Links that HwUtil.openOtherSite
            // does not take are loaded here through loadurl, with the spinner.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (!HwUtil.openOtherSite(view, url))
                    loadurl(homeworkdetailWebview, url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // One watcher per load: the old Timer is cancelled and, since a cancelled Timer
                // cannot be reused, a new one is created.
                if (timer != null)
                    timer.cancel();
                timer = new Timer();
                TimerTask tt = new TimerTask() {
                    @Override
                    public void run() {
                        // First runs timeout ms after the page started. A spinner still showing
                        // then means progress never reached 100.
                        if (homeworkdetailRefreshLayout.isRefreshing()) {
                            Log.d("testTimeout", "timeout...........");
                            mHandler.sendEmptyMessage(2);
                            timer.cancel();
                            timer.purge();
                        }
                    }
                };
                // still refreshing after the timeout: report it
                timer.schedule(tt, timeout, 1);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                timer.cancel();
                timer.purge();
            }
        });
        homeworkdetailWebview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress values below 100 leave the spinner on.
                if (newProgress == 100) {
                    mHandler.sendEmptyMessage(1);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        loadurl(homeworkdetailWebview, url);
    }

    /**
     * 加载Url
     * @param view
     * @param url
     */
    private void loadurl(WebView view, String url) {
        // Showing the spinner before loading lets the watcher tell a finished load from a stuck
        // one.
        mHandler.sendEmptyMessage(0);
        view.loadUrl(url);
    }

    @Override
    public void back(View view) {
        finish();
    }

    @Override
    public void Success(String message) {
        super.Success(message);
        // Runs the whole setup again, so a refresh registers the clients and the bridge anew and
        // reloads url, the detail page from the intent.
        if(message.equals("refresh")){
            setListener();
        }
    }

    public class JsInteration {
        @JavascriptInterface
        public void fb(String url) {
            Intent intent = new Intent(homeworkdetail_activity.this, fbhomework_activity.class);
            intent.putExtra("fburl", url);
            intent.putExtra("chatroomid", chatroomid);
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        // Stops a pending watcher so no timeout toast is posted after the activity is destroyed.
        if (timer != null)
            timer.cancel();
        super.onDestroy();
    }
}
