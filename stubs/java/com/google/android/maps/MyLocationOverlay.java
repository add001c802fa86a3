/*
 * Stand-in for Google Maps v1 (com.google.android.maps, a device add-on that no registry serves):
 * a plain map with no tiles, drawing its overlays at a linear projection around its centre.
 */
package com.google.android.maps;

import android.content.Context;

/** The user's position: there is no location provider here, so no fix ever comes */
public class MyLocationOverlay extends Overlay {

	public MyLocationOverlay(Context context, MapView mapView) {
	}

	/** @return false: no first fix comes, so the runnable is never run */
	public boolean runOnFirstFix(Runnable runnable) {
		return false;
	}

	public GeoPoint getMyLocation() {
		return null;
	}

	/** @return false: no location provider can be enabled */
	public boolean enableMyLocation() {
		return false;
	}

	public void disableMyLocation() {
	}
}
