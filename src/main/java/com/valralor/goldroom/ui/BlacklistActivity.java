/*
 * Lists the chat SDK's blacklisted usernames; tapping one asks the SDK to remove it, then reloads
 * the list on success or shows a failure toast and leaves the list as it was.
 */
package com.valralor.goldroom.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;
import com.valralor.goldroom.R;
import com.valralor.goldroom.utils.MyToast;

import java.util.List;

/**
 * 黑名单：点击一项移出黑名单
 */
public class BlacklistActivity extends BaseActivity {
	private ListView blackList;
	private List<String> names;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_blacklist);
		blackList = (ListView) findViewById(R.id.black_list);
		blackList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
				// names is the list the adapter shows, so the tapped position picks the matching
				// username.
				String name = names.get(position);
				try {
					EMClient.getInstance().contactManager().removeUserFromBlackList(name);
					MyToast.showToast(BlacklistActivity.this, "已移出黑名单");
					load();
				} catch (HyphenateException e) {
					MyToast.showToast(BlacklistActivity.this, "移出黑名单失败");
				}
			}
		});
		// Loaded once here; later loads happen only after a successful removal.
		load();
	}

	private void load() {
		names = EMClient.getInstance().contactManager().getBlackListUsernames();
		blackList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}
}
