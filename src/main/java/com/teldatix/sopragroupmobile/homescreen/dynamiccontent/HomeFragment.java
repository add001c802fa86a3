package com.teldatix.sopragroupmobile.homescreen.dynamiccontent;

/**
 * Callbacks sent to home cards while the dynamic content is downloading and once it has arrived.
 */
public interface HomeFragment {

	/**
	 * File is downloading
	 */
	public abstract void onDataLoading();
	
	/**
	 * File is downloaded
	 */
	public abstract void onDataLoaded();

}
