/*
 * Stays as the root of the agencies section while the map runs on top of it. The map is started
 * only on first creation and not when the activity is recreated from saved state, so a restore
 * does not open a second map.
 */
package com.teldatix.sopragroupmobile.agencies;

import android.content.Intent;
import android.os.Bundle;

import com.teldatix.sopragroupmobile.customnavigation.RootActivity;

/**
 * The root of the agencies section in corporate mode: it opens the agencies map, and goes back to
 * the home screen when the map is left.
 */
public class AgenciesRootActivity extends RootActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			startActivity(new Intent(this, AgenciesActivity.class));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result, whatever its request or result code, closes this root.
		finish();
	}
}
