/*
 * Stand-in for the map balloons library (com.readystatesoftware), which no registry serves: a tap on
 * a pin shows a balloon above it, and a tap on the balloon reaches the overlay.
 */
package com.readystatesoftware.mapviewballoons;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

/** The balloon: its inner view is set up once, then filled for each item */
public class BalloonOverlayView<Item extends OverlayItem> extends FrameLayout {

	private TextView text;

	public BalloonOverlayView(MapView mapView, int balloonBottomOffset) {
		super(mapView.getContext());
		setupBalloonInnerView(getContext());
	}

	/** Builds the inner view; by default a single text */
	protected void setupBalloonInnerView(Context context) {
		text = new TextView(context);
		addView(text);
	}

	/** Inflates a layout into the balloon and returns it */
	protected View inflateBalloonInnerView(Context context, int layoutResId) {
		View inner = LayoutInflater.from(context).inflate(layoutResId, this, false);
		addView(inner);
		return inner;
	}

	/** Shows the item in the balloon; by default its title and snippet */
	protected void setBalloonData(Item item, ViewGroup parent) {
		text.setText(item.getTitle() + "\n" + item.getSnippet());
	}
}
