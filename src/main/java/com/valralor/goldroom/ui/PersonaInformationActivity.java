/*
 * Profile form for the member id passed as "id": nickname, sex, area and signature. Sex and area
 * are chosen in popups whose callbacks set the label and, for sex, the sex field. The signature is
 * edited in another screen and returned through onActivityResult. Save sends all values through
 * ResponseModel.improveData, and Success handles the reply, calling the protected afterSave on
 * code "0000"; here afterSave goes to the login screen.
 */
package com.valralor.goldroom.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valralor.goldroom.R;
import com.valralor.goldroom.ReponseBean.AllResponseBean;
import com.valralor.goldroom.domain.MyAPI;
import com.valralor.goldroom.utils.Event;
import com.valralor.goldroom.utils.MyToast;
import com.valralor.goldroom.utils.ResponseModel;
import com.valralor.goldroom.widget.address_pop;
import com.valralor.goldroom.widget.sex_pop;

import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.List;

/**
 * 完善资料：昵称、性别、地区、个性签名（注册后传入 "id"）
 */
public class PersonaInformationActivity extends BaseActivity {
	private static final int REQUEST_SIGN = 1;
	protected EditText nicknameEt;
	protected TextView sexTv;
	protected TextView areaTv;
	protected TextView signTv;
	protected RelativeLayout qrRl;
	private View rootView;
	protected String id;
	/**
	 * Sent as the sex value; stays "" until showSex accepts "1" or "2".
	 */
	protected String sex = "";
	private sex_pop sexPop;
	private address_pop addressPop;
	/**
	 * Area names from the string array resource; popup positions index into this same list.
	 */
	private List<String> areas;
	private Gson gson = new Gson();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_persona_information);
		id = getIntent().getStringExtra("id");
		rootView = findViewById(R.id.persona_root);
		nicknameEt = (EditText) findViewById(R.id.nickname_et);
		sexTv = (TextView) findViewById(R.id.sex_tv);
		areaTv = (TextView) findViewById(R.id.area_tv);
		signTv = (TextView) findViewById(R.id.sign_tv);
		qrRl = (RelativeLayout) findViewById(R.id.qr_rl);
		Button save_bt = (Button) findViewById(R.id.save_bt);
		areas = Arrays.asList(getResources().getStringArray(R.array.areas));
		findViewById(R.id.sex_rl).setOnClickListener(ocl);
		findViewById(R.id.area_rl).setOnClickListener(ocl);
		findViewById(R.id.sign_rl).setOnClickListener(ocl);
		qrRl.setOnClickListener(ocl);
		save_bt.setOnClickListener(ocl);
	}

	private View.OnClickListener ocl = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.sex_rl:
					// A new popup is built on each tap; sexConfirm reads the choice from the
					// static sex_pop.selectedSex.
					sexPop = new sex_pop(PersonaInformationActivity.this, sexConfirm);
					sexPop.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
					break;
				case R.id.area_rl:
					addressPop = new address_pop(PersonaInformationActivity.this, areas, areaClick);
					addressPop.showAtLocation(rootView, Gravity.CENTER, 0, 0);
					break;
				case R.id.sign_rl:
					// The current signature goes out as "synopsis" so the editor starts from it;
					// the edited text comes back as "Introduction".
					Intent intent = new Intent(PersonaInformationActivity.this, TecaherIntroduction_Activity.class);
					intent.putExtra("synopsis", signTv.getText().toString());
					startActivityForResult(intent, REQUEST_SIGN);
					break;
				case R.id.qr_rl:
					startActivity(new Intent(PersonaInformationActivity.this, QR_CodeActivity.class));
					break;
				case R.id.save_bt:
					// The nickname is trimmed. Area and signature are sent as their labels show
					// them, so a field never chosen goes out with whatever text the layout holds.
					ResponseModel.improveData(id, nicknameEt.getText().toString().trim(), sex,
							areaTv.getText().toString(), signTv.getText().toString());
					break;
			}
		}
	};

	/**
	 * 性别确认：sex_pop.selectedSex 1=男 2=女
	 */
	private View.OnClickListener sexConfirm = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Values other than 1 or 2 keep the current choice; the popup is dismissed either way.
			if (sex_pop.selectedSex == 1 || sex_pop.selectedSex == 2) {
				showSex(String.valueOf(sex_pop.selectedSex));
			}
			sexPop.dismiss();
		}
	};

	private AdapterView.OnItemClickListener areaClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
			// The position maps straight into areas, e.g. position 2 gives the third name in
			// R.array.areas.
			areaTv.setText(areas.get(position));
			addressPop.dismiss();
		}
	};

	/**
	 * 显示性别，value 为 "1" 男 "2" 女
	 */
	protected void showSex(String value) {
		// Any other value, including null, changes neither sex nor the label.
		if ("1".equals(value)) {
			sex = value;
			sexTv.setText("男");
		} else if ("2".equals(value)) {
			sex = value;
			sexTv.setText("女");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The null check covers the editor finishing without an intent.
		if (requestCode == REQUEST_SIGN && resultCode == RESULT_OK && data != null) {
			signTv.setText(data.getStringExtra("Introduction"));
		}
	}

	/**
	 * 保存成功后：注册流程回到登录页
	 */
	protected void afterSave() {
		// Starts a new login screen, then finishes this one.
		startActivity(new Intent(this, LoginActivity.class));
		finish();
	}

	@Override
	public void Success(Event.Message event) {
		super.Success(event);
		// Only replies tagged with the improveData url are handled.
		if (event.url == MyAPI.improveData) {
			Type type = new TypeToken<AllResponseBean>() {
			}.getType();
			AllResponseBean bean = gson.fromJson(event.response, type);
			// On failure the form stays open with the server message, so the user can retry.
			if (bean.getResponse_code().equals("0000")) {
				MyToast.showToast(this, "保存成功");
				afterSave();
			} else {
				MyToast.showToast(this, bean.getResponse_msg());
			}
		}
	}
}
