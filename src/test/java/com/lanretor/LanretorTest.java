/*
 * Tests the ad SDK under Robolectric against a LanretorServer, while the test delivers GCM's
 * intents to LanretorIntentService itself. The server is started once on a free port, and its base
 * URL reaches the SDK through the lanretor.baseUrl system property. Before each test the server's
 * people and its request counts are cleared, and AsyncTasks are made to run in place. Popups are
 * found as overlay windows in the shadow window manager or as LanretorActivity screens.
 */
package com.lanretor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Looper;
import android.os.PowerManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.lanretor.gcm.GcmHelper;

import java.util.List;
import java.util.Map;

import lanretor.server.LanretorServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * The ad SDK against the server stand-in on a free port of this machine, the test playing GCM's
 * part.
 */
@RunWith(RobolectricTestRunner.class)
public class LanretorTest {
	private static LanretorServer server;

	private Application app;
	private LanretorIntentService service;
	private String campaign;

	@Before
	public void setUp() throws Exception {
		// The static field outlives each test instance, so the server and the property are set
		// once per class; port 0 lets the system pick a free port.
		if (server == null) {
			server = new LanretorServer(0);
			System.setProperty("lanretor.baseUrl", "http://127.0.0.1:" + server.port() + "/lanretorSDK/");
		}
		server.people.clear();
		server.counts.clear();
		// The SDK's tasks run in place, so their requests are done when execute returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		app = RuntimeEnvironment.getApplication();
		service = Robolectric.setupService(LanretorIntentService.class);
		campaign = campaign("notification");
	}

	private String campaign(String type) {
		return "{\"campaign_id\":\"7\",\"campaign_type\":\"" + type + "\",\"campaign_title\":\"Free trial\","
				+ "\"image_url\":\"http://127.0.0.1:" + server.port() + "/lanretorSDK/ad.png\","
				+ "\"ad_url\":\"http://ads.example/ad\",\"campaign_offer_url\":\"http://ads.example/offer\"}";
	}

	private void installGcmHost() {
		// A package name alone is enough for GcmHelper.checkDevice's getPackageInfo to find it.
		PackageInfo gsf = new PackageInfo();
		gsf.packageName = "com.google.android.gsf";
		shadowOf(app.getPackageManager()).installPackage(gsf);
	}

	private boolean registeredOnServer() {
		return app.getSharedPreferences("com.lanretor.gcm", Context.MODE_PRIVATE)
				.getBoolean("registered_on_server", false);
	}

	private Map<String, String> onlyPerson() {
		assertEquals(1, server.people.size());
		return server.people.values().iterator().next();
	}

	private int count(String path) {
		// Keys are the path, a space and the campaign id, e.g. "sdk_recordPopupView.html 7"; a
		// path never requested counts 0.
		return server.counts.getOrDefault(path + " 7", 0);
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private List<View> overlays() {
		// addView adds to this list and removing a popup takes it out, so an empty list means
		// every popup was closed.
		ShadowWindowManagerImpl windowManager = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
		return windowManager.getViews();
	}

	/** Posts the campaign's notification, then taps it; returns the popup overlay. */
	private ViewGroup tapNotification() {
		// The message posts a notification. Its content intent, which has no action, goes straight
		// back to the service, which posts the overlay to the main looper, hence the idle.
		service.onHandleIntent(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("campaignData", campaign));
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> notifications = shadowOf(manager).getAllNotifications();
		Notification notification = notifications.get(notifications.size() - 1);
		assertEquals("Free trial", notification.extras.getString(Notification.EXTRA_TITLE));
		service.onHandleIntent(shadowOf(notification.contentIntent).getSavedIntent());
		idle();
		return (ViewGroup) overlays().get(overlays().size() - 1);
	}

	private void assertOpened(String url) {
		// getNextStartedActivity takes the intent off the queue, so each check sees the next one,
		// and null once none is left.
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals(url, opened.getDataString());
	}

	@Test
	public void initializeWithAStoredIdSavesThePersonOnTheServer() {
		installGcmHost();
		GcmHelper.setRegistrationId(app, "reg-1");
		// With an id already stored, initialize sends the person to the server without asking GCM.
		new LanretorManager().initialize(app, "user-1", "key-1");
		idle();

		Map<String, String> person = onlyPerson();
		assertEquals("reg-1", person.get("registration_id"));
		assertEquals("user-1", person.get("user_id"));
		assertEquals(app.getPackageName(), person.get("app_id"));
		assertEquals(Build.MODEL, person.get("device_model"));
		assertTrue(registeredOnServer());

		// The last broadcast is the SDK's message to MessageReceiver.
		Intent last = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
		assertEquals("server_registered", last.getStringExtra("message"));
		// MessageReceiver took a wake lock for the message and let it go.
		PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
		assertNotNull(wakeLock);
		assertFalse(wakeLock.isHeld());
	}

	@Test
	public void initializeWithoutAnIdAsksGcmOnlyWhereItsHostIsInstalled() {
		new LanretorManager().initialize(app, "user-1", "key-1");
		// Without the host package no request is started. With it, the REGISTER intent goes out
		// and nothing reaches the server until GCM answers.
		assertNull(shadowOf(app).getNextStartedService());

		installGcmHost();
		new LanretorManager().initialize(app, "user-1", "key-1");
		Intent register = shadowOf(app).getNextStartedService();
		assertEquals("com.google.android.c2dm.intent.REGISTER", register.getAction());
		assertEquals("com.google.android.gsf", register.getPackage());
		assertEquals("YOUR_GCM_SENDER_ID", register.getStringExtra("sender"));
		PendingIntent appIntent = register.getParcelableExtra("app");
		// The PendingIntent in "app" was created by this app's own package.
		assertEquals(app.getPackageName(), appIntent.getCreatorPackage());
		assertTrue(server.people.isEmpty());
	}

	@Test
	public void gcmRegistrationReachesTheServerAndUnregisteredRemovesThePerson() {
		// An answer with an id stores it and registers the person. An "unregistered" answer
		// removes the person, stores "" as the id and resets the server flag.
		service.onHandleIntent(new Intent("com.google.android.c2dm.intent.REGISTRATION")
				.putExtra("registration_id", "reg-2"));
		assertEquals("reg-2", onlyPerson().get("registration_id"));
		assertEquals("reg-2", GcmHelper.getRegistrationId(app));
		assertTrue(registeredOnServer());

		service.onHandleIntent(new Intent("com.google.android.c2dm.intent.REGISTRATION")
				.putExtra("unregistered", app.getPackageName()));
		assertTrue(server.people.isEmpty());
		assertEquals("", GcmHelper.getRegistrationId(app));
		assertFalse(registeredOnServer());
	}

	@Test
	public void campaignMessagesAreCountedAndShowTheirPopup() {
		tapNotification();
		assertEquals(1, overlays().size());
		// Posting, tapping and showing the popup are each counted once for campaign 7.
		assertEquals(1, count("sdk_recordNotificationView.html"));
		assertEquals(1, count("sdk_recordNotificationClick.html"));
		assertEquals(1, count("sdk_recordPopupView.html"));

		service.onHandleIntent(new Intent("com.google.android.c2dm.intent.RECEIVE")
				.putExtra("campaignData", campaign("popup")));
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(LanretorActivity.class.getName(), started.getComponent().getClassName());
		// A popup campaign starts the screen instead of posting a notification, so the view count
		// stays 1 and setting up the screen raises the popup view count to 2.
		Robolectric.buildActivity(LanretorActivity.class, started).setup();
		assertEquals(1, count("sdk_recordNotificationView.html"));
		assertEquals(2, count("sdk_recordPopupView.html"));
	}

	@Test
	public void popupClicksOpenTheOfferOrTheAdAndCloseThePopup() {
		// The overlay: image, offer button, close button.
		Button offer = (Button) tapNotification().getChildAt(1);
		assertEquals("Free trial", offer.getText().toString());
		offer.performClick();
		assertOpened("http://ads.example/offer");
		assertEquals(1, count("sdk_recordPopupClick.html"));
		// Each button closes the overlay. The offer also records a popup click, and the close
		// button opens nothing.
		assertTrue(overlays().isEmpty());

		tapNotification().getChildAt(0).performClick();
		assertOpened("http://ads.example/ad");
		assertTrue(overlays().isEmpty());

		tapNotification().getChildAt(2).performClick();
		assertNull(shadowOf(app).getNextStartedActivity());
		assertTrue(overlays().isEmpty());

		// The screen: the same views.
		Intent popup = new Intent(app, LanretorActivity.class).putExtra("campaignData", campaign("popup"));
		for (int child = 0; child < 3; child++) {
			// A new screen is built for each child, since every click finishes its activity.
			Activity activity = Robolectric.buildActivity(LanretorActivity.class, popup).setup().get();
			ViewGroup content = activity.findViewById(android.R.id.content);
			((ViewGroup) content.getChildAt(0)).getChildAt(child).performClick();
			assertTrue(activity.isFinishing());
			if (child == 0) {
				assertOpened("http://ads.example/ad");
			} else if (child == 1) {
				assertOpened("http://ads.example/offer");
				// Two clicks are counted: one from the overlay's offer above and one from this
				// screen's.
				assertEquals(2, count("sdk_recordPopupClick.html"));
			} else {
				assertNull(shadowOf(app).getNextStartedActivity());
			}
		}
	}
}
