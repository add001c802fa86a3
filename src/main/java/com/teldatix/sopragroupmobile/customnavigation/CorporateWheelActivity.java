/*
 * Full-screen wheel for the corporate sections. It binds the carousel and section label, takes the
 * starting section and the action bar title from the launching intent's extras, and routes
 * carousel clicks to a CorporateWheelItemClickListener that finishes this activity after a section
 * is opened.
 */
package com.teldatix.sopragroupmobile.customnavigation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldatix.android.ui.view.carousel.Carousel;
import com.teldatix.sopragroupmobile.R;
import com.teldatix.sopragroupmobile.utils.Utils;

public class CorporateWheelActivity extends WheelActivity{

	private CorporateWheelItemClickListener corporateWheelItemClickListener;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.corporate_wheel_layout);
		
        //Animation
        mView = findViewById(R.id.wheel_activity_view);
        sectionNameTextView = (TextView) findViewById(R.id.wheel_activity_text_view);
		mLayout = (LinearLayout) findViewById(R.id.wheel_activity_layout);
    	mCarousel = (Carousel) findViewById(R.id.wheel_activity_wheel);
        mDoubleClick = false;
        // Uses the corporate home tutorial titles, so sectionNamesList[i] names the corporate
        // carousel item at index i.
        sectionNamesList = getResources().getStringArray(R.array.home_corporate_tutorial_titles);
		sectionNameTextView.setTypeface(Utils.getTextFont(this));

    	Bundle b = getIntent().getExtras();
		// With no extras, the carousel, click listener, label text and title are not set up, but
		// the in and out animations still are.
		if(b!= null) {
			initCarousel(b);
			corporateWheelItemClickListener = new CorporateWheelItemClickListener(this, mCarousel, true); 
			mCarousel.setOnChildClickListener(corporateWheelItemClickListener);
			// The WHEEL_CATEGORY_ID extra must be in range for the corporate titles array.
			sectionNameTextView.setText(sectionNamesList[b.getInt(CustomNavigationActivity.WHEEL_CATEGORY_ID)]);
			getSupportActionBar().setTitle(b.getCharSequence(Intent.EXTRA_TEXT));
		}
        initAnimateIn();
        initAnimateOut();
	}

	/**
	 * Sends a tap on the section label through the click listener as if the current carousel item
	 * were clicked: it launches the section when that item is selected, and otherwise scrolls to
	 * it.
	 */
	public void onSectionNameClicked (View v) {
		corporateWheelItemClickListener.onClick(currentCarrouselItemSelected);
	}
}
