/*
 * Loads a server page for the member id stored in shared preferences into a WebView, using a
 * SwipeRefreshLayout spinner as the loading indicator. onCreate injects the views and calls init,
 * which appends the id to URL, builds a main-thread Handler and calls setListener. setListener
 * installs the WebView clients and loads the page. Handler message 0 shows the spinner, 1 hides it
 * when progress reaches 100, and 2 hides it with a timeout toast posted from a Timer thread. The
 * timer is reset on each page start and cancelled when the page finishes and in onDestroy.
 */
package com.valralor.goldroom.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.valralor.goldroom.R;
import com.valralor.goldroom.utils.MyToast;
import com.valralor.goldroom.utils.SharedPreferencesUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 显示二维码的Activity
 */
public class QR_CodeActivity extends BaseActivity {

    @InjectView(R.id.QR_webview)
    WebView QRWebview;
    @InjectView(R.id.QR_RefreshLayout)
    SwipeRefreshLayout QRRefreshLayout;
    private Handler mHandler;
    private Timer timer;
    /**
     * Milliseconds from a page start until the timeout check first runs.
     */
    private long timeout = 10000;
    /**
     * init appends the stored id once, so this holds the full address only after init; for
     * example, a stored id of 42 ends the address with memberid=42.
     */
    private String URL = "http://school-portal.example/index.php?m=My&a=ewm&memberid=";
    /**
     * Does nothing; the handler calls it right after showing the spinner.
     */
    private SwipeRefreshLayout.OnRefreshListener listener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr__code);
        ButterKnife.inject(this);
        init();
    }

    private void init() {
        URL += SharedPreferencesUtil.getString(this,"id","");
        QRRefreshLayout.setOnRefreshListener(listener);
        QRRefreshLayout.setColorSchemeResources(R.color.btn_login_normal);
        // Reports every touch that reaches the layout itself as consumed, so the layout's own
        // touch handling does not run; in this file the spinner changes only through mHandler
        // messages.
        QRRefreshLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        QRWebview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // Created on the thread running onCreate, the main thread, so timer-thread code posts
        // message 2 here instead of touching views directly.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if(!Thread.currentThread().isInterrupted()){
                    switch (msg.what)
                    {
                        case 0:
                            QRRefreshLayout.setRefreshing(true);
                            listener.onRefresh();
                            break;
                        case 1:
                            QRRefreshLayout.setRefreshing(false);
                            break;
                        case 2:
                            QRRefreshLayout.setRefreshing(false);
                            MyToast.showToast(QR_CodeActivity.this, "页面加载超时，请检查网络");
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

    private void setListener() {
        QRWebview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Routes every link through loadurl so each navigation shows the spinner;
                // returning true stops the WebView from also loading the URL itself.
                loadurl(view, url);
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
                        // True only while progress has not reached 100; runs start timeout ms
                        // after the page starts and repeat every 1 ms until this branch or
                        // onPageFinished cancels the timer.
                        if(QRRefreshLayout.isRefreshing()){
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
        QRWebview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // Full progress hides the spinner through message 1, after which the timer task no
                // longer reports a timeout.
                if (progress == 100) {
                    mHandler.sendEmptyMessage(1);
                }
                super.onProgressChanged(view, progress);
            }
        });
        loadurl(QRWebview, URL);
    }

    private void loadurl(WebView webview, String url) {
        mHandler.sendEmptyMessage(0);
        webview.loadUrl(url);
    }

    @Override
    public void back(View v) {
        finish();
    }

    @Override
    public void Success(String message) {
        super.Success(message);
        // A "refresh" message reinstalls the clients and reloads URL; init is not rerun, so the id
        // is not appended a second time.
        if(message.equals("refresh")){
            setListener();
        }
    }

    @Override
    protected void onDestroy() {
        // Keeps a pending task from posting a timeout message after the activity is gone.
        if (timer != null)
            timer.cancel();
        super.onDestroy();
    }
}
