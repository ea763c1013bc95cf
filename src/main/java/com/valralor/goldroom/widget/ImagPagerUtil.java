/*
 * Fullscreen dialog that pages through image urls, shows a "current/total" counter and closes when
 * any image is tapped. The constructor builds the pager and chooses the start page; show then
 * opens the dialog.
 */
package com.valralor.goldroom.widget;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valralor.goldroom.R;

/**
 * 全屏翻看图片的对话框, 图片由调用方初始化好的 ImageLoader 加载
 */
public class ImagPagerUtil {
	private Dialog dialog;

	/**
	 * urls must not be null, since the adapter reads its length for the page count and the
	 * counter.
	 */
	public ImagPagerUtil(Activity activity, final String[] urls, String index) {
		dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar);
		dialog.setContentView(R.layout.dialog_imagpager);
		ViewPager viewPager = (ViewPager) dialog.findViewById(R.id.imag_viewpager);
		final TextView numTv = (TextView) dialog.findViewById(R.id.imag_num_tv);
		// Pages are built on demand. Each is a fresh ImageView added to the container and returned
		// as its own key, so isViewFromObject compares by identity.
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return urls.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView imageView = new ImageView(container.getContext());
				ImageLoader.getInstance().displayImage(urls[position], imageView);
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				container.addView(imageView);
				return imageView;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// This removes the view the adapter created for that position; the pager decides
				// which pages stay alive.
				container.removeView((View) object);
			}
		});
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// The counter is one-based: position 0 of 5 reads "1/5".
				numTv.setText((position + 1) + "/" + urls.length);
			}
		});
		// index arrives as text; anything that is not an integer, null included, starts at the
		// first page.
		int position = 0;
		try {
			position = Integer.parseInt(index);
		} catch (NumberFormatException e) {
			position = 0;
		}
		// ViewPager clamps an out-of-range item, so the counter below reads back getCurrentItem
		// rather than the parsed value, e.g. "9" with 3 images shows "3/3".
		viewPager.setCurrentItem(position);
		numTv.setText((viewPager.getCurrentItem() + 1) + "/" + urls.length);
	}

	public void show() {
		dialog.show();
	}
}
