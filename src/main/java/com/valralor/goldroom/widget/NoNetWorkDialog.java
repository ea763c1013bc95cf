/*
 * Full-screen dialog shown while the network is down, built on ProgressDialog with the platform
 * Theme style. Its refresh button rechecks connectivity. If a network is available, it posts the
 * string "refresh" on the default EventBus and closes; otherwise it shows a toast and stays open.
 * Pressing back twice within two seconds exits the whole app.
 */
package com.valralor.goldroom.widget;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.valralor.goldroom.DemoApplication;
import com.valralor.goldroom.R;
import com.valralor.goldroom.utils.HwUtil;
import com.valralor.goldroom.utils.MyToast;

import org.greenrobot.eventbus.EventBus;

/**
 * 网络连接失败提示界面
 */
public class NoNetWorkDialog extends ProgressDialog {

    Activity mContext;
    Button nonetwork_refresh;
    /**
     * Time of the last back press that showed the toast. It starts at 0, so the first press always
     * shows the toast.
     */
    long FirstTime = 0;

    public NoNetWorkDialog(Activity context) {
        super(context, android.R.style.Theme);
        mContext = context;

    }


    /**
     * 点击返回键，退出应用
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                long secondTime = System.currentTimeMillis();
                // Example: a press at time t shows the toast. Another press at t+1500 ms exits,
                // while one at t+2500 ms shows the toast again and restarts the window.
                if (secondTime - FirstTime > 2000) {
                    FirstTime = secondTime;
                    MyToast.showToast(mContext, "再按一次退出应用");
                    return true;
                } else {
                    // No break follows, so after AppExit the key still falls through to the
                    // default handling below.
                    DemoApplication.getInstance().AppExit();
                }

        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_nonetwork);
        nonetwork_refresh = (Button) findViewById(R.id.nonetwork_refresh);
        nonetwork_refresh.setOnClickListener(click);

    }

    private View.OnClickListener click = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (HwUtil.isNetworkAvailable(mContext)) {
                EventBus.getDefault().post("refresh");
                NoNetWorkDialog.this.dismiss();

            } else {
                MyToast.showToast(mContext, "网络连接失败");
            }
        }

    };
}
