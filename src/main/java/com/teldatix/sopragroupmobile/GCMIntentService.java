/*
 * Receives push events from the GCM base service and turns each incoming message into a system
 * notification. Registration and unregistration hand the registration id to Utils, and errors are
 * only logged. Every message's extras feed createNotification, whose notification opens the news
 * list filtered to the notification news type when tapped. All notifications share one id.
 */
package com.teldatix.sopragroupmobile;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.teldatix.sopragroupmobile.news.models.NewsType;
import com.teldatix.sopragroupmobile.news.newschooser.NewsChooserActivity;
import com.teldatix.sopragroupmobile.news.newslist.NewsListActivity;
import com.teldatix.sopragroupmobile.utils.Utils;

public class GCMIntentService extends GCMBaseIntentService
{   

	/**
	 * Because the id is fixed, each new message replaces the previous notification instead of
	 * adding another.
	 */
	private static final int NEWS_NOTIFICATION_ID = 198745541;

	/**
	 * Android creates services through a public no-argument constructor, so this is the one the
	 * platform uses.
	 */
	public GCMIntentService(){
		super("MyIntentServiceGCM");
	}

	protected GCMIntentService(String senderId) {
		super(senderId);
	}

	/**
	 * Method called on device registered
	 **/
	@Override
	protected void onRegistered(Context context, String registrationId) {
		Utils.registerDeviceOnServer(context, registrationId);
	}

	/**
	 * Method called on device unregistered
	 * */
	@Override
	protected void onUnregistered(Context context, String registrationId) {
		Utils.unregisterDeviceOnServer(context, registrationId);
	}

	/**
	 * Method called on Receiving a new message
	 * */
	@Override 
	protected void onMessage(Context context, Intent intent) {
		Log.d("GCMIntentService", intent.getExtras().toString());
		createNotification(context, intent.getExtras());
	}


	/**
	 * Method calls on receiver error
	 * */
	@Override
	protected void onError(Context context, String errorId) {
		Log.d("GCMIntentService", errorId);
		
	}
	
	private final void createNotification(Context context, Bundle extras) {

		// Bundle.getString returns null for a missing key, so a message without these extras
		// yields a notification without that text.
		String title = extras.getString("title");
		String detail = extras.getString("detail");
		
		extras.getString("type");

		// The service's own getSystemService is used here, not the context passed in.
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		// Ouvre la liste des actualités de type notification
		Intent resultIntent = new Intent(context, NewsListActivity.class);
		
		resultIntent.putExtra(NewsChooserActivity.NEWS_TYPE_EXTRA_NAME, NewsType.NOTIFICATION);
		// FLAG_ONE_SHOT lets this pending intent fire only once.
		PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0,
		    resultIntent,PendingIntent.FLAG_ONE_SHOT);


		Notification notif = new NotificationCompat.Builder(context)
		.setContentTitle(title)
		.setContentText(detail)
		.setSmallIcon(R.drawable.ic_launcher)
		.setAutoCancel(true)
		.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS)
		.setContentIntent(resultPendingIntent)
		.setTicker(title).build();

		// Notifying with an id already shown updates that notification in place.
		notificationManager.notify(NEWS_NOTIFICATION_ID, notif);
	}
}
