/*
 * Stand-in for the augmented-reality library (com.zenbetra.augmented_reality), which no registry
 * serves; its camera view is a device. The markers are shown as a plain list.
 */
package com.zenbetra.augmented_reality.ui;

/** A named place shown over the camera view */
public class Marker {

	private final String name;
	private final double latitude;
	private final double longitude;

	public Marker(String name, double latitude, double longitude, double altitude, int color) {
		this.name = name;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public String getName() {
		return name;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
