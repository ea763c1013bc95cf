/*
 * Sends user feedback to the server and waits for the reply. A tap on the submit view turns on the
 * spinner and sends the entered text with the stored member id through ResponseModel.feedback. The
 * reply arrives in Success as an event and is parsed with Gson. A response code of "0000" shows a
 * success toast and closes the screen. Any other result turns the spinner off and shows the
 * server's message, or a failure toast when nothing could be parsed.
 */
package com.valralor.goldroom.ui;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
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
import com.valralor.goldroom.utils.SharedPreferencesUtil;

import java.lang.reflect.Type;

public class opinion_activity extends BaseActivity {
    @InjectView(R.id.refresh_opinion)
    SwipeRefreshLayout refreshOpinion;
    @InjectView(R.id.setting_tv)
    TextView settingTv;
    @InjectView(R.id.opinion_et)
    EditText opinionEt;
    private String id;
    private Gson gson = new Gson();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_opinion_activity);
        ButterKnife.inject(this);
        id = SharedPreferencesUtil.getString(this, "id", "");
        refreshOpinion.setOnRefreshListener(listener);
        refreshOpinion.setColorSchemeResources(R.color.btn_login_normal);
        settingTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Click handlers already run on the UI thread, so the spinner turns on at once,
                // before the request is sent.
                opinion_activity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshOpinion.setRefreshing(true);
                        listener.onRefresh();
                    }
                });
                ResponseModel.feedback(id, opinionEt.getText().toString());
            }
        });
    }
    /**
     * Its onRefresh does nothing; the spinner is driven only by the submit click and the reply.
     */
    private SwipeRefreshLayout.OnRefreshListener listener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
        }
    };
    @Override
    public void Success(Event.Message event) {
        super.Success(event);
        // Only events for the feedback call are handled; other events pass through to the base
        // class alone.
        if (event.url == MyAPI.feedback){
            String response = event.response;
            Type type = new TypeToken<AllResponseBean>(){}.getType();
            AllResponseBean allResponseBean = gson.fromJson(response, type);
            // A null bean, which Gson returns for a null or empty body, counts as a failure.
            if (allResponseBean != null && allResponseBean.getResponse_code().equals("0000")){
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (refreshOpinion.isRefreshing()){
                            refreshOpinion.setRefreshing(false);
                        }
                    }
                });
                // The toast says the submission succeeded, and finish then closes the screen.
                MyToast.showToast(this, "提交成功");
                finish();
            } else {
                refreshOpinion.setRefreshing(false);
                // The fallback toast says the submission failed.
                MyToast.showToast(this, allResponseBean == null ? "提交失败" : allResponseBean.getResponse_msg());
            }
        }
    }

    @Override
    public void back(View v) {
        finish();
    }


}
