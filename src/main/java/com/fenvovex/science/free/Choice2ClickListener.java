/*
 * Handles a tap on the second answer button while the countdown still runs. It records the pending
 * action as a plain answer, tints only this button blue so the player sees the selection, and
 * passes the button's label to the page's selectAnswer script. Nothing is scored here: the choice
 * can still be changed, and Submit later asks the page to submit it.
 */
package com.fenvovex.science.free;

import android.graphics.PorterDuff;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

class Choice2ClickListener implements View.OnClickListener {
	private final PlayActivity playActivity;
	private final Button skipButton;
	private final Button fiftyButton;
	private final Button choice1Button;
	private final Button choice2Button;
	private final Button choice3Button;
	private final Button choice4Button;
	private final WebView expressionWebView;
	
	Choice2ClickListener (final PlayActivity playActivity, final Button skipButton,
			final Button fiftyButton, final Button choice1Button,
			final Button choice2Button, final Button choice3Button,
			final Button choice4Button, final WebView expressionWebView) {
		this.playActivity = playActivity;
		this.skipButton = skipButton;
		this.fiftyButton = fiftyButton;
		this.choice1Button = choice1Button;
		this.choice2Button = choice2Button;
		this.choice3Button = choice3Button;
		this.choice4Button = choice4Button;
		this.expressionWebView = expressionWebView;
	}
	
	public void onClick (final View view) {
		// Once time has run out (zero seconds or less left), the tap is ignored and the earlier
		// selection and tints stay as they were.
		if (playActivity.timer.getTimeLeft() <= 0) {
			return;
		}

		// Overwrites an earlier "skip" or "fifty" selection, so Submit takes its plain-answer
		// branch.
		playActivity.typeSelected = "choice";

		skipButton.getBackground().clearColorFilter();
		fiftyButton.getBackground().clearColorFilter();
		choice1Button.getBackground().clearColorFilter();
		choice2Button.getBackground().setColorFilter(0xaa0088ff, PorterDuff.Mode.MULTIPLY);
		choice3Button.getBackground().clearColorFilter();
		choice4Button.getBackground().clearColorFilter();
		
		// Invoking the javascript function
		expressionWebView.loadUrl("javascript:(function() { selectAnswer(\"" +
				choice2Button.getText().toString() + "\"); })()");
	}
}
