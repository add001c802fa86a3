/*
 * Fetches the signed-in user's profile fields as JSON through an OAuth-signed GET and passes the
 * response body to ProfilActivity.saveUserDataFromLinkedIn. The access token and secret are read
 * from default shared preferences under linkedin_access_token and linkedin_access_secret, so they
 * must be stored before this task runs. A failed request, a thrown exception or an unsuccessful
 * status all lead to a null body being passed on.
 */
package com.teldatix.sopragroupmobile.profil;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import com.teldatix.sopragroupmobile.R;

import org.scribe.builder.ServiceBuilder;
import org.scribe.builder.api.LinkedInApi;
import org.scribe.model.OAuthRequest;
import org.scribe.model.Response;
import org.scribe.model.Token;
import org.scribe.model.Verb;
import org.scribe.oauth.OAuthService;

public class LinkedInConnectionsTask extends AsyncTask<Void, Void, String> {
	
	/**
	 * The list in parentheses selects which profile fields the response contains; the query string
	 * is appended later in doInBackground.
	 */
	private final String LINKED_IN_CONNECTIONS_API = "https://api.linkedin.com/v1/people/~:(id,first-name,last-name,picture-url,main-address,phone-numbers,email-address,educations,positions,skills,languages)";

	private ProfilActivity profilActivity = null;
	
	public LinkedInConnectionsTask(ProfilActivity profilActivity) {
		super();
		this.profilActivity = profilActivity;
	}
	
	@Override
	protected String doInBackground(Void... params) {
		String body = null;
		
		Resources ressources = profilActivity.getResources();
		
		String urlStr = LINKED_IN_CONNECTIONS_API;
		// Asks the API for a JSON response body.
		urlStr += "?format=json";
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(profilActivity);
		String accessToken = prefs.getString("linkedin_access_token", null);
		String accessSecret = prefs.getString("linkedin_access_secret", null);
		OAuthService linkedInService = new ServiceBuilder()
	        .provider(LinkedInApi.class)
	        .apiKey(ressources.getString(R.string.linkedIn_api_key))
	        .apiSecret(ressources.getString(R.string.linkedIn_api_secret))
	        .callback(ressources.getString(R.string.linkedIn_callback))
	        .build();

		OAuthRequest request = new OAuthRequest(Verb.GET, urlStr);
		Token token = new Token(accessToken, accessSecret);
		
		// Adds the OAuth signature for this token to the request; it has to happen before send.
		linkedInService.signRequest(token, request);

	    try {
			Response response = request.send();
			// Only a successful status keeps the body; otherwise body stays null.
			if(response.isSuccessful()){
				body = response.getBody();
			}
		} catch (Exception e) {
			Log.v(getClass().getName(), Log.getStackTraceString(e));
		}
		
		return body;
	}
	
	@Override
	protected void onPostExecute(String result){
		profilActivity.saveUserDataFromLinkedIn(result);
	}

}
