/*
 * Keeps the profile in five collections that the three pager pages read and fill through the
 * getters, and writes them to the default preferences. Leaving edit mode runs each page's save,
 * then storeProfile, then refills every page. For a LinkedIn import, the menu starts
 * LinkedInAuthTask with the spinner up. loadLoginPage and saveUserDataFromLinkedIn take the
 * network results, dismiss the spinner and report failure with a toast. A picture found in the
 * answer is later written to the files directory by scaleImage.
 */
package com.teldatix.sopragroupmobile.profil;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.teldatix.sopragroupmobile.R;
import com.teldatix.sopragroupmobile.customnavigation.CustomPagerAdapter;
import com.teldatix.sopragroupmobile.customnavigation.RootActivity;
import com.teldatix.sopragroupmobile.profil.profilconnections.ClickableWebview;
import com.teldatix.sopragroupmobile.profil.profilconnections.LinkedInWebViewClient;

import org.scribe.model.Token;
import org.scribe.oauth.OAuthService;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The profile: personal information, experience, skills and languages, on three pages. The menu
 * switches to edit mode and back, which saves what the pages hold under the preference keys the
 * other screens read; it also imports the profile from LinkedIn.
 */
public class ProfilActivity extends RootActivity {

	/** Where the home card reads the profile picture, in the files directory */
	public static final String PICTURE_FILE_NAME = "profilpic.png";
	/**
	 * Width in pixels of the stored picture; scaleImage derives the height from it so the aspect
	 * ratio is kept.
	 */
	private static final int PICTURE_WIDTH = 150;

	/**
	 * False while viewing. Only setEditionMode changes it, and the menu title follows it.
	 */
	private boolean editionMode = false;
	/**
	 * Personal fields keyed by their preference names, such as "lastname" and "email".
	 * storeProfile writes each entry under its own key, and does the same for educHM and jobHM.
	 */
	private HashMap<String, String> persoHM = new HashMap<String, String>();
	private HashMap<String, String> educHM = new HashMap<String, String>();
	private HashMap<String, String> jobHM = new HashMap<String, String>();
	/**
	 * Skills in order, free of repeats as long as they are added through addSkill. They are stored
	 * as a count plus numbered keys.
	 */
	private ArrayList<String> skillsHM = new ArrayList<String>();
	private ArrayList<String> languagesHM = new ArrayList<String>();
	/**
	 * Kept apart from the list so that addSkill(View) reaches the same instance the pager shows.
	 */
	private ProfilFragmentSkill skillFragment = new ProfilFragmentSkill();
	/**
	 * Pager order is personal info, experience, skills. Arrays.asList gives a fixed-size list.
	 */
	private List<ProfilFragment> pages = Arrays.asList(new ProfilFragmentPersonalInfo(), new ProfilFragmentExperience(), skillFragment);
	private ProgressDialog connectionSpinner;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profil_layout);
		ViewPager pager = (ViewPager) findViewById(R.id.profil_view_pager);
		// The pages look their views up in the activity: all three stay attached
		pager.setOffscreenPageLimit(pages.size() - 1);
		// The copy widens the element type, since a List<ProfilFragment> is not a List<Fragment>.
		pager.setAdapter(new CustomPagerAdapter(getSupportFragmentManager(), new ArrayList<android.support.v4.app.Fragment>(pages)));
		// One spinner serves every LinkedIn step; it is shown and dismissed, never rebuilt.
		connectionSpinner = new ProgressDialog(this);
		connectionSpinner.setMessage(getString(R.string.loading));
	}

	public boolean isEditionMode() {
		return editionMode;
	}

	/** Switches between view and edit mode; leaving edit mode saves the pages */
	private void setEditionMode(boolean mode) {
		// Pages write their views into the shared collections before storeProfile reads them. In
		// the other order, the previous values would be stored.
		if (!mode) {
			for (ProfilFragment page : pages) {
				page.save();
			}
			storeProfile();
		}
		editionMode = mode;
		// The flag changes first, so each page redraws for the new mode.
		for (ProfilFragment page : pages) {
			page.fillViews();
		}
		// Rebuilds the menu, so onCreateOptionsMenu swaps the item between edit and save.
		supportInvalidateOptionsMenu();
	}

	/** Writes what the pages hold to the preferences */
	private void storeProfile() {
		// All puts go into one editor and are committed together. Lists become a count plus
		// numbered keys: skills ["Java", "SQL"] give nbSkill 2, skill0 Java and skill1 SQL. Keys
		// above the count that a longer earlier list wrote stay in place, so only the count tells
		// where the list ends.
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
		for (Map<String, String> values : Arrays.asList(persoHM, educHM, jobHM)) {
			for (Map.Entry<String, String> value : values.entrySet()) {
				editor.putString(value.getKey(), value.getValue());
			}
		}
		editor.putInt("nbSkill", skillsHM.size());
		for (int i = 0; i < skillsHM.size(); i++) {
			editor.putString("skill" + i, skillsHM.get(i));
		}
		editor.putInt("nbLanguage", languagesHM.size());
		for (int i = 0; i < languagesHM.size(); i++) {
			editor.putString("language" + i, languagesHM.get(i));
		}
		// commit writes synchronously, on the calling thread.
		editor.commit();
	}

	/**
	 * The getters return the live collections, not copies, so pages edit the very objects that
	 * storeProfile writes.
	 */
	public HashMap<String, String> getPersoHM() {
		return persoHM;
	}

	public HashMap<String, String> getEducHM() {
		return educHM;
	}

	public HashMap<String, String> getJobHM() {
		return jobHM;
	}

	public ArrayList<String> getSkillsHM() {
		return skillsHM;
	}

	public ArrayList<String> getLanguagesHM() {
		return languagesHM;
	}

	public void addSkill(String skill) {
		// The contains check keeps the list free of repeats: adding "Java" twice leaves one entry.
		if (!skillsHM.contains(skill)) {
			skillsHM.add(skill);
		}
	}

	public void removeSkill(String skill) {
		// Removes the first equal entry; removing a skill that is not there changes nothing.
		skillsHM.remove(skill);
	}

	public void addLanguage(String language) {
		// Follows the same rule as skills: a language already listed is not added again.
		if (!languagesHM.contains(language)) {
			languagesHM.add(language);
		}
	}

	public void removeLanguage(String language) {
		languagesHM.remove(language);
	}

	/** Called by the add buttons of the skills page */
	public void addSkill(View view) {
		// This View overload lets the layout's onClick reach the skills page; it only forwards the
		// click.
		skillFragment.addSkill(view);
	}

	@SuppressWarnings("deprecation")
	@Override
	public Display getDisplay() {
		// Returns the window manager's default display.
		return getWindowManager().getDefaultDisplay();
	}

	public void showSpinnerConnection() {
		connectionSpinner.show();
	}

	public void dismissSpinnerConnection() {
		connectionSpinner.dismiss();
	}

	/** Shows LinkedIn's sign-in page; without its address the sign-in failed */
	public void loadLoginPage(String authUrl, OAuthService service, Token requestToken) {
		// The spinner goes first, whatever the result.
		dismissSpinnerConnection();
		if (authUrl == null) {
			Toast.makeText(this, R.string.connection_error, Toast.LENGTH_LONG).show();
			return;
		}
		// The WebView is built here so that the same instance goes to the dialog and gets the
		// client. That client also holds the dialog, the service and the request token.
		WebView webView = new WebView(this);
		ClickableWebview dialog = new ClickableWebview(this, authUrl, webView);
		webView.setWebViewClient(new LinkedInWebViewClient(this, dialog, service, requestToken));
		dialog.show();
	}

	public void launchLinkedInConnectionsTask() {
		// Starts LinkedInConnectionsTask with this activity; execute returns at once.
		new LinkedInConnectionsTask(this).execute();
	}

	/** Fills the profile from LinkedIn's answer: names, contact, last school and job, skills and languages */
	public void saveUserDataFromLinkedIn(String json) {
		// Dismissed first, so every outcome, the error toast included, leaves the spinner closed.
		dismissSpinnerConnection();
		JsonNode profile;
		try {
			// A null answer and one that fails to parse end the same way: profile stays null and
			// only a toast shows.
			profile = json == null ? null : new ObjectMapper().readTree(json);
		} catch (IOException e) {
			Log.v(getClass().getName(), Log.getStackTraceString(e));
			profile = null;
		}
		if (profile == null) {
			Toast.makeText(this, R.string.connection_error, Toast.LENGTH_LONG).show();
			return;
		}
		// path() never returns null. A missing field gives a missing node whose asText() is "", so
		// absent data stores empty strings instead of failing. Only the first phone number is
		// kept.
		persoHM.put("lastname", profile.path("lastName").asText());
		persoHM.put("firstname", profile.path("firstName").asText());
		persoHM.put("address", profile.path("mainAddress").asText());
		persoHM.put("email", profile.path("emailAddress").asText());
		persoHM.put("phone", profile.path("phoneNumbers").path("values").path(0).path("phoneNumber").asText());
		// Only the first entry of each list is read. When the list is empty, every field below
		// becomes "".
		JsonNode school = profile.path("educations").path("values").path(0);
		educHM.put("schoolName", school.path("schoolName").asText());
		educHM.put("studies", school.path("fieldOfStudy").asText());
		educHM.put("schoolStart", school.path("startDate").path("year").asText());
		educHM.put("schoolEnd", school.path("endDate").path("year").asText());
		JsonNode job = profile.path("positions").path("values").path(0);
		jobHM.put("company", job.path("company").path("name").asText());
		jobHM.put("job", job.path("title").asText());
		// Job dates go through monthAndYear, while school dates keep the year alone.
		jobHM.put("jobStart", monthAndYear(job.path("startDate")));
		jobHM.put("jobEnd", monthAndYear(job.path("endDate")));
		// The lists are replaced, not merged. Iterating a missing node yields nothing, so an
		// answer without skills leaves the list empty, and addSkill drops repeats.
		skillsHM.clear();
		for (JsonNode skill : profile.path("skills").path("values")) {
			addSkill(skill.path("skill").path("name").asText());
		}
		languagesHM.clear();
		for (JsonNode language : profile.path("languages").path("values")) {
			addLanguage(language.path("language").path("name").asText());
		}
		// Stored first, then every page refills from the collections; the mode does not change.
		storeProfile();
		for (ProfilFragment page : pages) {
			page.fillViews();
		}
		// hasNonNull skips both a missing field and a JSON null. The download runs apart from this
		// call.
		if (profile.hasNonNull("pictureUrl")) {
			new DownloadAndScaleImageTask(this, profile.get("pictureUrl").asText()).execute();
		}
	}

	/** "MM/yyyy" as the job pages read it, or "" without a year */
	private static String monthAndYear(JsonNode date) {
		// A missing date node has no "year", so an absent date gives "".
		if (!date.has("year")) {
			return "";
		}
		// A missing month reads as 1, and a month below 1 is raised to 1. For example, {year 2011,
		// month 3} gives "03/2011" and {year 2011} gives "01/2011".
		return String.format("%02d/%d", Math.max(1, date.path("month").asInt(1)), date.get("year").asInt());
	}

	/** Scales the picture to the home card's width and saves it where the card reads it */
	public void scaleImage(Bitmap picture) {
		if (picture == null) {
			return;
		}
		// Multiplying before dividing keeps integer precision: a 600 by 400 picture gives 400 *
		// 150 / 600 = 100.
		int height = picture.getHeight() * PICTURE_WIDTH / picture.getWidth();
		Bitmap scaled = Bitmap.createScaledBitmap(picture, PICTURE_WIDTH, height, true);
		try {
			// MODE_PRIVATE replaces any earlier picture stored under the same name.
			FileOutputStream out = openFileOutput(PICTURE_FILE_NAME, MODE_PRIVATE);
			// PNG is lossless, so the quality argument has no effect.
			scaled.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (IOException e) {
			// A failed write is only logged; the profile data is unaffected.
			Log.v(getClass().getName(), Log.getStackTraceString(e));
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSherlock().getMenuInflater().inflate(R.menu.profil_menu, menu);
		// Runs again after supportInvalidateOptionsMenu, so the title tracks editionMode.
		menu.findItem(R.id.menu_edit_profil).setTitle(editionMode ? R.string.save_profil : R.string.edit_profil);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_edit_profil) {
			// Each press flips the mode, and leaving edit mode is what saves.
			setEditionMode(!editionMode);
		} else if (item.getItemId() == R.id.menu_import_linkedin) {
			// The spinner stays up until loadLoginPage dismisses it.
			showSpinnerConnection();
			new LinkedInAuthTask(this).execute();
		} else if (item.getItemId() == R.id.menu_show_wheel) {
			showWheel(this);
		}
		// super runs for every item, whether it was handled here or not.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware menu key opens the wheel instead of the options menu; returning true
		// consumes the key.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			showWheel(this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
