/*
 * Stand-in for Google Maps v1 (com.google.android.maps, a device add-on that no registry serves):
 * a plain map with no tiles, drawing its overlays at a linear projection around its centre.
 */
package com.google.android.maps;

import android.graphics.Canvas;

/** Something drawn over the map, which may take the map's taps */
public abstract class Overlay {

	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	/** @return true when the tap at that point was handled */
	public boolean onTap(GeoPoint point, MapView mapView) {
		return false;
	}
}
