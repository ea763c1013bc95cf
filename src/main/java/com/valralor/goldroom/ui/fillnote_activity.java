/*
 * Sends a friend request with a verification note through the Hyphenate contact manager and
 * records whether the new friend may see the user's friend circle. Tapping add_bt checks the note,
 * shows a progress dialog and runs the request on a background thread. On success, the UI thread
 * reports the visibility flag through ResponseModel.addfriendissee. The backend answer arrives in
 * Success, which closes the screen on response code "0000" and otherwise shows the server message.
 */
package com.valralor.goldroom.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.widget.EaseSwitchButton;
import com.valralor.goldroom.R;
import com.valralor.goldroom.domain.MyAPI;
import com.valralor.goldroom.ReponseBean.AllResponseBean;
import com.valralor.goldroom.utils.Event;
import com.valralor.goldroom.utils.MyToast;
import com.valralor.goldroom.utils.ResponseModel;
import com.valralor.goldroom.utils.SharedPreferencesUtil;

import java.lang.reflect.Type;

public class fillnote_activity extends BaseActivity implements View.OnClickListener{
    private EditText yanzheng;
    private EaseSwitchButton friendcircle_bt;
    private Button add_bt;
    private String contactid;
    private ProgressDialog progressDialog;
    private String id;
    /**
     * Starts at "0" to match the switch, which init closes.
     */
    private String status = "0";//0 不可见,1可见
    private Gson gson = new Gson();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fillnote_activity);
        init();
    }

    private void init(){
        yanzheng = (EditText) findViewById(R.id.yanzheng_et);
        friendcircle_bt = (EaseSwitchButton)findViewById(R.id.friendcircle_bt);
        friendcircle_bt.closeSwitch();
        add_bt = (Button)findViewById(R.id.add_bt);
        add_bt.setOnClickListener(this);
        friendcircle_bt.setOnClickListener(ocl);
        contactid = getIntent().getStringExtra("contactid");
        id = SharedPreferencesUtil.getString(this,"id","");
        // Prefills the note with a greeting followed by the stored nickname, so the field is
        // non-empty unless the user clears it.
        yanzheng.setText("我是"+SharedPreferencesUtil.getString(this,"MemberNickname",""));
    }

    @Override
    public void back(View view) {
        finish();
    }

    @Override
    public void onClick(View v) {
        String YanZheng = yanzheng.getText().toString();
        // An empty note never reaches the network; the user only gets a toast.
        if(!TextUtils.isEmpty(YanZheng)){
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getResources().getString(R.string.Is_sending_a_request));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            sendadd(YanZheng);
        }else{
            MyToast.showToast(this,"请填写验证信息");
        }
    }

    /**
     * 发送添加好友的请求
     * @param YanZheng
     */
    private void sendadd(final String YanZheng){
        // addContact blocks, so it runs off the UI thread. Both outcomes return to the UI thread
        // to dismiss the dialog and show a toast.
        new Thread(new Runnable() {
            public void run() {

                try {
                    EMClient.getInstance().contactManager().addContact(contactid, YanZheng);
                    runOnUiThread(new Runnable() {
                        public void run() {
                            progressDialog.dismiss();
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.send_successful), Toast.LENGTH_LONG).show();
                            //给后台线上数据 0是朋友圈不可见，1是朋友圈可见
                            ResponseModel.addfriendissee(id,contactid,status);
                        }
                    });
                } catch (final Exception e) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            progressDialog.dismiss();
                            // The failure toast appends the exception message to the localized
                            // failure text.
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.Request_add_buddy_failure) + e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        }).start();

    }

    /**
     * Flips the switch and status together, so status is "1" exactly when the switch is open.
     */
    private View.OnClickListener ocl = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(friendcircle_bt.isSwitchOpen()){
                status = "0";
                friendcircle_bt.closeSwitch();
            }else{
                friendcircle_bt.openSwitch();
                status = "1";
            }
        }
    };

    @Override
    public void Success(Event.Message event) {
        super.Success(event);
        // Handles only the response to the addfriendissee request, whose JSON is parsed into
        // AllResponseBean.
        if(event.url==MyAPI.addfriendissee){
            String response = event.response;
            Type type = new TypeToken<AllResponseBean>() {}.getType();
            AllResponseBean allResponseBean = gson.fromJson(response, type);
            // "0000" counts as success and closes the screen. Any other code leaves the screen
            // open and shows response_msg.
            if(allResponseBean.getResponse_code().equals("0000")){
                finish();
            }else{
                MyToast.showToast(this,allResponseBean.getResponse_msg());
            }
        }
    }
}
