/*
 * Starts a new game when Replay is chosen on the Game Over dialog. It stops the running timer,
 * restores both lifelines, zeroes the counters, repaints the prize ladder, empties the choice grid
 * and reloads the quiz page, as onCreate does.
 */
package com.fenvovex.science.free;

import android.content.DialogInterface;
import android.graphics.Color;
import android.webkit.WebView;
import android.widget.TextView;

class ReplayDialogListener implements DialogInterface.OnClickListener {
	private final PlayActivity playActivity;
	
	ReplayDialogListener (final PlayActivity playActivity) {
		this.playActivity = playActivity;
	}
	
	@Override
	public void onClick (final DialogInterface di, final int which) {
		// Stops the old timer loop so it posts no further ticks while the page reloads.
		if (playActivity.timer != null) {
			playActivity.timer.finished();
		}
		
        playActivity.fiftyUsed = false;
        playActivity.skipUsed = false;
        
        final TextView skipText = playActivity.findViewById(R.id.skipButton);
		// Red marks an available lifeline and grey a spent one, matching the colours the listeners
		// and QuizHandler use.
		skipText.setTextColor(0xffbb0000);
		
		final TextView fiftyText = playActivity.findViewById(R.id.fiftyButton);
		fiftyText.setTextColor(0xffbb0000);
		
		playActivity.problemsAnswered = 0;
        playActivity.problemsCorrect = 0;
		
		// Ladder labels go back to white, except the tier rows score6, score11 and score16, which
		// get the Bronze, Silver and Gold colours also used in the score dialog.
		final TextView score2 = playActivity.findViewById(R.id.score2);
		score2.setTextColor(Color.WHITE);
		
		final TextView score3 = playActivity.findViewById(R.id.score3);
		score3.setTextColor(Color.WHITE);
		
		final TextView score4 = playActivity.findViewById(R.id.score4);
		score4.setTextColor(Color.WHITE);
		
		final TextView score5 = playActivity.findViewById(R.id.score5);
		score5.setTextColor(Color.WHITE);

		final TextView score6 = playActivity.findViewById(R.id.score6);
		score6.setTextColor(0xffa67d3d);
		
		final TextView score7 = playActivity.findViewById(R.id.score7);
		score7.setTextColor(Color.WHITE);
		
		final TextView score8 = playActivity.findViewById(R.id.score8);
		score8.setTextColor(Color.WHITE);
		
		final TextView score9 = playActivity.findViewById(R.id.score9);
		score9.setTextColor(Color.WHITE);
		
		final TextView score10 = playActivity.findViewById(R.id.score10);
		score10.setTextColor(Color.WHITE);
		
		final TextView score11 = playActivity.findViewById(R.id.score11);
		score11.setTextColor(0xffe6e8fa);
		
		final TextView score12 = playActivity.findViewById(R.id.score12);
		score12.setTextColor(Color.WHITE);
		
		final TextView score13 = playActivity.findViewById(R.id.score13);
		score13.setTextColor(Color.WHITE);
		
		final TextView score14 = playActivity.findViewById(R.id.score14);
		score14.setTextColor(Color.WHITE);
		
		final TextView score15 = playActivity.findViewById(R.id.score15);
		score15.setTextColor(Color.WHITE);
		
		final TextView score16 = playActivity.findViewById(R.id.score16);
		score16.setTextColor(0xffd9d919);
		
		// Runs after problemsCorrect is zeroed, so updateViews shows "For 1,000" again.
		playActivity.clearChoices();
        playActivity.updateViews();
        
        final WebView expressionWebView = playActivity.findViewById(R.id.variableWebView);
		expressionWebView.loadUrl("file:///android_asset/Play.html");
		
		di.dismiss();
	}
}
