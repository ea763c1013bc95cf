/*
 * Two static helpers: a connectivity check, and a WebView link rule that loads same-host links in
 * place and hands other hosts to an external viewer.
 */
package com.valralor.goldroom.utils;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.webkit.WebView;

/**
 * 网络工具
 */
public class HwUtil {
	/**
	 * 是否有可用的网络
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Both a missing service and no active network count as offline.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 链接不在当前页面的网站时交给浏览器打开，返回 true (还没有页面时照常加载)；带 android 接口的 WebView 只加载本站的页面
	 */
	public static boolean openOtherSite(WebView view, String url) {
		String host = Uri.parse(url).getHost();
		String page = view.getUrl();
		// With no page loaded yet, the link always loads in place. Hosts are compared ignoring
		// case. A link with no host never matches and is sent out through ACTION_VIEW.
		if (page == null || host != null && host.equalsIgnoreCase(Uri.parse(page).getHost())) {
			return false;
		}
		view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		return true;
	}
}
