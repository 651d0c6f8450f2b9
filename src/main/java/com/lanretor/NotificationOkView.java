package com.lanretor;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * The campaign popup as an overlay window, shown when a campaign notification is tapped.
 */
class NotificationOkView {

	final Context appContext;
	final WindowManager windowManager;
	View adView;

	NotificationOkView(Context context) {
		appContext = context.getApplicationContext();
		windowManager = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
	}

	void show(String campaignData) {
		ImageView imageView = new ImageView(appContext);
		adView = buildPopup(appContext, campaignData, imageView, new AdClickListener(this),
				new PopupClickListener(this), new CloseNotificationListener(this));
		windowManager.addView(adView, new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, 0, PixelFormat.TRANSLUCENT));
		new ImageLoadTask(this, imageView).execute(AdUtils.extractValue(campaignData, "image_url"));
		String campaignId = AdUtils.extractValue(campaignData, "campaign_id");
		new NotificationClickTask(this).execute(campaignId);
		new PopupViewTask(this).execute(campaignId);
	}

	/**
	 * The popup's views, for this overlay and for LanretorActivity: the campaign image, which opens
	 * the ad, a button with the campaign title, which opens the offer, and a close button. Each
	 * clickable view carries the campaign data as its content description.
	 */
	static LinearLayout buildPopup(Context context, String campaignData, ImageView imageView,
			View.OnClickListener adListener, View.OnClickListener offerListener,
			View.OnClickListener closeListener) {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.WHITE);

		Button offerButton = new Button(context);
		offerButton.setText(AdUtils.extractValue(campaignData, "campaign_title"));
		Button closeButton = new Button(context);
		closeButton.setText("Close");

		View[] views = { imageView, offerButton, closeButton };
		View.OnClickListener[] listeners = { adListener, offerListener, closeListener };
		for (int i = 0; i < views.length; i++) {
			views[i].setContentDescription(campaignData);
			views[i].setOnClickListener(listeners[i]);
			layout.addView(views[i]);
		}
		return layout;
	}
}
