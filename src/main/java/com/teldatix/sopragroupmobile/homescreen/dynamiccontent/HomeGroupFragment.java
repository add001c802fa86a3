/*
 * Shows a static home screen card that styles one text view and a button with the app font. The
 * button opens GroupActivity. It reads no application content, and both load callbacks do nothing.
 */
package com.teldatix.sopragroupmobile.homescreen.dynamiccontent;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.teldatix.sopragroupmobile.R;
import com.teldatix.sopragroupmobile.group.GroupActivity;
import com.teldatix.sopragroupmobile.utils.Utils;

public class HomeGroupFragment extends Fragment implements HomeFragment  {
	
	private Button mButton1;
	private TextView mTextView2;
	
	
	public String[] randomGroupDynamicContent ;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
				
		// Only delegates to the superclass; there is no data to read before the view is built.
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.home_group_fragment, container, false);

	}
	
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
		
		// Only the second text view gets the app font here.
		mTextView2 = (TextView) getView().findViewById(R.id.group_fragment_textview2);
		mTextView2.setTypeface(Utils.getTextFont(getActivity().getApplicationContext())); 
		
		
		
		// "Go to group" button listener
		mButton1 = (Button) getView().findViewById(R.id.group_fragment_button1);
		// The label is set in code from a string resource.
		mButton1.setText(R.string.see_group_page);
		mButton1.setTypeface(Utils.getTextFont(getActivity().getApplicationContext())); 
		mButton1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				//Goes to the group page
				Intent intentGroupActivity = new Intent(getActivity().getApplicationContext(), GroupActivity.class);
				// Started through the fragment, with an intent built from the application context.
				startActivity(intentGroupActivity);
				
			}
		});
		
		super.onActivityCreated(savedInstanceState);
	}


	/**
	 * No-op: this card shows no downloaded data.
	 */
	@Override
	public void onDataLoading() {
		
	}

	@Override
	public void onDataLoaded() {
		
	}




}
