/*
 * Listener registration contract that LoadDataService implements. Registered listeners are called
 * when a group or dynamic content load finishes, and removing an unregistered listener does
 * nothing.
 */
package com.teldatix.sopragroupmobile.dataloading;

public interface ILoadDataService {

	void addGroupInfosLoadedServiceListener(GroupInfosLoadedServiceListener groupInfosLoadedListener);
	
	void removeGroupInfosLoadedServiceListener(GroupInfosLoadedServiceListener groupInfosLoadedListener);
	
	void addDynamicContentLoadedServiceListener(DynamicContentLoadedServiceListener dynamicContentLoadedListener);
	
	void removeDynamicContentLoadedServiceListener(DynamicContentLoadedServiceListener dynamicContentLoadedListener);

}
