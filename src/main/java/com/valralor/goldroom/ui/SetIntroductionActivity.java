/*
 * Lets the user type an introduction and hands it back to the activity that started this one.
 * Tapping save puts the text under the extra "editIntroduction", sets result code 2 and finishes.
 */
package com.valralor.goldroom.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.valralor.goldroom.R;

public class SetIntroductionActivity extends BaseActivity {
    @InjectView(R.id.save_tv)
    TextView saveTv;
    @InjectView(R.id.edit_introduction)
    EditText editIntroduction;
    /**
     * Callers compare against this in onActivityResult to recognise a saved introduction; it
     * differs from RESULT_OK (-1) and RESULT_CANCELED (0).
     */
    public static final int RESULT_CODE=2;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_introduction);
        ButterKnife.inject(this);
        saveTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("editIntroduction",editIntroduction.getText().toString());
                setResult(RESULT_CODE, intent);
                finish();
            }
        });
    }
    @Override
    public void back(View v) {
        // No setResult call here, so the caller receives RESULT_CANCELED and no text.
        finish();
    }
}
