/*
 * Searches users by keyword: the button sends the keyword and the member id from preferences
 * through ResponseModel.searchuser, and the reply comes back as an EventBus event handled in
 * Success. A "0000" code fills the list through addlistAdapter; any other code shows the server
 * message.
 */
package com.valralor.goldroom.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valralor.goldroom.R;
import com.valralor.goldroom.ReponseBean.SearchUserBean;
import com.valralor.goldroom.adapter.addlistAdapter;
import com.valralor.goldroom.domain.MyAPI;
import com.valralor.goldroom.utils.Event;
import com.valralor.goldroom.utils.MyToast;
import com.valralor.goldroom.utils.ResponseModel;
import com.valralor.goldroom.utils.SharedPreferencesUtil;

import java.lang.reflect.Type;

/**
 * 添加好友：按关键字搜索用户
 */
public class AddContactActivity extends BaseActivity {
	private EditText keywordEt;
	private ListView userList;
	private String id;
	private Gson gson = new Gson();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_contact);
		// Read once in onCreate; an empty string is sent if no id was saved.
		id = SharedPreferencesUtil.getString(this, "id", "");
		keywordEt = (EditText) findViewById(R.id.keyword_et);
		userList = (ListView) findViewById(R.id.user_list);
		Button search_bt = (Button) findViewById(R.id.search_bt);
		search_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String keyword = keywordEt.getText().toString().trim();
				if (TextUtils.isEmpty(keyword)) {
					MyToast.showToast(AddContactActivity.this, "请输入搜索内容");
					// A blank keyword stops here, so no request is made.
					return;
				}
				ResponseModel.searchuser(id, keyword);
			}
		});
	}

	@Override
	public void Success(Event.Message event) {
		super.Success(event);
		// Every registered screen receives every Event.Message, so only the search reply is
		// handled here.
		if (event.url == MyAPI.searchuser) {
			Type type = new TypeToken<SearchUserBean>() {
			}.getType();
			// For a plain class the TypeToken type is the same as SearchUserBean.class.
			SearchUserBean bean = gson.fromJson(event.response, type);
			if (bean.getResponse_code().equals("0000")) {
				userList.setAdapter(new addlistAdapter(this, bean.getData().getList(), null));
			} else {
				MyToast.showToast(this, bean.getResponse_msg());
			}
		}
	}
}
