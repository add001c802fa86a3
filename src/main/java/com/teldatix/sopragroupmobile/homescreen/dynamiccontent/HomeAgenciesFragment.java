/*
 * Shows a home screen card with the number of agencies, taken from the application-wide
 * HomeScreenDynamicContent, and a button that opens AgenciesActivity. The number is read once in
 * onCreate and applied to the view in onActivityCreated. The load callbacks do nothing, so content
 * that arrives later reaches this card only when the fragment is created again.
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
import com.teldatix.sopragroupmobile.SopraGroupMobileApplication;
import com.teldatix.sopragroupmobile.agencies.AgenciesActivity;
import com.teldatix.sopragroupmobile.homescreen.dynamiccontent.dynamiccontentmodels.HomeScreenDynamicContent;
import com.teldatix.sopragroupmobile.utils.Utils;

public class HomeAgenciesFragment extends Fragment implements HomeFragment  {

	/**
	 * Empty string when no content or no count is available, so after onCreate it is never null.
	 */
	private String agenciesNumber;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		// retrieves agencies number in the application object
		SopraGroupMobileApplication application = ((SopraGroupMobileApplication)getActivity().getApplicationContext());
		HomeScreenDynamicContent homeScreenDynamicContent = application.getHomeScreenDynamicContent();
		agenciesNumber = "";
		if(homeScreenDynamicContent!=null && homeScreenDynamicContent.getAgenciesNumber() != null){
			agenciesNumber = homeScreenDynamicContent.getAgenciesNumber();
		}
		
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.home_agencies_fragment, container, false);

	}
	
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
		
		//"Go to agencies" button listener
		Button goToAgenciesActivityButton = (Button) getView().findViewById(R.id.go_to_agencies_fragment_button);
		goToAgenciesActivityButton.setTypeface(Utils.getTextFont(getActivity().getApplicationContext()));
		goToAgenciesActivityButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent agenciesIntent = new Intent(getActivity().getApplicationContext(),AgenciesActivity.class);
				startActivity(agenciesIntent);
				
			}
		});
		
		//set number of agencies
		TextView numberOfAgenciesTextView = (TextView) getView().findViewById(R.id.number_of_agencies_fragment_textview);
		if(agenciesNumber != null && !agenciesNumber.equals("")){
			numberOfAgenciesTextView.setTypeface(Utils.getTextFont(getActivity().getApplicationContext()));
			// The sentence is built as part1 + number + part2, so a count of "25" sits between the
			// two resource strings.
			numberOfAgenciesTextView.setText(getString(R.string.number_of_sopra_agencies_part1) + agenciesNumber + getString(R.string.number_of_sopra_agencies_part2));
		}
		else{
			// GONE rather than INVISIBLE, so the empty line takes no space in the card.
			numberOfAgenciesTextView.setVisibility(View.GONE);
		}
		
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * No-op: the count is fixed at onCreate.
	 */
	@Override
	public void onDataLoading() {
		
	}

	@Override
	public void onDataLoaded() {
		
	}


	
	

}
