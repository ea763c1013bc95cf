/*
 * Shows a summary passed in by the starting screen. It sets the layout, binds the text view and
 * then fills it from the "summary" extra, in that order. The back button only closes the screen.
 */
package com.valralor.goldroom.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.valralor.goldroom.R;

public class introduction2Activity extends BaseActivity{
    @InjectView(R.id.introduction_tv)
    TextView introductionTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_introduction2);
        ButterKnife.inject(this);
        // The text comes only from the intent; this screen does no loading of its own.
        String summary = getIntent().getStringExtra("summary");
        introductionTv.setText(summary);
    }
    @Override
    public void back(View view) {
        finish();
    }
}
