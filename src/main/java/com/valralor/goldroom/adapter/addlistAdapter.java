/*
 * Backs the list of user search results. Each row shows the avatar (loaded with Picasso, or a
 * default drawable when the picture URL is empty), the nickname and an add button. Tapping the
 * button checks the result's id against the current chat user, the local contact list and the
 * blacklist, and shows an alert in the first two cases. Otherwise it opens the member information
 * screen with the id in the "contactid" extra. setData replaces the whole list and asks the view
 * to redraw.
 */
package com.valralor.goldroom.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.widget.EaseAlertDialog;
import com.valralor.goldroom.DemoHelper;
import com.valralor.goldroom.R;
import com.valralor.goldroom.ReponseBean.SearchUserBean;
import com.valralor.goldroom.ui.MemberInformation_Activity;
import com.valralor.goldroom.utils.ViewHolder;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 搜索用户结果列表的适配器
 * 
 */
public class addlistAdapter extends BaseAdapter {
	Context context;
	List<SearchUserBean.DataBean.ListBean> ListBean;
	Handler  handler;

	public addlistAdapter(Context context, List<SearchUserBean.DataBean.ListBean> ListBean,Handler handler) {
		this.context = context;
		this.ListBean = ListBean;
		this.handler = handler;
	}

	public void setData(List<SearchUserBean.DataBean.ListBean> ListBean){
		this.ListBean=ListBean;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty. getView indexes ListBean directly, so it relies on getCount
		// returning zero in that case.
		return ListBean != null ? ListBean.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Rows read their data from ListBean by position, not through getItem, which always
		// returns null.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A recycled row is reused as is, and only a missing one is inflated, so every field
			// below must be reset for each position.
			convertView = LayoutInflater.from(context).inflate(R.layout.addlist_item, null);
		}
		ImageView avatar = (ImageView) ViewHolder.get(convertView, R.id.avatar);
		TextView nick = (TextView) ViewHolder.get(convertView,R.id.name);
		Button addFriend = (Button) ViewHolder.get(convertView,R.id.indicator);

		if(!TextUtils.isEmpty(ListBean.get(position).getPic())){
			Picasso.with(context).load(ListBean.get(position).getPic()).into(avatar);
		}else{
			avatar.setImageDrawable(context.getResources().getDrawable(R.drawable.em_default_avatar));
		}
		nick.setText(ListBean.get(position).getNickname());

		//设置搜索结果的点击事件
		addFriend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A user cannot add themselves: the result id is compared with the logged-in chat
				// user name.
				if (EMClient.getInstance().getCurrentUser().equals(ListBean.get(position).getId())) {
					new EaseAlertDialog(context, R.string.not_add_myself).show();
				}else if (DemoHelper.getInstance().getContactList().containsKey(ListBean.get(position).getId())) {
					//let the user know the contact already in your contact list
					if (EMClient.getInstance().contactManager().getBlackListUsernames().contains(ListBean.get(position).getId())) {
						// A contact who is also blacklisted gets this message and the method
						// returns early. Other existing contacts fall through to the "already your
						// friend" alert.
						new EaseAlertDialog(context, R.string.user_already_in_contactlist).show();
						return;
					}
					new EaseAlertDialog(context, R.string.This_user_is_already_your_friend).show();
				}else{
					Intent intent =new Intent(context, MemberInformation_Activity.class);
					// When the id is empty no screen opens, so the tap has no visible effect.
					if(!TextUtils.isEmpty(ListBean.get(position).getId())){
						intent.putExtra("contactid",ListBean.get(position).getId());
						context.startActivity(intent);
					}
				}
			}
		});


		return convertView;
	}

}
