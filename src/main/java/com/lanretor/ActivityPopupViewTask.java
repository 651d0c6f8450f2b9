package com.lanretor;

import android.os.AsyncTask;

class ActivityPopupViewTask extends AsyncTask<String, Void, Void> {

    final LanretorActivity activity;

    ActivityPopupViewTask(LanretorActivity o) {
        activity = o;
    }

    @Override
    protected Void doInBackground(String... notificationIdArray) {
        String campaignId = notificationIdArray[0];
        LanretorApi api = new LanretorApi();
        api.recordPopupView(campaignId);
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {

    }
}
