/*
 * Turns clicks on campus wheel items into navigation. A click on an item that is not selected only
 * moves the wheel to that item. A click on the item already selected opens the campus section for
 * its index. The owning activity can be finished after such a click so the wheel leaves the back
 * stack.
 */
package com.teldatix.sopragroupmobile.customnavigation;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.teldatix.android.ui.view.carousel.Carousel;
import com.teldatix.android.ui.view.carousel.CarouselItem;
import com.teldatix.sopragroupmobile.coachingarea.CoachingAreaActivity;
import com.teldatix.sopragroupmobile.glossary.GlossaryActivity;
import com.teldatix.sopragroupmobile.group.GroupActivity;
import com.teldatix.sopragroupmobile.news.newschooser.NewsChooserActivity;
import com.teldatix.sopragroupmobile.profil.ProfilActivity;
import com.teldatix.sopragroupmobile.quizz.QuizzActivity;
import com.teldatix.sopragroupmobile.research.ResearchActivity;
import com.teldatix.sopragroupmobile.trophy.TrophyActivity;

public class CampusWheelItemClickListener implements View.OnClickListener {

	private Activity activityWithWheel;
	private Carousel carousel;
	/**
	 * When true, the wheel's activity finishes after any click on a selected item, even when the
	 * index maps to no activity.
	 */
	private boolean finishActivityAfterClick;

	public CampusWheelItemClickListener(final Activity activityWithWheel,
			final Carousel carousel, final boolean finishActivityAfterClick) {
		this.activityWithWheel = activityWithWheel;
		this.carousel = carousel;
		this.finishActivityAfterClick = finishActivityAfterClick;
	}

	@Override
	public void onClick(final View v) {
		final int index = ((CarouselItem) v).getIndexInParent();
		final View carouselChild = carousel.getChildAt(index);
		// The selected state is read from the carousel child at the clicked item's index, so only
		// the item the wheel already highlights acts as "open".
		if(carouselChild.isSelected()) {
			Intent intentToLaunch = null;
			Class<?> activityToLaunch = null;
			// The case order must match the campus carousel items and the fragment list in
			// CampusWheelSelectionChangedListener. An index outside 0 to 7 launches nothing.
			switch(index) {
			case 0:
				activityToLaunch = ResearchActivity.class;
				break;
			case 1:
				activityToLaunch = GroupActivity.class;
				break;
			case 2:
				activityToLaunch = CoachingAreaActivity.class;
				break;
			case 3:
				activityToLaunch = ProfilActivity.class;
				break;
			case 4:
				activityToLaunch = TrophyActivity.class;
				break;
			case 5:
				activityToLaunch = QuizzActivity.class;
				break;
			case 6:
				activityToLaunch = GlossaryActivity.class;
				break;
			case 7:
				activityToLaunch = NewsChooserActivity.class;
				break;
			}
			if(activityToLaunch != null) {
				intentToLaunch = new Intent(activityWithWheel, activityToLaunch);
				// REORDER_TO_FRONT moves an existing instance of the target activity in the task
				// to the top instead of stacking a new copy.
				intentToLaunch.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				activityWithWheel.startActivity(intentToLaunch);
			}
			if (finishActivityAfterClick) {
				activityWithWheel.finish();
			}
		}
		// On both paths, every child is deselected and the wheel scrolls to the clicked item.
		for (int i = 0; i < carousel.getChildCount(); i++) {
			carousel.getChildAt(i).setSelected(false);
		}
		carousel.scrollToChild(v);
	}
}
