/*
 * Reports a popup view for one campaign id on a background thread, on behalf of
 * NotificationOkView.
 */
package com.lanretor;

import android.os.AsyncTask;

class PopupViewTask extends AsyncTask<String, Void, Void> {

	final NotificationOkView view;

	PopupViewTask(NotificationOkView view) {
		this.view = view;
	}

	@Override
	protected Void doInBackground(String... campaignIdArray) {
		// Only the first argument is sent to the server.
		String campaignId = campaignIdArray[0];
		LanretorApi api = new LanretorApi();
		api.recordPopupView(campaignId);
		return null;
	}
	
	@Override
	protected void onPostExecute(Void result){
		
	}
}
