package com.teldatix.sopragroupmobile.customnavigation;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.teldatix.sopragroupmobile.multipletheme.MultipleThemeActivity;
import com.teldatix.sopragroupmobile.utils.ModeUtils;
import com.teldatix.sopragroupmobile.utils.Utils;

/**
 * Manage the navigation of the application; when you want to start an activity
 * you have to use {@link #startActivity}, 
 * which help the main navigation of the application.
 */
public abstract class CustomNavigationActivity extends MultipleThemeActivity {

	/**
	 * The Id category of the wheel that is chosen
	 */
	public static final String WHEEL_CATEGORY_ID = "CategoryId";

	/**
	 * You will need this on the onResume method for simulate the listener
	 * onActivityResult triggered from a down activity of our wheel (Campus or corporate)
	 */
	private final String childLaunched = "childLaunched";

	/**
	 * You will need this on the onResume method for simulate the listener
	 * onActivityResult triggered from a down activity of our wheel (Campus or corporate)
	 */
	private final String requestCodeOfChildLaunched = "requestCodeOfChildLaunched";

	/**
	 * The requestCode of the wheel Activities
	 */
	private int wheelRequestCode = -1;

	/**
	 * Our request code
	 */
	private int actualRequestCode;

	/**
	 * Variable which indicate the mode of the application  : true, 
	 * if the corporate mode is selected, false if campus mode.
	 */
	protected boolean isInCorporateMode;


	/**
	 * The mode is read again on each creation, so isInCorporateMode is set before subclasses use
	 * it, and the matching mode is applied again.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//load the mode to use (campus/corporate)
		if (ModeUtils.applicationIsInCorporateMode(this)) {
			isInCorporateMode = true;
			ModeUtils.setCorporateMode(this);
		} else {
			isInCorporateMode = false;
			ModeUtils.setCampusMode(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		//Simulate call of onActivityResult by bringing the last launched child activity back to front
		if (getIntent().hasExtra(childLaunched)) {
			// Both extras are only put together, in startActivityForResult, so the request code
			// exists whenever the class does.
			Intent intent = new Intent(this, (Class<?>) getIntent().getExtras().get(childLaunched));
			int request = (Integer) getIntent().getExtras().get(requestCodeOfChildLaunched);
			// This brings the remembered child back if it is still alive instead of stacking a new
			// one. It runs on every resume until onActivityResult clears the extras.
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivityForResult(intent, request);
		}
	}

	/** Start the given activity as a root activity, reordered to front if it already exists.
	 *  This method will call {@link #startRootActivity(Intent, int)}. */
	public void startRootActivity(Intent intent) {
		// Request code 0, the same code that startActivity uses.
		startRootActivity(intent, 0);
	}

	/**
	 * Start the given activity as a root activity, reordered to front if it already exists.
	 */
	public void startRootActivity(Intent intent, int requestCode) {
		// The flag is added to the caller's own intent. This goes straight to the framework and
		// skips the wheel and child handling below.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		super.startActivityForResult(intent, requestCode);
	}

	@Override
	public void startActivity(Intent intent) {
		// Every plain launch goes through startActivityForResult with code 0, so it is also
		// tracked.
		startActivityForResult(intent, 0);
	}
	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		// A negative request code delivers no onActivityResult. The wheel code starts at -1 and
		// only goes down, so wheels never return a result. If a caller passes the current wheel
		// code, for example -1, the wheel code moves to -2 so the two stay distinct.
		this.actualRequestCode = requestCode;
		if (actualRequestCode == wheelRequestCode) {
			wheelRequestCode--;
		}
		Class<?> eventualClassOfIntent = null;
		try {
			if (intent.getComponent() != null) {
				// Implicit intents have no component and leave the class null. Such launches are
				// never remembered.
				eventualClassOfIntent = Class.forName(intent.getComponent().getClassName());
			}
		} catch (ClassNotFoundException e) {
			//You can ignore this exception here, we launch this when launching intent that are not in our project, like facebook, twitter, ...
			Log.i(this.getClass().getName(), "This class could not be managed by our custom navigation because it's not a part of our project."
					+ "You are maybe trying to launch an activity of an other app (Facebook, Twitter, ...) ?"
					+ Log.getStackTraceString(e));
		}
		//If it's NOT an activity of our project, so it's not a wheel anyway, so it's not the root activity
		if (eventualClassOfIntent == null) {
			super.startActivityForResult(intent, actualRequestCode);
		}
		//The intent is not one of the two wheels, so it's NOT the root activity
		else if (!eventualClassOfIntent.equals(CorporateWheelActivity.class) && !eventualClassOfIntent.equals(CampusWheelActivity.class)) {
			//We want to remember which activity is neither the root activity, nor a wheel activity, so when the onResume
			//method of the most top activity of the stack is launched, we can re-launch the activity onActivityResult
			getIntent().putExtra(childLaunched, eventualClassOfIntent);
			// This is stored on this activity's own start intent so that onResume can find it
			// again.
			getIntent().putExtra(requestCodeOfChildLaunched, actualRequestCode);
			super.startActivityForResult(intent, actualRequestCode);
		}
		//The activity to start is an instance of one of the wheel
		else {
			//We want to prevent to mix activities from the Root and the sub stack (other activities)
			super.startActivityForResult(intent, wheelRequestCode);
		}

	}

	@Override
	protected void onActivityResult(int wantedRequestCode, int resultCode, Intent data) {
		// Extras are cleared only for the most recent request code. A result for any other code
		// keeps the remembered child.
		if (wantedRequestCode == actualRequestCode) {
			getIntent().removeExtra(childLaunched);
			getIntent().removeExtra(requestCodeOfChildLaunched);
		}
		super.onActivityResult(wantedRequestCode, resultCode, data);
	}

	/**
	 * Start the wheel (campus or corporate) of the application..
	 * @param actualActivity		The actual activity where we want to launch the wheel.
	 */
	@SuppressLint("NewApi")
	public void showWheel(Activity actualActivity) {
		Intent intent;
		if (isInCorporateMode) {
			intent = new Intent(actualActivity, CorporateWheelActivity.class);
			intent.putExtra(WHEEL_CATEGORY_ID, Utils.getIdOfCorporateCategory(this));

		} else {
			intent = new Intent(actualActivity, CampusWheelActivity.class);
			intent.putExtra(WHEEL_CATEGORY_ID, Utils.getIdOfCampusCategory(this));
		}
		// On Honeycomb and later, the native action bar title below overwrites this value.
		intent.putExtra(Intent.EXTRA_TEXT, getSherlock().getActionBar().getTitle());
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			intent.putExtra(Intent.EXTRA_TEXT, getActionBar().getTitle());
		}
		// This goes through the overridden startActivity, so the wheel is launched with
		// wheelRequestCode.
		startActivity(intent);
	}
}
