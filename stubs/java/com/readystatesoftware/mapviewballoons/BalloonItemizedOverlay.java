/*
 * Stand-in for the map balloons library (com.readystatesoftware), which no registry serves: a tap on
 * a pin shows a balloon above it, and a tap on the balloon reaches the overlay.
 */
package com.readystatesoftware.mapviewballoons;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

/** Items whose tap shows a balloon above them */
public abstract class BalloonItemizedOverlay<Item extends OverlayItem> extends ItemizedOverlay<Item> {

	private final MapView mapView;
	private BalloonOverlayView<Item> balloonView;
	private int balloonBottomOffset;
	private int currentIndex;

	public BalloonItemizedOverlay(Drawable defaultMarker, MapView mapView) {
		super(defaultMarker);
		this.mapView = mapView;
	}

	public void setBalloonBottomOffset(int pixels) {
		balloonBottomOffset = pixels;
	}

	public int getBalloonBottomOffset() {
		return balloonBottomOffset;
	}

	protected MapView getMapView() {
		return mapView;
	}

	/** Called on a tap on the balloon; true when handled */
	protected boolean onBalloonTap(int index, Item item) {
		return false;
	}

	protected BalloonOverlayView<Item> createBalloonOverlayView() {
		return new BalloonOverlayView<Item>(getMapView(), getBalloonBottomOffset());
	}

	@Override
	protected final boolean onTap(int index) {
		currentIndex = index;
		Item item = getItem(index);
		if (balloonView == null) {
			balloonView = createBalloonOverlayView();
			balloonView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBalloonTap(currentIndex, getItem(currentIndex));
				}
			});
		}
		balloonView.setBalloonData(item, mapView);
		mapView.removeView(balloonView);
		mapView.addView(balloonView, new MapView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, item.getPoint(), balloonBottomOffset));
		return true;
	}
}
