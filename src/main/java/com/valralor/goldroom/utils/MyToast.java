package com.valralor.goldroom.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 弹出提示
 */
public class MyToast {
	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
