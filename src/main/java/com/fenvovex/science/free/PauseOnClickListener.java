/*
 * Pauses the running countdown when the ad banner is tapped; onResume later unpauses it. Before
 * the first question has a timer, the tap does nothing.
 */
package com.fenvovex.science.free;

import android.view.View;

class PauseOnClickListener implements View.OnClickListener {
	private final PlayActivity playActivity;
	
	PauseOnClickListener (final PlayActivity playActivity) {
		this.playActivity = playActivity;
	}
	
	public void onClick (final View view) {
		if (playActivity.timer != null) {
			playActivity.timer.pause();
		}
	}
}
