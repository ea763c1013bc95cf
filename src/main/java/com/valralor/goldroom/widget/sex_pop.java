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
import android.widget.TextView;

import com.valralor.goldroom.R;

/**
 * Sex picker. Tapping a row highlights it and records the choice in the static selectedSex.
 * Confirm goes to the caller's listener, which reads selectedSex and must dismiss the popup.
 */
public class sex_pop extends PopupWindow implements View.OnClickListener{
	Activity context;
	private View sex_pop;
	private RelativeLayout man_rl, girl_rl;
	private TextView man_tv, girl_tv;
	// selected sex: 1 = man, 2 = girl
	public static int selectedSex;

	@SuppressLint("InflateParams")
	@SuppressWarnings("deprecation")
	public sex_pop(Activity context,View.OnClickListener itemsOnClick) {
		super(context);
		this.context=context;
		LayoutInflater factory =(LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		sex_pop = factory.inflate(R.layout.sex_pop, null);
		TextView cancel_tv = (TextView) sex_pop.findViewById(R.id.cancel_tv);
		TextView confirmTv = (TextView) sex_pop.findViewById(R.id.confirm_tv);
		man_rl = (RelativeLayout) sex_pop.findViewById(R.id.man_rl);
		girl_rl = (RelativeLayout) sex_pop.findViewById(R.id.girl_rl);
		man_tv = (TextView) sex_pop.findViewById(R.id.man_tv);
		girl_tv = (TextView) sex_pop.findViewById(R.id.girl_tv);
		cancel_tv.setOnClickListener(this);
		man_rl.setOnClickListener(this);
		girl_rl.setOnClickListener(this);
		// Confirm is not routed through onClick below, so it neither dismisses the popup nor
		// changes selectedSex.
		confirmTv.setOnClickListener(itemsOnClick);
		this.setContentView(sex_pop);
		this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		this.setBackgroundDrawable(dw);

	}

	/**
	 * Selecting a row gives it black text on fengexian and resets the other row to text_item on
	 * white. Only one row is highlighted at a time.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.man_rl:
			// selectedSex is static, so it is shared by every instance and outlives the popup. It
			// stays 0 until the first pick in the process, and a new popup starts with selectedSex
			// holding the previous choice.
			selectedSex=1;
			man_tv.setTextColor(context.getResources().getColor(R.color.black));
			man_rl.setBackgroundColor(context.getResources().getColor(R.color.fengexian));
			girl_tv.setTextColor(context.getResources().getColor(R.color.text_item));
			girl_rl.setBackgroundColor(context.getResources().getColor(R.color.white));
			break;
			case R.id.girl_rl:
				selectedSex=2;
				girl_tv.setTextColor(context.getResources().getColor(R.color.black));
				girl_rl.setBackgroundColor(context.getResources().getColor(R.color.fengexian));
				man_tv.setTextColor(context.getResources().getColor(R.color.text_item));
				man_rl.setBackgroundColor(context.getResources().getColor(R.color.white));
				break;
			// Cancel dismisses without resetting selectedSex, so an earlier pick is still visible to
			// the caller afterwards.
			case R.id.cancel_tv:
				this.dismiss();
				break;
		}
	}
}
