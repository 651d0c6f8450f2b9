/*
 * Starts the SDK. initialize stores the caller's user id and app key, the package name and the
 * Android ID in LanretorApi's shared fields, then calls startPush to set up GCM. startPush
 * registers a receiver for the display-message broadcast. If no registration id is stored, it asks
 * GCM for one; otherwise it runs RegisterTask to send the stored id to the server.
 */
package com.lanretor;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.provider.Settings;

import com.lanretor.gcm.GcmHelper;

public class LanretorManager {

	Context context;
	Application application;
    AsyncTask registerTask;
	
	public final BroadcastReceiver messageReceiver = new MessageReceiver(this);
	

	@SuppressLint("NewApi")
	public void startPush(Application application) {
		GcmHelper.checkDevice(application);
		GcmHelper.checkManifest(application);
		application.registerReceiver(messageReceiver, new IntentFilter("com.lanretor.social.notifications.DISPLAY_MESSAGE"));
		final String regId = GcmHelper.getRegistrationId(application);
		if (regId.equals("")) {
			try {
				GcmHelper.register(application, new String[] { "YOUR_GCM_SENDER_ID" });
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			registerTask = new RegisterTask(this,application,regId);
			// RegisterTask sets registerTask back to null when it finishes.
			registerTask.execute(new Void[] { null, null, null });
		}
	}
	
	@SuppressLint("NewApi")
	public void initialize(Application application, String userId,String appKey) {
		try {
			this.application = application;
			// application must be set before startPush runs, because MessageReceiver reads
			// manager.application when a broadcast arrives.
			this.context = application.getApplicationContext();
	
			LanretorApi.userId = userId;
			LanretorApi.appKey = appKey;
			LanretorApi.appId = application.getPackageName();
			LanretorApi.androidId = Settings.Secure.getString(application.getContentResolver(), Settings.Secure.ANDROID_ID);
			startPush(this.application);
		} catch (Exception e) {
	        
		}

	}
	

}
