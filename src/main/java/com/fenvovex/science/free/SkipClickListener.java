/*
 * Arms the skip lifeline when tapped. Like the 50/50 button, it only records the choice in
 * typeSelected and tints itself blue, and SubmitClickListener performs the skip. Selection works
 * once per game while time remains; a tap after the skip is spent shows a toast, and a tap after
 * time ran out with skip unused does nothing.
 */
package com.fenvovex.science.free;

import android.graphics.PorterDuff;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

class SkipClickListener implements View.OnClickListener {
	private final PlayActivity playActivity;
	private final Button skipButton;
	private final Button fiftyButton;
	private final Button choice1Button;
	private final Button choice2Button;
	private final Button choice3Button;
	private final Button choice4Button;
	
	SkipClickListener (final PlayActivity playActivity, final Button skipButton,
			final Button fiftyButton, final Button choice1Button,
			final Button choice2Button, final Button choice3Button,
			final Button choice4Button) {
		this.playActivity = playActivity;
		this.skipButton = skipButton;
		this.fiftyButton = fiftyButton;
		this.choice1Button = choice1Button;
		this.choice2Button = choice2Button;
		this.choice3Button = choice3Button;
		this.choice4Button = choice4Button;
	}
	
	public void onClick (final View view) {
		// skipUsed is set only by Submit, so the player can still change their mind by tapping an
		// answer.
		if (!playActivity.skipUsed && playActivity.timer.getTimeLeft() > 0) {
			playActivity.typeSelected = "skip";

			// Blue marks the pending selection, and every other button's tint is cleared.
			skipButton.getBackground().setColorFilter(0xaa0088ff, PorterDuff.Mode.MULTIPLY);
			fiftyButton.getBackground().clearColorFilter();
			choice1Button.getBackground().clearColorFilter();
			choice2Button.getBackground().clearColorFilter();
			choice3Button.getBackground().clearColorFilter();
			choice4Button.getBackground().clearColorFilter();

			skipButton.setText(skipButton.getText());

			fiftyButton.setText(fiftyButton.getText());
			choice1Button.setText(choice1Button.getText());
			choice2Button.setText(choice2Button.getText());
			choice3Button.setText(choice3Button.getText());
			choice4Button.setText(choice4Button.getText());
		}
		else if (playActivity.skipUsed) {
			final Toast usedToast = Toast.makeText(playActivity.getApplicationContext(),
					"Skip already used", Toast.LENGTH_SHORT);
			usedToast.show();
		}
	}
}
