/*
 * Android bound service that runs two background loads and passes their results on to listeners.
 * onCreate builds the binder and the listener lists, then starts the group load at once; the
 * dynamic content load starts only when retryLoadDynamicContentIfNecessary is called. Each
 * AsyncTask reports back from onPostExecute through setGroupInfos or setHomeScreenDynamicContent,
 * which store the result and notify a copy of the matching listener list. Clients get this
 * instance through LoadDataServiceBinder.getService.
 */
package com.teldatix.sopragroupmobile.dataloading;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;

import com.teldatix.sopragroupmobile.SopraGroupMobileApplication;
import com.teldatix.sopragroupmobile.homescreen.dynamiccontent.dynamiccontentmodels.HomeScreenDynamicContent;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;

public class LoadDataService extends Service implements ILoadDataService {
	
	private LoadDataServiceBinder binder;
	
	/**
	 * Last group result handed over, including null after a failed load; it stays null until the
	 * first group task finishes.
	 */
	private GroupInfos groupInfos;

	/**
	 * Kept newest first, because the add methods insert at index 0; duplicates are refused by
	 * equals.
	 */
	private List<GroupInfosLoadedServiceListener> groupInfosLoadedServiceListeners;
	
	private List<DynamicContentLoadedServiceListener> dynamicContentLoadedServiceListeners;
	
	private LoadGroupContentAsyncTask loadGroupContentAsyncTask;
	
	/**
	 * Null until the first retryLoadDynamicContentIfNecessary call, hence the null check there.
	 */
	private LoadDynamicContentAsyncTask loadDynamicContentAsyncTask;
	
	@Override
	public void onCreate() {	
		
		super.onCreate();
		
	    binder = new LoadDataServiceBinder(this);
	    
	    groupInfosLoadedServiceListeners = new ArrayList<GroupInfosLoadedServiceListener>();
	    
	    dynamicContentLoadedServiceListeners = new ArrayList<DynamicContentLoadedServiceListener>();
	    
	    // The group load starts as soon as the service is created, so the group task field is
	    // never null after onCreate.
	    loadGroupContentAsyncTask = new LoadGroupContentAsyncTask(this);
	    
        loadGroupContentAsyncTask.execute();

	}

	@Override
	public IBinder onBind(Intent intent) {
				
		return binder;
	}
	
	public void retryLoadGroupDataIfNecessary(){
		
		// An AsyncTask instance can be executed only once, so a finished or never-started task is
		// replaced by a new one; while a load is running it is left alone, so this method never
		// starts a second one in parallel.
		if (!loadGroupContentAsyncTask.getStatus().equals(AsyncTask.Status.RUNNING)){
			
			loadGroupContentAsyncTask = new LoadGroupContentAsyncTask(this);
			loadGroupContentAsyncTask.execute();
			
		}
		
	}
	
	public void retryLoadDynamicContentIfNecessary(){
		
		if (loadDynamicContentAsyncTask == null ||
			!loadDynamicContentAsyncTask.getStatus().equals(AsyncTask.Status.RUNNING)){
			
			loadDynamicContentAsyncTask = new LoadDynamicContentAsyncTask(this);
			loadDynamicContentAsyncTask.execute();
			
		}
		
	}

	public GroupInfos getGroupInfos() {
		return groupInfos;
	}

	/**
	 * Stores the result even when it is null, then notifies listeners; LoadGroupContentAsyncTask
	 * calls this from onPostExecute, so it runs on the main thread.
	 */
	public void setGroupInfos(GroupInfos groupInfos, LoadDataStatus status) {
		this.groupInfos = groupInfos;
		fireGroupDataLoaded(groupInfos, status);
	}
	
	public void setHomeScreenDynamicContent(HomeScreenDynamicContent homeScreenDynamicContent, LoadDataStatus status){
		
		// Errors and null stubs are not stored, so the application keeps its previous content;
		// listeners hear of every end of a load, with its status.
		if (status == LoadDataStatus.SUCCESS ||
				(status == LoadDataStatus.STUB_LOADED && homeScreenDynamicContent != null)){
		
			((SopraGroupMobileApplication)getApplication()).setHomeScreenDynamicContent(homeScreenDynamicContent);
		}
		fireDynamicContentLoaded(homeScreenDynamicContent, status);
		
	}
	
	@Override
	public void addGroupInfosLoadedServiceListener(GroupInfosLoadedServiceListener groupInfosLoadedServiceListener) {
		
		if(!groupInfosLoadedServiceListeners.contains(groupInfosLoadedServiceListener)){
			// Index 0 makes the newest listener the first one notified; contains relies on equals,
			// so an equal listener is not added twice.
			groupInfosLoadedServiceListeners.add(0, groupInfosLoadedServiceListener);
		}
	}
	
	@Override
	public void removeGroupInfosLoadedServiceListener(GroupInfosLoadedServiceListener groupInfosLoadedServiceListener){		
		groupInfosLoadedServiceListeners.remove(groupInfosLoadedServiceListener);		
	}
	
	@Override
	public void addDynamicContentLoadedServiceListener(DynamicContentLoadedServiceListener dynamicContentLoadedServiceListener) {
		if(!dynamicContentLoadedServiceListeners.contains(dynamicContentLoadedServiceListener)){
			dynamicContentLoadedServiceListeners.add(0, dynamicContentLoadedServiceListener);
		}
	}
	
	@Override
	public void removeDynamicContentLoadedServiceListener(DynamicContentLoadedServiceListener dynamicContentLoadedServiceListener){		
		dynamicContentLoadedServiceListeners.remove(dynamicContentLoadedServiceListener);		
	}

	private void fireGroupDataLoaded(GroupInfos groupInfos, LoadDataStatus status){
		
		// A copy is walked, so a listener may add or remove listeners during its callback and
		// every listener of the start still hears of the load.
		try{
			
			for (GroupInfosLoadedServiceListener groupInfosLoadedServiceListener : new ArrayList<GroupInfosLoadedServiceListener>(groupInfosLoadedServiceListeners)){
				
				// Listeners are called one after another; an exception other than
				// ConcurrentModificationException ends the loop and propagates to the caller.
				groupInfosLoadedServiceListener.onGroupInfosLoaded(groupInfos, status);
				
			}
			
		} catch (ConcurrentModificationException ex){
			
			// this exception is thrown sometime when we switch from disconnected to connected mode...
			Log.v("this exception is thrown sometime when we switch from disconnected to connected mode..." + ex.getClass().getSimpleName(), Log.getStackTraceString(ex));
		
		}
		
	}
	
	private void fireDynamicContentLoaded(HomeScreenDynamicContent dynamicContent, LoadDataStatus status){
		
		// Same as for group data: a copy is walked.
		try{
			
			for (DynamicContentLoadedServiceListener dynamicContentLoadedServiceListener : new ArrayList<DynamicContentLoadedServiceListener>(dynamicContentLoadedServiceListeners)){
				
				dynamicContentLoadedServiceListener.onDynamicContentLoaded(dynamicContent, status);
				
			}
			
		} catch (ConcurrentModificationException ex){
			
			// this exception is thrown sometime when we switch from disconnected to connected mode...
			Log.v("this exception is thrown sometime when we switch from disconnected to connected mode..." + ex.getClass().getSimpleName(), Log.getStackTraceString(ex));
		
		}
		
	}

}
