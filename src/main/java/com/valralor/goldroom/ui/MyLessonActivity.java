/*
 * Shows the user's lesson page in a WebView, building the url from the "id" kept in shared
 * preferences. A main-thread Handler maps codes to UI work: 0 shows the spinner, 1 hides it, 2
 * hides it with a timeout toast, and 3 steps back in history. A Timer armed at each page start
 * posts code 2 after 60 seconds, and page finish cancels it. The "android" bridge lets page script
 * go back, open the article composer, play a video, or go back and reload. The back key and the
 * close icon move back through WebView history before leaving the activity.
 */
package com.valralor.goldroom.ui;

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
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.valralor.goldroom.R;
import com.valralor.goldroom.utils.HwUtil;
import com.valralor.goldroom.utils.MyToast;
import com.valralor.goldroom.utils.SharedPreferencesUtil;

import java.util.Timer;
import java.util.TimerTask;

public class MyLessonActivity extends BaseActivity {
	@InjectView(R.id.MyLesson_RefreshLayout)
	SwipeRefreshLayout MyLessonRefreshLayout;
	@InjectView(R.id.MyLesson_webview)
	WebView MyLessonWebview;
	@InjectView(R.id.finish_iv)
	ImageView finishIv;
	// 刷新
	private SwipeRefreshLayout.OnRefreshListener listener = new SwipeRefreshLayout.OnRefreshListener() {
		// Empty on purpose: handler code 0 calls it only after showing the spinner.
		public void onRefresh() {

		}
	};
	// 点击监听
	private View.OnClickListener ocl = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// With history, the icon goes back one page. On the first page it closes the activity.
			if(MyLessonWebview.canGoBack())
				MyLessonWebview.goBack();
			else 
				finish();
		}
	};
	private Handler mHandler;
	private String id;
	private Timer timer = null;
	/**
	 * 60 * 1000 = 60000 ms before the timeout check first runs.
	 */
	private long timeout = 60 * 1000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_lesson);
		ButterKnife.inject(this);
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void init() {
		// With no stored id the default is "", so the lesson url ends in "id=".
		id = SharedPreferencesUtil.getString(MyLessonActivity.this, "id", "");
		finishIv.setOnClickListener(ocl);
		MyLessonRefreshLayout.setOnRefreshListener(listener);
		MyLessonRefreshLayout.setColorSchemeResources(R.color.btn_login_normal);
		MyLessonRefreshLayout.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Consume all touches so the layout never starts a pull-to-refresh
				return true;
			}
		});
		MyLessonWebview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// Must exist before setListener() runs at the end of init, since loadurl posts code 0 to
		// it.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (!Thread.currentThread().isInterrupted()) {
					switch (msg.what) {
					case 0:
						MyLessonRefreshLayout.setRefreshing(true);
						listener.onRefresh();
						break;
					case 1:
						if (MyLessonRefreshLayout.isRefreshing())
							MyLessonRefreshLayout.setRefreshing(false);
						break;
					case 2:
						if (MyLessonRefreshLayout.isRefreshing())
							MyLessonRefreshLayout.setRefreshing(false);
						MyToast.showToast(MyLessonActivity.this, "页面加载超时，请检查网络");
						break;
					case 3:
						if (MyLessonWebview.canGoBack())
							MyLessonWebview.goBack();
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

		MyLessonWebview.getSettings().setJavaScriptEnabled(true);
		MyLessonWebview.addJavascriptInterface(new JsInteration(), "android");
		MyLessonWebview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		MyLessonWebview.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// If HwUtil.openOtherSite does not take the url, it loads here with the spinner
				// shown. Returning true keeps the WebView from loading it itself.
				if (!HwUtil.openOtherSite(view, url))
					loadurl(view, url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Cancels the previous page's timeout so only the newest load is timed.
				if (timer != null)
					timer.cancel();
				timer = new Timer();
				TimerTask tt = new TimerTask() {
					@Override
					public void run() {
						if (MyLessonRefreshLayout.isRefreshing()) {
							Log.d("testTimeout", "timeout...........");
							// Called from the Timer thread, so the UI change is passed to mHandler
							// instead of made here.
							mHandler.sendEmptyMessage(2);
							timer.cancel();
							timer.purge();
						}
					}
				};
				// First check after 60000 ms, then every 1 ms until the spinner is seen or the
				// Timer is cancelled.
				timer.schedule(tt, timeout , 1);
			}

			@Override
			public void onPageFinished(WebView view, String url) {

				super.onPageFinished(view, url);
				// Stops the timeout when the page finishes. The spinner is cleared by progress 100
				// through code 1.
				timer.cancel();
				timer.purge();
			}
		});
		MyLessonWebview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if (newProgress == 100)
					mHandler.sendEmptyMessage(1);
				super.onProgressChanged(view, newProgress);
			}
		});
		// Appends the stored id to the query. For example, id "42" gives a url ending in
		// "from=Android&id=42". The id is appended exactly as stored.
		loadurl(MyLessonWebview, "http://lessons.example/index.php?m=MyLesson&a=my_article&from=Android&id=" + id);
	}

	/**
	 * 加载网页
	 */
	private void loadurl(WebView webview, String url) {
		// Code 0 shows the spinner on the main thread before the load begins.
		mHandler.sendEmptyMessage(0);
		webview.loadUrl(url);
	}

	public class JsInteration {

		// 返回我的课程
		@JavascriptInterface
		public void go_myarticle(String url) {
			// Ignores its url argument. Posting code 3 moves goBack onto the main thread, since
			// bridge calls arrive on another thread.
			mHandler.sendEmptyMessage(3);
		}

		// 打开发表页面
		@JavascriptInterface
		public void go_addarticle(final String link) {
			// Opens AddArticle_Activity with the page-supplied link under the extra "link".
			Intent intent = new Intent(MyLessonActivity.this, AddArticle_Activity.class);
			intent.putExtra("link", link);
			startActivity(intent);
		}

		// 视频播放
		@JavascriptInterface
		public void video_play(String url) {
			// A null or empty url shows a toast instead of opening FullVideo_Activity.
			if (!TextUtils.isEmpty(url)) {
				Intent intent = new Intent(MyLessonActivity.this, FullVideo_Activity.class);
				intent.putExtra("vediourl", url);
				Log.i("vediourl", url);
				startActivity(intent);
			} else {
				MyToast.showToast(MyLessonActivity.this, "该视频不存在");
			}

		}

		// 返回并重新加载页面
		@JavascriptInterface
		public void xgback() {
			// WebView calls must run on the UI thread. Here goBack is followed by setListener,
			// which loads the lesson url again from the start.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					MyLessonWebview.goBack();
					setListener();
				}
			});
		}
	}

	@Override
	public void Success(String message) {
		super.Success(message);
		// "refresh" reloads the lesson page on the UI thread, because Success may be called off
		// it.
		if (message.equals("refresh"))
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					setListener();
				}
			});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back with history goes back one page and consumes the key. Otherwise the default back
		// handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK && MyLessonWebview.canGoBack()) {
			MyLessonWebview.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Cancels any armed timeout so it cannot post to mHandler once the activity is gone.
		if (timer != null)
			timer.cancel();
		super.onDestroy();
	}
}
