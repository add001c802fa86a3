/*
 * Stand-in for the GCM client library (com.google.android.gcm) and Google's push service, which
 * can't be had here. Registration is made on the device itself and handed back as the service
 * would hand it; a push is a RECEIVE broadcast carrying the sender's extras.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public final class GCMRegistrar {

	static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	static final String EXTRA_REGISTRATION_ID = "registration_id";
	static final String EXTRA_UNREGISTERED = "unregistered";
	static final String EXTRA_ERROR = "error";
	private static final String PREFERENCES = "com.google.android.gcm";
	private static final String PROPERTY_REG_ID = "regId";

	private GCMRegistrar() {
	}

	/** Every device here can take pushes */
	public static void checkDevice(Context context) {
	}

	/** The manifest is read by the host when the broadcasts are sent */
	public static void checkManifest(Context context) {
	}

	/** Makes a registration id for these senders and hands it back in a REGISTRATION broadcast */
	public static void register(Context context, String... senderIds) {
		if (senderIds == null || senderIds.length == 0) {
			throw new IllegalArgumentException("No senderIds");
		}
		Intent result = new Intent(ACTION_REGISTRATION).setPackage(context.getPackageName());
		result.putExtra(EXTRA_REGISTRATION_ID, UUID.randomUUID().toString());
		context.sendBroadcast(result);
	}

	/** Hands the unregistration back in a REGISTRATION broadcast */
	public static void unregister(Context context) {
		Intent result = new Intent(ACTION_REGISTRATION).setPackage(context.getPackageName());
		result.putExtra(EXTRA_UNREGISTERED, context.getPackageName());
		context.sendBroadcast(result);
	}

	/** @return the registration id, or "" when the device is not registered */
	public static String getRegistrationId(Context context) {
		// Unlike the GCM library, a stored id is still returned after the app's version changes;
		// the library then reports no id.
		return preferences(context).getString(PROPERTY_REG_ID, "");
	}

	static void setRegistrationId(Context context, String regId) {
		// Only the id is stored, without the app version that the GCM library keeps beside it.
		preferences(context).edit().putString(PROPERTY_REG_ID, regId).commit();
	}

	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}
