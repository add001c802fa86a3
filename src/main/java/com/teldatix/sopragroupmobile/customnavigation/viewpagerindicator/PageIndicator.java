package com.teldatix.sopragroupmobile.customnavigation.viewpagerindicator;

import android.support.v4.view.ViewPager;

/**
 * An indicator of the pages of a {@link ViewPager}.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {

	/**
	 * Implementations are page change listeners themselves.
	 */
	void setViewPager(ViewPager view);

	/**
	 * initialPosition is the page selected when binding.
	 */
	void setViewPager(ViewPager view, int initialPosition);

	/**
	 * Registers a further listener besides the indicator itself.
	 */
	void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

	void notifyDataSetChanged();

	/**
	 * <p>Set the current page of both the ViewPager and indicator.</p>
	 * @param item The page position to ZERO based.
	 */
	void setCurrentItem(int item);
}
