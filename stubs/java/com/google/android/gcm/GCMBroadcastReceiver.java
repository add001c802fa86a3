/*
 * Stand-in for the GCM client library (com.google.android.gcm) and Google's push service, which
 * can't be had here. Registration is made on the device itself and handed back as the service
 * would hand it; a push is a RECEIVE broadcast carrying the sender's extras.
 */
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Hands the REGISTRATION and RECEIVE broadcasts to the app's GCMIntentService */
public class GCMBroadcastReceiver extends BroadcastReceiver {

	@Override
	public final void onReceive(Context context, Intent intent) {
		// Unlike the GCM library, the service is started without taking a wake lock.
		intent.setClassName(context, context.getPackageName() + ".GCMIntentService");
		context.startService(intent);
	}
}
