/*
 * Lets the user set a note for a contact and sends it to the server. The contact id comes from the
 * intent and the user's own id from preferences. Tapping complete calls ResponseModel.setNote,
 * then posts message 0 to the handler, which turns on the refresh spinner. The reply arrives
 * through Success, which stops the spinner; for a setNote reply with code "0000" it shows a toast
 * and closes the screen.
 */
package com.valralor.goldroom.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valralor.goldroom.R;
import com.valralor.goldroom.domain.MyAPI;
import com.valralor.goldroom.ReponseBean.AllResponseBean;
import com.valralor.goldroom.utils.ClearEditText;
import com.valralor.goldroom.utils.Event;
import com.valralor.goldroom.utils.MyToast;
import com.valralor.goldroom.utils.ResponseModel;
import com.valralor.goldroom.utils.SharedPreferencesUtil;

import java.lang.reflect.Type;

public class SetName_Activity extends BaseActivity {
    @InjectView(R.id.complete_bt)
    Button completeBt;
    @InjectView(R.id.setname_et)
    ClearEditText setnameEt;
    @InjectView(R.id.setname_Refresh)
    SwipeRefreshLayout setnameRefresh;
    private Gson gson = new Gson();
    private String id;
    private String contactid;
    private Handler handler;
    /**
     * Sends the current note text, then shows the spinner through the handler; handler is assigned
     * in onCreate, before any click can reach this listener.
     */
    private View.OnClickListener ocl = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ResponseModel.setNote(id, contactid, setnameEt.getText().toString());
            handler.sendEmptyMessage(0);
        }
    };
    private SwipeRefreshLayout.OnRefreshListener orl = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_name_);
        ButterKnife.inject(this);
        id = SharedPreferencesUtil.getString(this, "id", "");
        contactid = getIntent().getStringExtra("contactid");
        completeBt.setOnClickListener(ocl);
        setnameRefresh.setOnRefreshListener(orl);
        setnameRefresh.setColorSchemeResources(R.color.btn_login_normal);
        // Returning true consumes every touch, so a pull gesture never starts a refresh; the
        // spinner appears only when the handler turns it on.
        setnameRefresh.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // Created on the main thread with no explicit looper, so its messages run there and may
        // touch views.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (!Thread.currentThread().isInterrupted()) {
                    switch (msg.what) {
                        case 0:
                            // Only message 0 starts the spinner; any other code falls through to
                            // default and does nothing.
                            setnameRefresh.setRefreshing(true);
                            orl.onRefresh();
                            break;
                        default:
                            break;
                    }
                }
                super.handleMessage(msg);
            }
        };
    }

    @Override
    public void Success(Event.Message message) {
        super.Success(message);
        // Stops the spinner for every reply, whatever its url.
        setnameRefresh.setRefreshing(false);
        // Only a reply to MyAPI.setNote is parsed; other replies leave the screen open.
        if (message.url == MyAPI.setNote) {
            String responseJson = message.response;
            Type type = new TypeToken<AllResponseBean>() {
            }.getType();
            AllResponseBean allResponseBean = gson.fromJson(responseJson, type);
            // The screen closes only on response code "0000"; any other code keeps it open with
            // the spinner already stopped.
            if (allResponseBean.getResponse_code().equals("0000")) {
                MyToast.showToast(SetName_Activity.this, "保存成功");
                finish();
            }
        }
    }

    @Override
    public void back(View v) {
        finish();
    }
}
