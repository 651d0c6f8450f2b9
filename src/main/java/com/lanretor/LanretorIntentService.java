/*
 * Receives GCM intents on the service's worker thread and acts on the action. A registration
 * answer either stores the new id and registers the device, or, when "unregistered" is present,
 * removes the device and clears the stored id. A campaign message either starts LanretorActivity
 * for type "popup" or posts a notification. An intent with no action but campaign data, which is
 * what a tapped notification sends back here, shows the overlay popup on the main thread.
 */
package com.lanretor;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.lanretor.gcm.GcmHelper;

/**
 * Handles GCM's intents: the registration answer and the campaign messages. A campaign
 * notification's tap comes back here, with no action, to show the popup.
 */
public class LanretorIntentService extends IntentService {

	public LanretorIntentService() {
		super("LanretorIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String action = intent.getAction();
		// Read before the branches because only the RECEIVE and no-action branches use it; it is
		// final so the main-thread Runnable can capture it.
		final String campaignData = intent.getStringExtra("campaignData");
		if ("com.google.android.c2dm.intent.REGISTRATION".equals(action)) {
			String regId = intent.getStringExtra("registration_id");
			if (regId != null) {
				GcmHelper.setRegistrationId(this, regId);
				LanretorRegistration.registerDevice(getApplication(), regId);
			} else if (intent.getStringExtra("unregistered") != null) {
				// The stored id is read before it is overwritten with an empty string, so the
				// server is told which id to drop.
				LanretorRegistration.unregisterDevice(this, GcmHelper.getRegistrationId(this));
				GcmHelper.setRegistrationId(this, "");
			}
		} else if ("com.google.android.c2dm.intent.RECEIVE".equals(action)) {
			if ("popup".equals(AdUtils.extractValue(campaignData, "campaign_type"))) {
				Intent popup = new Intent(this, LanretorActivity.class);
				popup.putExtra("campaignData", campaignData);
				// Needed because a service has no task of its own to start an activity into.
				popup.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(popup);
			} else {
				new NotificationViewTask(this).execute(AdUtils.extractValue(campaignData, "campaign_id"));
				showNotification(campaignData);
			}
		} else if (action == null && campaignData != null) {
			// The overlay adds a window and builds views, which needs a looper thread, but
			// onHandleIntent runs on the worker thread.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					new NotificationOkView(LanretorIntentService.this).show(campaignData);
				}
			});
		}
	}

	private void showNotification(String campaignData) {
		NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		manager.createNotificationChannel(
				new NotificationChannel("lanretor", "Campaigns", NotificationManager.IMPORTANCE_DEFAULT));
		Intent tap = new Intent(this, LanretorIntentService.class);
		tap.putExtra("campaignData", campaignData);
		// The hash serves as both the request code and the notification id. Different campaign
		// texts get separate notifications and PendingIntents, while the same text replaces its
		// earlier one, and FLAG_UPDATE_CURRENT refreshes its extras.
		int id = campaignData.hashCode();
		Notification notification = new Notification.Builder(this, "lanretor")
				.setSmallIcon(android.R.drawable.ic_dialog_info)
				.setContentTitle(AdUtils.extractValue(campaignData, "campaign_title"))
				.setContentIntent(PendingIntent.getService(this, id, tap,
						PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT))
				.setAutoCancel(true)
				.build();
		manager.notify(id, notification);
	}
}
