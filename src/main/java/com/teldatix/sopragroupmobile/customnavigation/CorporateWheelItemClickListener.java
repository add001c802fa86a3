/*
 * Maps clicks on corporate wheel items to section activities. A click on an item that is not
 * selected only scrolls the wheel to it. A click on the item already selected launches the
 * activity for its index and, when configured, finishes the wheel's activity.
 */
package com.teldatix.sopragroupmobile.customnavigation;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.teldatix.android.ui.view.carousel.Carousel;
import com.teldatix.android.ui.view.carousel.CarouselItem;
import com.teldatix.sopragroupmobile.agencies.AgenciesRootActivity;
import com.teldatix.sopragroupmobile.financialnews.FinancialNewsActivity;
import com.teldatix.sopragroupmobile.glossary.GlossaryActivity;
import com.teldatix.sopragroupmobile.group.GroupActivity;
import com.teldatix.sopragroupmobile.news.newschooser.NewsChooserActivity;
import com.teldatix.sopragroupmobile.profil.ProfilActivity;
import com.teldatix.sopragroupmobile.research.ResearchActivity;

public class CorporateWheelItemClickListener implements View.OnClickListener {

	private Activity activityWithWheel;
	private Carousel carousel;
	private boolean finishActivityAfterClick;

	public CorporateWheelItemClickListener(final Activity activityWithWheel,
			final Carousel carousel, final boolean finishActivityAfterClick) {
		this.activityWithWheel = activityWithWheel;
		this.carousel = carousel;
		this.finishActivityAfterClick = finishActivityAfterClick;
	}

	@Override
	public void onClick(final View v) {
		final int index = ((CarouselItem) v).getIndexInParent();
		final View carouselChild = carousel.getChildAt(index);
		// Only a child the carousel already marks as selected opens its section; the first tap on
		// any other item just brings it to the centre.
		if(carouselChild.isSelected()) {
			Intent intentToLaunch = null;
			Class<?> activityToLaunch = null;
			// The case order must line up with the corporate carousel items and
			// CorporateWheelSelectionChangedListener's fragment list. Indexes beyond 6 launch
			// nothing, but the activity is still finished when requested.
			switch(index) {
			case 0:
				activityToLaunch = ResearchActivity.class;
				break;
			case 1:
				activityToLaunch = ProfilActivity.class;
				break;
			case 2:
				activityToLaunch = GlossaryActivity.class;
				break;
			case 3:
				activityToLaunch = NewsChooserActivity.class;
				break;
			case 4:
				activityToLaunch = FinancialNewsActivity.class;
				break;
			case 5:
				activityToLaunch = GroupActivity.class;
				break;
			case 6:
				activityToLaunch = AgenciesRootActivity.class;
				break;
			}
			if(activityToLaunch != null) {
				intentToLaunch = new Intent(activityWithWheel, activityToLaunch);
				// REORDER_TO_FRONT moves an existing instance of the target in the task to the
				// front rather than creating another.
				intentToLaunch.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				activityWithWheel.startActivity(intentToLaunch);
			}
			if (finishActivityAfterClick) {
				activityWithWheel.finish();
			}
		}
		// Selection is cleared on every child on both paths, and then the wheel scrolls the
		// clicked item into place.
		for (int i = 0; i < carousel.getChildCount(); i++) {
			carousel.getChildAt(i).setSelected(false);
		}
		carousel.scrollToChild(v);
	}
}
