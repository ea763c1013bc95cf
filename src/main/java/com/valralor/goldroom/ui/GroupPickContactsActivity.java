/*
 * Lets the user tick contacts to add to a group and returns their usernames. init builds contacts
 * from DemoHelper's contact list, leaving out any username passed in "existMembers", then sizes
 * the checked array to match. PickAdapter draws each row from both lists by position. A row tap or
 * a checkbox change sets checked[position]. The save button collects the ticked usernames in list
 * order into the String[] extra "newmembers", sets RESULT_OK and finishes. contacts and checked
 * are indexed in parallel, so they must keep the same length and order.
 */
package com.valralor.goldroom.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.easeui.domain.EaseUser;
import com.valralor.goldroom.DemoHelper;
import com.valralor.goldroom.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择联系人，已在群里的（existMembers）不显示；确定后以 newmembers 返回选中的用户名
 */
public class GroupPickContactsActivity extends BaseActivity {
    /**
     * Contacts shown, in the iteration order of the contact map's values; filled once in init.
     */
    private List<EaseUser> contacts = new ArrayList<>();
    /**
     * Parallel to contacts: checked[i] says whether contacts.get(i) is selected. It is allocated
     * after contacts is filled, so its length equals contacts.size().
     */
    private boolean[] checked;
    private PickAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_pick_contacts);
        init();
    }

    private void init() {
        ArrayList<String> existMembers = getIntent().getStringArrayListExtra("existMembers");
        for (EaseUser user : DemoHelper.getInstance().getContactList().values()) {
            // A null extra excludes no one; e.g. existMembers ["a"] with contacts a, b and c
            // leaves b and c.
            if (existMembers == null || !existMembers.contains(user.getUsername())) {
                contacts.add(user);
            }
        }
        checked = new boolean[contacts.size()];
        ListView listView = (ListView) findViewById(R.id.contact_list);
        adapter = new PickAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Toggle, then notifyDataSetChanged so getView redraws the checkbox from the
                // array.
                checked[position] = !checked[position];
                adapter.notifyDataSetChanged();
            }
        });
        findViewById(R.id.save_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> members = new ArrayList<>();
                // e.g. checked [false, true, true] for b, c and d yields ["c", "d"]; with nothing
                // ticked it still returns RESULT_OK with an empty array.
                for (int i = 0; i < contacts.size(); i++) {
                    if (checked[i]) {
                        members.add(contacts.get(i).getUsername());
                    }
                }
                Intent intent = new Intent();
                intent.putExtra("newmembers", members.toArray(new String[members.size()]));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    private class PickAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return contacts.size();
        }

        @Override
        public EaseUser getItem(int position) {
            return contacts.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id; no per-user id is used.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(GroupPickContactsActivity.this).inflate(R.layout.row_pick_contact, parent, false);
            }
            CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
            TextView name_tv = (TextView) convertView.findViewById(R.id.tv_name);
            EaseUser user = getItem(position);
            // Falls back to the username when the nickname is null or empty.
            name_tv.setText(TextUtils.isEmpty(user.getNickname()) ? user.getUsername() : user.getNickname());
            // The old listener is cleared before setChecked because a recycled row still holds a
            // listener bound to its previous position, and setChecked would write this row's state
            // into that old index.
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(checked[position]);
            // The new listener captures this row's position, so direct taps on the checkbox also
            // update checked.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    checked[position] = isChecked;
                }
            });
            return convertView;
        }
    }
}
