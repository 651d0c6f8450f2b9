/*
 * Reports a notification click for one campaign id on a background thread, on behalf of
 * NotificationOkView.
 */
package com.lanretor;

import android.os.AsyncTask;

class NotificationClickTask extends AsyncTask<String, Void, Void> {

	final NotificationOkView view;

	NotificationClickTask(NotificationOkView view) {
		this.view = view;
	}

	@Override
	protected Void doInBackground(String... campaignIdArray) {
		// Only the first argument is sent; request errors are logged inside LanretorApi.
		String campaignId = campaignIdArray[0];
		LanretorApi api = new LanretorApi();
		api.recordNotificationClick(campaignId);
		return null;
	}
	
	@Override
	protected void onPostExecute(Void result){
		
	}
}
