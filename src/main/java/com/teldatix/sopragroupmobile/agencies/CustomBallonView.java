package com.teldatix.sopragroupmobile.agencies;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.maps.MapView;
import com.readystatesoftware.mapviewballoons.BalloonOverlayView;
import com.teldatix.sopragroupmobile.R;
import com.teldatix.sopragroupmobile.utils.Utils;

public class CustomBallonView<Item extends CustomOverlayItem> extends BalloonOverlayView<CustomOverlayItem> {
	private TextView title;
	private TextView snippet;
	
	public CustomBallonView(final MapView context, final int balloonBottomOffset) {
		super(context, balloonBottomOffset);
		// The balloon background replaces the library default.
		setBackgroundResource(R.drawable.balloon);
	}
	
	/** Charge le layout pour le callout que l'on va afficher quand l'utilisateur cliquera sur un pin*/
	@Override
	protected void setupBalloonInnerView(final Context context) {
		// The fields assigned here are used by setBalloonData(), so this must run first.
		final View v = inflateBalloonInnerView(context, R.layout.custom_balloon_overlay);
		title = (TextView)v.findViewById(R.id.balloon_item_title);
		title.setTypeface(Utils.getTextFont(context));
		snippet = (TextView)v.findViewById(R.id.balloon_item_snippet);
	}
	
	/** Crée un callout view pour l'overlayItem (pins map) qui a généré le clic. */
	@Override
	protected void setBalloonData(final CustomOverlayItem item, final ViewGroup parent) {
		// The title font is set once in setupBalloonInnerView(), not on each tap.
		title.setText(item.getTitle());
		//Affichage de l'adresse au format HTML (retours à la ligne)
		snippet.setText(Html.fromHtml(item.getSnippet()));
	}
}
