/*
 * Stand-in for the augmented-reality library (com.zenbetra.augmented_reality), which no registry
 * serves; its camera view is a device. The markers are shown as a plain list.
 */
package com.zenbetra.augmented_reality.data;

import com.zenbetra.augmented_reality.ui.Marker;

import java.util.List;

/** Where markers come from */
public abstract class DataSource {

	public abstract List<Marker> getMarkers();
}
