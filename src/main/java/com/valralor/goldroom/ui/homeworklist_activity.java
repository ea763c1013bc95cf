/*
 * Shows a chatroom's task list as a web page in a WebView and uses the swipe-refresh spinner only
 * as a loading indicator. Each resume rebuilds the page URL from the stored member id and the
 * chatroomid extra, reinstalls the web clients and the script bridge, and reloads. A Handler
 * created on the main thread receives loading messages: 0 shows the spinner, 1 hides it, and 2
 * hides it and shows a timeout toast. A Timer started on each page load sends message 2 if the
 * spinner is still on after one minute. Page scripts call back through the bridge to open the
 * detail and publish screens.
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
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.valralor.goldroom.R;
import com.valralor.goldroom.utils.HwUtil;
import com.valralor.goldroom.utils.MyToast;
import com.valralor.goldroom.utils.SharedPreferencesUtil;

import java.util.Timer;
import java.util.TimerTask;

public class homeworklist_activity extends BaseActivity{
    private static final String BASE_URL = "http://app-server.example/";
    /**
     * Static and rewritten by init on every resume, so it always holds the URL of the latest
     * resumed instance.
     */
    private static String URL = BASE_URL;
    private String id, chatroomid;
    @InjectView(R.id.homework_webview)
    @SuppressLint("JavascriptInterface")
    WebView homeworkWebview;
    @InjectView(R.id.homework_RefreshLayout)
    SwipeRefreshLayout homeworkRefreshLayout;
    @InjectView(R.id.complete_tv)
    TextView completeTv;
    private Timer timer;
    /**
     * 60000 ms, the delay before the first timeout check after a page starts loading.
     */
    private long timeout = 1000 * 60;

    private Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homeworklist_activity);
        ButterKnife.inject(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        init();
    }

    /**
     * Runs from onResume, so each return to the screen re-registers the listeners, replaces the
     * handler and reloads the page.
     */
    private void init() {
        id = SharedPreferencesUtil.getString(this, "id", "");
        chatroomid = getIntent().getStringExtra("chatroomid");
        // The complete button is shown only for a member identity of "1".
        if (SharedPreferencesUtil.getString(this, "memberidentity", "").equals("1")){
            completeTv.setVisibility(View.VISIBLE);
        }
       Log.i("asdfid", id);
        // With chatroomid "42" and id "7", the result is BASE_URL +
        // "index.php?m=Task&a=index&chatroomid=42&memberid=7&from=Android".
        URL = BASE_URL+"index.php?m=Task&a=index"+"&chatroomid="+chatroomid+"&memberid="+id+"&from=Android";
        homeworkRefreshLayout.setOnRefreshListener(listener);
        homeworkRefreshLayout.setColorSchemeResources(R.color.btn_login_normal);
        // Returning true consumes the layout's own touch events, so the user cannot pull to
        // refresh and only the handler messages turn the spinner on or off.
        homeworkRefreshLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        homeworkWebview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // It is built on the main thread, so messages sent from the Timer thread are handled on
        // the UI thread, where the views can be changed.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (!Thread.currentThread().isInterrupted()) {
                    switch (msg.what) {
                        case 0:
                            homeworkRefreshLayout.setRefreshing(true);
                            listener.onRefresh();
                            break;
                        case 1:
                            homeworkRefreshLayout.setRefreshing(false);
                            break;
                        case 2:
                            homeworkRefreshLayout.setRefreshing(false);
                            // The toast says the page load timed out and asks the user to check
                            // the network.
                            MyToast.showToast(homeworklist_activity.this, "页面加载超时，请检查网络");
                            break;
                    }
                }
                super.handleMessage(msg);
            }
        };
        setListener();

        completeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs the page's own editlist() script function; the page must define it.
                homeworkWebview.loadUrl("javascript:editlist()");
            }
        });
    }
     /**
      * Its onRefresh does nothing, so message 0 only turns on the spinner.
      */
     private SwipeRefreshLayout.OnRefreshListener listener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
            }
        };
    private void setListener(){
        // Scripts must be enabled for the page to reach the bridge, which is exposed to it as the
        // object "android".
        homeworkWebview.getSettings().setJavaScriptEnabled(true);
        homeworkWebview.addJavascriptInterface(new JsInteration(),"android");
        homeworkWebview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        homeworkWebview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
               // When HwUtil.openOtherSite does not take the URL, it loads in this WebView through
               // loadurl, which also turns the spinner on.
               if (!HwUtil.openOtherSite(view, url))
                   loadurl(homeworkWebview,url);
                return true;  //为true时拦截webivew页面
            }
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                    // Cancelling the previous timer keeps only one timeout running when loads
                    // overlap.
                    if (timer != null)
                        timer.cancel();
                    timer = new Timer();
                    TimerTask tt = new TimerTask() {
                        @Override
                        public void run() {
                            if(homeworkRefreshLayout.isRefreshing() ){
                                Log.d("testTimeout", "timeout...........");
                                mHandler.sendEmptyMessage(2);
                                timer.cancel();
                                timer.purge();
                            }
                        }
                    };
                    // The first check runs after timeout ms and then repeats every 1 ms. If the
                    // spinner is still on at 60000 ms, message 2 is sent and the timer stops. If
                    // it is off, the checks repeat until onPageFinished or the next page start
                    // cancels the timer.
                    timer.schedule(tt,timeout,1);
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // This relies on onPageStarted having already created the timer for this load.
                timer.cancel();
                timer.purge();
            }
        });
        homeworkWebview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Message 1 hides the spinner when progress reaches 100; this does not depend on
                // onPageFinished.
                if(newProgress==100){
                    mHandler.sendEmptyMessage(1);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        loadurl(homeworkWebview, URL);
    }
    /**
     * Message 0 is queued before the load starts, so the spinner is on when the timeout task first
     * checks it.
     */
    private void loadurl(WebView webview, String url){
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
        // A "refresh" message reinstalls the clients and bridge and reloads the current URL.
        if (message.equals("refresh")){
            setListener();
        }
    }

    /**
     * The page calls these methods through the "android" object; they pass the page's URL and this
     * screen's chatroomid to a new screen.
     */
    public class JsInteration {
            @JavascriptInterface
            public void Startinfo(String url){
                Intent intent = new Intent(homeworklist_activity.this, homeworkdetail_activity.class);
                intent.putExtra("url", url);
                intent.putExtra("chatroomid", chatroomid);
                startActivity(intent);
            }
            @JavascriptInterface
            public void fb(String url){
                Intent intent = new Intent(homeworklist_activity.this, fbhomework_activity.class);
                // The publish screen reads the URL under the key "fburl", not "url".
                intent.putExtra("fburl", url);
                intent.putExtra("chatroomid", chatroomid);
                startActivity(intent);
            }
    }

    @Override
    protected void onDestroy() {
        // Stops a pending timeout task so it cannot post messages after the activity is gone.
        if (timer != null)
            timer.cancel();
        super.onDestroy();
    }
}
