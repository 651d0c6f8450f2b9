/*
 * Handles a tap on the activity's campaign popup. It opens the campaign_offer_url from the
 * campaignData extra, starts a background task that reports a popup click for campaign_id, then
 * closes the activity. The click report is attempted even if opening the URL failed.
 */
package com.lanretor;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

class ActivityCampaignClickListener implements View.OnClickListener {

    final LanretorActivity activity;
    private final Bundle extras;

    ActivityCampaignClickListener(LanretorActivity activity, Bundle extras) {
        this.activity = activity;
        this.extras = extras;
    }

    public void onClick(View v) {

        try {
            String url = AdUtils.extractValue(String.valueOf(extras.get("campaignData")),"campaign_offer_url");
            if (url != null && !url.equals("null") && url.length() > 0) {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.appContext.startActivity(i);
            }
        } catch (Exception ex) {
        }
        try {
            String campaignId = AdUtils.extractValue(String.valueOf(extras.get("campaignData")), "campaign_id");
            // The report goes through ActivityPopupClickTask so the network request runs off the
            // main thread, and the listener does not wait for it.
            new ActivityPopupClickTask(this).execute(campaignId);
        } catch (Resources.NotFoundException e) {

        }
        // Closes the activity without waiting for the click report to finish.
        activity.finish();
    }

}
