/*
 * Reads the agency list passed under the map's extra name, turns it into markers through the
 * source object and adds them all once, when the activity is created.
 */
package com.teldatix.sopragroupmobile.agencies.augmentedreality;

import android.os.Bundle;

import com.teldatix.sopragroupmobile.agencies.AgenciesActivity;
import com.teldatix.sopragroupmobile.agencies.AgenciesWSResult;
import com.zenbetra.augmented_reality.AugmentedRealityActivity;

import java.util.ArrayList;

/**
 * The agencies of the "pois" extra, each as a marker of the augmented-reality view.
 */
public class ARActivity extends AugmentedRealityActivity {

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Generics are erased, so this cast is unchecked; a list of another type fails only when
		// its elements are read.
		ArrayList<AgenciesWSResult> pois = (ArrayList<AgenciesWSResult>) getIntent().getSerializableExtra(AgenciesActivity.POIS_EXTRA_NAME);
		addMarkers(new SopraSource(this, pois).getMarkers());
	}
}
