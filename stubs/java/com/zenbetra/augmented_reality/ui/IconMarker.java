/*
 * Stand-in for the augmented-reality library (com.zenbetra.augmented_reality), which no registry
 * serves; its camera view is a device. The markers are shown as a plain list.
 */
package com.zenbetra.augmented_reality.ui;

import android.graphics.Bitmap;

/** A marker drawn with an icon; the list shows its name and position only */
public class IconMarker extends Marker {

	public IconMarker(String name, double latitude, double longitude, double altitude, int color, Bitmap bitmap) {
		super(name, latitude, longitude, altitude, color);
	}
}
