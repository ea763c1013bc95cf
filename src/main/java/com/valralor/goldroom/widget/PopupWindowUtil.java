/*
 * Comment-entry dialog whose button label comes from the constructor. Tapping the button trims the
 * typed text. Non-empty text goes to the caller's callBack and closes the dialog; empty or
 * whitespace-only text shows a toast and leaves the dialog open.
 */
package com.valralor.goldroom.widget;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.valralor.goldroom.R;
import com.valralor.goldroom.utils.MyToast;

public class PopupWindowUtil extends Dialog {
	private EditText edit;
	private Button button;
	private Activity context;
	private setPopupwindowUtilClickLisener listener;
	private String text;
	public PopupWindowUtil(Activity context,String text,setPopupwindowUtilClickLisener listener) {
		super(context, R.style.DialogStyle);
		this.context=context;
		this.text=text;
		this.listener=listener;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pop_comment);
		edit = (EditText) findViewById(R.id.comment_et);
		button = (Button) findViewById(R.id.send_bt);
		button.setText(text);
		button.setOnClickListener(clickListener);
	}
	private View.OnClickListener clickListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			String  content = edit.getText().toString().trim();
			if(!TextUtils.isEmpty(content)){
				listener.callBack(content);
				dismiss();
			}else{
				MyToast.showToast(context, "请输入评论内容");
			}

		}

	};
	/**
	 * Callback that receives the trimmed, non-empty comment text. It runs before the dialog is
	 * dismissed.
	 */
	public interface setPopupwindowUtilClickLisener{
		public void callBack(String content);
	}
}
