/*
 * Shows the school page in a WebView with a spinner, a back button and an error panel.
 * onViewCreated wires the views and the Handler, then calls setListener to install the clients and
 * load the page. Each navigation passes through loadurl, which shows the spinner. Progress 100
 * hides the spinner and shows the back icon only when history exists. A Timer toasts a timeout
 * after timeout ms, and a main-frame error swaps the WebView for the error panel until retry
 * reloads.
 */
package com.valralor.goldroom.fargment;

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
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.valralor.goldroom.R;
import com.valralor.goldroom.utils.MyToast;
import com.valralor.goldroom.widget.WaitProgressDialog;

import java.util.Timer;
import java.util.TimerTask;

public class SchoolWebView_fragment extends BaseFragment {


    /**
     * Static, so it refers to the WebView bound most recently by any instance.
     */
    public static WebView webview;
    @InjectView(R.id.back_iv)
    ImageView backIv;
    @InjectView(R.id.error_show)
    TextView errorShow;
    @InjectView(R.id.neterror_refresh)
    Button neterrorRefresh;
    @InjectView(R.id.erroe_rl)
    RelativeLayout erroeRl;
    private View inflate;
    private SwipeRefreshLayout RefreshLayout;
    private Handler mHandler;
    private WaitProgressDialog progressDialog;
    private Timer timer;
    /**
     * Timeout delay in milliseconds: 60 s before the first check.
     */
    private long timeout = 60000;

    private SwipeRefreshLayout.OnRefreshListener listener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {

        }

    };
    /**
     * Back icon handler. It steps back only when history exists, so at the first page a tap does
     * nothing.
     */
    private View.OnClickListener ocl = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (webview.canGoBack()) {
                webview.goBack();
            }
        }
    };
    private View.OnClickListener retryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Restores the WebView before reloading, undoing the swap made in onReceivedError.
            erroeRl.setVisibility(View.GONE);
            webview.setVisibility(View.VISIBLE);
            setListener();
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inflate = inflater.inflate(R.layout.fragment_school_web_view_fragment, container, false);
        ButterKnife.inject(this, inflate);
        return inflate;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        webview = (WebView) view.findViewById(R.id.bule_webview);
        backIv.setOnClickListener(ocl);
        neterrorRefresh.setOnClickListener(retryListener);
        RefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.RefreshLayout);
        RefreshLayout.setOnRefreshListener(listener);
        RefreshLayout.setColorSchemeResources(R.color.btn_login_normal);
        // Consuming all touches disables the pull-to-refresh gesture. The spinner is driven only
        // by mHandler.
        RefreshLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        progressDialog = new WaitProgressDialog(getActivity());
        webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // Moves spinner updates from the Timer thread onto the UI thread. Message 0 shows the
        // spinner, 1 hides it, and 2 hides it and shows the timeout toast.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (!Thread.currentThread().isInterrupted()) {
                    switch (msg.what) {
                        case 0:
                            RefreshLayout.setRefreshing(true);
                            listener.onRefresh();
                            break;
                        case 1:
                            RefreshLayout.setRefreshing(false);
                            break;
                        case 2:
                            RefreshLayout.setRefreshing(false);
                            MyToast.showToast(getActivity(), "页面加载超时，请检查网络");
                            break;
                    }
                }

                super.handleMessage(msg);
            }
        };
        // Runs last because loadurl needs mHandler, and the clients need RefreshLayout and backIv
        // already set.
        setListener();
    }

    private void setListener() {
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Routing through loadurl restarts the spinner and timeout for every link.
                // Returning true keeps WebView from loading it as well.
                loadurl(view, url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                // Cancels the previous page's timer so that only one check is pending.
                if (timer != null)
                    timer.cancel();
                timer = new Timer();
                TimerTask tt = new TimerTask() {
                    @Override
                    public void run() {
                        if (RefreshLayout.isRefreshing()) {
                            Log.d("testTimeout", "timeout...........");
                            Message msg = new Message();
                            msg.what = 2;
                            mHandler.sendMessage(msg);
                            timer.cancel();
                            timer.purge();
                        }
                    }
                };

                // The check first runs after 60000 ms, then every 1 ms. If the spinner is still up
                // it posts message 2 and cancels its own timer.
                timer.schedule(tt, timeout, 1);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Assumes onPageStarted has already created timer for this load.
                timer.cancel();
                timer.purge();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Errors on images, scripts and other subresources are ignored. Only a failed page
                // load shows the error panel.
                if (request.isForMainFrame()) {
                    webview.setVisibility(View.GONE);
                    erroeRl.setVisibility(View.VISIBLE);
                }
            }
        });
        webview.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int progress) {

                if (progress == 100) {
                    mHandler.sendEmptyMessage(1);
                    // Checked once loading completes, so the back icon reflects the history of the
                    // page just shown.
                    if (webview.canGoBack()) {
                        backIv.setVisibility(View.VISIBLE);
                    } else {
                        backIv.setVisibility(View.GONE);
                    }
                }
                super.onProgressChanged(view, progress);
            }

        });
        loadurl(webview, "http://app.example/index.php?m=School&a=index");
    }

    private void loadurl(final WebView webview, final String url) {
        mHandler.sendEmptyMessage(0);
        webview.loadUrl(url);
    }


    @Override
    public void onDestroyView() {
        // Cancels the timeout before the views are nulled, so the task cannot touch RefreshLayout
        // afterwards.
        if (timer != null)
            timer.cancel();
        super.onDestroyView();
        ButterKnife.reset(this);
    }

    @Override
    public void Success(String message) {
        super.Success(message);
        // message must be non-null. "refresh" reinstalls the clients and reloads the school page.
        if (message.equals("refresh"))
            setListener();
    }
}
