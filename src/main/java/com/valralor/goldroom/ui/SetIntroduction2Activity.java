/*
 * Edits an introduction text and saves it through ResponseModel.setSummary. onCreate fills the
 * editor from the "summary" extra and wires the save button, which shows a progress dialog and
 * sends the request. Success(Event.Message) handles the MyAPI.setSummary reply: on code 0000 it
 * returns the text to the caller and finishes, and otherwise it shows the server's message.
 */
package com.valralor.goldroom.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valralor.goldroom.R;
import com.valralor.goldroom.domain.MyAPI;
import com.valralor.goldroom.ReponseBean.AllResponseBean;
import com.valralor.goldroom.utils.Event;
import com.valralor.goldroom.utils.MyToast;
import com.valralor.goldroom.utils.ResponseModel;

import java.lang.reflect.Type;

public class SetIntroduction2Activity extends BaseActivity {
    @InjectView(R.id.save_tv)
    TextView saveTv;
    @InjectView(R.id.edit_introduction)
    EditText editIntroduction;
    private Gson gson = new Gson();
    /**
     * Result code handed back with the "editIntroduction" extra after a successful save.
     */
    public static final int RESULT_CODE = 1;

    /**
     * Created on the first save click and reused on later clicks; Success dismisses it in both
     * branches.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_introduction2);
        ButterKnife.inject(this);
        final String summary = getIntent().getStringExtra("summary");
        final String groupId = getIntent().getStringExtra("groupId");
        final String schoolname = getIntent().getStringExtra("schoolname");
        editIntroduction.setText(summary);
        saveTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(progressDialog == null) {
                    progressDialog = new ProgressDialog(SetIntroduction2Activity.this);
                    progressDialog.setMessage("保存中");
                    progressDialog.setCanceledOnTouchOutside(false);
                }
                progressDialog.show();
                // Sends the school name and the text joined by '#'; for example, schoolname
                // "North" and text "Hi" send "North#Hi".
                ResponseModel.setSummary(groupId,schoolname + "#"+editIntroduction.getText().toString());
            }
        });
    }

    public void Success(Event.Message event) {
        super.Success(event);
        // Only replies for the setSummary endpoint are handled.
        if (event.url == MyAPI.setSummary) {
            String response = event.response;
            Type type = new TypeToken<AllResponseBean>() {
            }.getType();
            AllResponseBean responseBean = gson.fromJson(response, type);
            if (responseBean.getResponse_code().equals("0000")) {
                progressDialog.dismiss();
                Intent intent = new Intent();
                // Returns the editor text as it is now, without the school-name prefix.
                intent.putExtra("editIntroduction", editIntroduction.getText().toString());
                setResult(RESULT_CODE, intent);
                finish();
            } else {
                progressDialog.dismiss();
                MyToast.showToast(this, responseBean.getResponse_msg());
            }
        }

    }
}
