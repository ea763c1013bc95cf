/*
 * Shows a web page given by the "url" extra, with the "title" extra as its heading. The spinner
 * starts on at once, every link loads in the same WebView, and a Timer armed at each page start
 * posts code 2 after 60 seconds. The main-thread Handler hides the spinner on code 1 (progress
 * 100) and on code 2, which also shows a timeout toast. BaseActivity's back callback closes the
 * activity, and a "refresh" message reloads the page.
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
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.valralor.goldroom.R;
import com.valralor.goldroom.utils.MyToast;

import java.util.Timer;
import java.util.TimerTask;

public class MyPayClass_Activity extends BaseActivity {

	@InjectView(R.id.MyPayClass_webview)
	WebView MyPayClassWebview;
	@InjectView(R.id.MyPayClass_RefreshLayout)
	SwipeRefreshLayout MyPayClassRefreshLayout;
	@InjectView(R.id.title)
	TextView title;
	// 刷新
	private SwipeRefreshLayout.OnRefreshListener listener = new SwipeRefreshLayout.OnRefreshListener() {
		// Empty: it is called only after the spinner is switched on, so it adds no behaviour.
		public void onRefresh() {

		}
	};

	private Handler mHandler;
	private String url;
	private Timer timer = null;
	private long timeout = 60 * 1000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_pay_class_);
		ButterKnife.inject(this);
		init();
	}

	private void init() {
		url = getIntent().getStringExtra("url");
		title.setText(getIntent().getStringExtra("title"));
		MyPayClassRefreshLayout.setOnRefreshListener(listener);
		// Shows the spinner before any load starts. loadurl sets it again when the page request
		// goes out.
		MyPayClassRefreshLayout.setRefreshing(true);
		MyPayClassRefreshLayout.setColorSchemeResources(R.color.btn_login_normal);
		MyPayClassRefreshLayout.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Consume all touches so the layout never starts a pull-to-refresh
				return true;
			}
		});
		MyPayClassWebview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// Created before setListener() so the timeout and progress callbacks have a handler to
		// post to.
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				if (!Thread.currentThread().isInterrupted()) {
					switch (msg.what) {
					case 0:
						MyPayClassRefreshLayout.setRefreshing(true);
						listener.onRefresh();
						break;
					case 1:
						// Unlike a guarded check, this hides the spinner whether or not it is
						// showing.
						MyPayClassRefreshLayout.setRefreshing(false);
						break;
					case 2:
						MyPayClassRefreshLayout.setRefreshing(false);
						MyToast.showToast(MyPayClass_Activity.this, "页面加载超时，请检查网络");
						break;
					}
				}
				super.handleMessage(msg);
			}
		};
		setListener();
	}

	/**
	 * 加载网页监听
	 */
	private void setListener() {

		MyPayClassWebview.getSettings().setJavaScriptEnabled(true);
		MyPayClassWebview.addJavascriptInterface(new JsInteration(), "android");
		MyPayClassWebview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		MyPayClassWebview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link loads in MyPayClassWebview through loadurl, so each navigation shows
				// the spinner. Returning true stops the WebView's own load.
				loadurl(MyPayClassWebview, url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				if (timer != null)
					timer.cancel();
				timer = new Timer();
				TimerTask tt = new TimerTask() {
					@Override
					public void run() {
						// Runs on the Timer thread and posts code 2 so the toast and spinner
						// change happen on the main thread.
						if (MyPayClassRefreshLayout.isRefreshing()) {
							Log.d("testTimeout", "timeout...........");
							mHandler.sendEmptyMessage(2);
							timer.cancel();
							timer.purge();
						}
					}
				};
				// First check at 60000 ms, then every 1 ms until the spinner is seen or the Timer
				// is cancelled.
				timer.schedule(tt, timeout, 1);
			}

			@Override
			public void onPageFinished(WebView view, String url) {

				super.onPageFinished(view, url);
				// Ends the timeout once the page finishes. Code 1 from progress 100 hides the
				// spinner.
				timer.cancel();
				timer.purge();
			}
		});
		MyPayClassWebview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if (newProgress == 100)
					mHandler.sendEmptyMessage(1);
				super.onProgressChanged(view, newProgress);
			}
		});
		loadurl(MyPayClassWebview, url);
	}

	/**
	 * 加载网页
	 */
	private void loadurl(WebView webview, String url) {
		// Switches the spinner on through runOnUiThread. From the UI thread this runs immediately,
		// and from any other thread it is queued.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				MyPayClassRefreshLayout.setRefreshing(true);
				listener.onRefresh();
			}
		});
		webview.loadUrl(url);
	}

	public class JsInteration {

	}

	@Override
	public void back(View v) {
		// Closes the activity without stepping through the WebView's history.
		finish();
	}

	@Override
	public void Success(String message) {
		super.Success(message);
		// "refresh" reinstalls the clients and reloads the url from the Intent.
		if (message.equals("refresh")) {
			setListener();
		}
	}

	@Override
	protected void onDestroy() {
		// Cancels a pending timeout so it cannot post to mHandler after destruction.
		if (timer != null)
			timer.cancel();
		super.onDestroy();
	}
}
