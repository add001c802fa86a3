/*
 * Shows one news item passed in intent extras: the date as a header, the title and HTML body in a
 * web view, and a PDF link only when a path is given. From the menu the item can be shared by
 * email, to the Facebook app or to the Twitter app. The last two look for a matching installed
 * activity and, if none is found, show a dialog that offers the store page. Shared links append
 * the PDF path to the base URL from resources, or use the base URL alone when there is no PDF.
 */
package com.teldatix.sopragroupmobile.news.newsdetails;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.teldatix.sopragroupmobile.R;
import com.teldatix.sopragroupmobile.customnavigation.CustomNavigationActivity;
import com.teldatix.sopragroupmobile.news.models.NewsType;
import com.teldatix.sopragroupmobile.news.newschooser.NewsChooserActivity;
import com.teldatix.sopragroupmobile.news.newslist.NewsListActivity;
import com.teldatix.sopragroupmobile.research.CustomDialog;

import java.util.List;

public class NewsDetailsActivity extends CustomNavigationActivity {
	
	private String pdfLink;
	private String baseUrl;
	private String htmlText;
	private String title;
	private NewsType newsType;
	/**
	 * Built in onCreate only when extras exist; shareOnFacebook shows it when no Facebook activity
	 * is found.
	 */
	CustomDialog facebookAlert;
	CustomDialog twitterAlert;
	
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
		setContentView(R.layout.news_details_layout);
		
		// Base for relative links in the body, and prefix for the PDF path in every shared or
		// opened URL.
		baseUrl = getString(R.string.sopra_group_url);
		
		TextView titleTextView = (TextView) findViewById(R.id.news_details_title_text_view);
		TextView pdfLinkTextView = (TextView) findViewById(R.id.pdf_link_text_view);
		WebView detailsWebView = (WebView) findViewById(R.id.news_details_web_view);
		
		Bundle extras = getIntent().getExtras();

	    if(extras != null) {
	        htmlText = extras.getString(NewsListActivity.TEXT_EXTRA_NAME);
	        title = extras.getString(NewsListActivity.TITLE_EXTRA_NAME);
	        pdfLink = extras.getString(NewsListActivity.PDF_EXTRA_NAME);
	        String date = extras.getString(NewsListActivity.DATE_EXTRA_NAME);
	        newsType = (NewsType) extras.getSerializable(NewsChooserActivity.NEWS_TYPE_EXTRA_NAME);

	        // The header view receives the date string; the title appears inside the web view
	        // instead.
	        titleTextView.setText(date);
	        
	        // Hides the PDF link for a null or empty path, the same test the share methods use to
	        // fall back to the base URL alone.
	        if ((pdfLink == null) || (pdfLink.equals("")))
	        	pdfLinkTextView.setVisibility(View.GONE);
	        
	    	// The title is HTML-escaped and bolded, while htmlText is inserted as markup;
	    	// String.valueOf turns a missing title into the text null. The base URL lets relative
	    	// links and images in the body resolve.
	    	detailsWebView.loadDataWithBaseURL(baseUrl, "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><b>" + TextUtils.htmlEncode(String.valueOf(title)) + "</b>" + "<br/>" + htmlText, "text/html", "UTF-8", null);
	    	detailsWebView.setBackgroundColor(Color.TRANSPARENT);

	    	initFacebookAlertDialog();
	    	initTwitterAlertDialog();
	    }
	}

	private void initFacebookAlertDialog() {
		CustomDialog.Builder facebookBuilder = new CustomDialog.Builder(this);
				
		facebookBuilder.setTitle(getString(R.string.facebook_dialog_title));
		facebookBuilder.setMessage(getString(R.string.facebook_dialog_message));

		facebookBuilder.setPositiveButton(getString(R.string.yes),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();

						// These flags keep the store page out of the back stack and clear it when
						// the task is reset.
						Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.facebook.katana"));
						marketIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY|Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
						
						startActivity(marketIntent);					
					}
		        });
			
		facebookBuilder.setNegativeButton(getString(R.string.no),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
		        });
		
		facebookAlert = facebookBuilder.create();
	}
	
	private void initTwitterAlertDialog() {
		CustomDialog.Builder twitterBuilder = new CustomDialog.Builder(this);
				
		twitterBuilder.setTitle(getString(R.string.twitter_dialog_title));
		twitterBuilder.setMessage(getString(R.string.twitter_dialog_message));

		twitterBuilder.setPositiveButton(getString(R.string.yes),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();

						// Same store-page flow as the Facebook dialog, pointed at the Twitter app.
						Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.twitter.android"));
						marketIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY|Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
						
						startActivity(marketIntent);					
					}
		        });
			
		twitterBuilder.setNegativeButton(getString(R.string.no),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
		        });
		
		twitterAlert = twitterBuilder.create();
	}
	
	public void loadPDF(View v) {
		// The URL is the base URL followed directly by pdfLink with no separator added; a null
		// pdfLink would append the text null.
		Intent loadPDFIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(baseUrl + pdfLink));
		startActivity(loadPDFIntent);
	}
	
	public void shareByEmail() {
		Intent messageIntent = new Intent(Intent.ACTION_SEND);
		
		// The message/rfc822 type narrows the chooser to email-capable apps.
		messageIntent.setType("message/rfc822");
		
		String urlToShare;
		
        if ((pdfLink != null) && (!pdfLink.equals("")))
        {
        	urlToShare = baseUrl + pdfLink;
        }
        else
        {
        	urlToShare = baseUrl;
        }
        
        
        messageIntent.putExtra(Intent.EXTRA_SUBJECT,
        		title);
        messageIntent.putExtra(Intent.EXTRA_EMAIL,
        		new String[] { "@gmail.com" });
        // Html.fromHtml turns the body into styled plain text, and the link goes on the line after
        // it.
        messageIntent.putExtra(Intent.EXTRA_TEXT,
        		Html.fromHtml(htmlText) + "\n" + urlToShare);

        // The chooser lets the user pick an app each time, titled from a string resource.
        startActivity(Intent.createChooser(messageIntent,
        		getString(R.string.send_mail_with)));
	}
	
	public void shareOnFacebook() {
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");

		String urlToShare;
		
        if ((pdfLink != null) && (!pdfLink.equals("")))
        {
        	urlToShare = baseUrl + pdfLink;
        }
        else
        {
        	urlToShare = baseUrl;
        }
        
        // Before Honeycomb only the link is shared; later versions send the title, the plain body
        // and the link on separate lines.
        if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB)
        {
        	shareIntent.putExtra(Intent.EXTRA_TEXT, urlToShare);
        }
        else
    	{
        	shareIntent.putExtra(Intent.EXTRA_TEXT, title
    				+ "\n" + Html.fromHtml(htmlText)
    				+ "\n" + urlToShare);
    	}
		
		boolean deviceContainsFacebookApplication = false;

		// Lists every activity that accepts this text/plain send; the first whose class name
		// contains facebook is launched directly, and the loop stops.
		List<ResolveInfo> activityList = getPackageManager().queryIntentActivities(shareIntent, 0);
		for (final ResolveInfo app : activityList) {

			if (app.activityInfo.name.contains("facebook")) {

				deviceContainsFacebookApplication = true;

				final ActivityInfo activity = app.activityInfo;

				final ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);

				shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
				// setFlags replaces any flags already on the intent with these two, starting the
				// target in its own task.
				shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				shareIntent.setComponent(name);

				startActivity(shareIntent);

				break;
			}
		}

		if (!deviceContainsFacebookApplication)
		{
			facebookAlert.show();
		}
	}
	
	public void shareOnTwitter() {
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		
		String urlToShare;
		
        if ((pdfLink != null) && (!pdfLink.equals("")))
        {
        	urlToShare = baseUrl + pdfLink;
        }
        else
        {
        	urlToShare = baseUrl;
        }
        
		// The text is the title, a blank line, then the link; the body is left out.
		shareIntent.putExtra(Intent.EXTRA_TEXT,
				title
				+ "\n\n" + urlToShare);
		
		boolean deviceContainsTwitterApplication = false;

		List<ResolveInfo> activityList = getPackageManager().queryIntentActivities(shareIntent, 0);
		for (final ResolveInfo app : activityList) {

			// Only an exact match on this activity class counts, unlike the substring test used
			// for Facebook.
			if ("com.twitter.android.PostActivity".equals(app.activityInfo.name)) {

				deviceContainsTwitterApplication = true;

				final ActivityInfo activity = app.activityInfo;

				final ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);

				shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
				shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				shareIntent.setComponent(name);

				startActivity(shareIntent);

				break;
			}
		}

		if (!deviceContainsTwitterApplication)
		{
			twitterAlert.show();
		}
	}
	
	/**
	 * Null when the intent carried no extras or no type.
	 */
	public NewsType getNewsType() {
		return newsType;
	}
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSherlock().getMenuInflater().inflate(R.menu.news_details_menu, menu);
        
        return super.onCreateOptionsMenu(menu);
    }
	  
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
		
		//Boutons de menu
    	
    	if (item.getItemId() == R.id.menu_result_wheel) {
    		showWheel(this);
    	} else if (item.getItemId() == R.id.share_on_facebook) {
    		shareOnFacebook();
    	} else if (item.getItemId() == R.id.share_on_twitter) {
    		shareOnTwitter();
    	} else if (item.getItemId() == R.id.share_by_email) {
    		shareByEmail();
    	}
		// Reached after every branch, so the item is passed on to the superclass whether or not it
		// matched above.
		return super.onOptionsItemSelected(item);
    }
    
	@SuppressLint("NewApi")
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
    	boolean handled;
    			
        // The menu key shows the wheel and is reported as handled; other keys go to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_MENU)
        {
    		showWheel(this);
    		
    		handled = true;
        }
        else
        {
        	handled = super.onKeyDown(keyCode, event);
        }
        
        return handled;
    }
}
