/*
 * Hosts three tab fragments (class, school, my) in one container and switches between them by
 * hiding and showing, not by replacing. onCreate first records the last known location. It then
 * looks the fragments up by tag, so any the FragmentManager restored after recreation are reused,
 * and creates and adds all three only when none were found. showTab shows the chosen fragment,
 * hides the others and colours the tab labels to match.
 */
package com.valralor.goldroom.ui;

import android.content.Context;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.valralor.goldroom.R;
import com.valralor.goldroom.fargment.Class_Fragment;
import com.valralor.goldroom.fargment.Myfragment;
import com.valralor.goldroom.fargment.SchoolWebView_fragment;
import com.valralor.goldroom.utils.SharedPreferencesUtil;

/**
 * 主页面：在线课堂、学校、我的 三个标签
 */
public class MainActivity extends BaseActivity {
	/**
	 * Tags match fragments and tabs by index: 0 class, 1 school, 2 my.
	 */
	private static final String[] TAGS = {"class", "school", "my"};
	private Fragment[] fragments = new Fragment[3];
	private TextView[] tabs = new TextView[3];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		saveLocation();
		tabs[0] = (TextView) findViewById(R.id.class_tab);
		tabs[1] = (TextView) findViewById(R.id.school_tab);
		tabs[2] = (TextView) findViewById(R.id.my_tab);

		FragmentManager fm = getSupportFragmentManager();
		// After recreation the FragmentManager already holds the tagged fragments; fetching them
		// avoids adding duplicates on top.
		fragments[0] = fm.findFragmentByTag(TAGS[0]);
		fragments[1] = fm.findFragmentByTag(TAGS[1]);
		fragments[2] = fm.findFragmentByTag(TAGS[2]);
		// Only the first is checked, because all three are added together in one transaction and
		// so exist or are absent together.
		if (fragments[0] == null) {
			fragments[0] = new Class_Fragment();
			fragments[1] = new SchoolWebView_fragment();
			fragments[2] = new Myfragment();
			fm.beginTransaction()
					.add(R.id.fragment_container, fragments[0], TAGS[0])
					.add(R.id.fragment_container, fragments[1], TAGS[1])
					.add(R.id.fragment_container, fragments[2], TAGS[2])
					.commit();
		}
		for (int i = 0; i < tabs.length; i++) {
			// Copy of the loop variable for the listener, since the anonymous class can only
			// capture a final local.
			final int index = i;
			tabs[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showTab(index);
				}
			});
		}
		// The class tab is the default on every creation, including after recreation.
		showTab(0);
	}

	/**
	 * 显示第 index 个标签页，隐藏其它
	 */
	private void showTab(int index) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// All fragments stay attached and hidden ones keep their state; e.g. showTab(1) shows
		// school and hides class and my.
		for (int i = 0; i < fragments.length; i++) {
			if (i == index) {
				ft.show(fragments[i]);
				tabs[i].setTextColor(getResources().getColor(R.color.btn_login_normal));
			} else {
				ft.hide(fragments[i]);
				tabs[i].setTextColor(Color.parseColor("#999999"));
			}
		}
		ft.commit();
	}

	/**
	 * 保存最后已知位置，附近的人页面使用
	 */
	private void saveLocation() {
		// Stores latitude and longitude as strings under "latitude" and "longitude".
		LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		if (lm == null) {
			return;
		}
		// getLastKnownLocation throws SecurityException without location permission; the exception
		// is logged and ignored, so nothing is stored.
		try {
			// A GPS fix is preferred, and the network location is used only when GPS has none.
			// With neither, nothing is written and any older values remain.
			Location location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (location == null) {
				location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
			if (location != null) {
				SharedPreferencesUtil.putString(this, "latitude", String.valueOf(location.getLatitude()));
				SharedPreferencesUtil.putString(this, "longitude", String.valueOf(location.getLongitude()));
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		}
	}
}
