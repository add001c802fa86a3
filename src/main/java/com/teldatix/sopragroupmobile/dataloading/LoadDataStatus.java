/*
 * Load outcome; STUB_LOADED marks bundled stub data used after failed group loading.
 */
package com.teldatix.sopragroupmobile.dataloading;

public enum LoadDataStatus  {
	
	INTERNAL_ERROR,
	CONNECTION_ERROR,
	SUCCESS,
	STUB_LOADED
}
