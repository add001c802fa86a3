/*
 * Builds the home screen dynamic content. It calls a web service, caches the raw JSON response and
 * binds it with Jackson to a HomeScreenDynamicContent. A call to downloadHomeScreenDynamicContent
 * goes through getHomeScreenDynamicContentDataStringFromWeb, then
 * saveHomeScreenDynamicContentToCache, then parseJsonString. Each step writes its outcome into the
 * shared status field, which callers read with getStatus after the download or parse returns. The
 * cached file can be read back later through getCacheFile.
 */
package com.teldatix.sopragroupmobile.homescreen.dynamiccontent;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.util.Log;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.gcm.GCMRegistrar;
import com.teldatix.sopragroupmobile.R;
import com.teldatix.sopragroupmobile.dataloading.LoadDataStatus;
import com.teldatix.sopragroupmobile.homescreen.dynamiccontent.dynamiccontentmodels.HomeScreenDynamicContent;
import com.teldatix.sopragroupmobile.utils.ServerErrorException;
import com.teldatix.sopragroupmobile.utils.Utils;
import com.teldatix.sopragroupmobile.utils.WebServiceManager;
import com.teldatix.sopragroupmobile.utils.cache.CacheUtils;
import com.teldatix.sopragroupmobile.utils.cache.JsonCacheFile;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.HashMap;

public class DynamicContentLoader {

	/**
	 * Outcome of the latest step: null until a step writes it. A failing catch block overwrites
	 * it, and parseJsonString sets SUCCESS only when it returns a non-null result.
	 */
	private LoadDataStatus status;
	
	//Name of the json cache file
	private final String CACHE_FILE_NAME = "home_screen_dynamic_content.json";
	
	public DynamicContentLoader() {

	}
	
	
	/*
	 * Method to download home screen dynamic content 
	 */
	public HomeScreenDynamicContent downloadHomeScreenDynamicContent(Context context){
		HomeScreenDynamicContent result;
		//WS call
		String jsonString = getHomeScreenDynamicContentDataStringFromWeb(context);
		
		//Parse json
		result = parseJsonString(jsonString);
		
		return result;
	}
	
	
	
	/*
	 * Return home screen dynamic content cache object
	 */
	public JsonCacheFile getCacheFile(Context context){
		// Reads the same file name that saveHomeScreenDynamicContentToCache writes, so it holds
		// the last non-empty response.
		return CacheUtils.readJsonFile(context, CACHE_FILE_NAME);
	}
	
	/*
	 * Return the home screen dynamic content json as String object from web service
	 */
	private String getHomeScreenDynamicContentDataStringFromWeb(Context context){
		WebServiceManager webServiceManager = new WebServiceManager();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
	
		String devicePushId = GCMRegistrar.getRegistrationId(context);
		String deviceUUID = prefs.getString(Utils.UUID_PREF_NAME,null);
		
		HashMap<String, String> wsParams = new HashMap<String, String>();
		// regid_token is always sent, even when no push registration exists, while uuid is added
		// only when a non-empty value is stored in the default preferences.
		wsParams.put("regid_token", devicePushId);
		if(deviceUUID!=null && !deviceUUID.equals("")){
			wsParams.put("uuid", deviceUUID);
		}
		
		//Call web service method
		String response = null;
		try {
			// The base URL and the method name both come from string resources. A missing resource
			// throws Resources.NotFoundException, which is recorded below as INTERNAL_ERROR.
			response = webServiceManager.callWebService(context.getResources().getString(R.string.sopra_web_service_url), context.getResources().getString(R.string.dynamic_content_ws_name), wsParams);
		} catch (ConnectException e) {
			// ws unreachable
			Log.v(getClass().getName(), Log.getStackTraceString(e));
			// On any caught exception response stays null. Unreachable host and timeout map to
			// CONNECTION_ERROR, and the other failures map to INTERNAL_ERROR.
			status = LoadDataStatus.CONNECTION_ERROR;
		} catch (SocketTimeoutException e) {
			// ws exceeded timeout
			Log.v(getClass().getName(), Log.getStackTraceString(e));
			status = LoadDataStatus.CONNECTION_ERROR;
		} catch (Resources.NotFoundException e) {
			// resource not found
			Log.v(getClass().getName(), Log.getStackTraceString(e));
			status = LoadDataStatus.INTERNAL_ERROR;
		} catch (IOException e) {
			// stream unreadable
			Log.v(getClass().getName(), Log.getStackTraceString(e));
			status = LoadDataStatus.INTERNAL_ERROR;
		} catch (ServerErrorException e) {
			Log.v(getClass().getName(), Log.getStackTraceString(e));
			status = LoadDataStatus.INTERNAL_ERROR;
		}

		// Runs before parsing, so a response that later fails to bind is still cached. A null or
		// empty response leaves the previous cache file in place.
		saveHomeScreenDynamicContentToCache(response, context);
		
		return response;
	}
    
    /**
     * Parse the Json String and return the corresponding Object
     */
    public HomeScreenDynamicContent parseJsonString(String jsonString){
    	
    	HomeScreenDynamicContent result = null;
    	
		if (jsonString != null) {
			//Create objet mapper (= the jackson main component)
			ObjectMapper mapper = new ObjectMapper();
			JsonParser parser;
			try {
				parser = new JsonFactory().createJsonParser(jsonString);
				// The string parser from JsonFactory feeds ObjectMapper, which binds the whole
				// document to HomeScreenDynamicContent.
				result = mapper.readValue(parser, HomeScreenDynamicContent.class);
			} catch (JsonParseException e) {
				Log.v(getClass().getName(), Log.getStackTraceString(e));
				status=LoadDataStatus.INTERNAL_ERROR;			
			} catch (JsonMappingException e) {
				Log.v(getClass().getName(), Log.getStackTraceString(e));
				// A mapping failure, meaning syntactically valid JSON that does not fit the model,
				// is recorded as CONNECTION_ERROR, while syntax and other IO errors give
				// INTERNAL_ERROR.
				status=LoadDataStatus.CONNECTION_ERROR;			
			} catch (IOException e) {
				Log.v(getClass().getName(), Log.getStackTraceString(e));
				status=LoadDataStatus.INTERNAL_ERROR;			
			}
		}

		// A failed download or parse keeps the status it set
		if (result != null)
			status=LoadDataStatus.SUCCESS;
		// Null when the input was null or when any of the exceptions above was caught.
		return result;
	
    }
	
    /**
     * Save Dynamic Content String to cache
     * @return boolean : true if successfully saved.
     */
    private boolean saveHomeScreenDynamicContentToCache(String homeScreenDynamicContentDataString, Context context){
    	
    	boolean success = false;
    	
		if (homeScreenDynamicContentDataString!=null && !homeScreenDynamicContentDataString.equals("")){
			//File
			JsonCacheFile cacheFile = new JsonCacheFile();
			cacheFile.setContent(context, homeScreenDynamicContentDataString);
			cacheFile.setExpirationDelay(2, 0, 0, 0, 0);     // 2 days
			cacheFile.setRefreshingDelay(0, 0, 0, 10, 0); // 10 minutes
			CacheUtils.saveJsonFile(context, cacheFile,CACHE_FILE_NAME);
			// The result only tells whether the content was non-empty, because the outcome of
			// saveJsonFile is not checked. The caller ignores this return value.
			success = true;
		}
		return success;
    }

	/**
	 * @return the status
	 */
	public LoadDataStatus getStatus() {
		return status;
	}


}
