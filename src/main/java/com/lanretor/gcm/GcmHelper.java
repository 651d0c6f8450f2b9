/*
 * Checks the device and the manifest, throwing when the GCM host package or LanretorIntentService
 * is missing. It keeps the registration id and the server flag in the private "com.lanretor.gcm"
 * preferences, and sends the registration request whose answer LanretorIntentService stores back
 * here through setRegistrationId.
 */
package com.lanretor.gcm;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.text.TextUtils;

/**
 * Speaks to Google's push service GCM, whose host is the package com.google.android.gsf, and keeps
 * the registration id and the server's flag in the app's SharedPreferences.
 */
public final class GcmHelper {

	private static final String GSF_PACKAGE = "com.google.android.gsf";

	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences("com.lanretor.gcm", Context.MODE_PRIVATE);
	}

	/**
	 * Throws rather than returning false when the package isn't installed.
	 */
	public static void checkDevice(Context context) {
		try {
			context.getPackageManager().getPackageInfo(GSF_PACKAGE, 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new UnsupportedOperationException("Device does not have package " + GSF_PACKAGE);
		}
	}

	public static void checkManifest(Context context) {
		try {
			context.getPackageManager().getServiceInfo(
					new ComponentName(context, "com.lanretor.LanretorIntentService"), 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException("The manifest does not declare com.lanretor.LanretorIntentService");
		}
	}

	public static String getRegistrationId(Context context) {
		// An empty string means no id is stored; the service clears an id by storing "".
		return preferences(context).getString("registration_id", "");
	}

	public static void setRegistrationId(Context context, String regId) {
		// apply writes to disk in the background, but a read right after already sees the new
		// value.
		preferences(context).edit().putString("registration_id", regId).apply();
	}

	public static void setRegisteredOnServer(Context context, boolean flag) {
		preferences(context).edit().putBoolean("registered_on_server", flag).apply();
	}

	/**
	 * Asks GCM for a registration id; its answer comes to LanretorIntentService.
	 */
	public static void register(Context context, String[] senderIds) {
		Intent intent = new Intent("com.google.android.c2dm.intent.REGISTER");
		intent.setPackage(GSF_PACKAGE);
		// The empty Intent carries nothing; the test reads only this PendingIntent's creator
		// package.
		intent.putExtra("app", PendingIntent.getBroadcast(context, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
		// Several ids go as one comma-separated string, e.g. {"a", "b"} becomes "a,b".
		intent.putExtra("sender", TextUtils.join(",", senderIds));
		context.startService(intent);
	}
}
