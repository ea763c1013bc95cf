/*
 * Text field that shows a gray circle as its right compound drawable whenever it holds text. A tap
 * released over the right padding area while the circle shows empties the field. The field listens
 * to its own edits, and every text change decides again whether the circle is shown.
 */
package com.valralor.goldroom.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 带清除按钮的输入框：有内容时右边显示按钮，点击清空
 */
public class ClearEditText extends EditText implements TextWatcher {
	private final Drawable mClearDrawable;

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		ShapeDrawable clear = new ShapeDrawable(new OvalShape());
		clear.getPaint().setColor(0xff9e9e9e);
		// 20 dp are converted to pixels, e.g. 40 px at density 2.0.
		int size = (int) (20 * getResources().getDisplayMetrics().density);
		clear.setIntrinsicWidth(size);
		clear.setIntrinsicHeight(size);
		// Explicit bounds are needed because setCompoundDrawables, unlike the intrinsic-bounds
		// variant, does not size the drawable itself.
		clear.setBounds(0, 0, size, size);
		mClearDrawable = clear;
		// The circle starts hidden; any later text, typed or set, triggers onTextChanged to show
		// it.
		setClearIconVisible(false);
		addTextChangedListener(this);
	}

	private void setClearIconVisible(boolean visible) {
		Drawable[] drawables = getCompoundDrawables();
		// The left, top and bottom drawables are kept, and only the right slot is replaced.
		setCompoundDrawables(drawables[0], drawables[1], visible ? mClearDrawable : null, drawables[3]);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A filled right slot doubles as the visibility flag, and an x past width minus total
		// right padding means the release landed in the drawable's column.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() > getWidth() - getTotalPaddingRight()) {
			// Clearing fires onTextChanged with length 0, which hides the circle; the event still
			// goes on to EditText below.
			setText("");
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		setClearIconVisible(s.length() > 0);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
