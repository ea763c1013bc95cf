/*
 * Shows a web page, whose address arrives in the intent extra "url", inside a WebView and uses a
 * SwipeRefreshLayout spinner as the loading indicator. Page loads, load progress and a 60 second
 * timer post codes to mHandler, which turns the spinner on (0), off (1) or off with a timeout
 * toast (2) on the main thread. Page script calls back into the activity through the JsInteration
 * object registered as "android". Through it the page opens the comment box, an image pager, a
 * video, a member page or the publish screen. A successful comment reply or a "refresh" message
 * reruns setListener, which reconfigures the WebView and reloads the same url.
 */
package com.valralor.goldroom.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.valralor.goldroom.R;
import com.valralor.goldroom.domain.MyAPI;
import com.valralor.goldroom.ReponseBean.AllResponseBean;
import com.valralor.goldroom.utils.HwUtil;
import com.valralor.goldroom.utils.Event;
import com.valralor.goldroom.utils.MyToast;
import com.valralor.goldroom.utils.ResponseModel;
import com.valralor.goldroom.utils.SharedPreferencesUtil;
import com.valralor.goldroom.widget.ImagPagerUtil;
import com.valralor.goldroom.widget.PopupWindowUtil;

import java.lang.reflect.Type;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 界面中显示webview
 */
public class DongTaiDetails_Activity extends BaseActivity {
    private Gson gson = new Gson();
    @InjectView(R.id.Details_webview)      //展示动态的网页
    @SuppressLint("JavascriptInterface")
    WebView DetailsWebview;
    @InjectView(R.id.Details_RefreshLayout)       //加载网页时显示刷新状态
    SwipeRefreshLayout DetailsRefreshLayout;
    private String url;
    /**
     * Empty refresh callback. Handler code 0 calls it right after turning the spinner on, so
     * anything put here runs at the start of every load.
     */
    private SwipeRefreshLayout.OnRefreshListener listener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
        }
    };
    private String id;
    private Handler mHandler;
    private Timer timer;
    /**
     * 60 * 1000 = 60000 ms, the delay before the task scheduled in onPageStarted first checks
     * whether the page is still loading.
     */
    private long timeout = 60 * 1000;       //加载网页的超时时间

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dong_tai_details_);
        ButterKnife.inject(this);
        init();
    }

    private void init() {
        // Read once here, so every later reload, including those from setListener after a comment,
        // loads this same address.
        url = getIntent().getStringExtra("url");
        // The signed-in member id from preferences, or empty if none is stored. It is sent with
        // each comment, and go_meminfo uses it to tell the user's own page from another member's.
        id = SharedPreferencesUtil.getString(this, "id", "");

        //设置layout监听
        DetailsRefreshLayout.setOnRefreshListener(listener);
        DetailsRefreshLayout.setColorSchemeResources(R.color.btn_login_normal);
        // Returning true keeps the layout's own onTouchEvent from running, so a drag cannot start
        // a refresh and the spinner changes only through mHandler.
        DetailsRefreshLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }        //消息只能在这个界面消化，不能再向下传递
        });
        DetailsWebview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        //设置Handler，在webview加载网页是调用layout显示，网页加载完成或者出错的时候取消掉layout
        mHandler = new Handler() {
            // The Handler was created with no looper argument while onCreate runs on the main
            // thread, so this runs there. That lets code 2, sent from the Timer thread, change the
            // spinner safely on the UI thread.
            @Override
            public void handleMessage(Message msg) {
                if (!Thread.currentThread().isInterrupted()) {
                    switch (msg.what) {
                        case 0:
                            DetailsRefreshLayout.setRefreshing(true);      //显示正在刷新的状态
                            listener.onRefresh();
                            break;
                        case 1:
                            DetailsRefreshLayout.setRefreshing(false);//隐藏刷新状态
                            break;
                        case 2:
                            DetailsRefreshLayout.setRefreshing(false);//隐藏刷新状态
                            MyToast.showToast(DongTaiDetails_Activity.this, "页面加载超时，请检查网络");
                            break;
                    }
                }
                super.handleMessage(msg);
            }
        };
        setListener();
    }

    //设置动态界面中webview的监听，上一个评论成功时刷新界面
    private void setListener() {
        WebSettings webSettings = DetailsWebview.getSettings();
        // JavaScript must be on for the page to reach the "android" object, and on newer platform
        // levels only methods marked @JavascriptInterface are visible to it.
        webSettings.setJavaScriptEnabled(true);
        DetailsWebview.addJavascriptInterface(new JsInteration(), "android");
        DetailsWebview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        DetailsWebview.setWebViewClient(new WebViewClient() {
            // For links clicked in the page, HwUtil.openOtherSite gets the first chance. If it
            // returns false, the url loads in this WebView through loadurl so the spinner shows.
            // Returning true stops the WebView from also loading the url by itself.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (!HwUtil.openOtherSite(view, url))
                    loadurl(view, url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) { //开始加载网页，在这里加定时器监听
                super.onPageStarted(view, url, favicon);
                // Drops the timer of an earlier load, so only the newest page can report a
                // timeout.
                if (timer != null)
                    timer.cancel();
                timer = new Timer();
                final TimerTask tt = new TimerTask() {
                    // Runs on the Timer's own thread, so it only reads the spinner state and
                    // leaves the change and the toast to mHandler on the UI thread.
                    @Override
                    public void run() {      //定时一分钟之后，如果layout还是处于刷新状态，则认为页面加载超时
                        if(DetailsRefreshLayout.isRefreshing()) {
                            Log.d("testTimeout", "timeout...........");
                            mHandler.sendEmptyMessage(2);
                            timer.cancel();
                            timer.purge();
                        }
                    }
                };

                // The first run comes after 60000 ms, then every 1 ms. A run that finds the
                // spinner still on sends code 2 and cancels the timer, so the toast shows once. A
                // run that finds it off leaves the timer going until onPageFinished, the next
                // onPageStarted or onDestroy cancels it.
                timer.schedule(tt, timeout, 1); //一分钟之后执行tt
            }

            @Override
            public void onPageFinished(WebView view, String url) {//加载完成会调用
                super.onPageFinished(view, url);
                // Relies on onPageStarted having created timer for this load, and stops its checks
                // once the page is done.
                timer.cancel(); //加载完成，关闭定时器
                timer.purge();
            }
        });
        DetailsWebview.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {  //进度发生改变时调用
                // At 100 percent the spinner is hidden through code 1, so from then on the timer
                // task no longer sees a refresh and sends no timeout.
                if(newProgress==100){
                    mHandler.sendEmptyMessage(1);      //加载完成
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        // Starts the first load. When setListener runs again after a comment or a "refresh"
        // message, this line reloads the page.
        loadurl(DetailsWebview, url);
    }

    //返回
    @Override
    public void back(View v) {
        finish();
    }

    /**
     * 初始化图片加载工具
     */
    @SuppressWarnings("deprecation")
    private void initImageLoader() {
        // Sets up the shared ImageLoader singleton used by the image pager. Its worker threads run
        // at NORM_PRIORITY - 2 (5 - 2 = 3), disk cache files are named by MD5, and the newest
        // queued task is served first (LIFO).
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                getApplicationContext()).threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .writeDebugLogs()
                .build();
        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config);
    }

    //webview加载网页，加载前调用layout刷新
    private void loadurl(WebView webview, String url) {
        // Queues code 0 so the spinner turns on for every load, whether it is started from
        // setListener or from a link click.
        mHandler.sendEmptyMessage(0); //显示加载layout
        webview.loadUrl(url);
    }

    /**
     * 弹出键盘
     */
    private void popupInputMethodWindows() {
        // A 0 ms postDelayed puts the keyboard toggle behind work already queued on the main
        // thread, such as showing the comment popup. toggleSoftInput flips the keyboard state, so
        // the keyboard opens only if it was closed.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 0);
    }

    /**
     * Page script calls these methods through the name "android" on a thread other than the UI
     * thread, which is why the ones that build views go through runOnUiThread.
     */
    public class JsInteration {
        @JavascriptInterface       //必须写这个否则无法传调用手机的方法
        public void commentAlert(final String art_id) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The popup's send callback posts the comment for art_id under the stored
                    // member id, with "0" as the last argument. The server's reply comes back
                    // through Success(Event.Message).
                    final PopupWindowUtil popupWindowUtil = new PopupWindowUtil(DongTaiDetails_Activity.this, "发送", new PopupWindowUtil.setPopupwindowUtilClickLisener() {
                        @Override
                        public void callBack(String mCommentContent) {
                            ResponseModel.sendcomment(art_id, id, mCommentContent, "0");
                        }
                    });
                    //弹出评论输入框
                    popupWindowUtil.show();
                    Window window = popupWindowUtil.getWindow();
                    WindowManager m = getWindowManager();
                    Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
                    android.view.WindowManager.LayoutParams p = window.getAttributes();  //获取对话框当前的参数值
                    // Stretches the comment window to the full display width and pins it to the
                    // bottom of the screen.
                    p.width = d.getWidth();    //宽度设置为屏幕宽度
                    window.setGravity(Gravity.BOTTOM);
                    window.setAttributes(p);     //设置生效

                    popupInputMethodWindows();
                }
            });
        }

        @JavascriptInterface
        public void openpic(final String index, final String urls) {
            // The image loader is configured on every call, before urls is checked, even when urls
            // is empty and nothing opens.
            initImageLoader();
            if (TextUtils.isEmpty(urls)) {
                return;
            }
            Log.i("asdf", urls);
            // urls is a "|"-separated list, and the pipe is escaped because split takes a regex.
            // For example "a.jpg|b.jpg" gives two entries. index is passed on to the pager
            // unchanged, as a string.
            final String[] split = urls.split("\\|");
            Log.i("asdf", index);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ImagPagerUtil imagpage = new ImagPagerUtil(DongTaiDetails_Activity.this, split, index);
                    imagpage.show();
                }
            });
        }

        @JavascriptInterface
        public void openvideo(String url) {
            // An empty or null url shows a toast instead of starting the player.
            if (!TextUtils.isEmpty(url)) {
                Intent intent = new Intent(DongTaiDetails_Activity.this, FullVideo_Activity.class);
                intent.putExtra("vediourl", url);
                Log.i("vediourl", url);
                startActivity(intent);
            } else {
                MyToast.showToast(DongTaiDetails_Activity.this, "该视频不存在");
            }
        }

        @JavascriptInterface
        public void delete_back() {
            DongTaiDetails_Activity.this.finish();
        }

        @JavascriptInterface
        public void go_meminfo(String memberid) {
            // Matching the stored member id opens the user's own profile editor. Any other id
            // opens that member's page, passed as "contactid".
            if (memberid.equals(id)) {
                startActivity(new Intent(DongTaiDetails_Activity.this, UpdateMemberInfor.class));
            } else {
                Intent intent = new Intent(DongTaiDetails_Activity.this, MemberInformation_Activity.class);
                intent.putExtra("contactid", memberid);
                startActivity(intent);
            }
        }
        @JavascriptInterface
        public void relay(String videourl, String picurl){
            // Opens the publish screen with the page's video url and picture url, and type "3".
            Intent intent = new Intent(DongTaiDetails_Activity.this,PublishDynamic_Activity.class);
            intent.putExtra("videourl",videourl);
            intent.putExtra("relayurl",picurl);
            intent.putExtra("type","3");
            startActivity(intent);
        }
    }

    /**
     * Handles the reply to a comment sent from commentAlert. On response code "0000", setListener
     * reruns on the UI thread so the reloaded page shows the new comment.
     */
    @Override
    public void Success(Event.Message m) {
        super.Success(m);
        if (m.url == MyAPI.sendcomment) {
            String responseJsonString = m.response;
            Type type = new TypeToken<AllResponseBean>() {
            }.getType();
            AllResponseBean responseBeaninfo = gson.fromJson(responseJsonString, type);
            String responsecode = responseBeaninfo.getResponse_code();
            if (responsecode.equals("0000")) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setListener();
                    }
                });
            }
        }
    }

    /**
     * A plain "refresh" message reloads the page the same way, through setListener.
     */
    @Override
    public void Success(String message) {
        super.Success(message);
        if(message.equals("refresh")){
            setListener();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels any pending timeout check so its task does not post to the handler after the
        // activity is gone.
        if (timer != null)
            timer.cancel();
        super.onDestroy();
    }
}
