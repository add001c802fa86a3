/*
 * Holds map pins in a list and hands them to the maps ItemizedOverlay, which reads them back
 * through size() and createItem().
 */
package com.teldatix.sopragroupmobile.research.oneoffer;

import android.graphics.drawable.Drawable;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

/**
 * The pin of an offer's region on its map.
 */
public class SopraItemizedOverlay extends ItemizedOverlay<OverlayItem> {

	private ArrayList<OverlayItem> mOverlays = new ArrayList<OverlayItem>();

	public SopraItemizedOverlay(Drawable defaultMarker) {
		// The marker is anchored at its bottom centre so the pin tip sits on the coordinate.
		super(boundCenterBottom(defaultMarker));
		// populate() must follow every change to the items so the overlay reads them again;
		// calling it here readies the overlay while it is still empty.
		populate();
	}

	public void addOverlay(OverlayItem overlay) {
		mOverlays.add(overlay);
		populate();
	}

	@Override
	protected OverlayItem createItem(int i) {
		// The index runs from 0 to size() minus 1, in the order the pins were added.
		return mOverlays.get(i);
	}

	@Override
	public int size() {
		return mOverlays.size();
	}
}
