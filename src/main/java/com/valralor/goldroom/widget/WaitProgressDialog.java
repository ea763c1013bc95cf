/*
 * Progress dialog preset with a loading message, which a tap outside the dialog does not dismiss.
 */
package com.valralor.goldroom.widget;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 等待加载的提示框
 */
public class WaitProgressDialog extends ProgressDialog {
	public WaitProgressDialog(Context context) {
		super(context);
		setMessage("加载中...");
		setCanceledOnTouchOutside(false);
	}
}
