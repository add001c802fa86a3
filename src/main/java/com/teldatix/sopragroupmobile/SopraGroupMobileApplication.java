/*
 * Keeps application-wide data that screens share: trophies, glossary keywords and home-screen
 * dynamic content. Trophies and glossary are loaded lazily through SplashScreenAsyncTask helpers
 * on the first get, unless a setter supplied them earlier. In stub mode the home-screen content is
 * parsed again from a bundled raw JSON text on every get, and only the keyword of the day is kept
 * from the current object. onCreate fills the stub flag and that raw text, which the getters rely
 * on.
 */
package com.teldatix.sopragroupmobile;

import android.util.Log;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.teldatix.sopragroupmobile.homescreen.dynamiccontent.dynamiccontentmodels.HomeScreenDynamicContent;
import com.teldatix.sopragroupmobile.homescreen.splashscreen.SplashScreenAsyncTask;
import com.teldatix.sopragroupmobile.multipletheme.MultipleThemeApplication;
import com.teldatix.sopragroupmobile.trophy.Trophy;
import com.teldatix.sopragroupmobile.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class SopraGroupMobileApplication extends MultipleThemeApplication {
	
	private ArrayList<Trophy> trophiesList;
	private HashMap<String, String> keywords;
	private HomeScreenDynamicContent homeScreenDynamicContent;
	private String localHomeScreenDynamicContentResources;
	private boolean stubMode = false;
	
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		// Read from a boolean resource, so the mode depends on the packaged resources.
		stubMode = getResources().getBoolean(R.bool.stub_mode);
		// The raw JSON is read once into a string so each stub-mode get can parse it again.
		localHomeScreenDynamicContentResources = Utils.convertStreamToString(getResources().openRawResource(R.raw.home_screen_dynamic_content));
	}
	
	public void setTrophiesList(ArrayList<Trophy> trophiesList) {
		this.trophiesList = trophiesList;
	}

	public void setGlossary(HashMap<String, String> keywords) {
		this.keywords = keywords;
	}
	
	public void setHomeScreenDynamicContent(
			HomeScreenDynamicContent homeScreenDynamicContent) {
		this.homeScreenDynamicContent = homeScreenDynamicContent;
	}

	
	public ArrayList<Trophy> getTrophiesList() {
		if (trophiesList == null){
			// If the loader returns null, the field stays null and the next call tries again.
			trophiesList = SplashScreenAsyncTask.getTrophiesArrayList(this);
		}
		return trophiesList;
	}

	public HashMap<String, String> getGlossary() {
		if(keywords == null){
			keywords = SplashScreenAsyncTask.getKeywordsHashMap(this);
		}
		return keywords;
	}
	
	public HomeScreenDynamicContent getHomeScreenDynamicContent() {
		// Expects setHomeScreenDynamicContent to have run first, since its keyword of the day is
		// read and carried into the newly parsed object.
		if (stubMode){
			JsonFactory factory = new JsonFactory();
		   // Lets the parser accept raw control characters, such as newlines, inside string values
		   // of the bundled JSON.
		   factory.configure(JsonParser.Feature.ALLOW_UNQUOTED_CONTROL_CHARS, true);
		
	      String keyword = homeScreenDynamicContent.getKeywordOfDay();
	      try {
			  homeScreenDynamicContent = new ObjectMapper().readValue(factory.createJsonParser(localHomeScreenDynamicContentResources), HomeScreenDynamicContent.class);
			  homeScreenDynamicContent.setKeywordOfDay(keyword);
		  } catch (JsonParseException e) {
			  // On a parse or read failure the error is only logged, and the content set before is
			  // returned unchanged.
			  Log.v("SopraGroupMobileApplication", Log.getStackTraceString(e));
		  } catch (IOException e) {
			  Log.v("SopraGroupMobileApplication", Log.getStackTraceString(e));
		  }
		}
		// Outside stub mode this is whatever was last set, or null if nothing was.
		return homeScreenDynamicContent;
	}
	
	public boolean isStubMode(){
		return stubMode;
	}
}
