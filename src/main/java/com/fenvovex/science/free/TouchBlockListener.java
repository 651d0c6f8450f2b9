/*
 * Consumes drag (move) events on the question WebView so they never reach it, while taps and other
 * actions pass through.
 */
package com.fenvovex.science.free;

import android.view.MotionEvent;
import android.view.View;

class TouchBlockListener implements View.OnTouchListener {
	private final PlayActivity playActivity;
	
	TouchBlockListener (final PlayActivity playActivity) {
		this.playActivity = playActivity;
	}
	
	public boolean onTouch (final View view, final MotionEvent motionEvent) {
		if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
			return true;
		}

		return false;
	}
}
