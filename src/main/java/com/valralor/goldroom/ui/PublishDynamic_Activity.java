/*
 * Shows the publish page for one post type in a WebView, with a refresh spinner used only as a
 * loading indicator. setPage builds the page url from the stored member id and the "type" extra
 * and sets the title. init wires the spinner and a Handler, and setListener sets up the WebView
 * and loads the url. Each load posts message 0 to start the spinner, and progress 100 posts 1 to
 * stop it. A Timer started at each page start posts 2 (stop plus timeout toast) if the spinner is
 * still on after timeout ms. A "refresh" message to Success runs setListener again, which reloads
 * the page.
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
import com.valralor.goldroom.domain.MyAPI;
import com.valralor.goldroom.utils.MyToast;
import com.valralor.goldroom.utils.SharedPreferencesUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 发表动态: type "1" 文章, "2" 图片, "3" 转发 (videourl, relayurl), "4" 视频
 */
public class PublishDynamic_Activity extends BaseActivity {
	@InjectView(R.id.title_tv)
	TextView titleTv;
	@InjectView(R.id.Publish_webview)
	WebView PublishWebview;
	@InjectView(R.id.Publish_RefreshLayout)
	SwipeRefreshLayout PublishRefreshLayout;
	/**
	 * Does nothing: the spinner is driven only by mHandler.
	 */
	private SwipeRefreshLayout.OnRefreshListener listener = new SwipeRefreshLayout.OnRefreshListener() {
		public void onRefresh() {
		}
	};
	private Handler mHandler;
	protected String url;
	private Timer timer;
	/**
	 * 60 000 ms, the wait before a load that is still spinning is reported as timed out.
	 */
	private long timeout = 60 * 1000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_dynamic);
		ButterKnife.inject(this);
		init();
	}

	private void init() {
		setPage();
		PublishRefreshLayout.setOnRefreshListener(listener);
		PublishRefreshLayout.setColorSchemeResources(R.color.btn_login_normal);
		// Returning true consumes every touch, so the user can't pull to refresh by hand.
		PublishRefreshLayout.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		PublishWebview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// Created on the main thread, so the Timer thread hands UI changes to it by message code:
		// 0 start, 1 finished, 2 timeout.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (!Thread.currentThread().isInterrupted()) {
					switch (msg.what) {
					case 0:
						PublishRefreshLayout.setRefreshing(true);
						listener.onRefresh();
						break;
					case 1:
						PublishRefreshLayout.setRefreshing(false);
						break;
					case 2:
						PublishRefreshLayout.setRefreshing(false);
						MyToast.showToast(PublishDynamic_Activity.this, "页面加载超时，请检查网络");
						break;
					}
				}
				super.handleMessage(msg);
			}
		};
		setListener();
	}

	/**
	 * 页面地址和标题
	 */
	protected void setPage() {
		String type = getIntent().getStringExtra("type");
		// e.g. member id "7" and type "2" give Hosturl +
		// "index.php?m=Dynamic&a=publish&from=Android&memberid=7&type=2".
		url = MyAPI.Hosturl + "index.php?m=Dynamic&a=publish&from=Android&memberid="
				+ SharedPreferencesUtil.getString(this, "id", "") + "&type=" + type;
		if ("1".equals(type)) {
			titleTv.setText("发表文章");
		} else if ("2".equals(type)) {
			titleTv.setText("发表图片");
		} else if ("3".equals(type)) {
			titleTv.setText("转发");
			// Both urls are URL-encoded so their own ? and & don't split this query; UTF-8 is
			// always supported, so the catch is not reached.
			try {
				url += "&videourl=" + URLEncoder.encode(getIntent().getStringExtra("videourl"), "UTF-8")
						+ "&relayurl=" + URLEncoder.encode(getIntent().getStringExtra("relayurl"), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else {
			titleTv.setText("发表视频");
		}
	}

	private void setListener() {
		PublishWebview.getSettings().setJavaScriptEnabled(true);
		PublishWebview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		PublishWebview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link opens in this WebView and starts the spinner again.
				loadurl(view, url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// The previous timer is cancelled so only the latest page load can time out.
				if (timer != null)
					timer.cancel();
				timer = new Timer();
				TimerTask tt = new TimerTask() {
					@Override
					public void run() {
						// Runs once timeout ms have passed; if loading has finished the spinner is
						// already off and nothing is shown.
						if (PublishRefreshLayout.isRefreshing()) {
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
				// A finished page cancels its timeout.
				timer.cancel();
				timer.purge();
			}
		});
		PublishWebview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The spinner stops on progress 100, not on onPageFinished.
				if (newProgress == 100)
					mHandler.sendEmptyMessage(1);
				super.onProgressChanged(view, newProgress);
			}
		});
		loadurl(PublishWebview, url);
	}

	private void loadurl(WebView webview, String url) {
		// The spinner goes on before loading so the timeout check sees it refreshing.
		mHandler.sendEmptyMessage(0);
		webview.loadUrl(url);
	}

	@Override
	public void Success(String message) {
		super.Success(message);
		// "refresh" reapplies the settings and clients and reloads url.
		if (message.equals("refresh"))
			setListener();
	}

	@Override
	protected void onDestroy() {
		// Cancelling keeps a pending timeout from posting after the activity is gone.
		if (timer != null)
			timer.cancel();
		super.onDestroy();
	}
}
