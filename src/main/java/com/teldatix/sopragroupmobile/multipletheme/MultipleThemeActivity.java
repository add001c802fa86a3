/*
 * Base activity that, before the superclass onCreate runs, sets a background drawable from
 * MultipleThemeApplication on the window's content view.
 */
package com.teldatix.sopragroupmobile.multipletheme;

import android.os.Bundle;
import android.view.View;

import com.actionbarsherlock.app.SherlockMapFragmentActivity;

public abstract class MultipleThemeActivity extends SherlockMapFragmentActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		View contentView = findViewById(android.R.id.content);

		contentView.setBackgroundDrawable(((MultipleThemeApplication) getApplication()).retrieveRandomBackground());
		
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * Always returns false; subclasses may override it to report that a route is shown.
	 */
	protected boolean isRouteDisplayed() {
		return false;
	}
	
}
