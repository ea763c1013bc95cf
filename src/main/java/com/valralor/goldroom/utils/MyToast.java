/*
 * Shows a short toast from any thread.
 */
package com.valralor.goldroom.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 弹出提示 (网页的 android 接口在自己的线程里调用，提示交给主线程弹出)
 */
public class MyToast {
	public static void showToast(final Context context, final String text) {
		// Off the main thread the toast is posted to the main looper, so it appears after this
		// method returns, not during the call.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
}
