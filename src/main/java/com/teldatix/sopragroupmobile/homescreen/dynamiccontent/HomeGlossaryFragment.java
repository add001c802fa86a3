/*
 * Shows a home screen card with the keyword of the day, read once in onCreate from the
 * application's HomeScreenDynamicContent. onActivityCreated shows it in the second text view and
 * wires a button that opens GlossaryActivity with the keyword as an intent extra. The load
 * callbacks do nothing, so the keyword shown and the keyword sent stay the ones captured at
 * creation.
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
import com.teldatix.sopragroupmobile.glossary.GlossaryActivity;
import com.teldatix.sopragroupmobile.homescreen.dynamiccontent.dynamiccontentmodels.HomeScreenDynamicContent;
import com.teldatix.sopragroupmobile.utils.Utils;

public class HomeGlossaryFragment extends Fragment implements HomeFragment  {

	/**
	 * Intent extra key for the keyword. It is public so the receiving side can read the extra by
	 * the same name.
	 */
	public static final String KEYWORD_OF_DAY_EXTRA_NAME = "keywordOfDay";
	
	private Button mButton1;
	private TextView mTextView1, mTextView2;
	private String keywordOfDay;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
			
		
		// retrieves the keyword of the day in the application object
		SopraGroupMobileApplication application = ((SopraGroupMobileApplication)getActivity().getApplicationContext());
		HomeScreenDynamicContent homeScreenDynamicContent = application.getHomeScreenDynamicContent();
		// Empty when no content object exists. Otherwise it takes whatever getKeywordOfDay
		// returns.
		keywordOfDay = "";
		if(homeScreenDynamicContent!=null){
			keywordOfDay = homeScreenDynamicContent.getKeywordOfDay();
		}

		
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.home_glossary_fragment, container,
				false);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		mTextView1 = (TextView) getView().findViewById(
				R.id.glossary_fragment_textview1);
		mTextView1.setTypeface(Utils.getTextFont(getActivity().getApplicationContext()));
		
		mTextView2 = (TextView) getView().findViewById(
				R.id.glossary_fragment_textview2);
		
		// Uses the value captured in onCreate, which runs before this method.
		mTextView2.setText(keywordOfDay);
		mTextView2.setTypeface(Utils.getTextFont(getActivity().getApplicationContext()));

		// "Go to keyword of the day" button listener
		mButton1 = (Button) getView().findViewById(R.id.glossary_fragment_button1);
		// The label is set in code from a string resource.
		mButton1.setText(R.string.see_on_glossary);
		mButton1.setTypeface(Utils.getTextFont(getActivity().getApplicationContext()));
		mButton1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				
				// Goes to the glossary page that corresponds to the keyword of the day
				Intent intentGlossaryActivity = new Intent(getActivity().getApplicationContext(), GlossaryActivity.class);
				// Reads the field at click time, which is the same value shown in mTextView2, so
				// the glossary opens on the keyword the user saw.
				intentGlossaryActivity.putExtra(HomeGlossaryFragment.KEYWORD_OF_DAY_EXTRA_NAME, keywordOfDay);
				startActivity(intentGlossaryActivity);

			}
		});

		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * No-op: the keyword is fixed at onCreate.
	 */
	@Override
	public void onDataLoading() {

	}

	@Override
	public void onDataLoaded() {

	}

}
