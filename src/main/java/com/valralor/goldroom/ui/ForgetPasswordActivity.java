/*
 * Resets a forgotten password in two steps on one screen. The send button checks the user name and
 * makes a four-digit code kept in rCode. The confirm button checks that the name, new password and
 * code are filled in and that the code equals rCode. confirm then sends the name and new password
 * on a worker thread while a progress dialog shows. The server's reply arrives in Success, which
 * closes the screen on "0000" or shows the reply message, and TimeCount, when started, counts the
 * send button down from 60 seconds before re-enabling it.
 */
package com.valralor.goldroom.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valralor.goldroom.R;
import com.valralor.goldroom.domain.MyAPI;
import com.valralor.goldroom.ReponseBean.AllResponseBean;
import com.valralor.goldroom.utils.Event;
import com.valralor.goldroom.utils.MyToast;
import com.valralor.goldroom.utils.ResponseModel;

import java.lang.reflect.Type;
import java.security.SecureRandom;

/**
 * 忘记密码界面
 */
public class ForgetPasswordActivity extends BaseActivity {
    private Gson gson = new Gson();
    private EditText Forgetusername, Forgetcode_et, Forgetpassword;   //用户名，输入得验证码，输入得密码
    private TextView Forgetsendcode_tv;     //验证码发送按钮
    private Button Forgetconfirm_bt;        //确认修改的按钮
    /**
     * Built for 60000 ms with 1000 ms ticks, so when running it shows about 60秒 at first and drops
     * by one each second.
     */
    private TimeCount time;                 //倒计时60秒
    /**
     * Null until sendcode runs, so confirming before a code is sent fails the equality check and
     * shows "验证码不正确".
     */
    private String rCode;                   //随机生成的验证码
    private ProgressDialog pd;              //加载框
    private View.OnClickListener ocl = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.Forgetsendcode_tv:
                    //先检查用户名输入框不能为空
                    if (TextUtils.isEmpty(Forgetusername.getText().toString().trim())) {
                        Toast.makeText(ForgetPasswordActivity.this, ForgetPasswordActivity.this.getResources().getString(R.string.User_name_cannot_be_empty), Toast.LENGTH_SHORT).show();
                        Forgetusername.requestFocus();
                    } else {
                        sendcode();
                    }
                    break;
                case R.id.Forgetconfirm_bt:
                    String code = Forgetcode_et.getText().toString().trim();
                    if (TextUtils.isEmpty(Forgetusername.getText().toString().trim())) {
                        Toast.makeText(ForgetPasswordActivity.this, ForgetPasswordActivity.this.getResources().getString(R.string.User_name_cannot_be_empty), Toast.LENGTH_SHORT).show();
                        Forgetusername.requestFocus();
                    } else if (TextUtils.isEmpty(Forgetpassword.getText().toString().trim())) {
                        Toast.makeText(ForgetPasswordActivity.this, ForgetPasswordActivity.this.getResources().getString(R.string.Password_cannot_be_empty), Toast.LENGTH_SHORT).show();
                        Forgetpassword.requestFocus();
                    } else if (TextUtils.isEmpty(code)) {
                        Toast.makeText(ForgetPasswordActivity.this, "验证码不能为空", Toast.LENGTH_SHORT).show();
                        Forgetcode_et.requestFocus();
                    } else if (!code.equals(rCode)) {
                        Toast.makeText(ForgetPasswordActivity.this, "验证码不正确", Toast.LENGTH_SHORT).show();
                        Forgetcode_et.requestFocus();
                    } else {
                        confirm();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        Forgetusername = (EditText) findViewById(R.id.Forgetusername);
        Forgetcode_et = (EditText) findViewById(R.id.Forgetcode_et);
        Forgetpassword = (EditText) findViewById(R.id.Forgetpassword);
        Forgetsendcode_tv = (TextView) findViewById(R.id.Forgetsendcode_tv);
        Forgetconfirm_bt = (Button) findViewById(R.id.Forgetconfirm_bt);
        time = new TimeCount(60000, 1000);
        pd = new ProgressDialog(this);
        Forgetsendcode_tv.setOnClickListener(ocl);
        Forgetconfirm_bt.setOnClickListener(ocl);
    }

    //修改密码
    private void confirm() {
        // The dialog shows only when all three fields are filled, but the request thread starts
        // either way. The click handler has already checked the fields before calling here.
        if (!TextUtils.isEmpty(Forgetusername.getText().toString().trim()) && !TextUtils.isEmpty(Forgetpassword.getText().toString().trim()) && !TextUtils.isEmpty(Forgetcode_et.getText().toString().trim())) {
            pd.show();
        }
        // ResponseModel.ForgetPassword is called off the UI thread. When it returns, the dialog is
        // dismissed back on the UI thread, which is skipped once the activity is finishing.
        new Thread(new Runnable() {
            @Override
            public void run() {
                ResponseModel.ForgetPassword(Forgetusername.getText().toString().trim(), Forgetpassword.getText().toString().trim());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!ForgetPasswordActivity.this.isFinishing()) {
                            pd.dismiss();
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    public void Success(Event.Message m) {
        super.Success(m);
        // A missing body makes Gson return null, so Bean is checked before its code is read. Null
        // gives the fixed "修改失败" toast, and any code other than "0000" shows the server's
        // response_msg.
        if (m.url == MyAPI.findpassword) {
            String responseJsonString = m.response;
            Type type = new TypeToken<AllResponseBean>() {
            }.getType();
            AllResponseBean Bean = gson.fromJson(responseJsonString, type);
            if (Bean != null && Bean.getResponse_code().equals("0000")) {
                MyToast.showToast(ForgetPasswordActivity.this, "修改成功");
                ForgetPasswordActivity.this.finish();
            } else {
                MyToast.showToast(ForgetPasswordActivity.this, Bean == null ? "修改失败" : Bean.getResponse_msg());
            }
        }
    }

    //发送验证码
    public void sendcode() {
        if (!TextUtils.isEmpty(Forgetusername.getText().toString().trim())) {
            // nextInt(9000) gives 0 to 8999, so adding 1000 makes a four-digit code from 1000 to
            // 9999. For example, a draw of 3456 gives 4456.
            int random = new SecureRandom().nextInt(9000) + 1000;
            rCode = random + "";
            // The send button is disabled and shows the code itself as its text. In this file only
            // TimeCount.onFinish makes it clickable again.
            Forgetsendcode_tv.setClickable(false);
            Forgetsendcode_tv.setText(rCode);
        } else {
            Toast.makeText(ForgetPasswordActivity.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
        }
    }

    //定义定时器的内部类
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        /**
         * When the countdown ends, restores the send button's colour, its "验证码" label and its
         * clickability.
         */
        @Override
        public void onFinish() {//计时完毕时触发
            Forgetsendcode_tv.setBackgroundColor(getResources().getColor(R.color.btn_login_normal));
            Forgetsendcode_tv.setText("验证码");
            Forgetsendcode_tv.setClickable(true);
        }

        /**
         * Each tick keeps the button disabled and shows the whole seconds left. For example, 42500
         * ms / 1000 = 42 shows "42秒".
         */
        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            Forgetsendcode_tv.setClickable(false);
            Forgetsendcode_tv.setBackgroundColor(ForgetPasswordActivity.this.getResources().getColor(R.color.btn_white_pressed));
            Forgetsendcode_tv.setText(millisUntilFinished / 1000 + "秒");
        }
    }
}
