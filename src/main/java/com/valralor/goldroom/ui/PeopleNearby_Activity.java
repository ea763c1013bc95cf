/*
 * Shows a nearby-people web page in a WebView, with a settings popup that reloads the page under a
 * different sex value or sends a cleanXY request. init builds the popup and a main-thread Handler,
 * then setListener turns on JavaScript, installs the clients and makes the first load. loadurl
 * posts message 0 to start the spinner before each load. The spinner stops on message 1 when
 * progress reaches 100, or on message 2 from a Timer armed in onPageStarted once timeout has
 * passed. Page scripts call back through JsInteration, and request results return through the
 * Success overrides.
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
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valralor.goldroom.R;
import com.valralor.goldroom.domain.MyAPI;
import com.valralor.goldroom.ReponseBean.AllResponseBean;
import com.valralor.goldroom.utils.HwUtil;
import com.valralor.goldroom.utils.Event;
import com.valralor.goldroom.utils.MyToast;
import com.valralor.goldroom.utils.ResponseModel;
import com.valralor.goldroom.utils.SharedPreferencesUtil;
import com.valralor.goldroom.widget.NearbyPop;

import java.lang.reflect.Type;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 身边的人
 */
public class PeopleNearby_Activity extends BaseActivity {

    @InjectView(R.id.Nearby_webview)
    WebView NearbyWebview;
    @InjectView(R.id.Nearby_RefreshLayout)
    SwipeRefreshLayout NearbyRefreshLayout;
    /**
     * The base address already carries a query string, so every load appends "&memberid", "&lat"
     * and "&lng" from SharedPreferences plus a sex value.
     */
    private String URL = "http://goldroom.example/index.php?m=Nearbypeople&a=index";
    @SuppressLint("JavascriptInterface")
    @InjectView(R.id.setting_iv)
    ImageView settingIv;
    /**
     * Built in init with itemsOnClick as its item listener; ocl shows it under the settings icon.
     */
    private NearbyPop nearbyPop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_people_nearby_);
        ButterKnife.inject(this);
        init();
    }

    /**
     * SwipeRefreshLayout刷新动画刷新进度最大时长：如webview加载网页过长时会触发
     */
    private long timeout = 10000;
    /**
     * Replaced on every page start, so onPageFinished and onDestroy cancel only the latest
     * instance.
     */
    private Timer timer;
    private Handler mHandler;

    private void init() {
        nearbyPop = new NearbyPop(this,itemsOnClick);
        nearbyPop.setOutsideTouchable(true);

        // Logs the same address that setListener loads first; any missing preference becomes an
        // empty parameter value.
        Log.i("PWQ",URL + "&memberid="+ SharedPreferencesUtil.getString( this, "id", "")   + "&lat="+SharedPreferencesUtil.getString( this, "latitude", "")+"&lng="+SharedPreferencesUtil.getString( this, "longitude", "")+"&sex=3");
        NearbyRefreshLayout.setOnRefreshListener(listener);
        NearbyRefreshLayout.setColorSchemeResources(R.color.btn_login_normal);
        //拦截触摸，禁止手动下拉刷新
        NearbyRefreshLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        NearbyWebview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // Created on the main thread, so messages from the timer thread and from loadurl are
        // handled where the refresh layout may be changed. Code 0 starts the spinner, 1 stops it,
        // and 2 stops it and shows the timeout toast.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (!Thread.currentThread().isInterrupted()) {
                    switch (msg.what) {
                        case 0:
                            //设置刷新状态为true
                            NearbyRefreshLayout.setRefreshing(true);
                            listener.onRefresh();
                            break;
                        case 1:
                            //刷新状态为false
                            NearbyRefreshLayout.setRefreshing(false);
                            break;
                        case 2:
                            NearbyRefreshLayout.setRefreshing(false);
                            MyToast.showToast(PeopleNearby_Activity.this, "页面加载超时，请检查网络");
                            break;
                        default:
                            break;
                    }
                }
                super.handleMessage(msg);

            }

        };
        settingIv.setOnClickListener(ocl);
        setListener();
    }

    private void setListener() {
        WebSettings webSettings = NearbyWebview.getSettings();
        webSettings.setJavaScriptEnabled(true);//支持javascript
        NearbyWebview.addJavascriptInterface(new JsInteration(), "android");
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);//支持通过javascript打开窗口
        NearbyWebview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from navigating by itself. A link goes to
                // loadurl only when HwUtil.openOtherSite returns false, so pages kept in this view
                // restart the spinner.
                if (!HwUtil.openOtherSite(view, url))
                    loadurl(NearbyWebview, url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Dropping the previous timer keeps a page that was left from raising a timeout.
                if (timer != null)
                    timer.cancel();
                timer = new Timer();
                TimerTask tt = new TimerTask() {
                    @Override
                    public void run() {
                                if (NearbyRefreshLayout.isRefreshing()) {
                                    Log.d("testTimeout", "timeout...........");
                                    mHandler.sendEmptyMessage(2);
                                    timer.cancel();
                                    timer.purge();
                                }
                            }
                };
                // The first run comes after timeout ms, then every 1 ms, until the spinner is seen
                // on or the timer is cancelled. With 10000, a page still spinning at 10 s posts
                // message 2 once.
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
        NearbyWebview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100) {
                    mHandler.sendEmptyMessage(1);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        // The first load uses sex=3, the same value as the lookall_rl item. With id 42, latitude
        // 30.5 and longitude 114.3 stored, the query ends "&memberid=42&lat=30.5&lng=114.3&sex=3".
        loadurl(NearbyWebview, URL + "&memberid="+ SharedPreferencesUtil.getString( this, "id", "")   + "&lat="+SharedPreferencesUtil.getString( this, "latitude", "")+"&lng="+SharedPreferencesUtil.getString( this, "longitude", "")+"&sex=3");
    }
    private  SwipeRefreshLayout.OnRefreshListener listener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {

        }
    };

    private void loadurl(WebView webview, String url) {
        // Going through the Handler puts setRefreshing on the main thread, whichever callback or
        // click called loadurl.
        mHandler.sendEmptyMessage(0);
        //加载需要显示的
        webview.loadUrl(url);
    }

    @Override
    public void back(View v) {
        finish();
    }

    //内部类
    public class JsInteration {
        @JavascriptInterface
        public void StartMemberInfo(String MemberID) {
            Intent intent = new Intent(PeopleNearby_Activity.this, MemberInformation_Activity.class);
            intent.putExtra("contactid", MemberID);
            startActivity(intent);
        }
    }
    @Override
    public void Success(Event.Message event) {
        super.Success(event);
        // Only the cleanXY result is handled: Gson parses the body into AllResponseBean, and code
        // "0000" shows the cleared toast and closes the screen. Any other code leaves the screen
        // as it is.
        if(event.url==MyAPI.cleanXY){
            String response = event.response;
            Type type=new TypeToken<AllResponseBean>(){}.getType();
            AllResponseBean allResponseBean = gson.fromJson(response, type);
            if(allResponseBean.getResponse_code().equals("0000")){
                MyToast.showToast(this,"已清除");
                finish();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        /**
         * 复写监听返回键点击
         * webview可后退时点击返回键后退一页
         */
        if ((keyCode == KeyEvent.KEYCODE_BACK) && NearbyWebview.canGoBack()) {
            NearbyWebview.goBack();
            return true;
        }
        // Without page history, the key goes to the superclass handling.
        return super.onKeyDown(keyCode, event);
    }
    private Gson gson=new Gson();
    @Override
    public void Success(String message) {
        super.Success(message);
        // Re-running setListener reloads with sex=3, so a filter picked from the popup is dropped.
        if (message.equals("refresh")) {
            setListener();
        }
    }
    private View.OnClickListener ocl = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            nearbyPop.showAsDropDown(v,0,0);
        }
    };
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The filter items reload with sex=2 (lookgrils_rl), sex=1 (lookboy_rl) or sex=3
            // (lookall_rl). clean_rl sends cleanXY with the stored member id, and its answer
            // arrives in Success(Event.Message).
            switch (v.getId()) {
                case R.id.lookgrils_rl:
                    loadurl(NearbyWebview, URL + "&memberid="+ SharedPreferencesUtil.getString( PeopleNearby_Activity.this, "id", "")   + "&lat="+SharedPreferencesUtil.getString( PeopleNearby_Activity.this, "latitude", "")+"&lng="+
                           SharedPreferencesUtil.getString( PeopleNearby_Activity.this, "longitude", "")+"&sex=2");
                    break;
                case R.id.lookboy_rl:
                    loadurl(NearbyWebview, URL + "&memberid="+ SharedPreferencesUtil.getString( PeopleNearby_Activity.this, "id", "")   + "&lat="+SharedPreferencesUtil.getString( PeopleNearby_Activity.this, "latitude", "")+"&lng="+
                            SharedPreferencesUtil.getString( PeopleNearby_Activity.this, "longitude", "")+"&sex=1");
                    break;
                case R.id.lookall_rl:
                    loadurl(NearbyWebview, URL + "&memberid="+ SharedPreferencesUtil.getString( PeopleNearby_Activity.this, "id", "")   + "&lat="+SharedPreferencesUtil.getString( PeopleNearby_Activity.this, "latitude", "")+"&lng="+
                            SharedPreferencesUtil.getString( PeopleNearby_Activity.this, "longitude", "")+"&sex=3");
                    break;
                case R.id.clean_rl:
                    ResponseModel.cleanXY(SharedPreferencesUtil.getString(PeopleNearby_Activity.this,"id",""));
                    break;
                default:
                    break;
            }
            // Every click closes the popup, including ids that matched no case.
            nearbyPop.dismiss();
        }
    };

    @Override
    protected void onDestroy() {
        // Stops a pending timeout check, so nothing is posted to the handler after the activity is
        // gone.
        if (timer != null)
            timer.cancel();
        super.onDestroy();
    }
}
