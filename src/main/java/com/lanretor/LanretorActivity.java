/*
 * Shows a campaign popup as its own screen. It reads the campaign JSON from the "campaignData"
 * extra and builds the image, offer and close layout through NotificationOkView.buildPopup. It
 * then starts one task to load the image and one with the campaign id.
 */
package com.lanretor;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * The campaign popup as a screen, started for a campaign whose type is "popup".
 */
public class LanretorActivity extends Activity {

	Context appContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appContext = getApplicationContext();
		Bundle extras = getIntent().getExtras();
		String campaignData = extras.getString("campaignData");

		// The view is made first so the load task fills the same view that the layout holds.
		ImageView imageView = new ImageView(this);
		setContentView(NotificationOkView.buildPopup(this, campaignData, imageView,
				new ActivityAdClickListener(this, extras), new ActivityCampaignClickListener(this, extras),
				new CloseActivityListener(this)));
		new ActivityImageLoadTask(this, imageView).execute(AdUtils.extractValue(campaignData, "image_url"));
		new ActivityPopupViewTask(this).execute(AdUtils.extractValue(campaignData, "campaign_id"));
	}
}
