/*
 * Stand-in for the augmented-reality library (com.zenbetra.augmented_reality), which no registry
 * serves; its camera view is a device. The markers are shown as a plain list.
 */
package com.zenbetra.augmented_reality;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zenbetra.augmented_reality.ui.Marker;

import java.util.ArrayList;
import java.util.List;

/** The augmented-reality screen: each marker it is given, with its name and position */
public class AugmentedRealityActivity extends Activity {

	private ArrayAdapter<String> markerRows;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ListView list = new ListView(this);
		markerRows = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		list.setAdapter(markerRows);
		setContentView(list);
	}

	/** Shows these markers */
	protected void addMarkers(List<Marker> markers) {
		for (Marker marker : markers) {
			markerRows.add(marker.getName() + "\n" + marker.getLatitude() + ", " + marker.getLongitude());
		}
	}
}
