/*
 * Supplies augmented-reality markers for agencies, one per agency at its parsed latitude and
 * longitude. The constructor copies the agency list and decodes the launcher icon into a static
 * bitmap that all instances share and each new instance replaces. getMarkers then builds the
 * markers from that copy and that icon.
 */
package com.teldatix.sopragroupmobile.agencies.augmentedreality;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.zenbetra.augmented_reality.data.DataSource;
import com.zenbetra.augmented_reality.ui.IconMarker;
import com.zenbetra.augmented_reality.ui.Marker;
import com.teldatix.sopragroupmobile.R;
import com.teldatix.sopragroupmobile.agencies.AgenciesWSResult;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SopraSource extends DataSource {

	private ArrayList<AgenciesWSResult> pois;
	private List<Marker> cachedMarkers = new ArrayList<Marker>();
	private static Bitmap icon = null;

	public SopraSource(Context context, ArrayList<AgenciesWSResult> pois) {
		super();

		if (context == null)
			throw new NullPointerException();

		this.pois = new ArrayList<AgenciesWSResult>();
		// The copy means later changes to the caller's list do not alter the markers.
		this.pois.addAll(pois);

		createIcon(context);
	}

	protected void createIcon(Context context) {
		if (context == null)
			throw new NullPointerException();

		InputStream stream = context.getResources().openRawResource(R.drawable.ic_launcher);
		icon = BitmapFactory.decodeStream(stream);
		try {
			stream.close();
		} catch (IOException e) {
			// The icon is decoded; only its stream failed to close
		}
	}

	@Override
	public List<Marker> getMarkers() {

		// Made anew on each call, so a refresh does not pile up markers
		cachedMarkers.clear();
		for (Iterator<?> iterator = pois.iterator(); iterator.hasNext();) {
			AgenciesWSResult poi = (AgenciesWSResult) iterator
					.next();
			Marker marker = new IconMarker("Acme Corp "+poi.getName()+"/"+poi.getAddress(),
					Double.parseDouble(poi.getLatitude()),
					Double.parseDouble(poi.getLongitude()), 0, Color.RED, icon);
			cachedMarkers.add(marker);
		}
		return cachedMarkers;
	}
	
	public static Bitmap getBitmapFromView(View v) {
		// The view must already have a non-zero width and height, or creating the bitmap fails.
		Bitmap returnedBitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(returnedBitmap);
		Drawable bgDrawable = v.getBackground();
		// Without a background the bitmap is filled white first, so transparent parts of the view
		// do not come out clear.
		if (bgDrawable != null) {
			bgDrawable.draw(canvas);
		} else {
			canvas.drawColor(Color.WHITE);
		}
		v.draw(canvas);
		return returnedBitmap;
	}
}
