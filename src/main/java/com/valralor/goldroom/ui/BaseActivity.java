/*
 * Base of the screens: onCreate registers each with DemoApplication and EventBus, and onDestroy
 * undoes both, so AppExit and events reach only live screens. onResume shows one no-network dialog
 * when offline. Subclasses override the two Success methods, which EventBus calls on the main
 * thread.
 */
package com.valralor.goldroom.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.valralor.goldroom.DemoApplication;
import com.valralor.goldroom.utils.Event;
import com.valralor.goldroom.utils.HwUtil;
import com.valralor.goldroom.widget.NoNetWorkDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 所有界面的父类
 * 注册 EventBus，接收网络请求的结果；没有网络时弹出提示
 */
public class BaseActivity extends FragmentActivity {
	private NoNetWorkDialog noNetWorkDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DemoApplication.getInstance().addActivity(this);
		// The two Success methods give every subclass a subscriber method, which EventBus needs
		// for register to succeed.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!HwUtil.isNetworkAvailable(this)) {
			// Built once per screen and reused on later resumes.
			if (noNetWorkDialog == null) {
				noNetWorkDialog = new NoNetWorkDialog(this);
			}
			if (!noNetWorkDialog.isShowing()) {
				noNetWorkDialog.show();
			}
		}
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		DemoApplication.getInstance().removeActivity(this);
		if (noNetWorkDialog != null) {
			// Dismissed before the window goes away so the dialog is not left attached to it.
			noNetWorkDialog.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * 网络请求的结果
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void Success(Event.Message message) {
	}

	/**
	 * 字符串消息，如 "refresh"
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void Success(String message) {
	}

	/**
	 * 返回
	 */
	public void back(View view) {
		finish();
	}
}
