/*
 * Stand-in for Google Maps v1 (com.google.android.maps, a device add-on that no registry serves):
 * a plain map with no tiles, drawing its overlays at a linear projection around its centre.
 */
package com.google.android.maps;

/** A position in microdegrees */
public class GeoPoint {

	/**
	 * Unlike the GeoPoint of Maps v1, this class does not override equals, hashCode or toString.
	 */
	private final int latitudeE6;
	private final int longitudeE6;

	public GeoPoint(int latitudeE6, int longitudeE6) {
		this.latitudeE6 = latitudeE6;
		this.longitudeE6 = longitudeE6;
	}

	public int getLatitudeE6() {
		return latitudeE6;
	}

	public int getLongitudeE6() {
		return longitudeE6;
	}
}
