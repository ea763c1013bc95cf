/*
 * Shows the page whose address arrives in the "url" intent extra inside a WebView, using the
 * SwipeRefreshLayout only as a loading spinner. init wires the layout and a main-thread Handler,
 * then setListener turns on JavaScript, installs the page and progress clients and starts the
 * load. The spinner is driven by Handler messages: progress reaching 100 posts 1 to stop it, and a
 * Timer armed in onPageStarted posts 2 to stop it with a timeout toast. The Timer field is shared
 * by onPageStarted, onPageFinished and onDestroy.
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
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.valralor.goldroom.R;
import com.valralor.goldroom.utils.MyToast;

import java.util.Timer;
import java.util.TimerTask;

public class PayClass_Activity extends BaseActivity {

    @InjectView(R.id.Pay_webview)
    WebView PayWebview;
    @InjectView(R.id.Pay_RefreshLayout)
    SwipeRefreshLayout PayRefreshLayout;
    /**
     * Read once in init and reused each time setListener runs, so a "refresh" message reloads this
     * same address.
     */
    private String url;
    /**
     * Replaced on every page start, so onPageFinished and onDestroy cancel only the latest
     * instance.
     */
    private Timer timer;
    /**
     * Milliseconds before the first timeout check; 60000 ms means one minute after a page starts.
     */
    private long timeout = 60000;
    private Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_class_);
        ButterKnife.inject(this);
        init();

    }

    private void init() {
        url = getIntent().getStringExtra("url");
        PayRefreshLayout.setOnRefreshListener(listener);
        PayRefreshLayout.setRefreshing(true);
        PayRefreshLayout.setColorSchemeResources(R.color.btn_login_normal);
        //拦截触摸，禁止手动下拉刷新
        PayRefreshLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        PayWebview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // Created on the main thread during onCreate, so messages from the timer thread are
        // handled where the refresh layout may be changed. Code 0 starts the spinner, 1 stops it,
        // and 2 stops it and shows the timeout toast; other codes do nothing.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (!Thread.currentThread().isInterrupted()) {
                    switch (msg.what) {
                        case 0:
                            //设置刷新状态为true
                            PayRefreshLayout.setRefreshing(true);
                            listener.onRefresh();
                            break;
                        case 1:
                            //刷新状态为false
                            PayRefreshLayout.setRefreshing(false);
                            break;
                        case 2:
                            PayRefreshLayout.setRefreshing(false);
                            MyToast.showToast(PayClass_Activity.this, "页面加载超时，请检查网络");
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
        WebSettings webSettings = PayWebview.getSettings();
        webSettings.setJavaScriptEnabled(true);//支持javascript
        PayWebview.addJavascriptInterface(new JsInteration(), "android");
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);//支持通过javascript打开窗口
        PayWebview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                loadurl(PayWebview, url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Dropping the previous timer keeps a page that was left, for example after a
                // redirect, from raising a timeout.
                if (timer != null)
                    timer.cancel();
                timer = new Timer();
                TimerTask tt = new TimerTask() {
                    @Override
                    public void run() {
                        if (PayRefreshLayout.isRefreshing()) {
                            Log.d("testTimeout", "timeout...........");
                            mHandler.sendEmptyMessage(2);
                            timer.cancel();
                            timer.purge();
                        }
                    }
                };
                // The first run comes after timeout ms, then every 1 ms. Each run checks the
                // spinner, and while it is still on, it posts message 2 and stops the timer. With
                // 60000, a page still loading at 60 s gets the toast.
                timer.schedule(tt, timeout, 1);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // A finished page needs no timeout check, so the timer and its pending task are
                // dropped.
                timer.cancel();
                timer.purge();
            }
        });
// 设置WebChromeClient，加载完成时停止刷新动画
        PayWebview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100) {
                    mHandler.sendEmptyMessage(1);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        loadurl(PayWebview, url);
    }

    private SwipeRefreshLayout.OnRefreshListener listener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {

        }
    };

    private void loadurl(WebView webview, String url) {
        // runOnUiThread runs the spinner change at once on the main thread and posts it otherwise,
        // and loadUrl follows without waiting.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PayRefreshLayout.setRefreshing(true);
                listener.onRefresh();
            }
        });
        //加载需要显示的
        webview.loadUrl(url);
    }

    @Override
    public void back(View v) {
        finish();
    }

    @Override
    public void Success(String message) {
        super.Success(message);
        // "refresh" re-runs setListener, which reapplies the settings and clients and reloads the
        // address from the intent.
        if (message.equals("refresh")) {
            setListener();
        }
    }

    public class JsInteration {

    }

    @Override
    protected void onDestroy() {
        // Stops a pending timeout check, so no message 2 reaches the handler after the activity is
        // gone.
        if (timer != null)
            timer.cancel();
        super.onDestroy();
    }
}
