package com.teldatix.sopragroupmobile.agencies;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.OverlayItem;

/**
 * One agency pin. Its snippet is "address<br/>zipcode city", for example "1 Rue A<br/>75001
 * Paris". A null address appears as "null".
 */
public class CustomOverlayItem extends OverlayItem {
	private AgenciesWSResult poi;

	/** Crée un overlayitem, ici représenté par des pins sur la carte*/
	public CustomOverlayItem(final GeoPoint geoPoint, final AgenciesWSResult poi) {
		//Place en latitude et longitude du POI
		super(geoPoint, poi.getName(),new StringBuilder(String.valueOf(poi.getAddress())).append("<br/>").append(poi.getZipcode()).append(" ").append(poi.getCity()).toString());
		this.poi = poi;
	}

	public AgenciesWSResult getPoi() {
		return poi;
	}

	public void setPoi(final AgenciesWSResult poi) {
		this.poi = poi;
	}
}
