/*
 * Popup with four tappable rows (lookgrils_rl, lookboy_rl, lookall_rl, clean_rl), all wired to the
 * one listener the caller supplies. That listener must tell the rows apart by view id and must
 * dismiss the popup itself, since nothing here does. Sizing, focus and the translucent background
 * are set as in MyAdd_pop.
 */
package com.valralor.goldroom.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.valralor.goldroom.R;

public class NearbyPop extends PopupWindow {
	Activity context;
	private android.view.View nearbypop;

	@SuppressLint("InflateParams")
	public NearbyPop(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		this.context = context;
		LayoutInflater factory = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		nearbypop = factory.inflate(R.layout.nearbypop, null);
		RelativeLayout lookgrils_rl = (RelativeLayout) nearbypop.findViewById(R.id.lookgrils_rl);
		RelativeLayout lookboy_rl = (RelativeLayout) nearbypop.findViewById(R.id.lookboy_rl);
		RelativeLayout lookall_rl = (RelativeLayout) nearbypop.findViewById(R.id.lookall_rl);
		RelativeLayout clean_rl = (RelativeLayout) nearbypop.findViewById(R.id.clean_rl);
		lookgrils_rl.setOnClickListener(itemsOnClick);
		lookboy_rl.setOnClickListener(itemsOnClick);
		lookall_rl.setOnClickListener(itemsOnClick);
		clean_rl.setOnClickListener(itemsOnClick);
		this.setContentView(nearbypop);
		this.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
		this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		// Focusable, so the popup takes key input and an outside touch can close it.
		this.setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		this.setBackgroundDrawable(dw);

	}
}
