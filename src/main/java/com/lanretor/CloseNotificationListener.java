/*
 * Removes the overlay ad view from the window when tapped, without sending any report or opening a
 * URL.
 */
package com.lanretor;

import android.view.View;

class CloseNotificationListener implements View.OnClickListener {

	final NotificationOkView view;

	CloseNotificationListener(NotificationOkView view) {
		this.view = view;
	}

	public void onClick(View v) {
		view.windowManager.removeView(view.adView);
	}

}
