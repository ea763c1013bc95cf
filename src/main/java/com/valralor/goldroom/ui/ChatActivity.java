/*
 * Chat screen for one person or one group, chosen by the userId and chatType extras. Messages come
 * from the chat SDK's conversation, are reloaded whole on every resume and after each send, and
 * are drawn by MessageAdapter: card messages as MingPianChatRow, others as sender and text.
 * Buttons send text or the user's own card, or open the contact's details, the group's homework
 * list, or the group summary, which the owner can edit and save back into the group description.
 */
package com.valralor.goldroom.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.exceptions.HyphenateException;
import com.valralor.goldroom.Constant;
import com.valralor.goldroom.DemoHelper;
import com.valralor.goldroom.R;
import com.valralor.goldroom.utils.MyToast;
import com.valralor.goldroom.utils.SharedPreferencesUtil;
import com.valralor.goldroom.widget.MingPianChatRow;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天页面，extras: userId（对方id或群id），chatType（2 为群聊，默认单聊）
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Matches the summary editor's result in onActivityResult.
     */
    private static final int REQUEST_CODE_SUMMARY = 1;
    private TextView title_tv;
    private ListView listView;
    private EditText input_et;
    private String userId;
    private int chatType;
    /**
     * Set when the summary opens and reused in onActivityResult so the school name part survives a
     * summary edit.
     */
    private String schoolname;
    private List<EMMessage> messages = new ArrayList<>();
    private MessageAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        init();
    }

    private void init() {
        userId = getIntent().getStringExtra("userId");
        // Without the extra the screen acts as a one-to-one chat.
        chatType = getIntent().getIntExtra("chatType", Constant.CHATTYPE_SINGLE);
        title_tv = (TextView) findViewById(R.id.title_tv);
        listView = (ListView) findViewById(R.id.message_list);
        input_et = (EditText) findViewById(R.id.input_et);
        Button send_bt = (Button) findViewById(R.id.send_bt);
        Button mingpian_bt = (Button) findViewById(R.id.mingpian_bt);
        Button details_bt = (Button) findViewById(R.id.details_bt);
        Button homework_bt = (Button) findViewById(R.id.homework_bt);
        Button summary_bt = (Button) findViewById(R.id.summary_bt);
        // Groups show the group name, or the id if the SDK has no such group, and hide the details
        // button; one-to-one chats show the nickname, or the id when it is empty, and hide the
        // homework and summary buttons.
        if (chatType == Constant.CHATTYPE_GROUP) {
            EMGroup group = EMClient.getInstance().groupManager().getGroup(userId);
            title_tv.setText(group != null ? group.getGroupName() : userId);
            details_bt.setVisibility(View.GONE);
        } else {
            // getUserInfo falls back to a new user object and never returns null, so only an empty
            // nickname needs handling.
            String nickname = DemoHelper.getInstance().getUserInfo(userId).getNickname();
            title_tv.setText(TextUtils.isEmpty(nickname) ? userId : nickname);
            homework_bt.setVisibility(View.GONE);
            summary_bt.setVisibility(View.GONE);
        }
        send_bt.setOnClickListener(this);
        mingpian_bt.setOnClickListener(this);
        details_bt.setOnClickListener(this);
        homework_bt.setOnClickListener(this);
        summary_bt.setOnClickListener(this);
        adapter = new MessageAdapter();
        listView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume picks up messages that arrived while another screen was in
        // front.
        refresh();
    }

    /**
     * 重新读取会话中的消息
     */
    private void refresh() {
        messages.clear();
        // With no conversation yet the list stays empty.
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(userId);
        if (conversation != null) {
            messages.addAll(conversation.getAllMessages());
        }
        adapter.notifyDataSetChanged();
        listView.setSelection(messages.size() - 1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send_bt:
                String text = input_et.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    return;
                }
                sendMessage(EMMessage.createTxtSendMessage(text, userId));
                input_et.setText("");
                break;
            case R.id.mingpian_bt:
                // 发送我的名片
                EMMessage message = EMMessage.createTxtSendMessage("[名片]", userId);
                message.setAttribute(Constant.MY_USERID, SharedPreferencesUtil.getString(this, "id", ""));
                message.setAttribute(Constant.MY_USERNAME, SharedPreferencesUtil.getString(this, "MemberNickname", ""));
                message.setAttribute(Constant.MY_USEPIC, SharedPreferencesUtil.getString(this, "MemberPic", ""));
                sendMessage(message);
                break;
            case R.id.details_bt:
                startActivity(new Intent(this, SingleDetailsActivity.class).putExtra("toChatUsername", userId));
                break;
            case R.id.homework_bt:
                startActivity(new Intent(this, homeworklist_activity.class).putExtra("chatroomid", userId));
                break;
            case R.id.summary_bt:
                // 群描述为 "学校名#简介"
                EMGroup group = EMClient.getInstance().groupManager().getGroup(userId);
                // Split at the first '#': "A#B#C" gives school name "A" and summary "B#C"; with no
                // '#' the school name is empty and the whole text is the summary.
                String desc = group.getDescription();
                int index = desc.indexOf('#');
                String summary;
                if (index >= 0) {
                    schoolname = desc.substring(0, index);
                    summary = desc.substring(index + 1);
                } else {
                    schoolname = "";
                    summary = desc;
                }
                // Only the group owner gets the editor; others see the summary read-only.
                if (group.getOwner().equals(EMClient.getInstance().getCurrentUser())) {
                    Intent intent = new Intent(this, SetIntroduction2Activity.class);
                    intent.putExtra("groupId", userId);
                    intent.putExtra("summary", summary);
                    intent.putExtra("schoolname", schoolname);
                    startActivityForResult(intent, REQUEST_CODE_SUMMARY);
                } else {
                    startActivity(new Intent(this, introduction2Activity.class).putExtra("summary", summary));
                }
                break;
        }
    }

    private void sendMessage(EMMessage message) {
        if (chatType == Constant.CHATTYPE_GROUP) {
            // Messages are created as one-to-one, so group chats switch the type before sending.
            message.setChatType(EMMessage.ChatType.GroupChat);
        }
        EMClient.getInstance().chatManager().sendMessage(message);
        refresh();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result carrying SetIntroduction2Activity's code is saved; any other result
        // changes nothing.
        if (requestCode == REQUEST_CODE_SUMMARY && resultCode == SetIntroduction2Activity.RESULT_CODE) {
            String text = data.getStringExtra("editIntroduction");
            try {
                // Rebuilt as school name, '#', new summary: school name "A" and text "Hi" give
                // "A#Hi"; with an empty school name it starts with '#'.
                EMClient.getInstance().groupManager().changeGroupDescription(userId, schoolname + "#" + text);
            } catch (HyphenateException e) {
                MyToast.showToast(this, "修改群简介失败" + e.getMessage());
            }
        }
    }

    /**
     * 名片消息用 MingPianChatRow 显示，其他消息显示文字
     */
    private class MessageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public EMMessage getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            EMMessage message = getItem(position);
            // Card rows are built new on each call, never reusing convertView, and receive the
            // position and this adapter.
            if (DemoHelper.getInstance().ismingpian(message)) {
                MingPianChatRow row = new MingPianChatRow(ChatActivity.this, message, position, this);
                row.setUpView();
                return row;
            }
            // A recycled card row lacks the text row's views, so a fresh text row is inflated in
            // that case too.
            if (convertView == null || convertView instanceof MingPianChatRow) {
                convertView = LayoutInflater.from(ChatActivity.this).inflate(R.layout.row_chat_text, parent, false);
            }
            TextView from_tv = (TextView) convertView.findViewById(R.id.tv_from);
            TextView content_tv = (TextView) convertView.findViewById(R.id.tv_chatcontent);
            // Only received messages show a sender, as nickname or as username when the nickname
            // is empty.
            if (message.direct() == EMMessage.Direct.RECEIVE) {
                String nickname = DemoHelper.getInstance().getUserInfo(message.getFrom()).getNickname();
                from_tv.setText(TextUtils.isEmpty(nickname) ? message.getFrom() : nickname);
                from_tv.setVisibility(View.VISIBLE);
            } else {
                from_tv.setVisibility(View.GONE);
            }
            content_tv.setText(message.getText());
            return convertView;
        }
    }
}
