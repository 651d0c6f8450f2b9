/*
 * Sends one popup-view report for a campaign id to the server on a background thread, on behalf of
 * LanretorActivity.
 */
package com.lanretor;

import android.os.AsyncTask;

class ActivityPopupViewTask extends AsyncTask<String, Void, Void> {

    final LanretorActivity activity;

    ActivityPopupViewTask(LanretorActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(String... campaignIdArray) {
        // Takes only the first argument; recordPopupView catches its own errors, so the task ends
        // quietly even when the request fails.
        String campaignId = campaignIdArray[0];
        LanretorApi api = new LanretorApi();
        api.recordPopupView(campaignId);
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {

    }
}
