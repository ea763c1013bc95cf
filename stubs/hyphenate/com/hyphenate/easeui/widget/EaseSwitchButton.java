package com.hyphenate.easeui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for the Hyphenate UI kit's switch: shows "开" on green or "关" on grey. The owner flips
 * it in its click listener.
 */
public class EaseSwitchButton extends TextView {
    private boolean open;

    public EaseSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setMinWidth((int) (48 * getResources().getDisplayMetrics().density));
        closeSwitch();
    }

    public void openSwitch() {
        open = true;
        setText("开");
        setBackgroundColor(0xff4caf50);
    }

    public void closeSwitch() {
        open = false;
        setText("关");
        setBackgroundColor(0xff9e9e9e);
    }

    public boolean isSwitchOpen() {
        return open;
    }
}
