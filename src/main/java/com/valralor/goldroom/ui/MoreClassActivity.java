/*
 * Shows a web page in a WebView, taking the page's url and heading from Intent extras, with
 * JavaScript on and a bridge object exposed as "android". A Handler on the main thread turns
 * integer codes into UI changes: 0 shows the refresh spinner, 1 hides it, 2 hides it and shows a
 * timeout toast, and 3 steps back in history. Each page start arms a Timer that posts code 2 if
 * the spinner still shows after 60 seconds. Page finish cancels that Timer, and 100% progress
 * posts code 1. Both the back key and the close icon end the activity.
 */
package com.valralor.goldroom.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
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
import com.valralor.goldroom.utils.HwUtil;
import com.valralor.goldroom.utils.MyToast;
import com.valralor.goldroom.utils.SharedPreferencesUtil;

import java.util.Timer;
import java.util.TimerTask;

public class MoreClassActivity extends BaseActivity {

	@InjectView(R.id.MoreClass_webview)
	WebView MoreClassWebview;
	@InjectView(R.id.MoreClass_RefreshLayout)
	SwipeRefreshLayout MoreClassRefreshLayout;
	@SuppressLint("JavascriptInterface")
	@InjectView(R.id.finish_iv)
	ImageView finishIv;
	@InjectView(R.id.addInformation_tv)
	TextView addInformationTv;
	// 刷新
	private SwipeRefreshLayout.OnRefreshListener listener = new SwipeRefreshLayout.OnRefreshListener() {
		// Left empty: handler code 0 calls it right after showing the spinner, so the spinner is
		// only a visual load indicator.
		public void onRefresh() {

		}
	};
	/**
	 * url is kept in a field so that a "refresh" message in Success can reload the same page.
	 */
	private String url, id, title;
	// 点击监听
	private View.OnClickListener ocl = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Ends the activity directly, without stepping back through the WebView's history.
			finish();
		}
	};
	/**
	 * Holds the one timeout Timer for the current page load and is replaced on every page start.
	 */
	private Timer timer = null;
	/**
	 * Timeout in milliseconds: 60 * 1000 = 60000, so one minute.
	 */
	private long timeout = 60 * 1000;
	private Handler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_class);
		ButterKnife.inject(this);
		init();
	}

	private void init() {
		id = SharedPreferencesUtil.getString(MoreClassActivity.this, "id", "");
		finishIv.setOnClickListener(ocl);
		url = getIntent().getStringExtra("url");
		title = getIntent().getStringExtra("title");
		addInformationTv.setText(title);
		MoreClassRefreshLayout.setOnRefreshListener(listener);
		MoreClassRefreshLayout.setColorSchemeResources(R.color.btn_login_normal);
		MoreClassRefreshLayout.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Consume all touches so the layout never starts a pull-to-refresh
				return true;
			}
		});
		MoreClassWebview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// Created before setListener(url) below, because loadurl posts code 0 to mHandler and
		// would hit a null handler if the two calls were swapped.
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				if (!Thread.currentThread().isInterrupted()) {
					switch (msg.what) {
					case 0:
						MoreClassRefreshLayout.setRefreshing(true);
						listener.onRefresh();
						break;
					case 1:
						if (MoreClassRefreshLayout.isRefreshing())
							MoreClassRefreshLayout.setRefreshing(false);
						break;
					case 2:
						if (MoreClassRefreshLayout.isRefreshing())
							MoreClassRefreshLayout.setRefreshing(false);
						MyToast.showToast(MoreClassActivity.this, "页面加载超时，请检查网络");
						break;
					case 3:
						if (MoreClassWebview.canGoBack())
							MoreClassWebview.goBack();
						break;
					}
				}
				// Codes outside 0 to 3 fall through the switch and only reach the default
				// handling.
				super.handleMessage(msg);
			}
		};
		setListener(url);
	}

	/**
	 * 加载网页监听
	 */
	private void setListener(String url) {

		MoreClassWebview.getSettings().setJavaScriptEnabled(true);
		// Page script calls the JsInteration methods through the global name "android". The
		// WebView invokes them off the UI thread.
		MoreClassWebview.addJavascriptInterface(new JsInteration(), "android");
		MoreClassWebview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		MoreClassWebview.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// HwUtil.openOtherSite decides whether it handles the url. If it does not, the
				// page loads here through loadurl so the spinner shows. Returning true stops the
				// WebView from loading the url on its own.
				if (!HwUtil.openOtherSite(view, url))
					loadurl(view, url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {

				super.onPageStarted(view, url, favicon);
				// Cancels the previous page's Timer so that a redirect or quick navigation leaves
				// only one timeout armed.
				if (timer != null)
					timer.cancel();
				timer = new Timer();
				TimerTask tt = new TimerTask() {
					@Override
					public void run() {
						// Runs on the Timer's thread, so it only reads the spinner state and hands
						// the UI work to mHandler as code 2.
						if (MoreClassRefreshLayout.isRefreshing()) {
							Log.d("testTimeout", "timeout...........");
							Message msg = new Message();
							msg.what = 2;
							mHandler.sendMessage(msg);
							timer.cancel();
							timer.purge();
						}
					}
				};
				// The first check runs after 60000 ms and then every 1 ms after that, until the
				// spinner is found showing or the Timer is cancelled.
				timer.schedule(tt, timeout, 1);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Stops the timeout once loading finishes. Progress 100, through code 1, hides the
				// spinner.
				timer.cancel();
				timer.purge();
			}

			@Override
			public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
				super.onReceivedError(view, request, error);

			}

		});
		MoreClassWebview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// A full load posts code 1, which hides the spinner only if it is showing.
				if (newProgress == 100)
					mHandler.sendEmptyMessage(1);
				super.onProgressChanged(view, newProgress);
			}
		});
		loadurl(MoreClassWebview, url);
	}

	/**
	 * 加载网页
	 */
	private void loadurl(WebView webview, String url) {
		// Posts code 0 before loadUrl. The handler runs it later on the main thread, so the
		// spinner appears after this method returns.
		mHandler.sendEmptyMessage(0);
		webview.loadUrl(url);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Finishes on back whatever the WebView history, then still passes the event to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK)
			finish();
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void Success(String message) {
		super.Success(message);
		// BaseActivity delivers messages here. "refresh" reinstalls the clients and bridge and
		// reloads the saved url.
		if (message.equals("refresh")) {
			setListener(url);
		}
	}

	public class JsInteration {

		// 视频播放
		@JavascriptInterface
		public void video_play(String url) {
			// A null or empty url shows a "video does not exist" toast instead of starting the
			// player.
			if (!TextUtils.isEmpty(url)) {
				Intent intent = new Intent(MoreClassActivity.this, FullVideo_Activity.class);
				intent.putExtra("vediourl", url);
				Log.i("vediourl", url);
				startActivity(intent);
			} else {
				MyToast.showToast(MoreClassActivity.this, "该视频不存在");
			}

		}

		// 去支付
		@JavascriptInterface
		public void go_pay(final String url) {
			// Hands the page's url to PayClass_Activity under the extra "url".
			startActivity(new Intent(MoreClassActivity.this, PayClass_Activity.class).putExtra("url", url));
		}
	}

	@Override
	protected void onDestroy() {
		// Cancels a pending timeout so no task posts to mHandler after the activity is destroyed.
		if (timer != null)
			timer.cancel();
		super.onDestroy();
	}
}
