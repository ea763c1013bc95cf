/*
 * Login screen: it checks the typed username and password, sends them through ResponseModel.login,
 * and handles the reply in Success. On response_code "0000" it stores the returned member id,
 * nickname, picture and identity in shared preferences. It then logs in to the chat client with
 * that id, loads contacts, opens MainActivity and finishes. On any other code it shows the server
 * message. The register and forgot-password links only open their screens.
 */
package com.valralor.goldroom.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.chat.EMClient;
import com.valralor.goldroom.DemoHelper;
import com.valralor.goldroom.R;
import com.valralor.goldroom.ReponseBean.RegisterBean;
import com.valralor.goldroom.domain.MyAPI;
import com.valralor.goldroom.utils.Event;
import com.valralor.goldroom.utils.MyToast;
import com.valralor.goldroom.utils.ResponseModel;
import com.valralor.goldroom.utils.SharedPreferencesUtil;

import java.lang.reflect.Type;

/**
 * 登录页面
 */
public class LoginActivity extends BaseActivity {
	private EditText usernameEditText;
	private EditText passwordEditText;
	/**
	 * Reused to parse each login reply.
	 */
	private Gson gson = new Gson();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		usernameEditText = (EditText) findViewById(R.id.username);
		passwordEditText = (EditText) findViewById(R.id.password);
		Button login_bt = (Button) findViewById(R.id.login_bt);
		TextView register_tv = (TextView) findViewById(R.id.register_tv);
		TextView forget_tv = (TextView) findViewById(R.id.forget_tv);
		login_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				login();
			}
		});
		register_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
			}
		});
		forget_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(LoginActivity.this, ForgetPasswordActivity.class));
			}
		});
	}

	/**
	 * 登录
	 */
	private void login() {
		// Both fields are trimmed, so input of only spaces counts as empty and is rejected before
		// any request.
		String username = usernameEditText.getText().toString().trim();
		String pwd = passwordEditText.getText().toString().trim();
		if (TextUtils.isEmpty(username)) {
			Toast.makeText(this, getString(R.string.User_name_cannot_be_empty), Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(pwd)) {
			Toast.makeText(this, getString(R.string.Password_cannot_be_empty), Toast.LENGTH_SHORT).show();
			return;
		}
		// The reply arrives later through Success, not as a return value.
		ResponseModel.login(username, pwd);
	}

	/**
	 * 登录请求返回的数据处理
	 */
	@Override
	public void Success(Event.Message event) {
		// Success receives every event for this screen; only events tagged with the login url are
		// handled here.
		super.Success(event);
		if (event.url == MyAPI.login) {
			Type type = new TypeToken<RegisterBean>() {
			}.getType();
			RegisterBean login = gson.fromJson(event.response, type);
			// "0000" marks success; any other code keeps the user here and shows response_msg.
			if (login.getResponse_code().equals("0000")) {
				RegisterBean.DataBean data = login.getData();
				// These keys are read elsewhere: "MemberNickname" by NewGroupActivity for the
				// invite reason, and "id" by PublishDynamic_Activity for memberid.
				SharedPreferencesUtil.putString(this, "id", data.getId());
				SharedPreferencesUtil.putString(this, "MemberNickname", data.getNickname());
				SharedPreferencesUtil.putString(this, "MemberPic", data.getPic());
				SharedPreferencesUtil.putString(this, "memberidentity", data.getIdentity());
				// 登录聊天服务器
				EMClient.getInstance().login(data.getId());
				DemoHelper.getInstance().loadContactsFromServer();
				// finish removes the login screen from the back stack, so Back from the main
				// screen doesn't return here.
				startActivity(new Intent(this, MainActivity.class));
				finish();
			} else {
				MyToast.showToast(this, login.getResponse_msg());
			}
		}
	}
}
