/*
 * Shows and edits one education entry and one job entry on the profile page. fillViews takes its
 * values either from the activity's educHM and jobHM maps or from default shared preferences,
 * writes them into the text views, and rebuilds four date dialogs seeded from those values. Taps
 * on the date fields open the dialogs only in edition mode, and each dialog writes its choice back
 * as a bare year or as MM/yyyy. save copies the current texts back into the two maps. onResume
 * runs fillViews before setOnClickListeners, so all four dialogs exist before any tap can reach
 * them.
 */
package com.teldatix.sopragroupmobile.profil;

import android.app.DatePickerDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.InterfaceFragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import com.teldatix.sopragroupmobile.R;
import com.teldatix.sopragroupmobile.utils.Utils;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Fragment de l'experience dans la page de profil
 *
 */
public class ProfilFragmentExperience extends ProfilFragment {

	/**
	 * Recreated on every fillViews call, so each dialog's starting date follows the value shown at
	 * that time.
	 */
	private DatePickerDialog schoolStartDatePicker;
	private DatePickerDialog schoolEndDatePicker;
	private DatePickerDialog jobStartDatePicker;
	private DatePickerDialog jobEndDatePicker;
	
	/**
	 * School fields hold a bare year such as 2010; job fields hold month and year such as 03/2012.
	 */
	private TextView schoolStartText;
	private TextView schoolEndText;
	private TextView jobStartText;
	private TextView jobEndText;
	
	TextView schoolNameText;
	TextView studyText;
	
	TextView jobText;
	TextView companyText;
	
	/**
	 * Taken from ProfilActivity in fillViews; save writes into them, and fillViews reads them back
	 * as unsaved edits.
	 */
	private HashMap<String, String> educHM;
	private HashMap<String, String> jobHM;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.profil_fragment_experience_layout, container, false);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onResume() {        
		// The general font is applied before fillViews, which then gives the four date fields a
		// condensed face.
		Utils.applyTypeface((ViewGroup) getView(), Utils.getTextFont(getActivity().getApplicationContext()));
		fillViews();
		setOnClickListeners();
		super.onResume();
	}

	@Override
	public void save(){
		// With no activity, nothing is copied. Each map is skipped while it is null, which is the
		// case until fillViews has run.
		if(getActivity() != null){
			if(educHM != null){
				educHM.put("schoolName", schoolNameText.getText().toString());
				educHM.put("studies", studyText.getText().toString());
				educHM.put("schoolStart", schoolStartText.getText().toString());
				educHM.put("schoolEnd", schoolEndText.getText().toString());
			}
			if(jobHM != null){
				jobHM.put("company", companyText.getText().toString());
				jobHM.put("job", jobText.getText().toString());
				jobHM.put("jobStart", jobStartText.getText().toString());
				jobHM.put("jobEnd", jobEndText.getText().toString());
			}
		}
	}
	
	/**
	 * Builds the four dialogs. Any missing or empty value falls back to the current year, and the
	 * job dialogs also fall back to the current month.
	 */
	private void setDatePickers(String schoolStart, String schoolEnd, String jobStart, String jobEnd){
		Calendar calendar = Calendar.getInstance();
		int schoolStartYear = calendar.get(Calendar.YEAR);
		int schoolEndYear = calendar.get(Calendar.YEAR);
		int jobStartYear = calendar.get(Calendar.YEAR);
		int jobStartMonth = calendar.get(Calendar.MONTH);
		int jobEndYear = calendar.get(Calendar.YEAR);
		int jobEndMonth = calendar.get(Calendar.MONTH);
		// School values are parsed as plain integers; a non-numeric string makes Integer.valueOf
		// throw NumberFormatException.
		if(schoolStart != null && !schoolStart.equals(""))
			schoolStartYear = Integer.valueOf(schoolStart);
		if(schoolEnd != null && !schoolEnd.equals(""))
			schoolEndYear = Integer.valueOf(schoolEnd);
		if(jobStart != null && !jobStart.equals("")){
			// Example: "03/2012" splits into "03" and "2012", giving month index 2 (Calendar
			// months start at 0) and year 2012. A value without exactly one slash keeps the
			// current month and year.
			String[] jobStartDate = jobStart.split("/");
			if(jobStartDate.length == 2){
				jobStartMonth = Integer.valueOf(jobStartDate[0]) - 1;
				jobStartYear = Integer.valueOf(jobStartDate[1]);
			}
		}
		if(jobEnd != null && !jobEnd.equals("")){
			String[] jobEndDate = jobEnd.split("/");
			if(jobEndDate.length == 2){
				jobEndMonth = Integer.valueOf(jobEndDate[0]) - 1;
				jobEndYear = Integer.valueOf(jobEndDate[1]);
			}
		}
		
		
		// Only the year is seeded and read back; month and day start at today and are hidden by
		// customPicker.
		schoolStartDatePicker = new DatePickerDialog(
				getActivity(), 
				new DatePickerDialog.OnDateSetListener() {

					
					@Override
					public void onDateSet(DatePicker datePicker, int newYear,
							int newMonth, int newDay) {
						
						schoolStartText.setText(newYear + "");
					}
				}, schoolStartYear, calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

		// "y" hides both the day and month spinners.
		customPicker(schoolStartDatePicker, "y");
		
		
		schoolEndDatePicker = new DatePickerDialog(
				getActivity(), 
				new DatePickerDialog.OnDateSetListener() {

					
					@Override
					public void onDateSet(DatePicker datePicker, int newYear,
							int newMonth, int newDay) {
						schoolEndText.setText(newYear + "");
					}
				}, schoolEndYear, calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

		customPicker(schoolEndDatePicker, "y");
		
		jobStartDatePicker = new DatePickerDialog(
				getActivity(), 
				new DatePickerDialog.OnDateSetListener() {

					
					@Override
					public void onDateSet(DatePicker datePicker, int newYear,
							int newMonth, int newDay) {
						
						// Turns the 0-based month back into 1 to 12 and pads it to two digits. For
						// example, index 2 in 2012 gives "03/2012", the same form that
						// setDatePickers parses.
						int displayMonth = newMonth + 1;						
						if(displayMonth < 10){
							jobStartText.setText("0" + displayMonth + "/" + newYear);
						}else{
							jobStartText.setText(displayMonth + "/" + newYear);
						}
					}
				}, jobStartYear, jobStartMonth, calendar.get(Calendar.DAY_OF_MONTH));
		
		// "my" hides only the day spinner.
		customPicker(jobStartDatePicker, "my");
		
		jobEndDatePicker = new DatePickerDialog(
				getActivity(), 
				new DatePickerDialog.OnDateSetListener() {
					
					@Override
					public void onDateSet(DatePicker datePicker, int newYear,
							int newMonth, int newDay) {
						
						int displayMonth = newMonth + 1;
						if(displayMonth < 10){
							jobEndText.setText("0" + displayMonth + "/" + newYear);
						}else{
							jobEndText.setText(displayMonth + "/" + newYear);
						}
					}
				}, jobEndYear, jobEndMonth, calendar.get(Calendar.DAY_OF_MONTH));

		customPicker(jobEndDatePicker, "my");
	}


	/**
	 * Each tap is ignored outside edition mode. The listeners read the dialog fields at click
	 * time, so they open the dialogs rebuilt by the latest fillViews.
	 */
	private void setOnClickListeners() {
		schoolStartText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if(editionMode)
					schoolStartDatePicker.show();
			}
		});
		
		schoolEndText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if(editionMode)
					schoolEndDatePicker.show();
			}
		});
		
		jobStartText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if(editionMode)
					jobStartDatePicker.show();
			}
		});
		
		jobEndText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if(editionMode)
					jobEndDatePicker.show();
			}
		});
		
		
	}

	@Override
	protected void onEditionModeChanged(boolean mode) {
		super.onEditionModeChanged(mode);
		// Read-only mode clears the background of all eight fields to transparent; edition mode
		// gives each of them the edit_text_holo_light drawable.
		if(!editionMode){
			schoolNameText.setBackgroundColor(getResources().getColor(android.R.color.transparent));
			studyText.setBackgroundColor(getResources().getColor(android.R.color.transparent));
			jobText.setBackgroundColor(getResources().getColor(android.R.color.transparent));
			companyText.setBackgroundColor(getResources().getColor(android.R.color.transparent));
			schoolStartText.setBackgroundColor(getResources().getColor(android.R.color.transparent));
			schoolEndText.setBackgroundColor(getResources().getColor(android.R.color.transparent));
			jobStartText.setBackgroundColor(getResources().getColor(android.R.color.transparent));
			jobEndText.setBackgroundColor(getResources().getColor(android.R.color.transparent));
		}

		else{
			schoolNameText.setBackgroundDrawable(getResources().getDrawable(R.drawable.edit_text_holo_light));
			studyText.setBackgroundDrawable(getResources().getDrawable(R.drawable.edit_text_holo_light));
			jobText.setBackgroundDrawable(getResources().getDrawable(R.drawable.edit_text_holo_light));
			companyText.setBackgroundDrawable(getResources().getDrawable(R.drawable.edit_text_holo_light));
			schoolStartText.setBackgroundDrawable(getResources().getDrawable(R.drawable.edit_text_holo_light));
			schoolEndText.setBackgroundDrawable(getResources().getDrawable(R.drawable.edit_text_holo_light));
			jobStartText.setBackgroundDrawable(getResources().getDrawable(R.drawable.edit_text_holo_light));
			jobEndText.setBackgroundDrawable(getResources().getDrawable(R.drawable.edit_text_holo_light));
		}
	}
	
	@Override
	protected void loadViews() {
	
		// Views are looked up in the whole activity rather than this fragment's own view, so these
		// ids must match the intended views in the activity's hierarchy.
		InterfaceFragmentActivity activity = (InterfaceFragmentActivity) getActivity();
		schoolStartText = (TextView) activity.findViewById(R.id.profil_school_start);
		schoolEndText = (TextView) activity.findViewById(R.id.profil_school_end);
		jobStartText = (TextView) activity.findViewById(R.id.profil_job_start);
		jobEndText = (TextView) activity.findViewById(R.id.profil_job_end);
		
		schoolNameText = (TextView)getActivity().findViewById(R.id.profil_school_name);
		studyText = (TextView) getActivity().findViewById(R.id.profil_studies);
		jobText = (TextView) getActivity().findViewById(R.id.profil_job);
		companyText = (TextView)getActivity().findViewById(R.id.profil_company);
		super.loadViews();
	}
	
	// Hides the day spinner (and the month spinner for "y") of the dialog's DatePicker via reflection
	public void customPicker(DatePickerDialog dateDial, String pickerName) {
	    // Relies on the private field names mDatePicker, mDayPicker and mMonthPicker. If no field
	    // matches, nothing is hidden and the dialog shows a full date.
	    Field[] datePickerDialogFields = dateDial.getClass().getDeclaredFields();

	    for (Field datePickerDialogField : datePickerDialogFields) {
	        if (datePickerDialogField.getName().equals("mDatePicker")) {
	            try {
	                datePickerDialogField.setAccessible(true);
	                DatePicker datePicker = (DatePicker) datePickerDialogField.get(dateDial);
	                // Fields are read from mDatePicker's declared type, not from the class of the
	                // object it holds.
	                Field[] datePickerFields = datePickerDialogField.getType().getDeclaredFields();
	                for (Field datePickerField : datePickerFields) {
	                    if ("mDayPicker".equals(datePickerField.getName())) {
	                        datePickerField.setAccessible(true);
	                        Object dayPicker = datePickerField.get(datePicker);
	                        ((View) dayPicker).setVisibility(View.GONE);
	                    }
	                    // The month spinner is hidden only for "y"; any other name, "my" included,
	                    // keeps it.
	                    if (pickerName.equals("y") && "mMonthPicker".equals(datePickerField.getName())) {
	                        datePickerField.setAccessible(true);
	                        Object monthPicker = datePickerField.get(datePicker);
	                        ((View) monthPicker).setVisibility(View.GONE);
	                    }
	                }
	            } catch (IllegalArgumentException e) {
	            	Log.e(getClass().getName(), Log.getStackTraceString(e));
	            } catch (IllegalAccessException e) {
	            	Log.e(getClass().getName(), Log.getStackTraceString(e));
	            }
	        }
	    }
	}
	
	@Override
	void fillViews() {
		super.fillViews();
		if(getActivity() != null){
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
			
			// Fetched again on every call, so save writes into the maps taken by the most recent
			// fillViews.
			educHM = ((ProfilActivity)getActivity()).getEducHM();
			jobHM = ((ProfilActivity)getActivity()).getJobHM();
			
			String schoolName, studies, schoolStart, schoolEnd, company, job, jobStart, jobEnd;
			// Unsaved edits are shown only in edition mode with both maps non-empty, otherwise
			// all eight fields come from preferences, so edition mode with an empty jobHM reads
			// even the school fields from preferences.
			if(editionMode && !educHM.isEmpty() && !jobHM.isEmpty()){
				schoolName = educHM.get("schoolName");
				studies = educHM.get("studies");
				schoolStart = educHM.get("schoolStart");
				schoolEnd = educHM.get("schoolEnd");
				company = jobHM.get("company");
				job = jobHM.get("job");
				jobStart = jobHM.get("jobStart");
				jobEnd = jobHM.get("jobEnd");
			}else{
				schoolName = prefs.getString("schoolName", "");
				studies = prefs.getString("studies", "");
				schoolStart = prefs.getString("schoolStart", "");
				schoolEnd = prefs.getString("schoolEnd", "");
				company = prefs.getString("company", "");
				job =  prefs.getString("job", "");
				jobStart = prefs.getString("jobStart", "");
				jobEnd = prefs.getString("jobEnd", "");
			}
			
			// Dialogs are rebuilt from the values about to be shown, so each one opens on the
			// displayed date.
			setDatePickers(schoolStart, schoolEnd, jobStart, jobEnd);
			
			schoolNameText.setText(schoolName);
			studyText.setText(studies);
			
			schoolStartText.setText(schoolStart);
			schoolEndText.setText(schoolEnd);
			// Set after the general font from onResume, so this condensed face is the one the date
			// fields keep.
			schoolStartText.setTypeface(Utils.getTextFontCondensedMedium(getActivity().getApplicationContext()));
			schoolEndText.setTypeface(Utils.getTextFontCondensedMedium(getActivity().getApplicationContext()));
			
			companyText.setText(company);
			jobText.setText(job);
			jobStartText.setText(jobStart);
			jobEndText.setText(jobEnd);
			jobStartText.setTypeface(Utils.getTextFontCondensedMedium(getActivity().getApplicationContext()));
			jobEndText.setTypeface(Utils.getTextFontCondensedMedium(getActivity().getApplicationContext()));
			
		}
	}
}
