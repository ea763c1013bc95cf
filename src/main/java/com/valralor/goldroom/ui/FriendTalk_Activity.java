/*
 * Shows the dynamics page in a WebView inside a swipe-refresh layout, with the member id from
 * preferences and the "isme" extra in the URL and the "name" extra as title. Each load goes
 * through loadurl, which posts message 0 to a handler that turns the spinner on; progress 100
 * posts 1 to turn it off, and a timer armed on each page start posts 2 for a timeout toast. Page
 * scripts can call StartDetails, and a "refresh" EventBus string reloads the page.
 */
package com.valralor.goldroom.ui;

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
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.valralor.goldroom.R;
import com.valralor.goldroom.domain.MyAPI;
import com.valralor.goldroom.utils.HwUtil;
import com.valralor.goldroom.utils.MyToast;
import com.valralor.goldroom.utils.SharedPreferencesUtil;
import com.valralor.goldroom.widget.publish_pop;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 好友动态 / 个人动态
 */
public class FriendTalk_Activity extends BaseActivity {
	@InjectView(R.id.title_tv)
	TextView titleTv;
	@InjectView(R.id.publish_iv)
	ImageView publishIv;
	@InjectView(R.id.FriendTalk_webview)
	WebView FriendTalkWebview;
	@InjectView(R.id.FriendTalk_RefreshLayout)
	SwipeRefreshLayout FriendTalkRefreshLayout;
	/**
	 * Empty, so message 0 only turns the spinner on.
	 */
	private SwipeRefreshLayout.OnRefreshListener listener = new SwipeRefreshLayout.OnRefreshListener() {
		public void onRefresh() {
		}
	};
	private publish_pop pop;
	// 发表视频
	private View.OnClickListener ocl = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(FriendTalk_Activity.this, PublishDynamic_Activity.class);
			intent.putExtra("type", "4");
			startActivity(intent);
			pop.dismiss();
		}
	};
	private Handler mHandler;
	private String url;
	private Timer timer;
	/**
	 * Milliseconds: 60 * 1000 = 60 000, one minute before a page still refreshing counts as timed
	 * out.
	 */
	private long timeout = 60 * 1000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_talk);
		ButterKnife.inject(this);
		init();
	}

	private void init() {
		titleTv.setText(getIntent().getStringExtra("name"));
		url = MyAPI.Hosturl + "index.php?m=Dynamic&a=index&from=Android&memberid="
				+ SharedPreferencesUtil.getString(this, "id", "") + "&isme=" + getIntent().getStringExtra("isme");
		publishIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pop = new publish_pop(FriendTalk_Activity.this, ocl);
				pop.setOutsideTouchable(true);
				pop.showAsDropDown(v, 10, 10);
			}
		});
		FriendTalkRefreshLayout.setOnRefreshListener(listener);
		FriendTalkRefreshLayout.setColorSchemeResources(R.color.btn_login_normal);
		FriendTalkRefreshLayout.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true for every touch skips the layout's own touch handling, so only
				// the handler messages move the spinner.
				return true;
			}
		});
		FriendTalkWebview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// The handler is built in onCreate on the main thread, so views can be touched
				// here; 0 starts the spinner, 1 stops it, 2 stops it and shows the timeout toast.
				if (!Thread.currentThread().isInterrupted()) {
					switch (msg.what) {
					case 0:
						FriendTalkRefreshLayout.setRefreshing(true);
						listener.onRefresh();
						break;
					case 1:
						FriendTalkRefreshLayout.setRefreshing(false);
						break;
					case 2:
						FriendTalkRefreshLayout.setRefreshing(false);
						MyToast.showToast(FriendTalk_Activity.this, "页面加载超时，请检查网络");
						break;
					}
				}
				super.handleMessage(msg);
			}
		};
		setListener();
	}

	private void setListener() {
		FriendTalkWebview.getSettings().setJavaScriptEnabled(true);
		FriendTalkWebview.addJavascriptInterface(new JsInteration(), "android");
		FriendTalkWebview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		FriendTalkWebview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Links HwUtil.openOtherSite does not take are loaded here through loadurl, which
				// also starts the spinner; returning true stops the WebView from loading them by
				// itself.
				if (!HwUtil.openOtherSite(view, url))
					loadurl(view, url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Cancels the previous page's timer so one timer runs per load.
				if (timer != null)
					timer.cancel();
				timer = new Timer();
				TimerTask tt = new TimerTask() {
					@Override
					public void run() {
						if (FriendTalkRefreshLayout.isRefreshing()) {
							Log.d("testTimeout", "timeout...........");
							mHandler.sendEmptyMessage(2);
							timer.cancel();
							timer.purge();
						}
					}
				};
				// First run after 60 000 ms, then every 1 ms until a run finds the spinner on,
				// posts 2 and cancels the timer.
				timer.schedule(tt, timeout, 1);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				timer.cancel();
				timer.purge();
			}
		});
		FriendTalkWebview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if (newProgress == 100)
					mHandler.sendEmptyMessage(1);
				super.onProgressChanged(view, newProgress);
			}
		});
		// Message 0 is posted before loading, so the spinner is already on when onPageStarted arms
		// the timer.
		loadurl(FriendTalkWebview, url);
	}

	private void loadurl(WebView webview, String url) {
		mHandler.sendEmptyMessage(0);
		webview.loadUrl(url);
	}

	public class JsInteration {
		// 打开动态详情
		@JavascriptInterface
		public void StartDetails(String url) {
			Intent intent = new Intent(FriendTalk_Activity.this, DongTaiDetails_Activity.class);
			intent.putExtra("url", url);
			startActivity(intent);
		}
	}

	@Override
	public void Success(String message) {
		super.Success(message);
		if (message.equals("refresh"))
			setListener();
	}

	@Override
	protected void onDestroy() {
		// Stops a pending timeout so its task does not post to the handler after the screen is
		// gone.
		if (timer != null)
			timer.cancel();
		super.onDestroy();
	}
}
