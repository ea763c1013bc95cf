/*
 * Shows one image full screen, the entry at "position" (default 0) in the "images" list, loaded
 * with Picasso, and closes on tap.
 */
package com.valralor.goldroom.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.valralor.goldroom.R;

import java.util.ArrayList;

/**
 * 查看大图
 */
public class PhotoViewActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_view);
		ArrayList<String> images = getIntent().getStringArrayListExtra("images");
		int position = getIntent().getIntExtra("position", 0);
		ImageView photoIv = (ImageView) findViewById(R.id.photo_iv);
		// 没有图片地址时显示布局里的图片
		if (!TextUtils.isEmpty(images.get(position))) {
			// Picasso loads into the view in the background; an empty address skips loading, so
			// the layout's image stays.
			Picasso.with(this).load(images.get(position)).into(photoIv);
		}
		// A tap on the image closes the viewer.
		photoIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
