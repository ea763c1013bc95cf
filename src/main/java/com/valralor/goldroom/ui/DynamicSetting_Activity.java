/*
 * Lets the user set two visibility options for one contact's dynamics through two switches. init
 * sets the switches from the intent extras "notseeme" and "notseehe", where "1" means on, and
 * reads the stored member id. A tap flips a switch and sends its new value for the contact named
 * in "contactid". Success confirms with a toast when the server answers "0000".
 */
package com.valralor.goldroom.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.easeui.widget.EaseSwitchButton;
import com.valralor.goldroom.R;
import com.valralor.goldroom.domain.MyAPI;
import com.valralor.goldroom.ReponseBean.AllResponseBean;
import com.valralor.goldroom.utils.Event;
import com.valralor.goldroom.utils.MyToast;
import com.valralor.goldroom.utils.ResponseModel;
import com.valralor.goldroom.utils.SharedPreferencesUtil;

import java.lang.reflect.Type;

public class DynamicSetting_Activity extends BaseActivity {
    private Gson gson = new Gson();
    @InjectView(R.id.friendcircle_bt)
    EaseSwitchButton friendcircle_bt;
    @InjectView(R.id.nolook_bt)
    EaseSwitchButton nolookBt;
    private String id, contactid, notseehe, notseeme;
    /**
     * A tap sends "0" when turning a switch off and "1" when turning it on. friendcircle_bt goes
     * to addfriendissee and nolookBt goes to isSeeHe. The switch flips right away without waiting
     * for the reply, and a failed reply does not flip it back.
     */
    private View.OnClickListener ocl = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.friendcircle_bt:
                    if (friendcircle_bt.isSwitchOpen()) {
                        ResponseModel.addfriendissee(id, contactid, "0");
                        friendcircle_bt.closeSwitch();
                    } else {
                        friendcircle_bt.openSwitch();
                        ResponseModel.addfriendissee(id, contactid, "1");
                    }
                    break;
                case R.id.nolook_bt:
                    if (nolookBt.isSwitchOpen()) {
                        ResponseModel.isSeeHe(id, contactid, "0");
                        nolookBt.closeSwitch();
                    } else {
                        nolookBt.openSwitch();
                        ResponseModel.isSeeHe(id, contactid, "1");
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic_setting_);
        ButterKnife.inject(this);
        init();
    }

    private void init() {
        friendcircle_bt.setOnClickListener(ocl);
        nolookBt.setOnClickListener(ocl);
        Intent intent = getIntent();
        contactid = intent.getStringExtra("contactid");
        notseeme = intent.getStringExtra("notseeme");
        notseehe = intent.getStringExtra("notseehe");
        // notseeme drives friendcircle_bt and notseehe drives nolookBt. Any value other than "1"
        // leaves the switch off.
        if (notseeme.equals("1")) {
            friendcircle_bt.openSwitch();
        } else {
            friendcircle_bt.closeSwitch();
        }
        if (notseehe.equals("1")) {
            nolookBt.openSwitch();
        } else {
            nolookBt.closeSwitch();
        }
        // Read at the end of init, which still comes before any tap can be handled, so the click
        // handler has the id when it sends a request.
        id = SharedPreferencesUtil.getString(this, "id", "");
    }


    @Override
    public void Success(Event.Message m) {
        super.Success(m);
        // Both requests share one reply format. Only code "0000" gets a toast, and any other code
        // passes silently.
        if (m.url == MyAPI.addfriendissee
                || m.url == MyAPI.isSeeHe) {
            String responseJsonString = m.response;
            Type type = new TypeToken<AllResponseBean>() {
            }.getType();
            AllResponseBean responseBeaninfo = gson.fromJson(responseJsonString, type);
            String responsecode = responseBeaninfo.getResponse_code();
            if (responsecode.equals("0000")) {
                MyToast.showToast(DynamicSetting_Activity.this, "修改成功");
            }
        }
    }
}
