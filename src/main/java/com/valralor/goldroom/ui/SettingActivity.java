/*
 * Settings screen. Four rows share one tap listener: three open their own screens and the fourth
 * shows a logout popup centered on the root view. The popup's buttons go to a second listener.
 * Confirming signs out through DemoHelper, blanks the stored "id" and starts LoginActivity in a
 * fresh, cleared task.
 */
package com.valralor.goldroom.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import com.valralor.goldroom.DemoHelper;
import com.valralor.goldroom.R;
import com.valralor.goldroom.utils.SharedPreferencesUtil;
import com.valralor.goldroom.widget.outlogin_pop;

/**
 * 设置页面
 */
public class SettingActivity extends BaseActivity {
	/**
	 * The logout popup is centered on this view.
	 */
	private View rootView;
	/**
	 * This is set on each tap of the logout row, and popClick dismisses through it, so the popup
	 * must have been shown before its buttons can fire.
	 */
	private outlogin_pop outloginPop;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		rootView = findViewById(R.id.setting_root);
		findViewById(R.id.message_tv).setOnClickListener(ocl);
		findViewById(R.id.privacy_tv).setOnClickListener(ocl);
		findViewById(R.id.opinion_tv).setOnClickListener(ocl);
		findViewById(R.id.outlogin_tv).setOnClickListener(ocl);
	}

	/**
	 * One listener serves all four rows and chooses the action by the clicked view's id.
	 */
	private View.OnClickListener ocl = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.message_tv:
					startActivity(new Intent(SettingActivity.this, MessageSetting_activity.class));
					break;
				case R.id.privacy_tv:
					startActivity(new Intent(SettingActivity.this, PrivacySetting_Activity.class));
					break;
				case R.id.opinion_tv:
					startActivity(new Intent(SettingActivity.this, opinion_activity.class));
					break;
				case R.id.outlogin_tv:
					// A new popup is built on every tap, replacing the reference that popClick
					// later dismisses.
					outloginPop = new outlogin_pop(SettingActivity.this, popClick);
					outloginPop.showAtLocation(rootView, Gravity.CENTER, 0, 0);
					break;
			}
		}
	};

	/**
	 * 退出登录弹窗
	 */
	private View.OnClickListener popClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.cancel_bt:
					outloginPop.dismiss();
					break;
				case R.id.confirm_bt:
					outloginPop.dismiss();
					DemoHelper.getInstance().logout();
					// The id is overwritten with an empty string rather than removed;
					// UpdateMemberInfor reads this key with "" as its default.
					SharedPreferencesUtil.putString(SettingActivity.this, "id", "");
					Intent intent = new Intent(SettingActivity.this, LoginActivity.class);
					// NEW_TASK together with CLEAR_TASK drops every activity in the task, so Back
					// from the login screen cannot return to the signed-in screens.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(intent);
					finish();
					break;
			}
		}
	};
}
