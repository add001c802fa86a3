package com.teldatix.sopragroupmobile.customnavigation;

import android.content.Intent;

import com.teldatix.sopragroupmobile.homescreen.HomeScreenActivity;
import com.teldatix.sopragroupmobile.utils.Utils;

/**
 * This class must be extended by the root activities of a group of activities.
 * When finished or when back is pressed, such an activity goes back to the
 * home screen instead.
 */
public abstract class RootActivity extends CustomNavigationActivity {
	
	/**
	 * Back and finish both return to the home screen.
	 */
	@Override
	public void onBackPressed() {
		backToHomeScreenActivity();
	}
	
	@Override
	public void finish() {
		// super.finish is never called here. This activity goes away only when the task is
		// cleared.
		backToHomeScreenActivity();
	}
	
	private void backToHomeScreenActivity() {
		Intent intent = new Intent(this, HomeScreenActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// CLEAR_TASK only works together with NEW_TASK. It removes every activity of the task,
		// this one included.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		if (isInCorporateMode) {
			intent.putExtra(WHEEL_CATEGORY_ID, Utils.getIdOfCorporateCategory(this));
		} else {
			intent.putExtra(WHEEL_CATEGORY_ID, Utils.getIdOfCampusCategory(this));
		}
		// The overridden startActivity is used, so the home screen is recorded as a launched
		// child.
		startActivity(intent);
	}
}
