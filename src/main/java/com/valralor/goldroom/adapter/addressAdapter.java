/*
 * Shows a list of area names in a ListView, one built-in single-line row per string, drawn with
 * white text.
 */
package com.valralor.goldroom.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 地区列表的适配器
 */
public class addressAdapter extends BaseAdapter {
	Context context;
	List<String> ListBean;

	public addressAdapter(Context context, List<String> ListBean) {
		this.context = context;
		this.ListBean = ListBean;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the view shows no rows.
		return ListBean != null ? ListBean.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return ListBean.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A row is inflated only when there is no recycled view; simple_list_item_1's root is
			// a TextView, which is what makes the casts below work.
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView).setText(ListBean.get(position));
		((TextView) convertView).setTextColor(Color.WHITE);
		return convertView;
	}
}
