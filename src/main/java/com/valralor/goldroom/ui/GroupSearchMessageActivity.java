/*
 * Searches one conversation's loaded messages for a keyword and lists the matching texts. onCreate
 * reads "groupId" and wires the search button to search. search scans
 * getConversation(groupId).getAllMessages(), keeps each text that contains the keyword, replaces
 * the list adapter, and shows a toast when nothing matched.
 */
package com.valralor.goldroom.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.valralor.goldroom.R;
import com.valralor.goldroom.utils.MyToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 在会话（groupId）中查找含关键字的消息
 */
public class GroupSearchMessageActivity extends BaseActivity {
    private EditText search_et;
    private ListView listView;
    private String groupId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_search_message);
        groupId = getIntent().getStringExtra("groupId");
        search_et = (EditText) findViewById(R.id.search_et);
        listView = (ListView) findViewById(R.id.result_list);
        findViewById(R.id.search_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search(search_et.getText().toString());
            }
        });
    }

    private void search(String keyword) {
        List<String> results = new ArrayList<>();
        // A null conversation, e.g. an unknown id, just leaves results empty.
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(groupId);
        if (conversation != null) {
            for (EMMessage message : conversation.getAllMessages()) {
                // Case-sensitive substring match; an empty keyword matches every message that has
                // text.
                if (message.getText() != null && message.getText().contains(keyword)) {
                    results.add(message.getText());
                }
            }
        }
        // A fresh adapter on each search replaces the earlier results, and empties the list when
        // nothing was found.
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, results));
        if (results.isEmpty()) {
            MyToast.showToast(this, "没有找到相关记录");
        }
    }
}
