/*
 * Runs LanretorRegistration.registerDevice for a stored GCM registration id on a background
 * thread, since its retries sleep and make network calls.
 */
package com.lanretor;

import android.app.Application;
import android.os.AsyncTask;

class RegisterTask extends AsyncTask<Void, Void, Void> {

	final LanretorManager manager;

	private final Application application;
	private final String registrationId;

	RegisterTask(LanretorManager manager,Application application, String registrationId) {
		this.manager = manager;
		this.application = application;
		this.registrationId = registrationId;
	}

	@Override
	protected Void doInBackground(Void... params) {
		LanretorRegistration.registerDevice(application, registrationId);
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		// Clears the manager's reference once registration has finished, whether or not it
		// succeeded.
		manager.registerTask = null;
	}

}
