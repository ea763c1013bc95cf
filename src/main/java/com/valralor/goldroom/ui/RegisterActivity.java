/*
 * Registration screen: the user enters a user name, a password and a verification code, and picks
 * an identity from a radio group. sendcode generates a four-digit code locally and shows it on the
 * code button. register checks the inputs against that code and calls ResponseModel.register on a
 * background thread behind a progress dialog. Success(Event.Message) parses the MyAPI.register
 * reply and opens PersonaInformationActivity with the new id when the response code is 0000.
 */
package com.valralor.goldroom.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valralor.goldroom.R;
import com.valralor.goldroom.domain.MyAPI;
import com.valralor.goldroom.ReponseBean.RegisterBean;
import com.valralor.goldroom.utils.Event;
import com.valralor.goldroom.utils.ResponseModel;

import java.lang.reflect.Type;
import java.util.Random;

/**
 * 注册页面
 * 
 */
public class RegisterActivity extends BaseActivity {
	private EditText userNameEditText;
	private EditText passwordEditText;
	private EditText code_et;
	/**
	 * Set by occl to "1" for teacher, "2" for school and "3" for parent; stays null until a radio
	 * button is checked.
	 */
	private String identity;
	private RadioGroup type_rg;
	private TextView sendcode_iv;
	/**
	 * Built in onCreate for 60 s with 1 s ticks; onTick and onFinish drive the code button's label
	 * and clickability.
	 */
	private TimeCount time;
	/**
	 * Last code made by sendcode; it stays null until the first one, so register rejects any
	 * entered code before then.
	 */
	private String rCode;
	private Gson gson = new Gson();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.em_activity_register);

		userNameEditText = (EditText) findViewById(R.id.username);
		passwordEditText = (EditText) findViewById(R.id.password);
		sendcode_iv = (TextView) findViewById(R.id.sendcode_iv);
		sendcode_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendcode(v);

			}
		});
		type_rg = (RadioGroup) findViewById(R.id.type_rg);
		code_et = (EditText) findViewById(R.id.code_et);
		time = new TimeCount(60000, 1000);
		type_rg.setOnCheckedChangeListener(occl);
	}

	/**
	 * 注册
	 * 
	 * @param view
	 */
	public void register(View view) {
		final String username = userNameEditText.getText().toString().trim();
		final String pwd = passwordEditText.getText().toString().trim();
		final String code = code_et.getText().toString().trim();
		// Only the first failing check shows a toast, in the order user name, password, empty
		// code, wrong code, identity.
		if (TextUtils.isEmpty(username)) {
			Toast.makeText(this, getResources().getString(R.string.User_name_cannot_be_empty), Toast.LENGTH_SHORT).show();
			userNameEditText.requestFocus();
		} else if (TextUtils.isEmpty(pwd)) {
			Toast.makeText(this, getResources().getString(R.string.Password_cannot_be_empty), Toast.LENGTH_SHORT).show();
			passwordEditText.requestFocus();
		} else if (TextUtils.isEmpty(code)) {
			Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
		} else if (!code.equals(rCode)) {
			Toast.makeText(this, "验证码不正确", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(identity)) {
			Toast.makeText(this, "请选择您的身份", Toast.LENGTH_SHORT).show();
		}
		// Repeats all five checks, so the request starts only when every one passes.
		if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(pwd) && !TextUtils.isEmpty(code)
				&& code.equals(rCode) && !TextUtils.isEmpty(identity)) {
			final ProgressDialog pd = new ProgressDialog(this);
			pd.setMessage(getResources().getString(R.string.Is_the_registered));
			pd.show();
			// The network call runs off the main thread; once ResponseModel.register returns, the
			// dialog is dismissed on the UI thread unless the activity is finishing.
			new Thread(new Runnable() {
				public void run() {
					// 调用注册接口
					ResponseModel.register(username, pwd, identity, code);
					RegisterActivity.this.runOnUiThread(new Runnable() {
						public void run() {
							if (!RegisterActivity.this.isFinishing())
								pd.dismiss();
						}
					});
				}
			}).start();
		}
	}

	public void back(View view) {
		finish();
	}

	/**
	 * 跳转到登录页
	 */
	public void login(View v) {
		startActivity(new Intent(this, LoginActivity.class));
		finish();
	}

	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Restores the button's normal colour and label and makes it clickable again.
			sendcode_iv.setBackgroundColor(getResources().getColor(
					R.color.btn_login_normal));
			sendcode_iv.setText("验证码");
			sendcode_iv.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// With 45500 ms left the label reads 45 followed by the seconds unit; the button stays
			// unclickable until onFinish.
			sendcode_iv.setClickable(false);
			sendcode_iv.setBackgroundColor(getResources().getColor(
					R.color.btn_white_pressed));
			sendcode_iv.setText(millisUntilFinished / 1000 + "秒");
		}
	}

	/**
	 * 生成验证码并显示
	 */
	public void sendcode(View v) {
		if (!TextUtils.isEmpty(userNameEditText.getText().toString().trim())) {
			Random random = new Random();
			// nextInt(9000) returns 0 to 8999, so s lies between 1000 and 9999 and always has four
			// digits.
			int s = random.nextInt(9000) + 1000;
			rCode = s + "";
			// The button stays unclickable after a code is made; in this file only
			// TimeCount.onFinish makes it clickable again.
			sendcode_iv.setClickable(false);
			sendcode_iv.setText(rCode);
		} else {
			Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 注册请求成功后返回的数据处理
	 */
	public void Success(Event.Message event) {
		super.Success(event);
		// Only replies for the register endpoint are handled; other events go no further than
		// super.
		if (event.url == MyAPI.register) {
			String response = event.response;
			Type type = new TypeToken<RegisterBean>() {
			}.getType();
			// Gson returns null for a null response, and the checks below turn that into a generic
			// failure toast.
			RegisterBean registerBean = gson.fromJson(response, type);
			if (registerBean != null && registerBean.getResponse_code().equals("0000")) {
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.Registered_successfully), Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(this, PersonaInformationActivity.class);
				// Passes the new account's id on as the "id" extra.
				intent.putExtra("id",registerBean.getData().getId());
				startActivity(intent);
			} else {
				Toast.makeText(getApplicationContext(), registerBean == null ? "注册失败" : registerBean.getResponse_msg(), Toast.LENGTH_SHORT).show();
			}
		}
	}

	public void Success(String message) {
		super.Success(message);
		Log.i("message", message);
	}

	/**
	 * 选择身份
	 */
	private RadioGroup.OnCheckedChangeListener occl = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Any other checked id leaves identity unchanged.
            switch (checkedId) {
                case R.id.teacher_rb:
                    identity = "1";
                    break;
                case R.id.school_rb:
                    identity = "2";
                    break;
                case R.id.parent_rb:
                    identity = "3";
                    break;
            }
        }
    };
}
