/*
 * Binder that onBind returns so clients can get the LoadDataService instance through getService.
 */
package com.teldatix.sopragroupmobile.dataloading;

import android.os.Binder;

public class LoadDataServiceBinder extends Binder {
	
	private LoadDataService service = null;
	
	public LoadDataServiceBinder(LoadDataService service) {
		this.service = service;
	}

	public LoadDataService getService() {
		return service;
	}

}
