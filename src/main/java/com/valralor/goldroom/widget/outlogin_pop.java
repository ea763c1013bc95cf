/*
 * Confirmation popup whose confirm and cancel buttons both call the single listener passed in, so
 * the caller decides by view id (confirm_bt or cancel_bt) what each does. Neither button dismisses
 * the popup here, cancel included, so the listener must close it.
 */
package com.valralor.goldroom.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;

import com.valralor.goldroom.R;

public class outlogin_pop extends PopupWindow{
	Activity context;
	

	@SuppressLint("InflateParams")
	public outlogin_pop(Activity context,View.OnClickListener ocl) {
		super(context);
		this.context=context;
		LayoutInflater factory =(LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popView = factory.inflate(R.layout.outlogin_pop, null);
		Button confirm_bt = (Button) popView.findViewById(R.id.confirm_bt);
		Button cancel_bt = (Button) popView.findViewById(R.id.cancel_bt);
		confirm_bt.setOnClickListener(ocl);
		cancel_bt.setOnClickListener(ocl);
		this.setContentView(popView);
		this.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
		this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		// Focusable, so the back key and outside touches reach the popup while it is shown.
		this.setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		this.setBackgroundDrawable(dw);
	}

	
}
