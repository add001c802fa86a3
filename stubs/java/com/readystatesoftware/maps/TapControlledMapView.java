/*
 * Stand-in for the map balloons library (com.readystatesoftware), which no registry serves: a tap on
 * a pin shows a balloon above it, and a tap on the balloon reaches the overlay.
 */
package com.readystatesoftware.maps;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.maps.MapView;

/** The map the balloons stand on */
public class TapControlledMapView extends MapView {

	public TapControlledMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
