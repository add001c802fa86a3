/*
 * Inflates the current mode's wheel into its container, attaches that mode's selection and click
 * listeners and selects the item named by the extra. It then binds LoadDataService. Once connected
 * it registers as a content listener, shows an indeterminate progress bar and asks the service to
 * retry loading if needed. When content arrives the bar is hidden; if the content is new, the card
 * fragment is removed and the selected wheel item is set selected again. onDestroy unregisters and
 * unbinds.
 */
package com.teldatix.sopragroupmobile.homescreen;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.TypedValue;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.teldatix.android.ui.view.carousel.Carousel;
import com.teldatix.sopragroupmobile.R;
import com.teldatix.sopragroupmobile.customnavigation.CampusWheelItemClickListener;
import com.teldatix.sopragroupmobile.customnavigation.CampusWheelSelectionChangedListener;
import com.teldatix.sopragroupmobile.customnavigation.CorporateWheelItemClickListener;
import com.teldatix.sopragroupmobile.customnavigation.CorporateWheelSelectionChangedListener;
import com.teldatix.sopragroupmobile.customnavigation.CustomNavigationActivity;
import com.teldatix.sopragroupmobile.dataloading.DynamicContentLoadedServiceListener;
import com.teldatix.sopragroupmobile.dataloading.LoadDataService;
import com.teldatix.sopragroupmobile.dataloading.LoadDataServiceBinder;
import com.teldatix.sopragroupmobile.dataloading.LoadDataStatus;
import com.teldatix.sopragroupmobile.homescreen.dynamiccontent.dynamiccontentmodels.HomeScreenDynamicContent;
import com.teldatix.sopragroupmobile.utils.Utils;

/**
 * The home screen of the current mode: the wheel of its sections, the card and tutorial of the
 * selected one. A tap on the selected item opens its section; the "CategoryId" extra selects an
 * item. The home content is reloaded through LoadDataService and the card shown again with it.
 */
public class HomeScreenActivity extends CustomNavigationActivity implements ServiceConnection, DynamicContentLoadedServiceListener {

	private Carousel mCarousel;
	private ProgressBar mProgressBar;
	private TextView mTutorialTitle;
	private TextView mTutorialDescription;
	private CorporateWheelSelectionChangedListener mCorporateListener;
	private LoadDataService mLoadDataService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_screen_layout);
		mProgressBar = (ProgressBar) findViewById(R.id.home_progress_bar);
		mTutorialTitle = (TextView) findViewById(R.id.home_tutorial_title);
		mTutorialDescription = (TextView) findViewById(R.id.home_tutorial_description);

		ViewGroup wheelContainer = (ViewGroup) findViewById(R.id.home_wheel_container);
		// The container gives layout parameters only (false); addView attaches the wheel.
		mCarousel = (Carousel) getLayoutInflater().inflate(isInCorporateMode ? R.layout.corporate_wheel : R.layout.campus_wheel,
				wheelContainer, false);
		wheelContainer.addView(mCarousel);
		// The sun is drawn at half its height, centred on the wheel's centre as on a section's wheel
		mCarousel.setBackgroundLevel(5000);
		// -150 dp converted to pixels: on a density of 2 this is -300 px.
		mCarousel.setBackgroundTopMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, -150, getResources().getDisplayMetrics()));
		if (isInCorporateMode) {
			// Kept in a field because the connection and load callbacks notify it; the campus
			// listener is not kept and gets no such notices.
			mCorporateListener = new CorporateWheelSelectionChangedListener(this);
			mCarousel.setOnChildSelectionStateChangedListener(mCorporateListener);
			mCarousel.setOnChildClickListener(new CorporateWheelItemClickListener(this, mCarousel, false));
		} else {
			mCarousel.setOnChildSelectionStateChangedListener(new CampusWheelSelectionChangedListener(this));
			mCarousel.setOnChildClickListener(new CampusWheelItemClickListener(this, mCarousel, false));
		}
		// With no extra, item 0 is selected.
		mCarousel.moveToChild(getIntent().getIntExtra(WHEEL_CATEGORY_ID, 0));

		// BIND_AUTO_CREATE creates the service if needed. The connection arrives later, so
		// mLoadDataService stays null until onServiceConnected.
		bindService(new Intent(this, LoadDataService.class), this, Context.BIND_AUTO_CREATE);
		// Nothing else starts the push registration
		Utils.registerDevice(this);
	}

	@Override
	protected void onDestroy() {
		// The service may not have connected yet, or may have disconnected, so there may be
		// nothing to unregister.
		if (mLoadDataService != null) {
			mLoadDataService.removeDynamicContentLoadedServiceListener(this);
		}
		// Matches the bindService call in onCreate.
		unbindService(this);
		super.onDestroy();
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		mLoadDataService = ((LoadDataServiceBinder) binder).getService();
		mLoadDataService.addDynamicContentLoadedServiceListener(this);
		// The bar and the notice come before the retry, so a load that reports back at once still
		// hides them afterwards in the right order.
		mProgressBar.setIndeterminate(true);
		mProgressBar.setVisibility(ProgressBar.VISIBLE);
		if (mCorporateListener != null) {
			mCorporateListener.notifyDataLoading();
		}
		mLoadDataService.retryLoadDynamicContentIfNecessary();
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		// Only the reference is dropped; the listener registration is not restored here.
		mLoadDataService = null;
	}

	@Override
	public void onDynamicContentLoaded(HomeScreenDynamicContent dynamicContent, LoadDataStatus status) {
		mProgressBar.setIndeterminate(false);
		mProgressBar.setVisibility(ProgressBar.GONE);
		if (mCorporateListener != null) {
			mCorporateListener.notifyDataLoaded();
		}
		if (dynamicContent == null) {
			// Nothing new came: the cards keep what they show
			return;
		}
		// The cards read the content when they are created: the selected one is made again
		Fragment card = getSupportFragmentManager().findFragmentById(R.id.home_dynamic_view);
		if (card != null) {
			// Allowing state loss lets this run when content arrives after the state is saved, but
			// then the removal is not part of that saved state.
			getSupportFragmentManager().beginTransaction().remove(card).commitAllowingStateLoss();
			// Runs the removal now, before the selection below can add a new card to the same
			// container.
			getSupportFragmentManager().executePendingTransactions();
		}
		// Keeps the last selected child, or 0 if none is selected: for children 0 to 4 with 2
		// selected, it is 2.
		int selected = 0;
		for (int i = 0; i < mCarousel.getChildCount(); i++) {
			if (mCarousel.getChildAt(i).isSelected()) {
				selected = i;
			}
		}
		mCarousel.getChildAt(selected).setSelected(true);
	}

	public ProgressBar getProgressBar() {
		return mProgressBar;
	}

	public void setTutorialTitle(String title) {
		mTutorialTitle.setText(title);
	}

	public void setTutorialDescription(String description) {
		mTutorialDescription.setText(description);
	}
}
