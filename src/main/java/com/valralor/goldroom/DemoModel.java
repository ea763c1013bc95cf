/*
 * Reads and writes three on/off message alert switches in SharedPreferences through
 * SharedPreferencesUtil, each under its own fixed key; every getter returns true until its setter
 * has stored a value.
 */
package com.valralor.goldroom;

import android.content.Context;

import com.valralor.goldroom.utils.SharedPreferencesUtil;

/**
 * 消息提醒设置，保存在 SharedPreferences 中，默认打开
 */
public class DemoModel {
	/**
	 * Used by every SharedPreferencesUtil call; DemoHelper passes the application here.
	 */
	private final Context context;

	public DemoModel(Context context) {
		this.context = context;
	}

	public boolean getSettingMsgNotification() {
		return SharedPreferencesUtil.getBoolean(context, "setting_msg_notification", true);
	}

	public void setSettingMsgNotification(boolean enabled) {
		SharedPreferencesUtil.putBoolean(context, "setting_msg_notification", enabled);
	}

	public boolean getSettingMsgSound() {
		return SharedPreferencesUtil.getBoolean(context, "setting_msg_sound", true);
	}

	public void setSettingMsgSound(boolean enabled) {
		SharedPreferencesUtil.putBoolean(context, "setting_msg_sound", enabled);
	}

	public boolean getSettingMsgVibrate() {
		return SharedPreferencesUtil.getBoolean(context, "setting_msg_vibrate", true);
	}

	public void setSettingMsgVibrate(boolean enabled) {
		SharedPreferencesUtil.putBoolean(context, "setting_msg_vibrate", enabled);
	}
}
