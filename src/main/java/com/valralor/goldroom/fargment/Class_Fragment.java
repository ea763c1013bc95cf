/*
 * Shows the teacher lesson page for the stored user id in a WebView inside a SwipeRefreshLayout
 * whose touches are swallowed, so the spinner only reflects loading. Every load goes through
 * loadurl, which sends message 0 to a main-thread Handler to show the spinner. Progress 100 sends
 * message 1 to hide it. A Timer started in onPageStarted sends message 2, a timeout toast, if the
 * spinner is still on after 60 seconds. Page JavaScript calls the JsInteration bridge, registered
 * as "android", to go back, load another URL or open other screens. An EventBus "refresh" string
 * reloads the start page.
 */
package com.valralor.goldroom.fargment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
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
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.valralor.goldroom.R;
import com.valralor.goldroom.domain.MyAPI;
import com.valralor.goldroom.ui.AddArticle_Activity;
import com.valralor.goldroom.ui.MoreClassActivity;
import com.valralor.goldroom.utils.HwUtil;
import com.valralor.goldroom.utils.MyToast;
import com.valralor.goldroom.utils.SharedPreferencesUtil;

import java.util.Timer;
import java.util.TimerTask;

public class Class_Fragment extends BaseFragment {
    @InjectView(R.id.Class_RefreshLayout)
    @SuppressLint("JavascriptInterface")
    SwipeRefreshLayout ClassRefreshLayout;
    @InjectView(R.id.finish_iv)
    ImageView finishIv;
    @InjectView(R.id.addInformation_tv)
    TextView addInformationTv;
    private String id; // 用户的id
    private Handler mHandler; //异步
    private Timer timer; //计时器  超过计时器  就弹出不能加载

    /**
     * Static, so one WebView reference is shared by all instances of this fragment and reassigned
     * in every onViewCreated.
     */
    public static WebView ClassWebview;// webview 控件;

    /**
     * Delay in milliseconds before the first timeout check runs.
     */
    private long timeout = 60000;//60s

    public Class_Fragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_class_, container, false);
        ButterKnife.inject(this,view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 用户id
        id=SharedPreferencesUtil.getString(getActivity(),"id","");

        // 返回键监听事件
        finishIv.setOnClickListener(ocl);
        // 获取WebView 控件
        ClassWebview=(WebView)view.findViewById(R.id.Class_webview);
        // 设置刷新控件的监听
        ClassRefreshLayout.setOnRefreshListener(listener);
        // 设置刷新控件的颜色
        ClassRefreshLayout.setColorSchemeResources(R.color.btn_login_normal);
        ClassRefreshLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;// 消费触摸事件，禁止手动下拉刷新
            }
        });

        ClassWebview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);// 滑动条

        // Must be created before setListener below, because the first loadurl call sends message 0
        // to it immediately.
        mHandler = new Handler(){
            @SuppressWarnings("deprecation")
            @Override
            public void handleMessage(Message msg) {
                if (!Thread.currentThread().isInterrupted()) {
                    switch (msg.what) {
                        // Case 0 turns the spinner on and calls the refresh listener, which is
                        // empty, so only the visual state changes.
                        case 0:
                            ClassRefreshLayout.setRefreshing(true);
                            listener.onRefresh(); //加载数据
                            break;
                        case 1:
                            //隐藏刷新控件
                            if(ClassRefreshLayout.isRefreshing()){
                                ClassRefreshLayout.setRefreshing(false);
                            }
                            break;
                        // The Handler was built on the main thread in onViewCreated, so this
                        // timeout case posted from the Timer thread shows its toast on the main
                        // thread.
                        case 2:
                            if(ClassRefreshLayout.isRefreshing()){
                                ClassRefreshLayout.setRefreshing(false);
                            }
                            MyToast.showToast(getActivity(),"页面加载超时，请检查网络");
                            break;
                        // Case 3 comes from the bridge's back methods, so the WebView's history is
                        // changed on the main thread rather than the JavaScript thread.
                        case 3:
                            if(ClassWebview.canGoBack()){
                                ClassWebview.goBack();
                            }
                            break;
                    }
                }
                super.handleMessage(msg);
            }
        };
        // Start page is the teacher lesson index for the stored id. With no stored id, the
        // memberid parameter is empty.
        setListener(MyAPI.Hosturl+"index.php?m=Lesson&a=index_teacher&from=Android&memberid="+id);
    }
    /**
     * 设置webview 的加载数据
     *
     * */
    private void setListener(String url) {
        ClassWebview.getSettings().setJavaScriptEnabled(true);// 设置webview 支持javascript
        //webview支持javascript与android交互
        //注意前两个参数和js代码里的参数要一一对应才可以实现android与js的交互
        ClassWebview.addJavascriptInterface(new JsInteration(), "android");
        //允许加载javascript
        ClassWebview. getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // 设置webview 的client
        ClassWebview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // URLs for which HwUtil.openOtherSite returns false are reloaded through loadurl,
                // so the spinner and timeout start again. Returning true keeps the WebView from
                // loading the URL itself.
                if (!HwUtil.openOtherSite(view, url))
                    loadurl(view, url);// 加载数据
                return true;
            }
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Each new page cancels the previous timer, so only one timeout task is pending.
                if (timer != null)
                    timer.cancel();
                timer = new Timer();
                TimerTask tt = new TimerTask() {
                    @Override
                    public void run() {
                        if(ClassRefreshLayout.isRefreshing()){//如果还处于刷新状态
                            Log.d("testTimeout", "timeout...........");
                            Message msg = new Message();
                            msg.what = 2;
                            mHandler.sendMessage(msg); //给handler发送消息让其做出超时响应
                            timer.cancel(); //关闭timer计时器
                            timer.purge();
                        }
                    }
                };
                // With period 1, the check repeats every millisecond after the first 60000 ms run.
                // It stops when the task cancels itself, onPageFinished fires, the next page
                // starts or onDestroyView runs.
                timer.schedule(tt, timeout, 1);//一分钟后执行tt里的操作
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                //页面加载完成，关闭计时器
                timer.cancel();
                timer.purge();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }
        });
        // 设置webview 的chrome client
        ClassWebview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At full progress the back icon shows only when the WebView has history. On the
                // first page the title is reset to the online classroom label.
                if (newProgress == 100) {
                    mHandler.sendEmptyMessage(1); //隐藏 刷新控件

                    //回退操作,设置显示的隐藏
                    if (!ClassWebview.canGoBack()) {
                        finishIv.setVisibility(View.GONE);
                        addInformationTv.setText("在线课堂");
                    } else {
                        finishIv.setVisibility(View.VISIBLE);
                    }
                } // 整个网页加载成功后隐藏效果
                super.onProgressChanged(view, newProgress);
            }
        });
        // The initial load comes after the clients and bridge are set, so the first page already
        // has them.
        loadurl(ClassWebview, url);// 加载数据
    }


    /**
     * 加载数据
     * 0显示刷新效果
     */
    private void loadurl(WebView webview, String url) {
        // The spinner is shown before loading starts. Because webview.loadUrl is called directly,
        // callers must be on the main thread.
        mHandler.sendEmptyMessage(0); //加载数据
        webview.loadUrl(url);
    }
    /**
     * 返回键的监听事件
     *
     */
    private View.OnClickListener ocl = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (ClassWebview.canGoBack()){

                ClassWebview.goBack();
            }
        }
    };
    /**
     *  刷新控件的监听事件
     *  空实现
     */
    private SwipeRefreshLayout.OnRefreshListener listener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {

        }
    };

    /**
     * JavaScript 交互
     * 通过addJavascriptInterface提供给JavaScript调用的对象，
     * 方法需加@JavascriptInterface注解才能被JavaScript访问到。
     */
    public class JsInteration {
        @JavascriptInterface  // 返回上一页
        public void go_teacherlist(String url){
            mHandler.sendEmptyMessage(3);
        }

        @JavascriptInterface  // 加载指定页面
        public void go_videolist(final String url){
            // Posted to the Handler because bridge methods are not called on the main thread, and
            // loadurl touches the WebView.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    loadurl(ClassWebview,url);
                }
            });
        }

        @JavascriptInterface  // 返回上一页
        public void go_myarticle(String url){
            mHandler.sendEmptyMessage(3);
        }

        @JavascriptInterface  // 打开添加文章页面
        public void go_addarticle(String link){
            Intent intent = new Intent(getActivity(), AddArticle_Activity.class);
            // The page-supplied link is handed to the add-article screen under the "link" extra.
            intent.putExtra("link", link);
            startActivity(intent);
        }

        @JavascriptInterface // 打开更多课程页面
        public void change_title(String url, String title){
            // No title is changed here despite the method name. The url and title go as extras to
            // the more-classes screen.
            startActivity(new Intent(getActivity(), MoreClassActivity.class)
            .putExtra("url",url)
            .putExtra("title",title));
        }

    }
    /**
     * 要接受的 event 数据
     */
    @Override
    public void Success(String message) {
        super.Success(message);
        // Only the exact string "refresh" reloads. setListener re-registers the bridge and both
        // clients, then loads the start page with the id read at view creation.
        if(message.equals("refresh")){
            setListener(MyAPI.Hosturl+"index.php?m=Lesson&a=index_teacher&from=Android&memberid="+id);
        }

    }

    @Override
    public void onDestroyView() {
        // Stops further timeout checks before the injected views are cleared.
        if (timer != null)
            timer.cancel();
        super.onDestroyView();
        // Clears the three injected fields through the generated injector.
        ButterKnife.reset(this);
    }
}
