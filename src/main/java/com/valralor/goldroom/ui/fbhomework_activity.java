/*
 * Shows a homework publishing page in a WebView and lets the page and the app call each other. The
 * intent supplies the page URL and a chatroom id, and the user id comes from shared preferences.
 * Every load goes through loadurl, which posts message 0 to mHandler to show the spinner. Progress
 * 100 posts message 1 to hide it, and a Timer started in onPageStarted posts message 2 if the
 * spinner is still showing after the timeout. Tapping completeTv calls the page's fbhandle
 * function. The page answers through JsInteration.fbback, which on success notifies the group chat
 * and closes the screen.
 */
package com.valralor.goldroom.ui;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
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

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.valralor.goldroom.R;
import com.valralor.goldroom.utils.HwUtil;
import com.valralor.goldroom.utils.MyToast;
import com.valralor.goldroom.utils.SharedPreferencesUtil;

import java.util.Timer;
import java.util.TimerTask;

public class fbhomework_activity extends BaseActivity implements View.OnClickListener {

    @InjectView(R.id.fbhomework_webview)
    WebView fbhomeworkWebview;
    @SuppressLint("JavascriptInterface")
    @InjectView(R.id.fbhomework_RefreshLayout)
    SwipeRefreshLayout fbhomeworkRefreshLayout;
    @InjectView(R.id.complete_tv)
    TextView completeTv;

    /**
     * Watches the current page load for a timeout. It is replaced on every onPageStarted and
     * cancelled in onPageFinished and onDestroy.
     */
    private Timer timer;
    /**
     * Milliseconds to wait before a timeout is reported: 60 * 1000 = 60000, one minute.
     */
    private long timeout = 60 * 1000;//设置超时时间

    private String fburl;
    private String id;
    private String chatroomid;

    private Handler mHandler;
    /**
     * Empty, so calling it from case 0 adds nothing beyond the spinner that case already shows.
     */
    private SwipeRefreshLayout.OnRefreshListener listener = new SwipeRefreshLayout.OnRefreshListener() {
        public void onRefresh() {
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fbhomework_activity);
        // Must run after setContentView so the injector can find the three views, which init uses
        // right away.
        ButterKnife.inject(this);
        init();
    }

    private void init() {
        // Falls back to an empty string when nothing is stored; the value is later passed to the
        // page in onClick.
        id=  SharedPreferencesUtil.getString(this, "id","");
        fburl = getIntent().getStringExtra("fburl");
        chatroomid = getIntent().getStringExtra("chatroomid");
        fbhomeworkRefreshLayout.setOnRefreshListener(listener);
        fbhomeworkRefreshLayout.setColorSchemeResources(R.color.btn_login_normal);
        // Returning true consumes every touch on the layout, so the user can never pull to
        // refresh. The spinner changes only through mHandler.
        fbhomeworkRefreshLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        fbhomeworkWebview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // Created on the UI thread, so the timer thread can post message 2 here and the spinner
        // and toast are changed on the UI thread. Codes: 0 shows the spinner, 1 hides it, 2 hides
        // it and shows a timeout toast. Any other code is ignored.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (!Thread.currentThread().isInterrupted()) {
                    switch (msg.what) {
                        case 0:
                            fbhomeworkRefreshLayout.setRefreshing(true);
                            listener.onRefresh();
                            break;
                        case 1:
                            fbhomeworkRefreshLayout.setRefreshing(false);
                            break;
                        case 2:
                            fbhomeworkRefreshLayout.setRefreshing(false);
                            MyToast.showToast(fbhomework_activity.this, "页面加载超时，请检查网络");
                            break;
                    }
                }
                super.handleMessage(msg);
            }
        };
        completeTv.setOnClickListener(this);
        // Must follow the handler's creation, because setListener ends with loadurl, which posts
        // to mHandler.
        setListener();
    }

    @SuppressLint("JavascriptInterface")
    private void setListener() {
        fbhomeworkWebview.getSettings().setJavaScriptEnabled(true);
        // Page script reaches JsInteration under the name android, as in android.fbback(...).
        fbhomeworkWebview.addJavascriptInterface(new JsInteration(), "android");//与js关联交互
        fbhomeworkWebview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        fbhomeworkWebview.setWebViewClient(new WebViewClient() {
            // Returning true stops the WebView from handling the navigation itself. When
            // HwUtil.openOtherSite returns false, the URL is loaded here through loadurl, which
            // also turns the spinner on.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (!HwUtil.openOtherSite(view, url))
                    loadurl(fbhomeworkWebview, url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Cancelling the previous Timer keeps one watcher per load. A cancelled Timer
                // cannot schedule again, so a new one is created.
                if (timer != null)
                    timer.cancel();
                timer = new Timer();
                TimerTask tt = new TimerTask() {
                    @Override
                    public void run() {
                        // First runs 60000 ms after the page started. If the spinner is still on
                        // then, progress never reached 100, so message 2 reports the timeout and
                        // the timer stops.
                        if (fbhomeworkRefreshLayout.isRefreshing()) {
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
        fbhomeworkWebview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Only a full 100 hides the spinner; lower progress values leave it showing.
                if (newProgress == 100) {
                    mHandler.sendEmptyMessage(1);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        loadurl(fbhomeworkWebview, fburl);
    }

    /**
     * 加载Url
     * @param view
     * @param url
     */
    private void loadurl(WebView view, String url) {
        // Message 0 is queued before loading so the spinner is on for this load, which is what the
        // timeout watcher checks through isRefreshing.
        mHandler.sendEmptyMessage(0);
        view.loadUrl(url);
    }

    @Override
    public void onClick(View v) {
        // Passes the user id and the chatroom id as two single-quoted string arguments to the page
        // function fbhandle. Both go through jsEscape so that quotes inside them cannot end the
        // literal.
        fbhomeworkWebview.loadUrl("javascript:fbhandle('"+jsEscape(id)+"','"+jsEscape(chatroomid)+"')");
    }

    /**
     * Escapes a value for use inside a single-quoted JavaScript string literal.
     */
    private static String jsEscape(String value) {
        // A null value stays null, and the string concatenation in onClick then writes the text
        // null into the call.
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first so that the backslashes added for quotes and line breaks
        // are not doubled again. Example: a'b\ becomes a'b\\ and then a\'b\\.
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    public class JsInteration {
        /**
         * Called by page script on a WebView thread rather than the UI thread. A msg of "1" means
         * the publish succeeded; any other value shows a failure toast and keeps the screen open.
         */
        @JavascriptInterface
        public void fbback(String msg) {
            if(msg.equals("1")) {
                MyToast.showToast(fbhomework_activity.this, "发布成功");
                // The notice is a group chat text message sent to chatroomid. Nickname, picture
                // and identity are attached as extension attributes only when their stored values
                // are non-empty.
                EMMessage message = EMMessage.createTxtSendMessage("发布了新作业，快去查看吧", chatroomid);
                //设置消息为群聊消息
                message.setChatType(EMMessage.ChatType.GroupChat);
                String memberNickname = SharedPreferencesUtil.getString(fbhomework_activity.this, "MemberNickname","");
                String memberPic = SharedPreferencesUtil.getString(fbhomework_activity.this, "MemberPic","");
                String memberidentity = SharedPreferencesUtil.getString(fbhomework_activity.this, "memberidentity","");
                Log.i("MemberNickname","MemberNickname"+memberNickname+"MemberPic"+memberPic);
                //设置扩展属性
                if (!TextUtils.isEmpty(memberNickname)) {
                    message.setAttribute("memberNickname",memberNickname);
                }
                if (!TextUtils.isEmpty(memberPic)) {
                    message.setAttribute("memberPic",memberPic);
                }
                if(!TextUtils.isEmpty(memberidentity)){
                    message.setAttribute("memberidentity",memberidentity);
                }

                EMClient.getInstance().chatManager().sendMessage(message);


                // The screen closes right after sendMessage is called, without waiting for the
                // send result.
                finish();
            }else{
                MyToast.showToast(fbhomework_activity.this,"发布失败");
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Stops a pending watcher so it cannot post a timeout toast after the activity is gone.
        if (timer != null)
            timer.cancel();
        super.onDestroy();
    }
}
