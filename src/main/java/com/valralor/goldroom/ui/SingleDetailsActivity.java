/*
 * Shows the details screen for a one-to-one chat: the partner's avatar in a two-cell grid, two
 * switches, and entries for searching and clearing the conversation. init reads the user's own id
 * and the partner id, sets the first switch from the partner's cached isbell flag, and asks the
 * server for the partner's member info. The reply comes back through Success, which adds the
 * partner to listBeen and sets a fresh GridAdapter. The grid's add cell starts contact picking,
 * and onActivityResult passes the picked members through a school choice into creating a group,
 * which then opens in ChatActivity.
 */
package com.valralor.goldroom.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMGroupManager;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.widget.EaseAlertDialog;
import com.hyphenate.easeui.widget.EaseExpandGridView;
import com.hyphenate.easeui.widget.EaseSwitchButton;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.util.EMLog;
import com.valralor.goldroom.Constant;
import com.valralor.goldroom.DemoHelper;
import com.valralor.goldroom.R;
import com.valralor.goldroom.domain.MyAPI;
import com.valralor.goldroom.ReponseBean.MemberInformation;
import com.valralor.goldroom.ReponseBean.notseeBean;
import com.valralor.goldroom.utils.Event;
import com.valralor.goldroom.utils.ResponseModel;
import com.valralor.goldroom.utils.SharedPreferencesUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SingleDetailsActivity extends BaseActivity {
    @InjectView(R.id.gridview)
    EaseExpandGridView gridview;
    @InjectView(R.id.switch_btn)
    EaseSwitchButton switchBtn;
    @InjectView(R.id.search_history)
    RelativeLayout searchHistory;
    @InjectView(R.id.clear_all_history)
    RelativeLayout clearAllHistory;
    @InjectView(R.id.switch_top)
    EaseSwitchButton switchTop;
    private Gson gson = new Gson();
    private String id;
    private String userid;
    private EaseUser userInfo;
    /**
     * Entries drawn by the grid; Success appends to it, the adapter reads it, and its member ids
     * are copied into existMembers when the add cell is tapped.
     */
    private List<notseeBean.DataBean.ListBean> listBeen = new ArrayList<>();
    /**
     * Shared by toggleBlockGroup, which creates it once and reuses it, and onActivityResult, which
     * replaces it with a new dialog each time.
     */
    private ProgressDialog progressDialog;
    /**
     * Rebuilt on each add-cell tap from listBeen and passed to GroupPickContactsActivity under
     * "existMembers".
     */
    private ArrayList<String> existMembers = new ArrayList<>();
    /**
     * Used for both the contact picker and the school picker; onActivityResult tells the two
     * replies apart by result code.
     */
    private static final int REQUEST_CODE = 1;
    /**
     * Set from the contact picker's result and read when the school result arrives, so it carries
     * state between two onActivityResult calls.
     */
    private String[] members;
    /**
     * One listener shared by all four clickable views, dispatched on the clicked view's id.
     */
    private View.OnClickListener ocl = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case com.valralor.goldroom.R.id.switch_btn:
                    // The switch is not flipped here; toggleBlockGroup reads its current state and
                    // flips it after updating the flag.
                    toggleBlockGroup();
                    break;
                case R.id.switch_top:
                    // Flips the switch by its current state: open becomes closed and closed
                    // becomes open.
                    if (switchTop.isSwitchOpen()) {
                        switchTop.closeSwitch();
                    } else {
                        switchTop.openSwitch();
                    }
                    break;
                case com.valralor.goldroom.R.id.search_history:
                    // The chat partner's id is passed under the extra "groupId".
                    startActivity(new Intent(SingleDetailsActivity.this, GroupSearchMessageActivity.class).putExtra("groupId", userid));
                    break;
                case com.valralor.goldroom.R.id.clear_all_history:
                    // The conversation is deleted only after the user confirms in the dialog;
                    // cancelling leaves it untouched.
                    new EaseAlertDialog(SingleDetailsActivity.this, null, getResources().getString(R.string.Whether_to_empty_all_chats), null, new EaseAlertDialog.AlertDialogUser() {
                        @Override
                        public void onResult(boolean confirmed, Bundle bundle) {
                            if (confirmed) {
                                // The true argument also removes the conversation's stored
                                // messages.
                                EMClient.getInstance().chatManager().deleteConversation(userid, true);
                            }
                        }
                    }, true).show();
                    break;
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_details);
        ButterKnife.inject(this);
        init();
    }

    /**
     * 初始化组件
     */
    private void init() {
        // The user's own id, "" when none is saved; the grid compares it with member ids so
        // tapping one's own entry opens nothing.
        id = SharedPreferencesUtil.getString(this, "id", "");
        // Partner id from the launching intent; it keys the conversation, the member-info request
        // and the grid entry.
        userid = getIntent().getStringExtra("toChatUsername");
        userInfo = DemoHelper.getInstance().getUserInfo(userid);
        // The switch starts in the state of the cached isbell flag, so open means isbell is true.
        if (!userInfo.isbell()) {
            switchBtn.closeSwitch();
        } else {
            switchBtn.openSwitch();
        }
        searchHistory.setOnClickListener(ocl);
        clearAllHistory.setOnClickListener(ocl);
        switchBtn.setOnClickListener(ocl);
        switchTop.setOnClickListener(ocl);
        // The reply arrives later through Success with url MyAPI.memberInfo.
        ResponseModel.memberInfo(id, userid);
    }

    /**
     * Sets the partner's isbell flag to the opposite of the switch state while a progress dialog
     * shows. The flag is written on a background thread, and the switch and dialog are updated
     * back on the UI thread, since views may only be touched there. Example: switch open →
     * setIsbell(false) → closeSwitch, so switch and flag stay in step.
     */
    private void toggleBlockGroup() {
        if (switchBtn.isSwitchOpen()) {
            // Created on first use and reused; setCanceledOnTouchOutside(false) keeps a tap
            // outside from dismissing it.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(SingleDetailsActivity.this);
                progressDialog.setCanceledOnTouchOutside(false);
            }
            progressDialog.setMessage(getString(R.string.Is_unblock));
            progressDialog.show();
            new Thread(new Runnable() {
                public void run() {
                    try {
                        userInfo.setIsbell(false);
                        runOnUiThread(new Runnable() {
                            public void run() {
                                switchBtn.closeSwitch();
                                progressDialog.dismiss();
                            }
                        });
                    } catch (Exception e) {
                        // On an exception the switch keeps its old state; the dialog closes and a
                        // toast shows the failure text.
                        e.printStackTrace();
                        runOnUiThread(new Runnable() {
                            public void run() {
                                progressDialog.dismiss();
                                Toast.makeText(getApplicationContext(), R.string.remove_group_of, Toast.LENGTH_LONG).show();
                            }
                        });

                    }
                }
            }).start();

        } else {
            final String blockingText = getResources().getString(R.string.group_is_blocked);
            final String blockFailedText = getResources().getString(R.string.group_of_shielding);
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(SingleDetailsActivity.this);
                progressDialog.setCanceledOnTouchOutside(false);
            }
            progressDialog.setMessage(blockingText);
            progressDialog.show();
            new Thread(new Runnable() {
                public void run() {
                    try {
                        // Same as the other branch, with the flag set to true and blockFailedText as
                        // the failure text.
                        userInfo.setIsbell(true);
                        runOnUiThread(new Runnable() {
                            public void run() {
                                switchBtn.openSwitch();
                                progressDialog.dismiss();
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        runOnUiThread(new Runnable() {
                            public void run() {
                                progressDialog.dismiss();
                                Toast.makeText(getApplicationContext(), blockFailedText, Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }
            }).start();
        }
    }

    /**
     * Handles the member-info reply. On response code "0000", the partner's nickname, picture and
     * id become a new grid entry.
     */
    @Override
    public void Success(Event.Message message) {
        super.Success(message);
        if (message.url == MyAPI.memberInfo) {
            String responseJson = message.response;
            Type type = new TypeToken<MemberInformation>() {
            }.getType();
            MemberInformation memberInformation = gson.fromJson(responseJson, type);
            if (memberInformation.getResponse_code().equals("0000")) {
                notseeBean.DataBean.ListBean memberBean = new notseeBean.DataBean.ListBean();
                memberBean.setNickname(memberInformation.getData().getNickname());
                memberBean.setPic(memberInformation.getData().getPic());
                memberBean.setMemberid(userid);
                listBeen.add(memberBean);
                // Each matching reply appends one entry and sets a new adapter over the same list.
                GridAdapter adapter = new GridAdapter(this, R.layout.em_grid, listBeen);
                gridview.setAdapter(adapter);
            }
        }
    }

    /**
     * Runs a two-step flow under one request code. RESULT_OK from the contact picker stores the
     * chosen ids in members and opens the school picker. School_SeclectActivity.RESULT_CODE then
     * creates a group from members and the school name. Example: pick two contacts → members holds
     * both ids → choose a school → createGroup invites those two ids.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        final String creatingGroupText = getResources().getString(R.string.Is_to_create_a_group_chat);
        final String createGroupFailedText = getResources().getString(R.string.Failed_to_create_groups);
        if (requestCode == REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                // Kept in the field because it is read in a later call, when the school result
                // arrives.
                members = data.getStringArrayExtra("newmembers");
                // The school result returns under REQUEST_CODE, through this same method.
                startActivityForResult(new Intent(SingleDetailsActivity.this, School_SeclectActivity.class), REQUEST_CODE);
            }
            if (resultCode == School_SeclectActivity.RESULT_CODE) {
                final String schoolname = data.getStringExtra("schoolname");
                // A new dialog replaces any earlier one; it stays up until the create call ends,
                // either way.
                progressDialog = new ProgressDialog(SingleDetailsActivity.this);
                progressDialog.setMessage(creatingGroupText);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();

                // createGroup runs on a worker thread, and every UI step goes back through
                // runOnUiThread.
                new Thread(new Runnable() {
                    public void run() {
                        String reason = null;
                        // The group name is the stored MemberNickname (empty when unset) followed
                        // by a fixed suffix; the invitation reason is built the same way.
                        String groupName = SharedPreferencesUtil.getString(SingleDetailsActivity.this, "MemberNickname", "") + "的新建群组";
                        try {
                            EMGroupManager.EMGroupOptions option = new EMGroupManager.EMGroupOptions();
                            // Caps the group at 200 members and, with the style below, makes it
                            // private while letting members invite others.
                            option.maxUsers = 200;
                            reason = "邀请加入群";
                            reason = SharedPreferencesUtil.getString(SingleDetailsActivity.this, "MemberNickname", "") + reason;

                            option.style = EMGroupManager.EMGroupStyle.EMGroupStylePrivateMemberCanInvite;
                            // Logs each invited id; members must already be set by the earlier
                            // RESULT_OK step.
                            for (int i = 0; i < members.length; i++) {
                                Log.i("members", members[i]);
                            }
                            // The description is the school name plus a trailing "#", for example
                            // school "A" gives "A#".
                            final EMGroup group = EMClient.getInstance().groupManager().createGroup(groupName, schoolname + "#", members, reason, option);
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    progressDialog.dismiss();
                                    // Opens the new group's chat by its group id in group mode,
                                    // then closes this screen.
                                    Intent intent = new Intent(SingleDetailsActivity.this, ChatActivity.class);
                                    intent.putExtra("chatType", Constant.CHATTYPE_GROUP);
                                    intent.putExtra("userId", group.getGroupId());
                                    startActivity(intent);
                                    finish();
                                }
                            });
                        } catch (final HyphenateException e) {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    progressDialog.dismiss();
                                    Toast.makeText(SingleDetailsActivity.this, createGroupFailedText + e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    }
                }).start();
            }
        }
    }

    /**
     * Caches a cell's views so a recycled convertView needs no new lookups; it is stored as the
     * view's tag.
     */
    private static class ViewHolder {
        ImageView imageView;
        TextView textView;
        ImageView badgeDeleteView;
    }

    /**
     * Draws the member grid from listBeen with a fixed count of two: position 0 is the first
     * member and position 1 is the add cell. The superclass receives no items, so the count and
     * the views come from these overrides.
     */
    private class GridAdapter extends ArrayAdapter<String> {
        private Context context;
        private List<notseeBean.DataBean.ListBean> listBeen;
        private int res;

        public GridAdapter(Context context, int textViewResourceId, List<notseeBean.DataBean.ListBean> listBeen) {
            // The layout id is kept in res for inflation; no list is handed to the superclass.
            super(context, textViewResourceId);
            this.res = textViewResourceId;
            this.listBeen = listBeen;
            this.context = context;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getContext()).inflate(res, null);
                holder.imageView = (ImageView) convertView.findViewById(R.id.iv_avatar);
                holder.textView = (TextView) convertView.findViewById(R.id.tv_name);
                // 获取删除按钮的引用，后面要通过tag使用它
                holder.badgeDeleteView = (ImageView) convertView.findViewById(R.id.badge_delete);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Looked up on every call because its click listener is replaced for each position.
            final LinearLayout button = (LinearLayout) convertView.findViewById(R.id.button_avatar);
            // 最后一个item，加人按钮
            if (position == getCount() - 1) {
                // Clears any nickname a recycled cell may still show.
                holder.textView.setText("");
                // 设置成添加按钮
                holder.imageView.setImageResource(R.drawable.em_smiley_add_btn);
                // 隐藏删除按钮
                convertView.setVisibility(View.VISIBLE);
                convertView.findViewById(R.id.badge_delete).setVisibility(View.INVISIBLE);
                final String addButtonClickedText = getResources().getString(R.string.Add_a_button_was_clicked);
                // 点击添加事件
                button.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        EMLog.d("dletlook_activity", addButtonClickedText);
                        // Cleared first so repeated taps do not add duplicate ids.
                        existMembers.clear();
                        if (listBeen != null) {
                            for (int i = 0; i < listBeen.size(); i++) {
                                existMembers.add(listBeen.get(i).getMemberid());
                            }
                        }
                        Intent intent = new Intent(SingleDetailsActivity.this, GroupPickContactsActivity.class);
                        intent.putStringArrayListExtra("existMembers", existMembers);
                        // The picker's reply returns to onActivityResult under REQUEST_CODE.
                        startActivityForResult(intent, REQUEST_CODE);
                    }
                });
            } else {
                // 正常的item
                convertView.setVisibility(View.VISIBLE);
                button.setVisibility(View.VISIBLE);
                holder.textView.setVisibility(View.VISIBLE);
                holder.imageView.setVisibility(View.VISIBLE);
                // getView runs on the UI thread, so this runnable runs at once. It reads listBeen
                // at position, which holds an entry because Success sets the adapter only after
                // adding one.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        holder.textView.setText(listBeen.get(position).getNickname());
                        Glide.with(context).load(listBeen.get(position).getPic()).into(holder.imageView);
                    }
                });
                convertView.findViewById(R.id.badge_delete).setVisibility(View.INVISIBLE);
                button.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Tapping one's own entry does nothing; any other member opens
                        // MemberInformation_Activity with that member's id as "contactid".
                        if (!listBeen.get(position).getMemberid().equals(id)) {
                            startActivity(new Intent(SingleDetailsActivity.this, MemberInformation_Activity.class).putExtra("contactid", listBeen.get(position).getMemberid()));
                        }
                    }
                });
            }

            return convertView;
        }

        @Override
        public int getCount() {
            // Fixed at two, so only listBeen's first entry is drawn, followed by the add cell;
            // entries appended by later replies are not shown.
            return 2;
        }

        @Override
        public String getItem(int item) {
            return super.getItem(item);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }
}
