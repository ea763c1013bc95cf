/*
 * Shows a chat message as a card with a user's picture and name, picking the received or sent
 * layout from the message direction. Setup reads the picture URL, name and user id from message
 * string attributes into the views found earlier. The id is kept in a field so a bubble tap can
 * open MemberInformation_Activity with it as the "contactid" extra. For sent messages, a progress
 * bar and status view follow the message status.
 */
package com.valralor.goldroom.widget;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.valralor.goldroom.Constant;
import com.valralor.goldroom.DemoHelper;
import com.valralor.goldroom.R;
import com.valralor.goldroom.ui.MemberInformation_Activity;
import com.squareup.picasso.Picasso;

public class MingPianChatRow extends EaseChatRow{
	private ImageView mingpian_iv;
	private TextView mingpian_name;
	private String userid;
	public MingPianChatRow(Context context, EMMessage message, final int position, BaseAdapter adapter) {
		super(context, message, position, adapter);
	}

	@Override
	protected void onInflateView() {
		// Nothing is inflated unless DemoHelper's ismingpian check accepts the message.
		if(DemoHelper.getInstance().ismingpian(message)){
			inflater.inflate(message.direct() == EMMessage.Direct.RECEIVE ? R.layout.mingpian_received : R.layout.mingpian_sent, this);
		}
	}

	@Override
	protected void onFindViewById() {
		mingpian_iv= (ImageView) findViewById(R.id.mingpian_iv);
		mingpian_name= (TextView) findViewById(R.id.mingpian_name);
	}

	@Override
	protected void onUpdateView() {
		// Refreshes the entire adapter, not only this row.
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onSetUpView() {
		// A missing attribute falls back to an empty string, so a card without a name shows a
		// blank name.
		String pic = message.getStringAttribute(Constant.MY_USEPIC,"");
		String name=message.getStringAttribute(Constant.MY_USERNAME,"");
		userid = message.getStringAttribute(Constant.MY_USERID,"");
		mingpian_name.setText(name);
		// An empty URL skips Picasso and leaves the image view as the layout set it.
		if(!TextUtils.isEmpty(pic)){
			Picasso.with(context).load(pic).into(mingpian_iv);
		}
		handleTextMessage();
	}
	protected void handleTextMessage() {
		if (message.direct() == EMMessage.Direct.SEND) {
			setMessageSendCallback();
			//show message status
			switch (message.status()) {
				case CREATE:
					progressBar.setVisibility(View.GONE);
					statusView.setVisibility(View.VISIBLE);
					break;
				case SUCCESS:
					progressBar.setVisibility(View.GONE);
					statusView.setVisibility(View.GONE);
					break;
				case FAIL:
					progressBar.setVisibility(View.GONE);
					statusView.setVisibility(View.VISIBLE);
					break;
				case INPROGRESS:
					progressBar.setVisibility(View.VISIBLE);
					statusView.setVisibility(View.GONE);
					break;
				default:
					break;
			}
		}
	}
	@Override
	protected void onBubbleClick() {
		Intent intent = new Intent(context, MemberInformation_Activity.class);
		intent.putExtra("contactid",userid);
		context.startActivity(intent);
	}
}
