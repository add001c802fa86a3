package com.teldatix.sopragroupmobile.tchat;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teldatix.sopragroupmobile.R;

/**
 * Manages the chat room. Displays both the channel name and its public messages
 */
public class ChatRoomFragment extends Fragment {

	/**
	 * Only inflates the chat room layout. This class fills in no channel name or messages itself.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View chatRoomView = inflater.inflate(R.layout.tchat_chat_room, container, false);

		return chatRoomView;
	}
}
