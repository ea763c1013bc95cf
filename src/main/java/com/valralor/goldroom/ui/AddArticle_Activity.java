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

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.valralor.goldroom.R;
import com.valralor.goldroom.utils.MyToast;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 添加文章
 */
public class AddArticle_Activity extends BaseActivity {
	@InjectView(R.id.AddArticle_webview)
	WebView AddArticleWebview;
	@InjectView(R.id.AddArticle_RefreshLayout)
	SwipeRefreshLayout AddArticleRefreshLayout;
	private SwipeRefreshLayout.OnRefreshListener listener = new SwipeRefreshLayout.OnRefreshListener() {
		public void onRefresh() {
		}
	};
	private Handler mHandler;
	private Timer timer;
	private long timeout = 60 * 1000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_article);
		ButterKnife.inject(this);
		init();
	}

	private void init() {
		AddArticleRefreshLayout.setOnRefreshListener(listener);
		AddArticleRefreshLayout.setColorSchemeResources(R.color.btn_login_normal);
		AddArticleRefreshLayout.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		AddArticleWebview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (!Thread.currentThread().isInterrupted()) {
					switch (msg.what) {
					case 0:
						AddArticleRefreshLayout.setRefreshing(true);
						listener.onRefresh();
						break;
					case 1:
						AddArticleRefreshLayout.setRefreshing(false);
						break;
					case 2:
						AddArticleRefreshLayout.setRefreshing(false);
						MyToast.showToast(AddArticle_Activity.this, "页面加载超时，请检查网络");
						break;
					}
				}
				super.handleMessage(msg);
			}
		};
		setListener();
	}

	private void setListener() {
		AddArticleWebview.getSettings().setJavaScriptEnabled(true);
		AddArticleWebview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		AddArticleWebview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				loadurl(view, url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				timer = new Timer();
				TimerTask tt = new TimerTask() {
					@Override
					public void run() {
						if (AddArticleRefreshLayout.isRefreshing()) {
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
				timer.cancel();
				timer.purge();
			}
		});
		AddArticleWebview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if (newProgress == 100)
					mHandler.sendEmptyMessage(1);
				super.onProgressChanged(view, newProgress);
			}
		});
		loadurl(AddArticleWebview, getIntent().getStringExtra("link"));
	}

	private void loadurl(WebView webview, String url) {
		mHandler.sendEmptyMessage(0);
		webview.loadUrl(url);
	}

	@Override
	public void Success(String message) {
		super.Success(message);
		if (message.equals("refresh"))
			setListener();
	}
}
