/*
 * Shows a caller-supplied WebView in a dialog below a bold white-on-blue title, sized from the
 * screen when the dialog is created. The constructor only stores the URL and the WebView. onCreate
 * builds a vertical layout, adds the title and then the WebView, which starts loading the URL, and
 * finally attaches the layout. The dialog therefore has no content until it is first created.
 */
package com.teldatix.sopragroupmobile.profil.profilconnections;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Display;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ClickableWebview extends Dialog {

	/**
	 * Density-independent amounts taken off the display width (index 0) and height (index 1),
	 * converted to pixels in onCreate.
	 */
	static final float[] DIMENSIONS_DIFF_LANDSCAPE = {20, 60};
	static final float[] DIMENSIONS_DIFF_PORTRAIT = {40, 60};
	static final FrameLayout.LayoutParams FILL = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
	static final int MARGIN = 4;
	static final int PADDING = 2;
	static final String DISPLAY_STRING = "touch";
	static final int BLUE = 0xFF23659E;

	private String mUrl;
	private LinearLayout mContent;
	private TextView mTitle;
	private WebView mWebView;

	public ClickableWebview(Context context, String url, WebView webView) {
		super(context);
		mUrl = url;
		mWebView = webView;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContent = new LinearLayout(getContext());
		mContent.setOrientation(LinearLayout.VERTICAL);
		setUpTitle();
		setUpWebView();
		Display display = getWindow().getWindowManager().getDefaultDisplay();
		final float scale = getContext().getResources().getDisplayMetrics().density;
		// Example at density 2.0 in portrait: the width loses (int)(40*2+0.5)=80 px and the height
		// (int)(60*2+0.5)=120 px; in landscape the width loses only 40 px.
		float[] dimensions = getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? DIMENSIONS_DIFF_LANDSCAPE : DIMENSIONS_DIFF_PORTRAIT;
		addContentView(mContent, new LinearLayout.LayoutParams(display.getWidth() - ((int) (dimensions[0] * scale + 0.5f)), display.getHeight() - ((int) (dimensions[1] * scale + 0.5f))));
	}

	private void setUpTitle() {
		// This must run before addContentView in onCreate, which is why setUpTitle is called
		// first; it also needs mContent to exist already.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mTitle = new TextView(getContext());
		mTitle.setText("Connexion en cours");
		mTitle.setTextColor(Color.WHITE);
		mTitle.setTypeface(Typeface.DEFAULT_BOLD);
		mTitle.setBackgroundColor(BLUE);
		// The left padding is 6 and the other three sides are 4.
		mTitle.setPadding(MARGIN + PADDING, MARGIN, MARGIN, MARGIN);
		mContent.addView(mTitle);
	}

	private void setUpWebView() {
		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.loadUrl(mUrl);
		mWebView.setLayoutParams(FILL);
		mContent.addView(mWebView);
	}

}
