/*
 * Shows the member's page in a WebView and lets that page open native screens through a JavaScript
 * bridge. onViewCreated builds the page URL from the stored member id and wires the refresh
 * spinner and the Handler that drives it. onResume, or a "refresh" message through Success, calls
 * setListener, which installs the WebView clients and loads the page. Each load made through
 * loadurl shows the spinner, and progress 100 hides it. A Timer started in onPageStarted posts a
 * timeout toast if the spinner is still up after timeout ms. The bridge methods act only when
 * isAppPage accepts pageUrl, which is recorded at each page start.
 */
package com.valralor.goldroom.fargment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.valralor.goldroom.R;
import com.valralor.goldroom.ui.FriendTalk_Activity;
import com.valralor.goldroom.ui.MyLessonActivity;
import com.valralor.goldroom.ui.MyPayClass_Activity;
import com.valralor.goldroom.ui.PeopleNearby_Activity;
import com.valralor.goldroom.ui.SettingActivity;
import com.valralor.goldroom.ui.UpdateMemberInfor;
import com.valralor.goldroom.ui.dianmingActivity;
import com.valralor.goldroom.utils.MyToast;
import com.valralor.goldroom.utils.SharedPreferencesUtil;
import com.valralor.goldroom.widget.MyAdd_pop;

import java.util.Timer;
import java.util.TimerTask;

public class Myfragment extends BaseFragment {


    /**
     * Static, so every Myfragment instance shares whichever WebView was bound last in
     * onViewCreated.
     */
    public static WebView MyWebview;
    @InjectView(R.id.add_iv)
    @SuppressLint("JavascriptInterface")
    ImageView addIv;
    @InjectView(R.id.top_ll)
    RelativeLayout topLl;
    @InjectView(R.id.MyRefreshLayout)
    SwipeRefreshLayout MyRefreshLayout;
    private Timer timer;
    /**
     * Delay in milliseconds before the first timeout check after a page starts.
     */
    private long timeout = 10000;//10秒

    /**
     * Becomes the full page URL in onViewCreated. isAppPage also takes the allowed host from it.
     */
    private String URL = "http://app.example/index.php?m=My&a=index&memberid=";
    private Handler mHandler;
    /**
     * Written in onPageStarted on the UI thread and read by the bridge methods, which WebView runs
     * on a background thread. volatile lets the reader see the latest page.
     */
    private volatile String pageUrl;


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_webviewfragment, container, false);
        ButterKnife.inject(this, view);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MyWebview = (WebView) view.findViewById(R.id.My_webview);
        // Appends the stored member id and a platform marker. For example, id 42 makes the query
        // end in memberid=42&from=Android.
        URL = URL + SharedPreferencesUtil.getString(getActivity(), "id", "") + "&from=Android";
        Log.i("FDSDFSD", URL);

        MyRefreshLayout.setOnRefreshListener(listener);
        MyRefreshLayout.setColorSchemeResources(R.color.btn_login_normal);
        // Returning true consumes every touch, so the pull gesture never starts a refresh. The
        // spinner only changes through mHandler.
        MyRefreshLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        MyWebview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // Serialises spinner changes onto the UI thread, because the timeout check runs on a Timer
        // thread. Message 0 shows the spinner, 1 hides it, and 2 hides it and shows the
        // load-timeout toast. It must exist before setListener runs, because loadurl sends message
        // 0.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (!Thread.currentThread().isInterrupted()) {
                    switch (msg.what) {
                        case 0:
                            MyRefreshLayout.setRefreshing(true);
                            listener.onRefresh();
                            break;
                        case 1:
                            MyRefreshLayout.setRefreshing(false);
                            break;
                        case 2:
                            MyRefreshLayout.setRefreshing(false);
                            MyToast.showToast(getActivity(), "页面加载超时，请检查网络");
                            break;
                    }
                }

                super.handleMessage(msg);
            }
        };
        addIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyAdd_pop myAdd_pop = new MyAdd_pop(getActivity());
                myAdd_pop.setOutsideTouchable(true);
                // Opens the popup below the add icon, shifted 10 px right and 10 px down.
                myAdd_pop.showAsDropDown(v, 10, 10);
            }
        });

    }


    /**
     * Called by message 0 after the spinner is shown. The page load itself comes from loadurl.
     */
    private SwipeRefreshLayout.OnRefreshListener listener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {

        }

    };

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the clients are reinstalled and the page reloads each time the
        // fragment returns to the foreground.
        setListener();
    }

    private void setListener() {
        MyWebview.getSettings().setJavaScriptEnabled(true);
        // Added before the load below, so page scripts can reach the JsInteration methods as the
        // "android" object.
        MyWebview.addJavascriptInterface(new JsInteration(), "android");
        MyWebview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        MyWebview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Sends every navigation through loadurl, so the spinner and timeout restart for
                // it. Returning true stops WebView from loading the same URL a second time.
                loadurl(view, url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                pageUrl = url;

                // Only one timer may run. The previous page's check is cancelled before a new one
                // starts.
                if (timer != null)
                    timer.cancel();
                timer = new Timer();
                TimerTask tt = new TimerTask() {
                    @Override
                    public void run() {
                        if (MyRefreshLayout.isRefreshing()) {
                            Log.d("testTimeout", "timeout...........");
                            mHandler.sendEmptyMessage(2);
                            timer.cancel();
                            timer.purge();
                        }
                    }
                };

                // The first run comes timeout ms after the start, then repeats every 1 ms. For
                // example, with 10000 the check first fires 10 s after onPageStarted, and it posts
                // message 2 and stops its timer if the spinner is still showing.
                timer.schedule(tt, timeout, 1);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Relies on onPageStarted having created timer. Finishing the load stops the
                // pending timeout check.
                timer.cancel();
                timer.purge();
            }
        });
        MyWebview.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int progress) {

                // Only a full load hides the spinner; partial progress values are ignored.
                if (progress == 100) {
                    mHandler.sendEmptyMessage(1);
                }
                super.onProgressChanged(view, progress);
            }

        });
        loadurl(MyWebview, URL);
    }

    private void loadurl(final WebView webview, final String url) {
        mHandler.sendEmptyMessage(0);
        webview.loadUrl(url);
    }

    /**
     * Accepts only an http or https page whose host equals the host of URL, ignoring case. For
     * example, an ftp URL on the same host gives false, and so does the state before any page has
     * started. It copies pageUrl once so the null check and the parse see the same value.
     */
    private boolean isAppPage() {
        String page = pageUrl;
        if (page == null) {
            return false;
        }
        Uri pageUri = Uri.parse(page);
        String scheme = pageUri.getScheme();
        String host = pageUri.getHost();
        String appHost = Uri.parse(URL).getHost();
        return host != null && appHost != null && host.equalsIgnoreCase(appHost)
                && ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme));
    }

    @Override
    public void onDestroyView() {
        // Stops the timeout task before the views are cleared, so it cannot post to a spinner
        // field that reset has just set to null.
        if (timer != null)
            timer.cancel();
        super.onDestroyView();
        ButterKnife.reset(this);
    }

    @Override
    public void Success(String message) {
        super.Success(message);
        // message must be non-null. "refresh" reinstalls the clients and reloads the page.
        if (message.equals("refresh"))
            setListener();
    }

    /**
     * Every bridge method returns silently unless isAppPage passes for the page currently loaded.
     */
    public class JsInteration {

        /**
         * 其中的名称可以随便写，供JS使用的就是它
         */
        @android.webkit.JavascriptInterface
        public void StartMemberInfo() {
            if (!isAppPage()) {
                return;
            }
            getActivity().startActivity(new Intent(getActivity(), UpdateMemberInfor.class));
        }

        @android.webkit.JavascriptInterface
        public void StartFriendDynamic() {
            if (!isAppPage()) {
                return;
            }
            Intent intent = new Intent(getActivity(), FriendTalk_Activity.class);
            // Friend and personal feeds open the same activity. The isme extra tells them apart:
            // "-1" here and "1" below.
            intent.putExtra("isme", "-1");
            intent.putExtra("name", "好友动态");
            getActivity().startActivity(intent);
        }

        @android.webkit.JavascriptInterface
        public void StartPeopleNearby() {
            if (!isAppPage()) {
                return;
            }
            getActivity().startActivity(new Intent(getActivity(), PeopleNearby_Activity.class));
        }

        @android.webkit.JavascriptInterface
        public void StartPersonalDynamic() {
            if (!isAppPage()) {
                return;
            }
            Intent intent = new Intent(getActivity(), FriendTalk_Activity.class);
            intent.putExtra("isme", "1");
            intent.putExtra("name", "个人动态");
            getActivity().startActivity(intent);
        }

        @android.webkit.JavascriptInterface
        public void StartSetting() {
            if (!isAppPage()) {
                return;
            }
            getActivity().startActivity(new Intent(getActivity(), SettingActivity.class));
        }

        @android.webkit.JavascriptInterface
        public void callName(String url, String name) {
            if (!isAppPage()) {
                return;
            }
            // Passes the url and name supplied by the page's script straight through as extras.
            getActivity().startActivity(new Intent(getActivity(), dianmingActivity.class).putExtra("url", url).putExtra("name", name));
        }

        @android.webkit.JavascriptInterface
        public void MyLesson() {
            if (!isAppPage()) {
                return;
            }
            // Starts through the fragment rather than getActivity(). The result is the same new
            // activity.
            startActivity(new Intent(getActivity(), MyLessonActivity.class));
        }


        @android.webkit.JavascriptInterface
        public void go_hadpay(String url, String title) {
            if (!isAppPage()) {
                return;
            }
            startActivity(new Intent(getActivity(), MyPayClass_Activity.class).putExtra("url", url).putExtra("title", title));
        }


    }
}
