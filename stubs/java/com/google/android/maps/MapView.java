/*
 * Stand-in for Google Maps v1 (com.google.android.maps, a device add-on that no registry serves):
 * a plain map with no tiles, drawing its overlays at a linear projection around its centre.
 */
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ZoomControls;

import java.util.ArrayList;
import java.util.List;

/**
 * A map: a centre, a zoom level and overlays. Children with a MapView.LayoutParams stand at
 * their point; a tap goes to the overlays, the top one first, and a drag moves the centre.
 */
public class MapView extends ViewGroup {

	/** Places a child above a point of the map, its bottom lifted by an offset */
	public static class LayoutParams extends ViewGroup.LayoutParams {
		public GeoPoint point;
		public int bottomOffset;

		public LayoutParams(int width, int height, GeoPoint point, int bottomOffset) {
			super(width, height);
			this.point = point;
			this.bottomOffset = bottomOffset;
		}
	}

	private final MapController controller = new MapController(this);
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private GeoPoint center = new GeoPoint(46500000, 2500000);
	private int zoom = 5;
	private ZoomControls zoomControls;
	private float downX, downY, lastX, lastY;

	public MapView(Context context) {
		this(context, null);
	}

	/**
	 * No API key is read and any context works, unlike Maps v1, whose MapView needs an API key and
	 * a MapActivity.
	 */
	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		setClickable(true);
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public GeoPoint getMapCenter() {
		return center;
	}

	void setCenter(GeoPoint point) {
		center = point;
		requestLayout();
		invalidate();
	}

	int setZoom(int zoomLevel) {
		zoom = Math.max(1, Math.min(21, zoomLevel));
		requestLayout();
		invalidate();
		return zoom;
	}

	public void setBuiltInZoomControls(boolean on) {
		if (on && zoomControls == null) {
			zoomControls = new ZoomControls(getContext());
			zoomControls.setOnZoomInClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					setZoom(zoom + 1);
				}
			});
			zoomControls.setOnZoomOutClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					setZoom(zoom - 1);
				}
			});
			addView(zoomControls, new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		} else if (!on && zoomControls != null) {
			removeView(zoomControls);
			zoomControls = null;
		}
	}

	/** Pixels for one degree at the current zoom */
	private double pixelsPerDegree() {
		return 256 * Math.pow(2, zoom) / 360.0;
	}

	/** Where the point stands on this view */
	public Point toPixels(GeoPoint point) {
		double scale = pixelsPerDegree() / 1E6;
		// Latitude here scales like longitude, whereas Maps v1 uses a Mercator projection, where a
		// degree of latitude takes more pixels away from the equator.
		return new Point((int) Math.round(getWidth() / 2.0 + (point.getLongitudeE6() - center.getLongitudeE6()) * scale),
				(int) Math.round(getHeight() / 2.0 - (point.getLatitudeE6() - center.getLatitudeE6()) * scale));
	}

	/** The point that stands at these pixels */
	public GeoPoint fromPixels(int x, int y) {
		double scale = 1E6 / pixelsPerDegree();
		return new GeoPoint((int) Math.round(center.getLatitudeE6() - (y - getHeight() / 2.0) * scale),
				(int) Math.round(center.getLongitudeE6() + (x - getWidth() / 2.0) * scale));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.AT_MOST),
				MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.AT_MOST));
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			if (child.getLayoutParams() instanceof LayoutParams) {
				LayoutParams lp = (LayoutParams) child.getLayoutParams();
				Point p = toPixels(lp.point);
				int bottom = p.y - lp.bottomOffset;
				child.layout(p.x - w / 2, bottom - h, p.x - w / 2 + w, bottom);
			} else {
				// The zoom controls, at the bottom right
				int right = r - l;
				int bottom = b - t;
				child.layout(right - w, bottom - h, right, bottom);
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.rgb(0xE8, 0xEE, 0xE0));
		for (Overlay overlay : overlays) {
			// Overlays are drawn once, with shadow false; Maps v1 first draws every overlay's
			// shadow pass.
			overlay.draw(canvas, this, false);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only a drag and a tap are handled; Maps v1 also zooms on a double tap.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = event.getX();
			downY = lastY = event.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			GeoPoint from = fromPixels((int) lastX, (int) lastY);
			GeoPoint to = fromPixels((int) event.getX(), (int) event.getY());
			setCenter(new GeoPoint(center.getLatitudeE6() + from.getLatitudeE6() - to.getLatitudeE6(),
					center.getLongitudeE6() + from.getLongitudeE6() - to.getLongitudeE6()));
			lastX = event.getX();
			lastY = event.getY();
			return true;
		case MotionEvent.ACTION_UP:
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			if (Math.abs(event.getX() - downX) <= slop && Math.abs(event.getY() - downY) <= slop) {
				GeoPoint tapped = fromPixels((int) event.getX(), (int) event.getY());
				for (int i = overlays.size() - 1; i >= 0; i--) {
					if (overlays.get(i).onTap(tapped, this)) {
						break;
					}
				}
			}
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}
}
