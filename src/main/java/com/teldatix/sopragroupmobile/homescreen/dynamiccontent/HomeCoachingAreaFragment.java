/*
 * Shows a static home screen card: it applies the app font to a text view and a button, and the
 * button opens CoachingAreaActivity. It reads no dynamic content, so both load callbacks do
 * nothing.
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
import com.teldatix.sopragroupmobile.coachingarea.CoachingAreaActivity;
import com.teldatix.sopragroupmobile.utils.Utils;

public class HomeCoachingAreaFragment extends Fragment implements HomeFragment  {

	private TextView coachingAreaTextView;
	private Button coachingAreaButton;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.home_coaching_area_fragment, container, false);

	}
	
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {

		// The view is available here because onActivityCreated follows onCreateView.
		coachingAreaTextView = (TextView) getView().findViewById(R.id.coaching_area_fragment_textview);
		coachingAreaTextView.setTypeface(Utils.getTextFont(getActivity().getApplicationContext()));
		
		
		//"Go to coaching area" button listener
		coachingAreaButton = (Button) getView().findViewById(R.id.coaching_area_fragment_button);
		coachingAreaButton.setTypeface(Utils.getTextFont(getActivity().getApplicationContext()));
		coachingAreaButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The intent is built with the application context but started through the
				// fragment's own startActivity.
				Intent coachingAreaIntent = new Intent(getActivity().getApplicationContext(),CoachingAreaActivity.class);
				startActivity(coachingAreaIntent);
				
			}
		});
		
		
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * No-op: nothing on this card depends on downloaded data.
	 */
	@Override
	public void onDataLoading() {
		
	}

	@Override
	public void onDataLoaded() {
		
	}



}
