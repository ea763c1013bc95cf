package com.hyphenate.easeui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.hyphenate.easeui.R;

/**
 * Stand-in for the Hyphenate UI kit's alert: a title, a message, OK and an optional cancel.
 */
public class EaseAlertDialog extends Dialog {
    public interface AlertDialogUser {
        void onResult(boolean confirmed, Bundle bundle);
    }

    private final String title;
    private final String msg;
    private final Bundle bundle;
    private final AlertDialogUser user;
    private final boolean showCancel;

    public EaseAlertDialog(Context context, int msgId) {
        this(context, null, context.getString(msgId), null, null, false);
    }

    public EaseAlertDialog(Context context, String title, String msg, Bundle bundle, AlertDialogUser user,
                           boolean showCancel) {
        super(context);
        this.title = title;
        this.msg = msg;
        this.bundle = bundle;
        this.user = user;
        this.showCancel = showCancel;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ease_alert_dialog);
        TextView titleView = (TextView) findViewById(R.id.title);
        if (title != null) {
            titleView.setText(title);
        }
        ((TextView) findViewById(R.id.alert_message)).setText(msg);
        View cancel = findViewById(R.id.btn_cancel);
        cancel.setVisibility(showCancel ? View.VISIBLE : View.GONE);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish(false);
            }
        });
        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish(true);
            }
        });
    }

    private void finish(boolean confirmed) {
        dismiss();
        if (user != null) {
            user.onResult(confirmed, bundle);
        }
    }
}
