/*
 * Profile editing screen that reuses the profile-completion form. It reads the signed-in id from
 * preferences, shows the QR row and requests this member's own info. It fills the form when the
 * matching reply event arrives, and saving simply closes the screen.
 */
package com.valralor.goldroom.ui;

import android.os.Bundle;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valralor.goldroom.ReponseBean.MemberInformation;
import com.valralor.goldroom.domain.MyAPI;
import com.valralor.goldroom.utils.Event;
import com.valralor.goldroom.utils.ResponseModel;
import com.valralor.goldroom.utils.SharedPreferencesUtil;

import java.lang.reflect.Type;

/**
 * 修改个人资料：与完善资料同一表单，显示当前资料和"我的二维码"
 */
public class UpdateMemberInfor extends PersonaInformationActivity {
	private Gson gson = new Gson();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This is read after super.onCreate has run, and the request below passes it as both
		// member and contact, so the member's own profile is fetched.
		id = SharedPreferencesUtil.getString(this, "id", "");
		qrRl.setVisibility(View.VISIBLE);
		ResponseModel.memberInfo(id, id);
	}

	@Override
	protected void afterSave() {
		finish();
	}

	@Override
	public void Success(Event.Message event) {
		super.Success(event);
		// Reference comparison works because ResponseModel posts back the very MyAPI.memberInfo
		// string it was given; replies for other endpoints are handled only by super.
		if (event.url == MyAPI.memberInfo) {
			Type type = new TypeToken<MemberInformation>() {
			}.getType();
			MemberInformation info = gson.fromJson(event.response, type);
			// Only a "0000" code fills the fields; any other reply leaves the form as it was.
			if (info.getResponse_code().equals("0000")) {
				nicknameEt.setText(info.getData().getNickname());
				showSex(info.getData().getSex());
				areaTv.setText(info.getData().getArea());
				signTv.setText(info.getData().getAutograph());
			}
		}
	}
}
