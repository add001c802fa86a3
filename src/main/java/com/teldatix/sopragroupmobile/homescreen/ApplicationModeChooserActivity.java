/*
 * Shows the mode choice. Each button's method finishes with the matching result code from
 * SplashScreenActivity, and leaving by back finishes without setting either code here.
 */
package com.teldatix.sopragroupmobile.homescreen;

import android.os.Bundle;
import android.view.View;

import com.teldatix.sopragroupmobile.R;
import com.teldatix.sopragroupmobile.homescreen.splashscreen.SplashScreenActivity;
import com.teldatix.sopragroupmobile.multipletheme.MultipleThemeActivity;

/**
 * Asked on the first launch: the user chooses the corporate or the campus mode. The splash screen
 * stores the choice it gets back.
 */
public class ApplicationModeChooserActivity extends MultipleThemeActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.application_mode_chooser_layout);
	}

	/** Called by the corporate button */
	public void chooseCorporateMode(View view) {
		// The result code alone carries the choice; no data Intent is sent.
		setResult(SplashScreenActivity.LAUNCH_CORPORATE);
		finish();
	}

	/** Called by the campus button */
	public void chooseCampusMode(View view) {
		setResult(SplashScreenActivity.LAUNCH_CAMPUS);
		finish();
	}
}
