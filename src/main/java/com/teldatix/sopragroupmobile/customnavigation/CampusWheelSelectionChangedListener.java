/*
 * Reacts to selection changes on the home screen's campus wheel. Each newly selected item swaps
 * the home content fragment and the tutorial title and description for that index, and also
 * advances an easter-egg sequence. The sequence state (position, progress value and progress bar
 * visibility) lives in this listener and is checked on every selection. Completing the sequence
 * shows two dialogs in turn, ending in a trophy toast. The eight fragments are built once in the
 * constructor and reused for every selection.
 */
package com.teldatix.sopragroupmobile.customnavigation;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ProgressBar;

import com.teldatix.android.ui.view.carousel.CarouselItem;
import com.teldatix.android.ui.view.carousel.OnSelectionStateChangedListener;
import com.teldatix.sopragroupmobile.R;
import com.teldatix.sopragroupmobile.homescreen.HomeScreenActivity;
import com.teldatix.sopragroupmobile.homescreen.dynamiccontent.HomeCoachingAreaFragment;
import com.teldatix.sopragroupmobile.homescreen.dynamiccontent.HomeGlossaryFragment;
import com.teldatix.sopragroupmobile.homescreen.dynamiccontent.HomeGroupFragment;
import com.teldatix.sopragroupmobile.homescreen.dynamiccontent.HomeNewsFragment;
import com.teldatix.sopragroupmobile.homescreen.dynamiccontent.HomeProfileFragment;
import com.teldatix.sopragroupmobile.homescreen.dynamiccontent.HomeQuizzFragment;
import com.teldatix.sopragroupmobile.homescreen.dynamiccontent.HomeResearchFragment;
import com.teldatix.sopragroupmobile.homescreen.dynamiccontent.HomeTrophiesFragment;
import com.teldatix.sopragroupmobile.trophy.TrophyToast;

import java.util.ArrayList;

public class CampusWheelSelectionChangedListener implements OnSelectionStateChangedListener {

	/**
	 * Position i holds the fragment for carousel index i. The order must match the campus tutorial
	 * arrays and the cases in CampusWheelItemClickListener.
	 */
	private ArrayList<Fragment> fragmentList;

	private HomeScreenActivity homeScreenActivity;
	private ProgressBar homeScreenProgressBar;
	private AlertDialog forceCloseAlert;
	private AlertDialog lolAlert;
	private AlertDialog.Builder forceCloseBuilder;
	private AlertDialog.Builder lolBuilder;

	//Used to manage EasterEgg
	private final int[] easterEggIndexCombination = new int[] { 1, 3, 2, 7, 0, 4 };
	/**
	 * Index into easterEggIndexCombination of the next expected carousel index. It returns to 0
	 * when the sequence completes or after a wrong selection.
	 */
	private int currentPositionOfEasterEggCombination = 0;
	/**
	 * The bar appears from the second matched step on, and the first match (position 0) adds no
	 * progress.
	 */
	private final int startIndexOfVisibleProgressBar = 1;
	/**
	 * Each match from position 1 onward adds 100/(6-1) = 20, so the five steps after the first
	 * reach 100.
	 */
	private int progressValue;

	public CampusWheelSelectionChangedListener(HomeScreenActivity homeScreenActivity) {
		this.homeScreenActivity = homeScreenActivity;

		//Easter Egg variable
		homeScreenProgressBar = homeScreenActivity.getProgressBar();
		progressValue = 0;

		initializeFragments();

		//Easter Egg dialog initialisation
		forceCloseBuilder = new AlertDialog.Builder(this.homeScreenActivity);
		forceCloseBuilder.setMessage(R.string.easter_egg_force_close_alert_text);
		forceCloseBuilder.setTitle(R.string.easter_egg_force_close_alert_title);
		// Confirming the first dialog opens the second one.
		forceCloseBuilder.setPositiveButton(R.string.easter_egg_force_close_alert_positive_button, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				lolAlert.show();
			}
		});
		forceCloseAlert = forceCloseBuilder.create();


		lolBuilder = new AlertDialog.Builder(this.homeScreenActivity);
		lolBuilder.setMessage(R.string.easter_egg_lol_alert_text);
		lolBuilder.setTitle(R.string.easter_egg_lol_alert_title);
		lolBuilder.setPositiveButton(R.string.easter_egg_lol_alert_positive_button, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// Confirming the second dialog hides the bar, clears the progress and shows the
				// easter-egg trophy toast.
				homeScreenProgressBar.setVisibility(ProgressBar.GONE);
				progressValue = 0;
				TrophyToast.makeTextForTrophyId(CampusWheelSelectionChangedListener.this.homeScreenActivity, R.string.custom_toast_easter_egg_trophy, 0).show();
			}
		});
		lolAlert = lolBuilder.create();
	}

	private void initializeFragments() {
		fragmentList = new ArrayList<Fragment>();
		fragmentList.add(new HomeResearchFragment());
		fragmentList.add(new HomeGroupFragment());
		fragmentList.add(new HomeCoachingAreaFragment());
		fragmentList.add(new HomeProfileFragment());
		fragmentList.add(new HomeTrophiesFragment());
		fragmentList.add(new HomeQuizzFragment());
		fragmentList.add(new HomeGlossaryFragment());
		fragmentList.add(new HomeNewsFragment());
	}

	@Override
	public void onSelectionStateChanged(final View v, final boolean selected) {
		// Deselection events are ignored; only the item becoming selected drives the fragment swap
		// and the sequence.
		if(selected) {
			int currentIndex = ((CarouselItem)v).getIndexInParent();
			changeCurrentFragment(currentIndex);
			manageWheelEasterEggAt(currentIndex);
		}
	}

	private void changeCurrentFragment(final int newFragmentIndex) {
		FragmentManager fragmentManager = homeScreenActivity.getSupportFragmentManager();

		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		// newFragmentIndex must be valid for fragmentList and for both string arrays below, which
		// means 0 to 7.
		Fragment currentFragment = fragmentList.get(newFragmentIndex);
		// Change fragment transition animation
		fragmentTransaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right, android.R.anim.slide_in_left, android.R.anim.slide_out_right);

		// Change fragment
		fragmentTransaction.replace(R.id.home_dynamic_view, currentFragment, "detailFragment");

		// Execute change
		fragmentTransaction.commitAllowingStateLoss();

		Resources res = homeScreenActivity.getResources();
		String[] homeTutoTitles = res.getStringArray(R.array.home_campus_tutorial_titles);
		String[] homeTutoDescriptions = res.getStringArray(R.array.home_campus_tutorial_descriptions);

		homeScreenActivity.setTutorialTitle(homeTutoTitles[newFragmentIndex]);
		homeScreenActivity.setTutorialDescription(homeTutoDescriptions[newFragmentIndex]);
	}

	/**
	 * Trace with the sequence 1, 3, 2, 7, 0, 4. Selecting 1 moves the position to 1 with no
	 * progress. Selecting 3 sets progress to 20 and shows the bar. Selecting 2, 7 and 0 raises it
	 * to 40, 60 and 80. Selecting 4 sets it to 100, then resets the position and progress, hides
	 * the bar and opens the first dialog.
	 */
	private void manageWheelEasterEggAt(final int currentIndex) {
		if (easterEggIndexCombination[currentPositionOfEasterEggCombination] == currentIndex) {
			if(currentPositionOfEasterEggCombination >= startIndexOfVisibleProgressBar) {
				progressValue += (100/(easterEggIndexCombination.length -1));
				updateProgressBarValueTo(progressValue);
			}
			// Last entry matched: restart at position 0 and progress 0, hide the bar and show the
			// first dialog.
			if (currentPositionOfEasterEggCombination == easterEggIndexCombination.length-1) {
				currentPositionOfEasterEggCombination = 0;
				progressValue = 0;
				homeScreenProgressBar.setVisibility(ProgressBar.GONE);
				forceCloseAlert.show();
			} else {
				if(currentPositionOfEasterEggCombination == startIndexOfVisibleProgressBar) {
					homeScreenProgressBar.setVisibility(ProgressBar.VISIBLE);
				}
				currentPositionOfEasterEggCombination++;
			}
		} else {
			// A mismatch at position 0 changes nothing. A mismatch later on restarts the sequence
			// and hides the bar.
			if(currentPositionOfEasterEggCombination != 0) {
				currentPositionOfEasterEggCombination = 0;
				progressValue = 0;
				homeScreenProgressBar.setVisibility(ProgressBar.GONE);
				// The wrong selection may itself be the first entry (index 1). It then counts as
				// step one and the position becomes 1. Because the position is 0 at this check,
				// the progress branch inside is skipped and the bar stays hidden.
				if(easterEggIndexCombination[currentPositionOfEasterEggCombination] == currentIndex) {
					if(currentPositionOfEasterEggCombination >= startIndexOfVisibleProgressBar) {
						progressValue = (100/(easterEggIndexCombination.length -1));
						updateProgressBarValueTo(progressValue);
						homeScreenProgressBar.setVisibility(ProgressBar.VISIBLE);
					}
					currentPositionOfEasterEggCombination++;
				} else {
					// Otherwise the bar value is set back to 0, matching the reset progress.
					updateProgressBarValueTo(progressValue);
				}
			}
		}
	}

	private void updateProgressBarValueTo(final int value) {
		// setProgress is posted to the UI thread; runOnUiThread runs it at once when the caller is
		// already on that thread.
		homeScreenActivity.runOnUiThread(new Runnable() {
			public void run() {
				homeScreenProgressBar.setProgress(value);
			}
		});
	}
}
