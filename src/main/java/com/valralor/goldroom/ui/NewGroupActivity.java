/*
 * Form for creating a chat group: name, introduction, members and school. Three rows open picker
 * screens for a result, and onActivityResult copies each answer into a field and its label. The
 * create button checks the name and school, then calls the chat SDK's createGroup on a background
 * thread. It returns to the UI thread to open the group chat or show the error. The group
 * description sent is the school name and the introduction joined with "#".
 */
package com.valralor.goldroom.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMGroupManager;
import com.hyphenate.exceptions.HyphenateException;
import com.valralor.goldroom.Constant;
import com.valralor.goldroom.R;
import com.valralor.goldroom.utils.MyToast;
import com.valralor.goldroom.utils.SharedPreferencesUtil;

/**
 * 新建群组：群名称、群简介、群成员、学校
 */
public class NewGroupActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The request codes tell onActivityResult which picker answered.
     */
    private static final int REQUEST_CODE_INTRODUCTION = 1;
    private static final int REQUEST_CODE_MEMBERS = 2;
    private static final int REQUEST_CODE_SCHOOL = 3;
    private EditText group_name_et;
    private TextView introduction_tv, members_tv, school_tv;
    /**
     * Defaults to empty, so the description is "school#" when no introduction is set.
     */
    private String introduction = "";
    /**
     * Null until a school is picked; createGroup won't proceed until then.
     */
    private String schoolname;
    /**
     * Starts empty, so a group can be created with only its creator; replaced by the picker's
     * result.
     */
    private String[] members = new String[0];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_group);
        group_name_et = (EditText) findViewById(R.id.group_name_et);
        introduction_tv = (TextView) findViewById(R.id.introduction_tv);
        members_tv = (TextView) findViewById(R.id.members_tv);
        school_tv = (TextView) findViewById(R.id.school_tv);
        findViewById(R.id.introduction_rl).setOnClickListener(this);
        findViewById(R.id.members_rl).setOnClickListener(this);
        findViewById(R.id.school_rl).setOnClickListener(this);
        findViewById(R.id.create_bt).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.introduction_rl:
                startActivityForResult(new Intent(this, SetIntroductionActivity.class), REQUEST_CODE_INTRODUCTION);
                break;
            case R.id.members_rl:
                // No "existMembers" extra is sent, so the picker lists every contact.
                startActivityForResult(new Intent(this, GroupPickContactsActivity.class), REQUEST_CODE_MEMBERS);
                break;
            case R.id.school_rl:
                startActivityForResult(new Intent(this, School_SeclectActivity.class), REQUEST_CODE_SCHOOL);
                break;
            case R.id.create_bt:
                createGroup();
                break;
        }
    }

    private void createGroup() {
        final String groupName = group_name_et.getText().toString().trim();
        if (TextUtils.isEmpty(groupName)) {
            MyToast.showToast(this, "请输入群组名称");
            return;
        }
        // TextUtils.isEmpty covers both null (never picked) and empty.
        if (TextUtils.isEmpty(schoolname)) {
            MyToast.showToast(this, "请选择学校");
            return;
        }
        // Read on the UI thread before the background thread starts.
        final String createGroupFailedText = getString(R.string.Failed_to_create_groups);
        // Invite reason built from the stored nickname, e.g. nickname "Li" gives "Li邀请加入群"; with
        // no stored nickname only the suffix is sent.
        final String reason = SharedPreferencesUtil.getString(this, "MemberNickname", "") + "邀请加入群";
        // createGroup blocks on the network, so it runs off the UI thread. Results go back through
        // runOnUiThread because views and activity starts belong on that thread.
        new Thread(new Runnable() {
            public void run() {
                try {
                    EMGroupManager.EMGroupOptions option = new EMGroupManager.EMGroupOptions();
                    // At most 200 users, in a private group whose members can invite others.
                    option.maxUsers = 200;
                    option.style = EMGroupManager.EMGroupStyle.EMGroupStylePrivateMemberCanInvite;
                    // e.g. school "A" and introduction "B" give the description "A#B".
                    final EMGroup group = EMClient.getInstance().groupManager().createGroup(groupName, schoolname + "#" + introduction, members, reason, option);
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Intent intent = new Intent(NewGroupActivity.this, ChatActivity.class);
                            intent.putExtra("chatType", Constant.CHATTYPE_GROUP);
                            intent.putExtra("userId", group.getGroupId());
                            startActivity(intent);
                            finish();
                        }
                    });
                } catch (final HyphenateException e) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            MyToast.showToast(NewGroupActivity.this, createGroupFailedText + e.getMessage());
                        }
                    });
                }
            }
        }).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each branch needs its matching result code, so a cancelled picker leaves the earlier
        // values as they were. The introduction and school screens use their own RESULT_CODE
        // constants; the member picker uses RESULT_OK.
        if (requestCode == REQUEST_CODE_INTRODUCTION && resultCode == SetIntroductionActivity.RESULT_CODE) {
            introduction = data.getStringExtra("editIntroduction");
            introduction_tv.setText(introduction);
        } else if (requestCode == REQUEST_CODE_MEMBERS && resultCode == RESULT_OK) {
            members = data.getStringArrayExtra("newmembers");
            // The label shows the count with "人", e.g. 3 members give "3人".
            members_tv.setText(members.length + "人");
        } else if (requestCode == REQUEST_CODE_SCHOOL && resultCode == School_SeclectActivity.RESULT_CODE) {
            schoolname = data.getStringExtra("schoolname");
            school_tv.setText(schoolname);
        }
    }
}
