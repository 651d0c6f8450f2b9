/*
 * Closes the activity when its close control is tapped, with no report sent to the server.
 */
package com.lanretor;

import android.view.View;

class CloseActivityListener implements View.OnClickListener {

	final LanretorActivity activity;

	CloseActivityListener(LanretorActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.finish();
	}

}
