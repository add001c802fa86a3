/*
 * Receives the map's agencies as a serialized list extra, gives a copy to the alphabetical adapter
 * and filters the list as the user types. A tap on a row with coordinates returns its latitude and
 * longitude strings with RESULT_OK and finishes. A tap on a header row does nothing, and the
 * screen stays open.
 */
package com.teldatix.sopragroupmobile.agencies.agencysearch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.teldatix.sopragroupmobile.R;
import com.teldatix.sopragroupmobile.agencies.AgenciesActivity;
import com.teldatix.sopragroupmobile.agencies.AgenciesWSResult;
import com.teldatix.sopragroupmobile.customnavigation.CustomNavigationActivity;

import java.util.ArrayList;

/**
 * The agencies in alphabetical order, under letter headers, with a filter field. A tap on an
 * agency returns its position to the map.
 */
public class SearchAgencyActivity extends CustomNavigationActivity implements AdapterView.OnItemClickListener {

	private AgencyAlphabeticalAdapter adapter;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_agency_layout);
		// The adapter sorts its list and inserts headers into it: it gets a copy of the map's list
		ArrayList<AgenciesWSResult> pois = new ArrayList<AgenciesWSResult>(
				(ArrayList<AgenciesWSResult>) getIntent().getSerializableExtra(AgenciesActivity.POIS_EXTRA_NAME));
		adapter = new AgencyAlphabeticalAdapter(this, R.layout.alphabetical_list_row, pois);
		ListView list = (ListView) findViewById(R.id.search_agency_list_view);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		((EditText) findViewById(R.id.search_agency_filter)).addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Every change to the text, deletions included, restarts the adapter's filter with
				// the whole text of the field.
				adapter.getFilter().filter(s);
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		AgenciesWSResult poi = adapter.getItem(position);
		// A letter header has a city only
		if (poi.getLatitude() != null) {
			Intent result = new Intent();
			// The caller must read the same "poiLatitude" and "poiLongitude" keys; the values are
			// the agency's own strings.
			result.putExtra("poiLatitude", poi.getLatitude());
			result.putExtra("poiLongitude", poi.getLongitude());
			setResult(Activity.RESULT_OK, result);
			// Only a real agency ends the screen, so RESULT_OK always comes with both coordinates.
			finish();
		}
	}
}
