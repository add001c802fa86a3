/*
 * Loads the home screen dynamic content in the background, choosing between cached JSON and a
 * fresh download. An absent or expired cache forces a download. A cache that is too old triggers a
 * download and falls back to the cached text. Otherwise the cache is parsed. The result and the
 * loader's status go to LoadDataService on the main thread.
 */
package com.teldatix.sopragroupmobile.dataloading;

import android.os.AsyncTask;

import com.teldatix.sopragroupmobile.SopraGroupMobileApplication;
import com.teldatix.sopragroupmobile.homescreen.dynamiccontent.DynamicContentLoader;
import com.teldatix.sopragroupmobile.homescreen.dynamiccontent.dynamiccontentmodels.HomeScreenDynamicContent;
import com.teldatix.sopragroupmobile.utils.cache.JsonCacheFile;

public class LoadDynamicContentAsyncTask extends AsyncTask<Void, Boolean, HomeScreenDynamicContent> {

	private LoadDataService loadDataService;
	
	/**
	 * Written in doInBackground and read in onPostExecute; AsyncTask runs these two in that order,
	 * so the value set in the background is visible.
	 */
	private LoadDataStatus status;

	public LoadDynamicContentAsyncTask(LoadDataService loadDataService) {
		this.loadDataService = loadDataService;
	}

	@Override
	protected HomeScreenDynamicContent doInBackground(Void... arg0) {
		
		DynamicContentLoader dynamicContentLoader = new DynamicContentLoader();
			
		JsonCacheFile homeScreenDynamicContentCache = dynamicContentLoader.getCacheFile(loadDataService);
		
		HomeScreenDynamicContent homeScreenDynamicContent = null;
		
		if (homeScreenDynamicContentCache == null || homeScreenDynamicContentCache.isExpired(loadDataService)){
			
			homeScreenDynamicContent = dynamicContentLoader.downloadHomeScreenDynamicContent(loadDataService);
		
		} else {
			
			if (homeScreenDynamicContentCache.isTooOld(loadDataService)){
				
				homeScreenDynamicContent = dynamicContentLoader.downloadHomeScreenDynamicContent(loadDataService);
				
				// A null download means it failed, so the stale cached text is parsed instead.
				if (homeScreenDynamicContent == null){
					
					homeScreenDynamicContent = dynamicContentLoader.parseJsonString(homeScreenDynamicContentCache.getContent());
					
				}
				
			} else {
				
				homeScreenDynamicContent = dynamicContentLoader.parseJsonString(homeScreenDynamicContentCache.getContent());
				
			}
			
		}
		
		status = dynamicContentLoader.getStatus();
		
		// keyword of the day is already loaded into app
		HomeScreenDynamicContent previousHomeScreenDynamicContent = ((SopraGroupMobileApplication)loadDataService.getApplication()).getHomeScreenDynamicContent();
		// The keyword of the day from the content already held by the application is copied onto
		// the new content, so a reload keeps it; this is skipped on the first load or when nothing
		// was loaded.
		if (previousHomeScreenDynamicContent != null && homeScreenDynamicContent != null){
			homeScreenDynamicContent.setKeywordOfDay(previousHomeScreenDynamicContent.getKeywordOfDay());
		}

		return homeScreenDynamicContent;

	}

	@Override
	protected void onPostExecute(HomeScreenDynamicContent homeScreenDynamicContent) {
		
		loadDataService.setHomeScreenDynamicContent(homeScreenDynamicContent, status);
		super.onPostExecute(homeScreenDynamicContent);
		
	}

}
