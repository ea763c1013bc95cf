/*
 * Lets the user switch message notifications, sound and vibration on or off. init reads three
 * stored flags from DemoHelper's shared DemoModel and sets the switches to match. onClick flips
 * the tapped switch and writes the new value back to the same model. The notification switch also
 * shows or hides the privacy and clean rows.
 */
package com.valralor.goldroom.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.hyphenate.easeui.widget.EaseSwitchButton;
import com.valralor.goldroom.DemoHelper;
import com.valralor.goldroom.DemoModel;
import com.valralor.goldroom.R;

public class MessageSetting_activity extends BaseActivity implements View.OnClickListener{

    @InjectView(R.id.message_bt)
    EaseSwitchButton messageBt;//消息提醒按钮
    @InjectView(R.id.voice_bt)
    EaseSwitchButton voiceBt;//声音按钮
    @InjectView(R.id.shake_bt)
    EaseSwitchButton shakeBt;//震动按钮
    @InjectView(R.id.privacy_rl)
    RelativeLayout privacyRl;
    @InjectView(R.id.clean_rl)
    RelativeLayout cleanRl;
    private DemoModel settingsModel;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_setting_activity);
        ButterKnife.inject(this);
        init();
    }
    private void init(){
        messageBt.setOnClickListener(this);
        voiceBt.setOnClickListener(this);
        shakeBt.setOnClickListener(this);

        // The same model supplies the starting states here and receives every toggle in onClick.
        settingsModel = DemoHelper.getInstance().getModel();
        //初始化消息通知设置
        if (settingsModel.getSettingMsgNotification()) {
            messageBt.openSwitch();
        } else {
            messageBt.closeSwitch();
        }

        //初始化声音设置
        if (settingsModel.getSettingMsgSound()) {
            voiceBt.openSwitch();
        } else {
            voiceBt.closeSwitch();
        }

        //初始化震动设置
        if (settingsModel.getSettingMsgVibrate()) {
            shakeBt.openSwitch();
        } else {
            shakeBt.closeSwitch();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.message_bt:
                // Turning notifications off hides privacyRl and cleanRl; turning them back on
                // shows both rows again.
                if (messageBt.isSwitchOpen()) {
                    messageBt.closeSwitch();
                    privacyRl.setVisibility(View.GONE);
                    cleanRl.setVisibility(View.GONE);
                    settingsModel.setSettingMsgNotification(false);
                } else {
                    messageBt.openSwitch();
                    privacyRl.setVisibility(View.VISIBLE);
                    cleanRl.setVisibility(View.VISIBLE);
                    settingsModel.setSettingMsgNotification(true);
                }
                break;
            case R.id.voice_bt:
                if (voiceBt.isSwitchOpen()) {
                    voiceBt.closeSwitch();
                    settingsModel.setSettingMsgSound(false);
                } else {
                    voiceBt.openSwitch();
                    settingsModel.setSettingMsgSound(true);
                }
                break;
            case R.id.shake_bt:
                if (shakeBt.isSwitchOpen()) {
                    shakeBt.closeSwitch();
                    settingsModel.setSettingMsgVibrate(false);
                } else {
                    shakeBt.openSwitch();
                    settingsModel.setSettingMsgVibrate(true);
                }
                break;
            default:
                break;
        }

    }
}
