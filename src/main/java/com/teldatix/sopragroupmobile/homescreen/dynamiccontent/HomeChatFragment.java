/*
 * Shows a home screen card with the next chat session, built once in onCreate from the
 * application's NextTchatDynamicContent. It is displayed as the text of a disabled button in
 * onActivityCreated. The load callbacks do nothing, so the text is not refreshed.
 */
package com.teldatix.sopragroupmobile.homescreen.dynamiccontent;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.teldatix.sopragroupmobile.R;
import com.teldatix.sopragroupmobile.SopraGroupMobileApplication;
import com.teldatix.sopragroupmobile.homescreen.dynamiccontent.dynamiccontentmodels.HomeScreenDynamicContent;
import com.teldatix.sopragroupmobile.homescreen.dynamiccontent.dynamiccontentmodels.NextTchatDynamicContent;
import com.teldatix.sopragroupmobile.utils.Utils;

public class HomeChatFragment extends Fragment implements HomeFragment  {

	private String nextTchatSessionText;
	private Button mButton1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		// retrieves the next tchat in the application object
		SopraGroupMobileApplication application = ((SopraGroupMobileApplication)getActivity().getApplicationContext());
		HomeScreenDynamicContent homeScreenDynamicContent = application.getHomeScreenDynamicContent();
		// Default text, replaced only when a next chat exists and reports isWellLoaded.
		nextTchatSessionText = getString(R.string.next_tchat_session_no_info);
		if(homeScreenDynamicContent!=null && homeScreenDynamicContent.getNextTchat() != null && homeScreenDynamicContent.getNextTchat().isWellLoaded()){
			NextTchatDynamicContent nextTchat = homeScreenDynamicContent.getNextTchat();
			// Gives two lines: part1 + date + part2 + hour, a newline, then part3 + subject.
			nextTchatSessionText = getString(R.string.next_tchat_session_part1) + nextTchat.getNextTchatDate() + getString(R.string.next_tchat_session_part2) + nextTchat.getNextTchatHour()+"\n"+getString(R.string.next_tchat_session_part3) + nextTchat.getNextTchatSubject();
		}
		
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.home_chat_fragment, container, false);

	}
	
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {

		mButton1 = (Button) getView().findViewById(R.id.chat_fragment_button1);
		mButton1.setText(nextTchatSessionText);
		// Disabled, so the button serves only as a label and its empty click listener never fires.
		mButton1.setEnabled(false);
		mButton1.setTypeface(Utils.getTextFont(getActivity().getApplicationContext()));
		mButton1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
			}
		});
		
		super.onActivityCreated(savedInstanceState);
	}


	/**
	 * No-op: the text is built once in onCreate.
	 */
	@Override
	public void onDataLoading() {
		
	}

	@Override
	public void onDataLoaded() {
		
	}

	

}
