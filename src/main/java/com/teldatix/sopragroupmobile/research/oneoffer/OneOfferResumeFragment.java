/*
 * Shows the summary of one offer. It inflates its layout once and hands the same view back on
 * later calls. When the activity is created, it reads the offer data from the hosting
 * OneOfferActivity and fills views it looks up through that activity. The activity's number list
 * feeds a five-label range bar built by initLabeledRangeProgressBarScale; when the list is empty
 * the bar is hidden. The agency name is turned into coordinates by getGeoPointOfSopraAgency, and
 * that point becomes the single map pin and the map centre.
 */
package com.teldatix.sopragroupmobile.research.oneoffer;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.teldatix.android.ui.view.labeledrangeprogressbar.LabeledRangeProgressBar;
import com.teldatix.sopragroupmobile.R;
import com.teldatix.sopragroupmobile.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Resume fragment for the job offer
 */
public class OneOfferResumeFragment extends Fragment{

	/**The resume layout*/
	private View resumeView;

	/**
	 * Inflates the layout only on the first call and keeps it in resumeView, so later calls return
	 * the same view with its state. A kept view that still has a parent is detached first, because
	 * a view can belong to only one parent and Android refuses to add it again. The parent is cast
	 * to FrameLayout, so any other parent type throws.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		if(resumeView == null) {
			resumeView = inflater.inflate(R.layout.one_offer_resume_layout, container, false);
		}
		else {
			if (resumeView.getParent() != null) {
				FrameLayout parentView = (FrameLayout) resumeView.getParent();
				parentView.removeView(resumeView);
			}
		}

		return resumeView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);


		// The cast requires the fragment to be hosted by OneOfferActivity. Every view below is
		// found through the activity rather than through resumeView, so these ids must be
		// reachable in the activity's view hierarchy at this point.
		OneOfferActivity oneOfferActivity = (OneOfferActivity) getActivity();
		TextView missionTitleTextView = (TextView) getActivity().findViewById(R.id.one_offer_title_text_view);
		TextView offerReferenceTextView = (TextView) getActivity().findViewById(R.id.one_offer_activity_reference_text_view);

		MapView jobLocalisationMapView = (MapView) getActivity().findViewById(R.id.job_localisation_map_view);

		LabeledRangeProgressBar labeledRangeProgressBar = (LabeledRangeProgressBar) getActivity().findViewById(R.id.one_offer_labeled_range_progress_bar);

		// Collections.max and min throw NoSuchElementException on an empty collection, so an empty
		// list hides the bar instead. Example: numbers {6, 12, 9} give min 6 and max 12.
		if (!oneOfferActivity.getNumbers().isEmpty()) {

			Integer maxValue = Collections.max(oneOfferActivity.getNumbers());
			Integer minValue = Collections.min(oneOfferActivity.getNumbers());

			initLabeledRangeProgressBarScale(labeledRangeProgressBar, minValue, maxValue);
		} else {
			labeledRangeProgressBar.setVisibility(View.GONE);
		}

		missionTitleTextView.setTypeface(Utils.getTextFont(getActivity().getApplicationContext()));
		missionTitleTextView.setText(oneOfferActivity.getOfferTitle());
		offerReferenceTextView.setText(getResources().getText(R.string.reference) + " " + oneOfferActivity.getOfferMissionReference());

		// One overlay using the pin drawable holds the single agency marker. The item's title is
		// fixed text and its snippet is the agency name.
		SopraItemizedOverlay sopraItemizedOverlay = new SopraItemizedOverlay(getResources().getDrawable(R.drawable.pin));

		GeoPoint sopraLocation = getGeoPointOfSopraAgency(oneOfferActivity.getOfferSopraAgencyName());

		sopraItemizedOverlay.addOverlay(new OverlayItem(sopraLocation, "Sopra", oneOfferActivity.getOfferSopraAgencyName()));

		jobLocalisationMapView.getOverlays().add(sopraItemizedOverlay);

		// The map is centred on whichever point was chosen, the fallback location included, at
		// zoom level 12.
		jobLocalisationMapView.getController().setCenter(sopraLocation);
		jobLocalisationMapView.getController().setZoom(12);
	}

	/**
	 * Init the labeled range progress bar with the correct values.
	 * 
	 * @param labeledRangeProgressBar
	 * @param minValue
	 * @param maxValue
	 */
	private void initLabeledRangeProgressBarScale(LabeledRangeProgressBar labeledRangeProgressBar, int minValue, int maxValue) {

		// Always ends with exactly five labels. At most four come from the data (one below the
		// minimum, the minimum, a midpoint and the maximum), and the loop pads the rest above the
		// maximum. rangeMinValue and rangeMaxValue are label positions, not month counts.
		ArrayList<String> labels = new ArrayList<String>();

		// Half the spread, using integer division, so Math.round receives an already truncated
		// int. A spread of 6 gives 3 and a spread of 1 gives 0, so the step is 0 whenever min and
		// max are equal or adjacent.
		int scaleToUse = Math.round((maxValue - minValue) / 2);

		// Min value
		if (minValue - scaleToUse >= 1 && minValue - 1 >= 1) {

			// The lower label is added only when both min - step and min - 1 are at least 1, so no
			// label goes below 1 month. With a zero step it uses min - 1. Example: min 6 with step
			// 0 gives "5 mois", while min 1 never gets a lower label.
			if (scaleToUse == 0) {
				labels.add(String.valueOf(minValue - 1) + " mois");
			} else {
				labels.add(String.valueOf(minValue - scaleToUse) + " mois");
			}

		}
		// Add first element
		labels.add(String.valueOf(minValue) + " mois");

		// Init min range values
		int rangeMinValue = labels.size() - 1;

		// 2nd Range value
		if (scaleToUse != 0 && (minValue + scaleToUse) < maxValue) {
			// Skipped when the step is 0, so no label repeats the minimum.
			labels.add(String.valueOf(minValue + scaleToUse)  + " mois");
		}

		// 3rd Range value
		if (minValue != maxValue) {
			// When min equals max the single minimum label stands for both, so the range covers
			// one position.
			labels.add(String.valueOf(maxValue)  + " mois");
		}
		// Init max range values
		int rangeMaxValue = labels.size() - 1;

		// Padding needs a non-zero step, otherwise each extra label would repeat the maximum.
		if (scaleToUse == 0) {
			scaleToUse = 1;
		}

		int multiplierForNextScale = 1;
		// Trace for min 6, max 12: the labels so far are 3, 6, 9, 12 with range positions 1 to 3,
		// and one pass adds 15. Trace for min = max = 6: the labels are 5, 6, then the step
		// becomes 1 and 7, 8, 9 are added, with the range on position 1 only.
		while (labels.size() < 5) {

			labels.add(String.valueOf((multiplierForNextScale * scaleToUse) + maxValue) + " mois");
			multiplierForNextScale++;
		}

		// Only the last label is checked. For min = max = 9 the labels run 8 to 12 and the last
		// becomes "1 an", while a "12 mois" earlier in the list is left unchanged.
		if (labels.get(labels.size() - 1).equals("12 mois")) {
			labels.set(labels.size() - 1, "1 an");
		}


		// The bar receives the labels and both positions, then invalidate asks it to redraw with
		// them.
		labeledRangeProgressBar.setLabels(labels.toArray(new String[labels.size()]));
		labeledRangeProgressBar.setRangeMinValue(rangeMinValue);
		labeledRangeProgressBar.setRangeMaxValue(rangeMaxValue);

		labeledRangeProgressBar.invalidate();
	}
	/**
	 * Get the coordinates of the sopra agency
	 * @param sopraAgencyName the sopra agency to find
	 * @return the agency location, Ile-de-France if the agency is unknown
	 */
	private GeoPoint getGeoPointOfSopraAgency(String sopraAgencyName) {
		// Matches the name against a fixed list by exact, case-sensitive equality, with accents
		// counting as in "Orléans". It loads the matching integer array resource and builds the
		// point from its first two entries, which GeoPoint takes as latitude and longitude in
		// microdegrees. Each array therefore needs at least two entries. The name must not be
		// null, since equals is called on it.
		GeoPoint result;
		int[] localisation ;
		if(sopraAgencyName.equals("Luxembourg")) {
			localisation = getResources().getIntArray(R.array.luxembourg);
			result = new GeoPoint(localisation [0],localisation [1]);
		}
		else if(sopraAgencyName.equals("Metz")) {
			localisation = getResources().getIntArray(R.array.metz);
			result = new GeoPoint(localisation [0],localisation [1]);
		}
		else if(sopraAgencyName.equals("Nancy")) {
			localisation = getResources().getIntArray(R.array.nancy);
			result = new GeoPoint(localisation [0],localisation [1]);
		}
		else if(sopraAgencyName.equals("Strasbourg")) {
			localisation = getResources().getIntArray(R.array.strasbourg);
			result = new GeoPoint(localisation [0],localisation [1]);
		}
		else if(sopraAgencyName.equals("Bordeaux")) {
			localisation = getResources().getIntArray(R.array.bordeaux);
			result = new GeoPoint(localisation [0],localisation [1]);
		}
		else if(sopraAgencyName.equals("Le Mans")) {
			localisation = getResources().getIntArray(R.array.le_mans);
			result = new GeoPoint(localisation [0],localisation [1]);
		}
		else if(sopraAgencyName.equals("Nantes")) {
			localisation = getResources().getIntArray(R.array.nantes);
			result = new GeoPoint(localisation [0],localisation [1]);
		}
		else if(sopraAgencyName.equals("Niort")) {
			localisation = getResources().getIntArray(R.array.niort);
			result = new GeoPoint(localisation [0],localisation [1]);
		}
		else if(sopraAgencyName.equals("Orléans")) {
			localisation = getResources().getIntArray(R.array.orleans);
			result = new GeoPoint(localisation [0],localisation [1]);
		}
		else if(sopraAgencyName.equals("Pau")) {
			localisation = getResources().getIntArray(R.array.pau);
			result = new GeoPoint(localisation [0],localisation [1]);
		}
		else if(sopraAgencyName.equals("Rennes")) {
			localisation = getResources().getIntArray(R.array.rennes);
			result = new GeoPoint(localisation [0],localisation [1]);
		}
		else if(sopraAgencyName.equals("Rouen")) {
			localisation = getResources().getIntArray(R.array.rouen);
			result = new GeoPoint(localisation [0],localisation [1]);
		}
		else if(sopraAgencyName.equals("Tours")) {
			localisation = getResources().getIntArray(R.array.tours);
			result = new GeoPoint(localisation [0],localisation [1]);
		}
		else if(sopraAgencyName.equals("Albi")) {
			localisation = getResources().getIntArray(R.array.albi);
			result = new GeoPoint(localisation [0],localisation [1]);
		}
		else if(sopraAgencyName.equals("Rodez")) {
			localisation = getResources().getIntArray(R.array.rodez);
			result = new GeoPoint(localisation [0],localisation [1]);
		}
		else if(sopraAgencyName.equals("Toulouse")) {
			localisation = getResources().getIntArray(R.array.toulouse);
			result = new GeoPoint(localisation [0],localisation [1]);
		}
		else if(sopraAgencyName.equals("Lille")) {
			localisation = getResources().getIntArray(R.array.lille);
			result = new GeoPoint(localisation [0],localisation [1]);
		}
		else if(sopraAgencyName.equals("Annecy")) {
			localisation = getResources().getIntArray(R.array.annecy);
			result = new GeoPoint(localisation [0],localisation [1]);
		}
		else if(sopraAgencyName.equals("Clermont-Ferrand")) {
			localisation = getResources().getIntArray(R.array.clermont_ferrand);
			result = new GeoPoint(localisation [0],localisation [1]);
		}
		else if(sopraAgencyName.equals("Grenoble")) {
			localisation = getResources().getIntArray(R.array.grenoble);
			result = new GeoPoint(localisation [0],localisation [1]);
		}
		else if(sopraAgencyName.equals("Lyon")) {
			localisation = getResources().getIntArray(R.array.lyon);
			result = new GeoPoint(localisation [0],localisation [1]);
		}
		else if(sopraAgencyName.equals("Aix-en-Provence")) {
			localisation = getResources().getIntArray(R.array.aix_en_provence);
			result = new GeoPoint(localisation [0],localisation [1]);
		}
		else if(sopraAgencyName.equals("Montpellier")) {
			localisation = getResources().getIntArray(R.array.montpellier);
			result = new GeoPoint(localisation [0],localisation [1]);
		}
		else if(sopraAgencyName.equals("Nice Sophia")) {
			localisation = getResources().getIntArray(R.array.nice_sophia);
			result = new GeoPoint(localisation [0],localisation [1]);
		}
		else if(sopraAgencyName.equals("Toulon")) {
			localisation = getResources().getIntArray(R.array.toulon);
			result = new GeoPoint(localisation [0],localisation [1]);
		}
		else {
			// Any name not in the list falls back to the Île-de-France array.
			localisation = getResources().getIntArray(R.array.ile_de_france);
			result = new GeoPoint(localisation [0],localisation [1]);
		}

		return result;
	}
}
