/*
 * Full-screen wheel for the campus sections. It binds the carousel and section label, reads the
 * starting section and the action bar title from the launching intent's extras, and passes
 * carousel clicks to a CampusWheelItemClickListener that finishes this activity after a section is
 * opened.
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

public class CampusWheelActivity extends WheelActivity {

	private CampusWheelItemClickListener campusWheelItemClickListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.campus_wheel_layout);

		// Animation
		mView = findViewById(R.id.wheel_activity_view);
		sectionNameTextView = (TextView) findViewById(R.id.wheel_activity_text_view);
		mLayout = (LinearLayout) findViewById(R.id.wheel_activity_layout);
		mCarousel = (Carousel) findViewById(R.id.wheel_activity_wheel);
		mDoubleClick = false;
		// Same title array the campus home screen uses, so sectionNamesList[i] names the carousel
		// item at index i.
		sectionNamesList = getResources().getStringArray(R.array.home_campus_tutorial_titles);
		sectionNameTextView.setTypeface(Utils.getTextFont(this));

		Bundle b = getIntent().getExtras();
		// Without extras, the carousel, click listener, label text and title stay unset, but the
		// in and out animations are still prepared.
		if (b != null) {
			initCarousel(b);
			campusWheelItemClickListener = new CampusWheelItemClickListener(this, mCarousel, true);
			mCarousel.setOnChildClickListener(campusWheelItemClickListener);
			// The WHEEL_CATEGORY_ID extra must be a valid index into sectionNamesList.
			sectionNameTextView.setText(sectionNamesList[b.getInt(CustomNavigationActivity.WHEEL_CATEGORY_ID)]);
			getSupportActionBar().setTitle(b.getCharSequence(Intent.EXTRA_TEXT));
		}
		initAnimateIn();
		initAnimateOut();
	}

	/**
	 * A tap on the section label follows the same path as a click on the current carousel item: it
	 * launches that section if the item is selected, and otherwise scrolls to it.
	 */
	public void onSectionNameClicked(final View v) {
		campusWheelItemClickListener.onClick(currentCarrouselItemSelected);
	}
}
