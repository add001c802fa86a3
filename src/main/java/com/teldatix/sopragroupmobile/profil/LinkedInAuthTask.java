/*
 * Starts an OAuth sign-in with the scribe library. onPreExecute builds an OAuthService from string
 * resources, doInBackground uses it to fetch a request token and its authorization URL, and
 * onPostExecute passes the URL, the service and the token to ProfilActivity.loadLoginPage.
 * onPreExecute must run before doInBackground, which AsyncTask guarantees, because the background
 * step uses the service it builds.
 */
package com.teldatix.sopragroupmobile.profil;

import android.content.res.Resources;
import android.os.AsyncTask;
import android.util.Log;

import com.teldatix.sopragroupmobile.R;

import org.scribe.builder.ServiceBuilder;
import org.scribe.builder.api.LinkedInApi;
import org.scribe.exceptions.OAuthException;
import org.scribe.model.Token;
import org.scribe.oauth.OAuthService;

public class LinkedInAuthTask extends AsyncTask<Void, Void, String> {

	private ProfilActivity profilActivity = null;
	
	private OAuthService mService = null;
	/**
	 * Set in doInBackground and read in onPostExecute; it stays null if the token request fails.
	 */
	private Token mRequestToken = null;
	
	@Override
	protected void onPreExecute() {
		Resources ressources = profilActivity.getResources();
		mService = new ServiceBuilder()
			        .provider(LinkedInApi.class)
			        .apiKey(ressources.getString(R.string.linkedIn_api_key))
			        .apiSecret(ressources.getString(R.string.linkedIn_api_secret))
			        .callback(ressources.getString(R.string.linkedIn_callback))
			        .scope(ressources.getString(R.string.linkedIn_scope))
			        .build();
	}

	
	public LinkedInAuthTask(ProfilActivity profilActivity) {
		super();
		this.profilActivity = profilActivity;
	}

	@Override
	protected String doInBackground(Void... params) {
		String authURL = null;
		try {
			mRequestToken = mService.getRequestToken();
			authURL = mService.getAuthorizationUrl(mRequestToken);
		}
		catch(OAuthException e){
    		Log.v(getClass().getName(), Log.getStackTraceString(e));
    	}
		
		return authURL;
	}
	
	@Override
	protected void onPostExecute(String authURL){
		profilActivity.loadLoginPage(authURL, mService, mRequestToken);
	}

}
