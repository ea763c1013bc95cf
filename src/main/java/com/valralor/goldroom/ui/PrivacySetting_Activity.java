/*
 * A privacy settings screen whose rows open the blacklist and two list screens, and whose two
 * switches work differently. The yanzheng switch is local: a click flips the "yanzheng" preference
 * and the switch together. The ten switch goes through the server: a click sends a myset request,
 * and the switch flips only in Success(Event.Message) after the reply code is "0000". onCreate
 * reads id, the stored member id, before it attaches any listener.
 */
package com.valralor.goldroom.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.easeui.widget.EaseSwitchButton;
import com.valralor.goldroom.DemoApplication;
import com.valralor.goldroom.R;
import com.valralor.goldroom.domain.MyAPI;
import com.valralor.goldroom.ReponseBean.AllResponseBean;
import com.valralor.goldroom.utils.Event;
import com.valralor.goldroom.utils.ResponseModel;
import com.valralor.goldroom.utils.SharedPreferencesUtil;

import java.lang.reflect.Type;

/**
 * 隐私设置
 */
public class PrivacySetting_Activity extends BaseActivity {

    @InjectView(R.id.blacklist_rl)
    RelativeLayout blacklistRl;
    @InjectView(R.id.ten_bt)
    EaseSwitchButton tenBt;
    @InjectView(R.id.yanzheng_bt)
    EaseSwitchButton yanzhengBt;
    @InjectView(R.id.dletlook_rl)
    RelativeLayout dletlookRl;
    @InjectView(R.id.dontlook_rl)
    RelativeLayout dontlookRl;
    private String id;
    private Gson gson = new Gson();
    /**
     * A single listener serves all five views and picks the action by view id.
     */
    private View.OnClickListener ocl = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent;
            switch (v.getId()) {
                case R.id.blacklist_rl:
                    startActivity(new Intent(PrivacySetting_Activity.this, BlacklistActivity.class));
                    break;
                case R.id.ten_bt:
                    // The value sent matches the state Success will flip the switch into: "0"
                    // while it is open, "1" while it is closed. The switch itself is not changed
                    // here.
                    if (tenBt.isSwitchOpen()) {
                        ResponseModel.myset(id, "3", "0");

                    } else {
                        ResponseModel.myset(id, "3", "1");
                    }
                    break;
                case R.id.yanzheng_bt:
                    // The preference and the switch are flipped in the same step, so the stored
                    // value matches what the user sees.
                    if (yanzhengBt.isSwitchOpen()) {
                        SharedPreferencesUtil.putBoolean(DemoApplication.applicationContext, "yanzheng", false);
                        yanzhengBt.closeSwitch();
                    } else {
                        SharedPreferencesUtil.putBoolean(DemoApplication.applicationContext, "yanzheng", true);
                        yanzhengBt.openSwitch();
                    }
                    break;
                case R.id.dletlook_rl:
                    // Both rows open dletlook_activity, and only the "type" extra tells them
                    // apart: "1" here and "2" for dontlook_rl.
                    intent = new Intent(PrivacySetting_Activity.this, dletlook_activity.class);
                    intent.putExtra("type", "1");
                    startActivity(intent);
                    break;
                case R.id.dontlook_rl:
                    intent = new Intent(PrivacySetting_Activity.this, dletlook_activity.class);
                    intent.putExtra("type", "2");
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_setting_);
        ButterKnife.inject(this);
        id = SharedPreferencesUtil.getString(this, "id", "");
        blacklistRl.setOnClickListener(ocl);
        tenBt.setOnClickListener(ocl);
        // A missing preference defaults to true, so the switch starts open on first use.
        if (SharedPreferencesUtil.getBoolean(DemoApplication.applicationContext, "yanzheng", true)) {
            yanzhengBt.openSwitch();
        } else {
            yanzhengBt.closeSwitch();
        }
        yanzhengBt.setOnClickListener(ocl);
        dletlookRl.setOnClickListener(ocl);
        dontlookRl.setOnClickListener(ocl);
    }

    @Override
    public void back(View v) {

        finish();
    }

    @Override
    public void Success(Event.Message event) {
        super.Success(event);
        // Any myset reply with code "0000" flips tenBt, so the switch follows the last request the
        // server confirmed; any other code leaves it unchanged.
        if (event.url == MyAPI.myset) {
            String response = event.response;
            Type type = new TypeToken<AllResponseBean>() {
            }.getType();
            AllResponseBean allResponseBean = gson.fromJson(response, type);
            if (allResponseBean.getResponse_code().equals("0000")) {
                if (tenBt.isSwitchOpen()) {
                    tenBt.closeSwitch();
                } else {
                    tenBt.openSwitch();
                }
            }
        }
    }

}
