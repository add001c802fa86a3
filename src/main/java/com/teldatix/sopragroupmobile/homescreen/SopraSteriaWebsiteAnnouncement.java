/*
 * Shows the website notice layout until its button is pressed, then opens HomeScreenActivity and
 * finishes itself, so Back from the home screen does not return to the notice.
 */
package com.teldatix.sopragroupmobile.homescreen;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.teldatix.sopragroupmobile.R;
import com.teldatix.sopragroupmobile.multipletheme.MultipleThemeActivity;

/**
 * A notice about the company website, shown after the splash screen; its button leads on to the
 * home screen.
 */
public class SopraSteriaWebsiteAnnouncement extends MultipleThemeActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.website_announcement_layout);
	}

	/** Called by the continue button */
	public void goToHomeScreen(View view) {
		startActivity(new Intent(this, HomeScreenActivity.class));
		finish();
	}
}
