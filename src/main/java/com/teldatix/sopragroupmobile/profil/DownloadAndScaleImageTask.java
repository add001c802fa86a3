/*
 * Fetches an image from a URL string off the main thread and hands the decoded Bitmap to
 * ProfilActivity.scaleImage on the UI thread. The result passed on is null when the URL is
 * malformed, the connection fails or BitmapFactory cannot decode the data.
 */
package com.teldatix.sopragroupmobile.profil;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import java.net.URL;

public class DownloadAndScaleImageTask extends AsyncTask<Void, Void, Bitmap> {

	private ProfilActivity profilActivity = null;
	private String pictureUrl = null;
		
	public DownloadAndScaleImageTask(ProfilActivity profilActivity,
			String pictureUrl) {
		super();
		this.profilActivity = profilActivity;
		this.pictureUrl = pictureUrl;
	}

	@Override
	protected Bitmap doInBackground(Void... params) {
		Bitmap toScale = null;
		try {
			URL imageUrl = new URL(pictureUrl);
			// Decoding reads directly from the connection stream, so nothing is buffered or cached
			// here.
			toScale = BitmapFactory.decodeStream(imageUrl.openConnection().getInputStream());
		}
		catch(Exception e){
    		Log.e(getClass().getName(), Log.getStackTraceString(e));
    	}
		
		return toScale;
	}
	
	@Override
	protected void onPostExecute(Bitmap toScale){
		profilActivity.scaleImage(toScale);
	}
}
