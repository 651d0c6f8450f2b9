/*
 * Reports that a notification was shown, for one campaign id, on a background thread, and holds
 * the LanretorIntentService that created it.
 */
package com.lanretor;

import android.os.AsyncTask;

class NotificationViewTask extends AsyncTask<String, Void, Void> {

	final LanretorIntentService service;

	NotificationViewTask(LanretorIntentService service) {
		this.service = service;
	}

	@Override
	protected Void doInBackground(String... campaignIdArray) {
		// Uses the first argument only; request errors are logged inside LanretorApi.
		String campaignId = campaignIdArray[0];
		LanretorApi api = new LanretorApi();
		api.recordNotificationView(campaignId);
		return null;
	}
	
	@Override
	protected void onPostExecute(Void result){
		
	}
}
