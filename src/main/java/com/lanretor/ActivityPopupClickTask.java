/*
 * Sends one popup-click report for a campaign id to the server on a background thread, after
 * ActivityCampaignClickListener handles a tap.
 */
package com.lanretor;

import android.os.AsyncTask;

class ActivityPopupClickTask extends AsyncTask<String, Void, Void> {

    final ActivityCampaignClickListener listener;

    ActivityPopupClickTask(ActivityCampaignClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected Void doInBackground(String... campaignIdArray) {
        // Only the first argument is used, and recordPopupClick catches its own errors, so nothing
        // is returned.
        String campaignId = campaignIdArray[0];
        LanretorApi api = new LanretorApi();
        api.recordPopupClick(campaignId);
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {

    }
}
