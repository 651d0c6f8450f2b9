/*
 * Arms the 50/50 lifeline when its button is tapped. The lifeline is only selected here;
 * SubmitClickListener hides the two wrong answers when it finds typeSelected set to "fifty".
 * Selection needs a four-option question, an unused lifeline and time left. A spent lifeline or a
 * true/false question gets a toast, and in the remaining cases the tap does nothing.
 */
package com.fenvovex.science.free;

import android.graphics.PorterDuff;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

class FiftyClickListener implements View.OnClickListener {
	private final PlayActivity playActivity;
	private final Button skipButton;
	private final Button fiftyButton;
	private final Button choice1Button;
	private final Button choice2Button;
	private final Button choice3Button;
	private final Button choice4Button;
	
	FiftyClickListener (final PlayActivity playActivity, final Button skipButton,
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
		// fiftyUsed is set by Submit, not here, so the player can still switch to an answer button
		// before submitting.
		if (playActivity.numOptions == 4 && !playActivity.fiftyUsed && playActivity.timer.getTimeLeft() > 0) {
			// Submit reads this value, and an answer tap later replaces it with "choice".
			playActivity.typeSelected = "fifty";

			skipButton.getBackground().clearColorFilter();
			fiftyButton.getBackground().setColorFilter(0xaa0088ff, PorterDuff.Mode.MULTIPLY);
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
		else if (playActivity.fiftyUsed) {
			final Toast usedToast = Toast.makeText(playActivity.getApplicationContext(),
					"50% already used", Toast.LENGTH_SHORT);
			usedToast.show();
		}
		else if (playActivity.numOptions == 2) {
			final Toast notAllowedToast = Toast.makeText(playActivity.getApplicationContext(),
					"Not allowed for true / false questions", Toast.LENGTH_SHORT);
			notAllowedToast.show();
		}
	}
}
