package com.teldatix.sopragroupmobile.homescreen.dynamiccontent;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.teldatix.sopragroupmobile.R;
import com.teldatix.sopragroupmobile.SopraGroupMobileApplication;
import com.teldatix.sopragroupmobile.homescreen.dynamiccontent.dynamiccontentmodels.HomeScreenDynamicContent;
import com.teldatix.sopragroupmobile.homescreen.dynamiccontent.dynamiccontentmodels.OffersNumberDynamicContent;
import com.teldatix.sopragroupmobile.research.ResearchActivity;
import com.teldatix.sopragroupmobile.utils.Utils;

/**
 * The Class HomeResearchFragment. It contains the UI view of the research section, including the current number
 * of job and internship offers.
 */
public class HomeResearchFragment extends Fragment implements HomeFragment {

	/** The <code>Button</code> that displays to the user the number of job offers. It is also used as a link to the job offers page */
	private Button mButton1;
	
	/** The <code>Button</code> that displays to the user the number of internship offers. It is also used as a link to the internship offers page */
	private Button mButton2;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View fragmentView = inflater.inflate(R.layout.home_research_fragment, container, false);

		return fragmentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Reads the same application-held content as the other home fragments, but at activity
		// creation rather than in onCreate.
		SopraGroupMobileApplication application = (SopraGroupMobileApplication) getActivity().getApplicationContext();
		HomeScreenDynamicContent homeScreenDynamicContent = application.getHomeScreenDynamicContent();
        
		mButton1 = (Button) getView().findViewById(R.id.research_fragment_button1);
		mButton2 = (Button) getView().findViewById(R.id.research_fragment_button2);
		mButton1.setTypeface(Utils.getTextFont(getActivity().getApplicationContext()));
		mButton2.setTypeface(Utils.getTextFont(getActivity().getApplicationContext()));
		
		// The counts are shown only when all three checks pass. A null object or a failed load
		// falls back to a single generic button.
		if (homeScreenDynamicContent != null && homeScreenDynamicContent.getOffersNumber() != null && homeScreenDynamicContent.getOffersNumber().isWellLoaded()) {
			
			OffersNumberDynamicContent offersNumber = homeScreenDynamicContent.getOffersNumber();
			// The number comes first, and the resource string is appended to it as a suffix.
			mButton1.setText(offersNumber.getJobOffersNumber() + getString(R.string.job_offers_number));
			mButton2.setText(offersNumber.getInternshipOffersNumber() + getString(R.string.internship_offers_number));
			
			mButton1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					Intent researchIntent = new Intent(getActivity().getApplicationContext(), ResearchActivity.class);
					// The "isJobType" extra tells ResearchActivity which offers are wanted: true
					// for job offers, false for internship offers.
					researchIntent.putExtra(ResearchActivity.IS_JOB_TYPE_EXTRA_NAME, true);
					startActivity(researchIntent);

				}
			});

			mButton2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					Intent researchIntent = new Intent(getActivity().getApplicationContext(), ResearchActivity.class);
					researchIntent.putExtra(ResearchActivity.IS_JOB_TYPE_EXTRA_NAME, false);
					startActivity(researchIntent);

				}
			});
		}
		// Else, if offers' number data has not been well downloaded from the server
		else {
			
			mButton1.setText(getString(R.string.go_to_research_screen));	
			mButton1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// No "isJobType" extra is sent here, so ResearchActivity gets whatever it uses
					// when that extra is absent.
					Intent intentResearchActivity = new Intent(getActivity().getApplicationContext(), ResearchActivity.class);
					startActivity(intentResearchActivity);
				}
			});
			
			// Only one button remains, because without counts there is nothing to split between
			// jobs and internships.
			mButton2.setVisibility(View.GONE);
		}
		
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onDataLoading() {
		
	}
	
	@Override
	public void onDataLoaded() {
		
	}
}
