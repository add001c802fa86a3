/*
 * Shows and edits the user's last name, first name, address, email and phone on the profile page.
 * fillViews fills the five fields either from the activity's persoHM map, which holds unsaved
 * edits, or from default shared preferences. save replaces the map's contents with the current
 * field texts. In edition mode, onResume also moves focus to the first-name field.
 */
package com.teldatix.sopragroupmobile.profil;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.teldatix.sopragroupmobile.R;
import com.teldatix.sopragroupmobile.utils.Utils;

import java.util.HashMap;

/**
 * Fragment des Informations personnels de la page de profil
 *
 */
public class ProfilFragmentPersonalInfo extends ProfilFragment {

	/**
	 * Looked up in the activity's hierarchy by loadViews, not in this fragment's own view.
	 */
	EditText lastnameText;
	EditText firstnameText;
	EditText addressText;
	EditText emailText;
	EditText phoneText;
	/**
	 * Taken from ProfilActivity in fillViews; save writes into it, so fillViews must have run
	 * before save.
	 */
	private HashMap<String, String> persoHM;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.profil_fragment_personal_info_layout, container, false);
		
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onResume() {
		// Fields are refilled on every resume, so changes made to the map or the preferences in
		// the meantime appear.
		fillViews();
		
		if(editionMode)
			firstnameText.requestFocus();
		super.onResume();
	}
	
	@Override
	protected void onEditionModeChanged(boolean mode) {
		super.onEditionModeChanged(mode);
		
		// Read-only mode clears each field's background to transparent; edition mode restores the
		// edit_text_holo_light drawable.
		if(!editionMode){
			lastnameText.setBackgroundColor(getResources().getColor(android.R.color.transparent));
			firstnameText.setBackgroundColor(getResources().getColor(android.R.color.transparent));
			addressText.setBackgroundColor(getResources().getColor(android.R.color.transparent));
			emailText.setBackgroundColor(getResources().getColor(android.R.color.transparent));
			phoneText.setBackgroundColor(getResources().getColor(android.R.color.transparent));
		}

		else{
			lastnameText.setBackgroundDrawable(getResources().getDrawable(R.drawable.edit_text_holo_light));
			firstnameText.setBackgroundDrawable(getResources().getDrawable(R.drawable.edit_text_holo_light));
			addressText.setBackgroundDrawable(getResources().getDrawable(R.drawable.edit_text_holo_light));
			emailText.setBackgroundDrawable(getResources().getDrawable(R.drawable.edit_text_holo_light));
			phoneText.setBackgroundDrawable(getResources().getDrawable(R.drawable.edit_text_holo_light));
		}
	}
	
	@Override
	public void save(){
		if(getActivity() != null){
			super.save();
			// Cleared first, so afterwards the map holds exactly these five keys and any other
			// entries are dropped.
			persoHM.clear();
			persoHM.put("lastname", lastnameText.getText().toString());
			persoHM.put("firstname", firstnameText.getText().toString());
			persoHM.put("address", addressText.getText().toString());
			persoHM.put("email", emailText.getText().toString());
			persoHM.put("phone", phoneText.getText().toString());
		}
	}

	@Override
	protected void loadViews() {

		lastnameText = (EditText)getActivity().findViewById(R.id.profil_lastname);
		firstnameText = (EditText) getActivity().findViewById(R.id.profil_firstname);
		addressText = (EditText) getActivity().findViewById(R.id.profil_address);
		emailText = (EditText) getActivity().findViewById(R.id.profil_email);
		phoneText = (EditText) getActivity().findViewById(R.id.profil_phone);
		
		super.loadViews();
	}
	
	@Override
	public void fillViews(){
		super.fillViews();
		if(getActivity() != null){
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
			
			persoHM = ((ProfilActivity)getActivity()).getPersoHM();
			
			String lastname, firstname, address, email, phone;
			// Unsaved edits are shown only in edition mode with a non-empty map, otherwise the
			// saved preferences, with "" for missing keys.
			if(editionMode && !persoHM.isEmpty()){
				lastname = persoHM.get("lastname");
				firstname = persoHM.get("firstname");
				address = persoHM.get("address");
				email = persoHM.get("email");
				phone = persoHM.get("phone");
			}else{
				lastname = prefs.getString("lastname", "");
				firstname = prefs.getString("firstname", "");
				address =  prefs.getString("address", "");
				email =  prefs.getString("email", "");
				phone =  prefs.getString("phone", "");
			}
			
			// The font goes to the container that Utils.getParentPage returns for lastnameText,
			// and it is applied before the texts are set.
			Utils.applyTypeface(Utils.getParentPage(lastnameText), Utils.getTextFont(getActivity().getApplicationContext()));
			lastnameText.setText(lastname);
			firstnameText.setText(firstname);
			addressText.setText(address);
			emailText.setText(email);
			phoneText.setText(phone);
			// Fields are single-line only while editing; with false, a long value such as an
			// address can wrap over several lines when read-only.
			lastnameText.setSingleLine(editionMode);
			firstnameText.setSingleLine(editionMode);
			addressText.setSingleLine(editionMode);
			emailText.setSingleLine(editionMode);
			phoneText.setSingleLine(editionMode);
		}
	}

}
