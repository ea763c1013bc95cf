/*
 * Popup that lists the given strings in a ListView through addressAdapter, with the caller's
 * item-click listener attached directly. The popup does not dismiss itself when an item is picked,
 * so the listener must close it and can map the clicked position back to the list it passed in.
 */
package com.valralor.goldroom.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.valralor.goldroom.R;
import com.valralor.goldroom.adapter.addressAdapter;

import java.util.List;

public class address_pop extends PopupWindow {
	Activity context;
	List<String> ListBean;

	@SuppressLint("InflateParams")
	@SuppressWarnings("deprecation")
	public address_pop(Activity context, List<String> ListBean,
			AdapterView.OnItemClickListener OICL) {
		super(context);
		this.context = context;
		this.ListBean = ListBean;
		LayoutInflater factory = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View inflate = factory.inflate(R.layout.address_pop, null);
		ListView address_list = (ListView) inflate.findViewById(R.id.address_list);
		// The adapter is built once from the list passed in; the popup offers no way to replace it
		// afterwards.
		addressAdapter adapter = new addressAdapter(context, ListBean);
		address_list.setAdapter(adapter);
		address_list.setOnItemClickListener(OICL);
		this.setContentView(inflate);
		this.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
		this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		this.setBackgroundDrawable(dw);
	}

}
