/*
 * Handles a tap on the overlay popup shown by NotificationOkView. It opens the campaign_offer_url
 * found in the tapped view's content description, starts PopupClickTask to report the click for
 * campaign_id, then removes the overlay from the window.
 */
package com.lanretor;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

class PopupClickListener implements View.OnClickListener {

    final NotificationOkView view;

    PopupClickListener(NotificationOkView view) {
        this.view = view;
    }

    public void onClick(View v) {
        try {
            String url = AdUtils.extractValue(String.valueOf(v.getContentDescription()), "campaign_offer_url");
            if (url != null && !url.equals("null") && url.length() > 0) {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                view.appContext.startActivity(i);
                Log.d("NotificationOkView", "** campaign popup URL opened :" + url);
            }
        } catch (Exception ex) {
            // A failure to open the URL shows the exception text in a toast but does not stop the
            // click report.
            Toast.makeText(view.appContext, ex.toString(), Toast.LENGTH_LONG).show();
        }

        try {
            String campaignId = AdUtils.extractValue(String.valueOf(v.getContentDescription()), "campaign_id");
            new PopupClickTask(this).execute(campaignId);
        } catch (Exception e) {

        }
        // The overlay is removed even if opening the URL failed.
        view.windowManager.removeView(view.adView);
    }

}
