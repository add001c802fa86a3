/*
 * Receives group data from LoadDataService after each load; null data means loading failed.
 */
package com.teldatix.sopragroupmobile.dataloading;

public interface GroupInfosLoadedServiceListener {
	
	void onGroupInfosLoaded(GroupInfos groupInfos, LoadDataStatus status);

}
