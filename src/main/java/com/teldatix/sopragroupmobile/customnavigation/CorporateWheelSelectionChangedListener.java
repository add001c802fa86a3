/*
 * Drives the home screen's corporate wheel: each newly selected carousel item replaces the home
 * content fragment and tutorial texts with those for its index. The listener also passes
 * data-loading notifications on to every corporate fragment, including those not on screen. The
 * seven fragments are created once in the constructor and reused for each selection.
 */
package com.teldatix.sopragroupmobile.customnavigation;

import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.teldatix.android.ui.view.carousel.CarouselItem;
import com.teldatix.android.ui.view.carousel.OnSelectionStateChangedListener;
import com.teldatix.sopragroupmobile.R;
import com.teldatix.sopragroupmobile.homescreen.HomeScreenActivity;
import com.teldatix.sopragroupmobile.homescreen.dynamiccontent.HomeAgenciesFragment;
import com.teldatix.sopragroupmobile.homescreen.dynamiccontent.HomeFinancialNewsFragment;
import com.teldatix.sopragroupmobile.homescreen.dynamiccontent.HomeFragment;
import com.teldatix.sopragroupmobile.homescreen.dynamiccontent.HomeGlossaryFragment;
import com.teldatix.sopragroupmobile.homescreen.dynamiccontent.HomeGroupFragment;
import com.teldatix.sopragroupmobile.homescreen.dynamiccontent.HomeNewsFragment;
import com.teldatix.sopragroupmobile.homescreen.dynamiccontent.HomeProfileFragment;
import com.teldatix.sopragroupmobile.homescreen.dynamiccontent.HomeResearchFragment;

import java.util.ArrayList;

public class CorporateWheelSelectionChangedListener implements OnSelectionStateChangedListener {

	/**
	 * Index i holds the fragment for carousel item i. The order must match the corporate tutorial
	 * arrays and the cases in CorporateWheelItemClickListener.
	 */
	private ArrayList<HomeFragment> fragmentList;

	private HomeScreenActivity homeScreenActivity;

	public CorporateWheelSelectionChangedListener(HomeScreenActivity homeScreenActivity) {
		this.homeScreenActivity = homeScreenActivity;

		initializeFragments();
	}

	private void initializeFragments() {
		fragmentList = new ArrayList<HomeFragment>();
		fragmentList.add(new HomeResearchFragment());
		fragmentList.add(new HomeProfileFragment());
		fragmentList.add(new HomeGlossaryFragment());
		fragmentList.add(new HomeNewsFragment());
		fragmentList.add(new HomeFinancialNewsFragment());
		fragmentList.add(new HomeGroupFragment());
		fragmentList.add(new HomeAgenciesFragment());
	}

	/**
	 * Calls onDataLoading on each fragment in list order, so fragments that are not currently
	 * shown receive it too.
	 */
	public void notifyDataLoading() {
		for(HomeFragment homeFragment : fragmentList) {
			homeFragment.onDataLoading();
		}
	}

	/**
	 * Counterpart of notifyDataLoading, calling onDataLoaded on every fragment in the list.
	 */
	public void notifyDataLoaded() {
		for(HomeFragment homeFragment : fragmentList) {
			homeFragment.onDataLoaded();
		}
	}

	@Override
	public void onSelectionStateChanged(final View v, final boolean selected) {
		// Only a selection triggers a fragment swap; deselection is ignored.
		if(selected) {
			int currentIndex = ((CarouselItem)v).getIndexInParent();
			changeCurrentFragment(currentIndex);
		}
	}

	private void changeCurrentFragment(final int newFragmentIndex) {
		FragmentManager fragmentManager = homeScreenActivity.getSupportFragmentManager();

		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		// newFragmentIndex must be 0 to 6, the same range used for the title and description
		// arrays below.
		Fragment currentFragment = (Fragment) fragmentList.get(newFragmentIndex);
		// Change fragment transition animation
		fragmentTransaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right, android.R.anim.slide_in_left, android.R.anim.slide_out_right);

		// Change fragment
		fragmentTransaction.replace(R.id.home_dynamic_view, currentFragment, "detailFragment");

		// Execute change
		fragmentTransaction.commitAllowingStateLoss();

		Resources res = homeScreenActivity.getResources();
		String[] homeTutoTitles = res.getStringArray(R.array.home_corporate_tutorial_titles);
		String[] homeTutoDescriptions = res.getStringArray(R.array.home_corporate_tutorial_descriptions);

		// Titles and descriptions are read with the same index, so both corporate arrays need at
		// least seven entries in fragment order.
		homeScreenActivity.setTutorialTitle(homeTutoTitles[newFragmentIndex]);
		homeScreenActivity.setTutorialDescription(homeTutoDescriptions[newFragmentIndex]);
	}
}
