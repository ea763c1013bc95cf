/*
 * Shows a web page whose address and title arrive as the "url" and "name" extras, with the
 * SwipeRefreshLayout spinner marking a load in progress. init wires the layout and a main-thread
 * Handler, then setListener configures the WebView and loads the page. Each page start arms a
 * Timer whose task posts message 2 (a timeout toast) if the spinner is still on after timeout ms.
 * Progress reaching 100 posts message 1 to stop the spinner, and onPageFinished cancels the timer.
 * The timer thread changes the spinner only through mHandler, so those changes run on the main
 * thread.
 */
package com.valralor.goldroom.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.valralor.goldroom.R;
import com.valralor.goldroom.utils.MyToast;

import java.util.Timer;
import java.util.TimerTask;

public class dianmingActivity extends BaseActivity {

  @InjectView(R.id.Dianming_webview)
  WebView DianmingWebview;
  @InjectView(R.id.Dianming_RefreshLayout)
  SwipeRefreshLayout DianmingRefreshLayout;
  @InjectView(R.id.title_tv)
  TextView titleTv;
  private String url;
  private Timer timer;
  /**
   * Milliseconds a page may load before the timeout message is sent; 10000 means 10 seconds.
   */
  private long timeout=10000L;
  private Handler mHandler;
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_dianming);
    ButterKnife.inject(this);
    init();
  }

  private void init() {
      url = getIntent().getStringExtra("url");
    String name= getIntent().getStringExtra("name");
    titleTv.setText(name);
    DianmingRefreshLayout.setOnRefreshListener(listener);
    DianmingRefreshLayout.setRefreshing(true);
    DianmingRefreshLayout.setColorSchemeResources(R.color.btn_login_normal);
    // Returning true means the layout's own touch handling never runs, so a pull gesture cannot
    // start a refresh; only page loading drives the spinner.
    DianmingRefreshLayout.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return true;
      }
    });
    DianmingWebview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
    // Created on the main thread, so its messages run there. Message 0 starts the spinner and
    // calls the listener, 1 stops the spinner, and 2 stops it and shows the timeout toast; other
    // codes are ignored.
    mHandler = new Handler(){
      @Override
      public void handleMessage(Message msg) {
        if(!Thread.currentThread().isInterrupted()){
          switch(msg.what){
            case 0:
            DianmingRefreshLayout.setRefreshing(true);
              listener.onRefresh();
              break;          case 1:
            DianmingRefreshLayout.setRefreshing(false);
            break;
            case 2:
              DianmingRefreshLayout.setRefreshing(false);
              MyToast.showToast(dianmingActivity.this,"页面加载超时，请检查网络");
              break;
            default:break;  }
        }
        super.handleMessage(msg);
      }
    };
    setListener();
  }
  private SwipeRefreshLayout.OnRefreshListener listener = new SwipeRefreshLayout.OnRefreshListener() {
    @Override
    public void onRefresh() {

    }
  };
  private void setListener() {
    DianmingWebview.getSettings().setJavaScriptEnabled(true);//设置js允许执行。
    DianmingWebview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);//这个是设置js可以自动打开窗口。
    // Every link the page follows is loaded in this same WebView through loadurl, which also turns
    // the spinner back on. Returning true tells the WebView the load was handled here.
    DianmingWebview.setWebViewClient(new WebViewClient() {
      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        loadurl(DianmingWebview, url);
        return true;
      }

      @Override
      public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // A new Timer is made for each page start, after the previous one is cancelled. The task
        // first runs after timeout ms and then every 1 ms. It cancels the timer after reporting a
        // timeout while the spinner is still on.
        if (timer != null)
          timer.cancel();
        timer = new Timer();
        TimerTask tt = new TimerTask() {
          @Override
          public void run() {
         if(DianmingRefreshLayout.isRefreshing()){
              Log.d("testTimeout", "timeout...........");
              mHandler.sendEmptyMessage(2);
              timer.cancel();
              timer.purge();

            }
            }
          };
        timer.schedule(tt, timeout, 1);
      }

      @Override
      public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Stops the pending timeout check, so a page that finished loading does not report a
        // timeout.
        timer.cancel();
        timer.purge();
      }
    });
    DianmingWebview.setWebChromeClient(new WebChromeClient() {
      @Override
      public void onProgressChanged(WebView view, int progress) {
        // Only progress 100 stops the spinner, and it does so by sending message 1.
        if (progress == 100) {
          mHandler.sendEmptyMessage(1);
        }
        super.onProgressChanged(view, progress);
      }

    });

    loadurl(DianmingWebview, url);
  }
  /**
   * runOnUiThread runs the spinner change at once when called on the main thread and queues it
   * otherwise; the load then starts.
   */
  private void loadurl(final WebView webview, final String url) {
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        DianmingRefreshLayout.setRefreshing(true);
        listener.onRefresh();
      }
    });
    webview.loadUrl(url);
  }

  @Override
  public void back(View v) {
    // Steps back through WebView history first and closes the screen only when no history remains;
    // onKeyDown does the same for the hardware back key.
    if (DianmingWebview.canGoBack()) {
      DianmingWebview.goBack();
    }else {
      finish();
    }
  }

  @Override
  public void Success(String message) {
    super.Success(message);
    // A "refresh" message sets up the WebView clients again and reloads the starting url.
    if (message.equals("refresh")) {
      setListener();
    }

  }
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if ((keyCode == KeyEvent.KEYCODE_BACK) && DianmingWebview.canGoBack()) { //表示按返回键
      DianmingWebview.goBack(); //后退
      return true; //已处理
    }
    return super.onKeyDown(keyCode, event);
  }
  @Override
  protected void onDestroy() {
    if (timer != null)
      timer.cancel();
    super.onDestroy();
    DianmingWebview.destroy();
  }
}
