/*
 * Reports a popup click for one campaign id on a background thread, after PopupClickListener
 * handles a tap.
 */
package com.lanretor;

import android.os.AsyncTask;

class PopupClickTask extends AsyncTask<String, Void, Void> {

	final PopupClickListener listener;

	PopupClickTask(PopupClickListener listener) {
		this.listener = listener;
	}

	@Override
	protected Void doInBackground(String... campaignIdArray) {
		// Only the first argument is used, and no result is returned.
		String campaignId = campaignIdArray[0];
		LanretorApi api = new LanretorApi();
		api.recordPopupClick(campaignId);
		return null;
	}
	
	@Override
	protected void onPostExecute(Void result){
		
	}
}
