/*
 * Shows a dialog of checkable criteria for one of four categories, loading the entries from a
 * bundled raw JSON resource chosen by the dialog type. The caller passes the mnemonics that are
 * already selected, and a copy of that list goes to CriteriaListAdapter, which edits it in place
 * as boxes are toggled. The same list is saved in the instance state, so selections survive a
 * recreation. Validate hands the list and the type back to the host activity through
 * CriteriaDialogListener, while cancel just closes the dialog.
 */
package com.teldatix.sopragroupmobile.research.criteriadialogs;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.teldatix.sopragroupmobile.R;
import com.teldatix.sopragroupmobile.research.criteriadialogs.webobject.CriteriaWSFactor;
import com.teldatix.sopragroupmobile.research.criteriadialogs.webobject.CriteriaWSFactorContainer;
import com.teldatix.sopragroupmobile.utils.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Acts as the click listener for its own buttons and select-all box, and as the item click
 * listener for the list rows.
 */
public class CriteriaDialog extends DialogFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

	public enum DialogType {
		cities, activitySectors, positions, technologies
	};

	private ListView list = null;
	private CriteriaListAdapter adapter;
	private ArrayList<CriteriaWSFactor> criteriaList = new ArrayList<CriteriaWSFactor>();
	/**
	 * Selected mnemonics. The adapter receives this same list and adds or removes entries as rows
	 * change, so it holds the current selection.
	 */
	private ArrayList<String> mnemo;
	private ObjectMapper mMapper;
	private JsonFactory mJsonFactory = null;
	private JsonParser jp = null;

	private Button validateButton, cancelButton;
	private CheckBox selectAllCheckbox;

	/**
	 * Parsed JSON container; it stays null if reading the resource fails.
	 */
	CriteriaWSFactorContainer result = null;
	private int titleResourceId;
	private DialogType type;

	/**
	 * Copies the incoming list so that changes made while the dialog is open never reach the
	 * caller's list, which matters when the user cancels. The title follows the type; for example,
	 * positions gives R.string.position.
	 */
	public CriteriaDialog(DialogType type, ArrayList<String> mnemo) {
		this.mnemo = new ArrayList<String>(mnemo);
		this.type = type;
		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.CriteriaDialog);
		switch (this.type) {
		case cities:
			this.titleResourceId = R.string.region;
			break;
		case activitySectors:
			this.titleResourceId = R.string.activity_sector;
			break;
		case positions:
			this.titleResourceId = R.string.position;
			break;
		case technologies:
			this.titleResourceId = R.string.technologies;
			break;
		default:
			this.titleResourceId = R.string.activity_sector;
			break;
		}
	}

	/**
	 * The system makes the dialog again through this constructor after a rotation or a restore;
	 * onCreate then reads back its type, title and mnemonics.
	 */
	public CriteriaDialog() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only a recreated dialog has saved state; a fresh one keeps the values set by the
		// two-argument constructor.
		if (savedInstanceState != null) {
			this.type = (DialogType) savedInstanceState.getSerializable("type");
			this.titleResourceId = savedInstanceState.getInt("titleResourceId");
			this.mnemo = savedInstanceState.getStringArrayList("mnemo");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saving mnemo here stores the list the adapter has been editing, so partial selections
		// made before a rotation come back.
		outState.putSerializable("type", this.type);
		outState.putInt("titleResourceId", this.titleResourceId);
		outState.putStringArrayList("mnemo", this.mnemo);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.research_criteria_layout,
				container);

		list = (ListView) view.findViewById(R.id.research_criteria_list_view);
		list.setOnItemClickListener(this);

		//set title of dialog according to its display type
		TextView titleTextView = (TextView) view.findViewById(R.id.dialog_title);
		titleTextView.setText(this.titleResourceId);

		//set click listener to validate button
		validateButton = (Button) view
				.findViewById(R.id.research_criteria_validate_button);
		validateButton.setOnClickListener(this);
		//set click listener to cancel button
		cancelButton = (Button) view
				.findViewById(R.id.research_criteria_cancel_button);
		cancelButton.setOnClickListener(this);
		//set click listener to select all button
		selectAllCheckbox = (CheckBox) view
				.findViewById(R.id.research_criteria_list_header_check_box);
		// The adapter, built later in onActivityCreated, sets this box's state as soon as it is
		// constructed, so the box must be bound here first. The fragment lifecycle runs
		// onCreateView before onActivityCreated.
		selectAllCheckbox.setOnClickListener(this);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		//fetch data depending on the dialog type
		InputStream inputStream;
		// Each category reads its own raw JSON resource. The type must already be set, either by
		// the constructor or by onCreate from saved state.
		switch (this.type) {
		case cities:
			inputStream = getResources().openRawResource(R.raw.cities);
			break;
		case activitySectors:
			inputStream = getResources().openRawResource(R.raw.activity_sectors);
			break;
		case positions:
			inputStream = getResources().openRawResource(R.raw.positions);
			break;
		case technologies:
			inputStream = getResources().openRawResource(R.raw.technologies);
			break;
		default:
			inputStream = getResources().openRawResource(R.raw.activity_sectors);
			break;
		}

		//			mapping InputStream into CriteriaWSFactor List
		mMapper = new ObjectMapper();
		mJsonFactory = new JsonFactory();
		// The whole stream is read into a string before parsing. A parse error is logged at
		// verbose level and other IO errors at error level, and result keeps its earlier value.
		String response = Utils.convertStreamToString(inputStream);
		try {
			jp = mJsonFactory.createJsonParser(response);
			result = mMapper.readValue(jp, CriteriaWSFactorContainer.class);
		} catch (JsonParseException e) {
			Log.v(getClass().getName(), Log.getStackTraceString(e));
		} catch (IOException e) {
			Log.e(getClass().getName(), Log.getStackTraceString(e));
		}

		// The adapter gets the dialog's mnemo list itself, not a copy, and derives each row's
		// starting check state from whether its mnemonic is in that list.
		criteriaList = new ArrayList<CriteriaWSFactor>();
		populateList();
		adapter = new CriteriaListAdapter(this, criteriaList, mnemo);

		//set the data on the listView
		list.setAdapter(adapter);
	}

	//populate the list with the data object
	public void populateList() {
		// Clears first so that repeated calls replace the entries instead of appending duplicates.
		criteriaList.clear();
		criteriaList.addAll(result.getFactor());
	}

	/**
	 * The host activity must implement this, because onClick casts getActivity() to it when the
	 * user validates.
	 */
	public interface CriteriaDialogListener {
		void onFinishCriteriaDialog(ArrayList<String> mnemonics, DialogType type);
	}

	@Override
	public void onClick(View v) {
		//if validate, we send the new list to the Activity
		if (v == validateButton) {
			// Passes the adapter's live mnemonic list, which is the dialog's mnemo list, and then
			// closes the dialog.
			CriteriaDialogListener activity = (CriteriaDialogListener) getActivity();
			activity.onFinishCriteriaDialog(adapter.getResult(), this.type);
			this.dismiss();
		} else if (v == cancelButton) {
			dismiss();
		} else if (v == selectAllCheckbox) {
			onSelectAllCheckboxClicked(v);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// performClick toggles the row's box and runs its click listener, so tapping anywhere on
		// the row goes through the adapter's onCheckBoxClick exactly as tapping the box does.
		CheckBox cb = (CheckBox) view
				.findViewById(R.id.research_criteria_list_item_check_box);
		cb.performClick();
	}

	//when the select All checkBox is clicked
	public void onSelectAllCheckboxClicked(View selectAllCheckBox) {
		// The box has already toggled when this runs, so its new state decides between selecting
		// and clearing everything. notifyDataSetChanged then redraws each row from the rebuilt
		// flags.
		boolean checked = ((CheckBox) selectAllCheckBox).isChecked();
		adapter.selectAll(checked);
		adapter.notifyDataSetChanged();
	}

	//set select All checkBox value
	public void checkSelectAllCheckBox(boolean check) {
		// Called by the adapter after each change. setChecked does not fire the click listener, so
		// this never loops back into onSelectAllCheckboxClicked.
		selectAllCheckbox.setChecked(check);
	}
}
