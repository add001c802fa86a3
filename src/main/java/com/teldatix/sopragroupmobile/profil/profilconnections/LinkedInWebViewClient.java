/*
 * Drives the OAuth login dialog from the WebView's navigation events. A URL starting with "oauth"
 * is taken as the callback. On a background thread its verifier is exchanged for an access token
 * using the stored request token. The token and secret are then saved to the default shared
 * preferences, and the activity is told on its UI thread to start the connections task. A URL on
 * the other matched domain, or a load error, only closes the spinner and the dialog.
 */
package com.teldatix.sopragroupmobile.profil.profilconnections;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.teldatix.sopragroupmobile.R;
import com.teldatix.sopragroupmobile.profil.ProfilActivity;

import org.scribe.exceptions.OAuthException;
import org.scribe.model.Token;
import org.scribe.model.Verifier;
import org.scribe.oauth.OAuthService;

/**
 * Shows a progress dialog while pages load and, once the OAuth callback is reached, retrieves the access token and asks the
 * activity to launch the LinkedIn connections task
 */
public class LinkedInWebViewClient extends WebViewClient {

	private ProfilActivity profilActivity;
	private OAuthService mService;
	private Token mRequestToken;
	private ProgressDialog mWebSpinner;
	private ClickableWebview dialogWithWebView;

	public LinkedInWebViewClient(ProfilActivity profilActivity, ClickableWebview dialog, OAuthService mService, Token mRequestToken) {
		super();
		this.profilActivity = profilActivity;
		this.dialogWithWebView = dialog;
		this.mService = mService;
		this.mRequestToken = mRequestToken;
		// The spinner is built on the dialog's context so it appears over the login dialog; it is
		// shown on each page start and dismissed on each page finish.
		this.mWebSpinner = new ProgressDialog(dialog.getContext());
		mWebSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
		final Resources res = dialog.getContext().getResources();
		mWebSpinner.setMessage(res.getString(R.string.loading));

	}

	@Override
	public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
		super.shouldOverrideUrlLoading(view, url);

		// The token exchange is a network call, so it runs off the UI thread; each UI step inside
		// it is posted back with runOnUiThread.
		if (url.startsWith("oauth")) {
			Thread accessTokenThread = new Thread() {
				public void run() {
					profilActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							profilActivity.showSpinnerConnection();
						}
					});

					Uri uri = Uri.parse(url);
					// The login dialog is closed before the exchange, so the activity's connection
					// spinner is what stays visible while it runs.
					dialogWithWebView.dismiss();
					String verifierString = uri.getQueryParameter("oauth_verifier");
					Token accessToken = null;
					// On an OAuth failure, or a denied authorization whose callback has no verifier
					// (which Verifier refuses), the token stays null, so nothing is stored and the
					// connections task is not started.
					try {
						Verifier verifier = new Verifier(verifierString);
						accessToken = mService.getAccessToken(mRequestToken, verifier);
					} catch (OAuthException | IllegalArgumentException e) {
						profilActivity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								Toast.makeText(profilActivity, R.string.connection_error, Toast.LENGTH_LONG).show();
								mWebSpinner.dismiss();
								profilActivity.dismissSpinnerConnection();
							}
						});
					}

					if (accessToken != null) {
						SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(dialogWithWebView.getContext());
						SharedPreferences.Editor edit = prefs.edit();
						edit.putString("linkedin_access_token", accessToken.getToken());
						edit.putString("linkedin_access_secret", accessToken.getSecret());
						// commit writes both values synchronously, so they are stored before the
						// task launch is posted.
						edit.commit();

						profilActivity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								profilActivity.launchLinkedInConnectionsTask();
							}
						});

					}
				}
			};

			accessTokenThread.start();

		} else if (url.contains("sopragroup.com")) {
			// For this domain the flow stops without a token: the spinner and the login dialog are
			// closed and nothing is stored.
			mWebSpinner.dismiss();
			dialogWithWebView.dismiss();
		}
		// Returning false lets the WebView load every URL itself, the callback included.
		return false;
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		// A failed load ends the flow: the spinner and the login dialog are closed and no message
		// is shown.
		mWebSpinner.dismiss();
		dialogWithWebView.dismiss();
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		mWebSpinner.show();
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		mWebSpinner.dismiss();
	}

}
