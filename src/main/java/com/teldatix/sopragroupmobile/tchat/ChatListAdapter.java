/*
 * Draws each chat row itself instead of using SimpleAdapter's from/to binding, reading the keys
 * "sender" and "msg" from each map in the list. Rows whose sender is "me" are aligned left, with
 * the user background, a hidden sender label and black text. All other rows are aligned right,
 * with the reply background, a visible sender name and white text. A recycled row view is reused
 * when one is given, and the row layout is inflated only when none is.
 */
package com.teldatix.sopragroupmobile.tchat;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.teldatix.sopragroupmobile.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatListAdapter extends SimpleAdapter {

	/**
	 * The same list handed to the superclass; getView reads it by position, so changes to it
	 * appear when the list is redrawn.
	 */
	private List<? extends Map<String, ?>> data;
	private Context context;

	public ChatListAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
		this.context = context;
		this.data = data;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;

		if (v == null) {
			LayoutInflater vi = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflating with a null parent ignores the root layout params of tchat_chat_room_item.
			v = vi.inflate(R.layout.tchat_chat_room_item, null);
		}

		// Each list entry must be a HashMap<String, String>; any other Map type fails this cast at
		// runtime.
		HashMap<String, String> item = (HashMap<String, String>) data.get(position);

		if (item != null) {
			TextView msgSender = (TextView) v.findViewById(R.id.sender);
			TextView chatMessage = (TextView) v.findViewById(R.id.chat_msg);

			LinearLayout layoutHolder = (LinearLayout) v.findViewById(R.id.tchat_message_item_holder_layout);
			LinearLayout layout = (LinearLayout) v.findViewById(R.id.tchat_message_item_layout);

			// The match is exact and case-sensitive, and every entry needs a "sender" value for
			// this test.
			if (item.get("sender").equals("me")) {
				// Both branches set gravity, background, visibility and colors, because a recycled
				// view may still carry the other branch's settings.
				layoutHolder.setGravity(Gravity.LEFT);
				layout.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.tchat_user_message_background));

				// Only the two text views are null-checked; the layout must contain both
				// LinearLayout ids.
				if (msgSender != null) {
					msgSender.setVisibility(View.GONE);
					msgSender.setText(item.get("sender"));
					msgSender.setTextColor(this.context.getResources().getColor(android.R.color.black));
				}

				if (chatMessage != null) {
					chatMessage.setText(item.get("msg"));
					chatMessage.setTextColor(this.context.getResources().getColor(android.R.color.black));
				}
			} else {

				layoutHolder.setGravity(Gravity.RIGHT);
				layout.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.tchat_reply_message_background));

				if (msgSender != null) {
					msgSender.setVisibility(View.VISIBLE);
					msgSender.setText(item.get("sender"));
					msgSender.setTextColor(this.context.getResources().getColor(android.R.color.white));
				}

				if (chatMessage != null) {
					chatMessage.setText(item.get("msg"));
					chatMessage.setTextColor(this.context.getResources().getColor(android.R.color.white));
				}
			}
		}

		return v;
	}
}
