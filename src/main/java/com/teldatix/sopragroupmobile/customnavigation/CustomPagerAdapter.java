/*
 * Serves pages from a list the caller owns. getCount reads its size at each call, positions must
 * lie within it, and FragmentPagerAdapter keeps the fragments it has handed out in the manager.
 */
package com.teldatix.sopragroupmobile.customnavigation;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages a fixed list of fragments, in their order.
 */
public class CustomPagerAdapter extends FragmentPagerAdapter {

	private List<Fragment> fragments;

	public CustomPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
