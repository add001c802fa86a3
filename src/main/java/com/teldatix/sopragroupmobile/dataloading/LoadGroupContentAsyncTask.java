/*
 * Loads group and agency data as GroupInfos in the background. getGroupContentDataString picks
 * cached JSON or a web service call, and falls back to the stale cache when a refresh fails; each
 * non-empty download is written back to the cache. doInBackground parses the text with Jackson.
 * onPostExecute hands the result to LoadDataService and substitutes bundled stub data when loading
 * failed in stub mode.
 */
package com.teldatix.sopragroupmobile.dataloading;

import android.content.res.Resources;
import android.os.AsyncTask;
import android.util.Log;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.teldatix.sopragroupmobile.R;
import com.teldatix.sopragroupmobile.SopraGroupMobileApplication;
import com.teldatix.sopragroupmobile.utils.ServerErrorException;
import com.teldatix.sopragroupmobile.utils.Utils;
import com.teldatix.sopragroupmobile.utils.WebServiceManager;
import com.teldatix.sopragroupmobile.utils.cache.CacheUtils;
import com.teldatix.sopragroupmobile.utils.cache.JsonCacheFile;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.HashMap;

public class LoadGroupContentAsyncTask extends AsyncTask<Void, Void, GroupInfos> {
	
	/**
	 * Cache file that this task reads and writes through CacheUtils.
	 */
	private final String CACHE_FILE_NAME = "group_infos.json";
	
	private LoadDataService loadDataService;
	
	private LoadDataStatus status;

	public LoadGroupContentAsyncTask(LoadDataService loadDataService) {
		this.loadDataService = loadDataService;
		// Starts as SUCCESS and only failures overwrite it; a failed download followed by a good
		// stale cache is a success again.
		status = LoadDataStatus.SUCCESS;
	}

	@Override
	protected GroupInfos doInBackground(Void... parameters) {
		
		String groupContentDataString = getGroupContentDataString();
		
		GroupInfos groupContent = null;
		
		// A null string leaves groupContent null, keeping the status set by the loading step.
		if (groupContentDataString != null){
		
			ObjectMapper objectMapper = new ObjectMapper();

			try {
				// Any parse or mapping failure leaves groupContent null and overwrites the status
				// with INTERNAL_ERROR.
				JsonParser jp = new JsonFactory().createJsonParser(groupContentDataString);
				groupContent = objectMapper.readValue(jp, GroupInfos.class);
			} catch (JsonParseException e) {
				Log.v(getClass().getName(), Log.getStackTraceString(e));
				status = LoadDataStatus.INTERNAL_ERROR;
			} catch (JsonMappingException e) {
				Log.v(getClass().getName(), Log.getStackTraceString(e));
				status = LoadDataStatus.INTERNAL_ERROR;
			} catch (IOException e) {
				Log.v(getClass().getName(), Log.getStackTraceString(e));
				status = LoadDataStatus.INTERNAL_ERROR;
			}
			
		}
		
		// A cancelled task returns null whatever was parsed.
		if (isCancelled()){
			groupContent = null;
		}
		
		return groupContent;
	}
	
	private String getGroupContentDataString(){
		
		String groupContentDataString;
		
		JsonCacheFile groupCacheFile = CacheUtils.readJsonFile(loadDataService, CACHE_FILE_NAME);
		
		// Example: with a cache that is too old but not expired and a failed download, the cached
		// text is returned; with an expired cache and a failed download, null is returned and the
		// status is CONNECTION_ERROR.
		if (groupCacheFile == null || groupCacheFile.isExpired(loadDataService)) {
			
			// file doesn't exists into cache or is expired so we get content from web
			groupContentDataString = getGroupContentDataStringFromWeb();
			
		} else {
			
			if (groupCacheFile.isTooOld(loadDataService)){
				
				// file is too old so we get content from web
				groupContentDataString = getGroupContentDataStringFromWeb();
				// An empty string counts as a failure too, matching saveGroupContentToCache, which
				// refuses to store empty text.
				if (groupContentDataString == null || groupContentDataString.equals("")){
					// there was a problem when tried to get data from web we get cache even if it's too old
					groupContentDataString = groupCacheFile.getContent();		
					status = LoadDataStatus.SUCCESS;
				}
				
			} else {
				
				// all datas from cache is good
				groupContentDataString = groupCacheFile.getContent();
			
			}
			
		}
		
		return groupContentDataString;
		
	}
	
	/**
	 * Returns true only when non-empty text was handed to CacheUtils.saveJsonFile; for null or
	 * empty text this method writes nothing.
	 */
	private boolean saveGroupContentToCache(String groupContentDataString){
		
		boolean success = false;
		
		if (groupContentDataString != null && !groupContentDataString.equals("")){
			
			JsonCacheFile groupCacheFile = new JsonCacheFile();
			
			groupCacheFile.setContent(loadDataService, groupContentDataString);
			// These delays drive isExpired and isTooOld in getGroupContentDataString: past the
			// refresh delay a download is tried with the cache as fallback, and past the
			// expiration delay the cache is ignored.
			groupCacheFile.setExpirationDelay(2, 0, 0, 0, 0);
			groupCacheFile.setRefreshingDelay(0, 1, 0, 0, 0);
			
			CacheUtils.saveJsonFile(loadDataService, groupCacheFile, CACHE_FILE_NAME);
			
			success = true;
		}
		
		return success;
		
	}

	private String getGroupContentDataStringFromWeb() {
		
		String groupContentDataString = null;
		
		WebServiceManager webServiceManager = new WebServiceManager();
		try {
			// Calls the group web service with no parameters, using the URL and service name from
			// string resources; each caught failure, including a missing resource, sets
			// CONNECTION_ERROR.
			groupContentDataString = webServiceManager.callWebService(loadDataService.getString(R.string.sopra_web_service_url), loadDataService.getString(R.string.group_base_ws_name), new HashMap<String,String>());
			groupContentDataString = Utils.convertStreamToString(new ByteArrayInputStream(groupContentDataString.getBytes("UTF-8")));
		} catch (ConnectException e) {
			Log.v(getClass().getName(), Log.getStackTraceString(e));
			status = LoadDataStatus.CONNECTION_ERROR;
		} catch (SocketTimeoutException e) {
			Log.v(getClass().getName(), Log.getStackTraceString(e));
			status = LoadDataStatus.CONNECTION_ERROR;
		} catch (Resources.NotFoundException e) {
			Log.v(getClass().getName(), Log.getStackTraceString(e));
			status = LoadDataStatus.CONNECTION_ERROR;
		} catch (IOException e) {
			Log.v(getClass().getName(), Log.getStackTraceString(e));
			status = LoadDataStatus.CONNECTION_ERROR;
		} catch (ServerErrorException e) {
			Log.v(getClass().getName(), Log.getStackTraceString(e));
			status = LoadDataStatus.CONNECTION_ERROR;
		}
		
		// A successful download refreshes the cache before it is returned; null is skipped inside
		// saveGroupContentToCache.
		saveGroupContentToCache(groupContentDataString);
		
		return groupContentDataString;
		
	}

	@Override
	protected void onPostExecute(GroupInfos groupInfos) {
		
		SopraGroupMobileApplication application = ((SopraGroupMobileApplication)loadDataService.getApplication());

		// Stub data is used only when loading produced nothing; a parsed result wins even in stub
		// mode.
		if (groupInfos == null && application.isStubMode()){
			// group loading failed and we are running into stub mode so we return datas corresponding of a fake response 
			loadDataService.setGroupInfos(getStubDatas(), LoadDataStatus.STUB_LOADED);
		} else if(groupInfos != null) {
			// we have values so we pass them on
			loadDataService.setGroupInfos(groupInfos, status);
		} else {
			// loading failed. We notify the caller about that
			loadDataService.setGroupInfos(null, status);			
		}
			
	}

	private GroupInfos getStubDatas(){
		
		GroupInfos groupDatas = null;
		
		// Stub JSON comes from the raw resource group_infos and is parsed with unquoted control
		// characters allowed; a parse failure returns null, so listeners then get null with
		// STUB_LOADED.
		String localGroupInfosDatas = Utils.convertStreamToString(loadDataService.getResources().openRawResource(R.raw.group_infos));

		JsonFactory jsonFactory = new JsonFactory();
		
		jsonFactory.configure(JsonParser.Feature.ALLOW_UNQUOTED_CONTROL_CHARS, true);

		try {
			
			ObjectMapper objectMapper = new ObjectMapper();
			
			groupDatas = objectMapper.readValue(jsonFactory.createJsonParser(localGroupInfosDatas), GroupInfos.class);
			
		} catch (JsonParseException e) {
			Log.v(e.getClass().getSimpleName(), Log.getStackTraceString(e));
		} catch (IOException e) {
			Log.v(e.getClass().getSimpleName(), Log.getStackTraceString(e));
		}
		
		return groupDatas;
		
	}

}
