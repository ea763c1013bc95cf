/*
 * Popup for choosing what to publish. The article and picture entries each open
 * PublishDynamic_Activity with a "type" extra of "1" or "2" and then dismiss the popup. The video
 * entry goes to the caller's listener and is not dismissed here. The panel has a fixed width,
 * wraps its height and uses the same translucent background as the other popups.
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
import com.valralor.goldroom.ui.PublishDynamic_Activity;

public class publish_pop extends PopupWindow {
	Activity context;

	@SuppressLint("InflateParams")
	@SuppressWarnings("deprecation")
	public publish_pop(Activity context,View.OnClickListener ocl) {
		super(context);
		this.context = context;
		LayoutInflater factory = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dongtai_pop = factory.inflate(R.layout.dongtai_pop, null);
		TextView article_tv = (TextView) dongtai_pop.findViewById(R.id.article_tv);
		TextView video_tv = (TextView) dongtai_pop.findViewById(R.id.video_tv);
		TextView picture_tv = (TextView) dongtai_pop.findViewById(R.id.picture_tv);
		article_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context,PublishDynamic_Activity.class);
				intent.putExtra("type","1");
				context.startActivity(intent);
				dismiss();
			}
		});
		picture_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent2 = new Intent(context,PublishDynamic_Activity.class);
				intent2.putExtra("type","2");
				context.startActivity(intent2);
				dismiss();
			}
		});
		// Only the video entry depends on the caller, and its listener must close the popup
		// itself.
		video_tv.setOnClickListener(ocl);
		this.setContentView(dongtai_pop);
		// setWidth takes pixels, so 250 gives a physically narrower panel on higher-density
		// screens.
		this.setWidth(250);
		this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		this.setBackgroundDrawable(dw);

	}

}
