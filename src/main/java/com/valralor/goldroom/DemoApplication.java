/*
 * Holds static references to the running application and tracks open screens, which BaseActivity
 * adds in onCreate and removes in onDestroy, so AppExit can finish them all; onCreate sets up
 * DemoHelper before any screen starts.
 */
package com.valralor.goldroom;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用入口
 * 记录打开的界面，AppExit 关闭全部界面
 */
public class DemoApplication extends Application {
	public static Context applicationContext;
	private static DemoApplication instance;
	private final List<Activity> activities = new ArrayList<>();

	@Override
	public void onCreate() {
		super.onCreate();
		applicationContext = this;
		instance = this;
		// 初始化 DemoHelper
		DemoHelper.getInstance().init(this);
	}

	public static DemoApplication getInstance() {
		return instance;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	/**
	 * 退出应用，关闭所有打开的界面
	 */
	public void AppExit() {
		// Walks a copy so changes to the list during the loop cannot disturb it; clear then drops
		// activities whose onDestroy has not yet run.
		for (Activity activity : new ArrayList<>(activities)) {
			activity.finish();
		}
		activities.clear();
	}
}
