/*
 * Callback invoked by LoadDataService after each dynamic content load, with content and status.
 */
package com.teldatix.sopragroupmobile.dataloading;

import com.teldatix.sopragroupmobile.homescreen.dynamiccontent.dynamiccontentmodels.HomeScreenDynamicContent;

public interface DynamicContentLoadedServiceListener {
    void onDynamicContentLoaded(HomeScreenDynamicContent dynamicContent, LoadDataStatus status);
}
