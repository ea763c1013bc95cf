/*
 * Drop-down menu with three entries that open AddContactActivity, NewGroupActivity and
 * MipcaActivityCapture. Each entry starts its activity from the owning Activity and then dismisses
 * the popup. The panel is inflated without a parent, wraps its content, is focusable and sits on a
 * semi-transparent black background.
 */
package com.valralor.goldroom.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valralor.goldroom.R;
import com.valralor.goldroom.ui.AddContactActivity;
import com.valralor.goldroom.ui.MipcaActivityCapture;
import com.valralor.goldroom.ui.NewGroupActivity;

public class MyAdd_pop extends PopupWindow {
	Activity context;
	View mypop;

	@SuppressLint("InflateParams")
	@SuppressWarnings("deprecation")
	public MyAdd_pop(Activity context) {
		super(context);
		this.context = context;
		LayoutInflater factory = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With a null parent the layout root's own size parameters are dropped, which is why
		// InflateParams is suppressed and the window size is set explicitly below.
		mypop = factory.inflate(R.layout.mypop, null);
		TextView addfirend = (TextView) mypop.findViewById(R.id.addfirend_tv);
		TextView faqiqunliao = (TextView) mypop.findViewById(R.id.faqiqunliao_tv);
		TextView QR_tv = (TextView) mypop.findViewById(R.id.QR_tv);
		addfirend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				context.startActivity(new Intent(context, AddContactActivity.class));
				// Each handler dismisses right after starting its activity, so the menu is already
				// closed when the user comes back.
				dismiss();
			}
		});
		faqiqunliao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				context.startActivity(new Intent(context, NewGroupActivity.class));
				dismiss();
			}
		});
		QR_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, MipcaActivityCapture.class);
				context.startActivity(intent);
				dismiss();
			}
		});
		this.setContentView(mypop);
		this.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
		this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// A non-null background lets a focusable PopupWindow close on outside touches and the back
		// key on older platform versions.
		this.setBackgroundDrawable(dw);

	}

}
