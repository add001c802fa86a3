package com.teldatix.sopragroupmobile.agencies;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import com.google.android.maps.MapView;
import com.readystatesoftware.mapviewballoons.BalloonItemizedOverlay;
import com.readystatesoftware.mapviewballoons.BalloonOverlayView;
import com.teldatix.sopragroupmobile.agencies.contact.ContactActivity;

import java.util.ArrayList;

/**
 * Pin overlay for the agencies. A tap on a callout opens the contact screen of that agency.
 */
public class CustomItemizedOverlay<Item extends CustomOverlayItem> extends BalloonItemizedOverlay<CustomOverlayItem> {

	private ArrayList<CustomOverlayItem> arrayListOverlayItem ;
	private Context context;
	public static final String POI_EXTRA_NAME = "poi";
		
	public CustomItemizedOverlay(final Drawable defaultMarker, final MapView mapView) {
		// The marker is anchored at its bottom centre so the pin tip sits on the coordinate.
		super(boundCenterBottom(defaultMarker), mapView);
		context = mapView.getContext();
		arrayListOverlayItem = new ArrayList<CustomOverlayItem>();
		// The callout is raised by the marker height so it appears above the pin.
		setBalloonBottomOffset(defaultMarker.getIntrinsicHeight());
		// Populated while the list is still empty so the overlay can be used before any pin is
		// added.
		populate();
	}

	/** Permet d'obtenir l'overlayItem (POI/marqueurs sur la carte)*/
	@Override
	protected CustomOverlayItem createItem(int i) {
		// i ranges from 0 to size() - 1.
		return arrayListOverlayItem.get(i);
	}

	/** Permet d'obtenir le nombre d'overlayItem(POI/marqueurs sur la carte)*/
	public int size() {
		return arrayListOverlayItem.size();
	}
	
	/** Si on clique sur le callout crée, lance l'activité de contact (pour appeler ou envoyer un mail
	 * à la bonne agence).
	 */
	@Override
	protected boolean onBalloonTap(int index, CustomOverlayItem item) {
		Intent i = new Intent(context, ContactActivity.class);
		// The agency is passed as an extra, so it must be serializable.
		i.putExtra(POI_EXTRA_NAME, item.getPoi());
		context.startActivity(i);
		
		// Returning true marks the tap as handled.
		return true;
	}

	/** Permet d'ajouter un overlayItem(POI/Marqueurs sur la carte)*/
	public void addOverlayItem(final CustomOverlayItem overlay) {
		arrayListOverlayItem.add(overlay);
		// Populated again after each addition so the new pin is taken into account.
		populate();
	}
	
	@Override 
	protected BalloonOverlayView<CustomOverlayItem> createBalloonOverlayView() {
		return new CustomBallonView<Item>(getMapView(), getBalloonBottomOffset());
	}
}
