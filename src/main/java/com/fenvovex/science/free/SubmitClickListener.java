/*
 * Carries out whatever typeSelected holds when Submit is tapped. A skip ends the question without
 * the page grading it, a 50/50 hides two wrong buttons and leaves the question open, and anything
 * else asks the page to submit the selected answer.
 */
package com.fenvovex.science.free;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.os.Message;

class SubmitClickListener implements View.OnClickListener {
	private final PlayActivity playActivity;
	private final Button skipButton;
	private final WebView expressionWebView;
	private final Button fiftyButton;
	private final Button choice1Button;
	private final Button choice2Button;
	private final Button choice3Button;
	private final Button choice4Button;
	
	SubmitClickListener (final PlayActivity playActivity, final Button skipButton,
			final WebView expressionWebView, final Button fiftyButton,
			final Button choice1Button, final Button choice2Button,
			final Button choice3Button, final Button choice4Button) {
		this.playActivity = playActivity;
		this.skipButton = skipButton;
		this.expressionWebView = expressionWebView;
		this.fiftyButton = fiftyButton;
		this.choice1Button = choice1Button;
		this.choice2Button = choice2Button;
		this.choice3Button = choice3Button;
		this.choice4Button = choice4Button;
	}
	
	public void onClick (final View view) {
		if (playActivity.typeSelected != null && playActivity.typeSelected.equals("skip")) {
			// Cleared so the next Submit sends the answer instead of skipping again.
			playActivity.typeSelected = "";
			
			// The skip is spent only here. The timer stops and SELECT_ANSWER is posted with arg2
			// 0, so the right answer is revealed in red before the page's skipQuestion runs. The
			// bridge's answer is not called, so problemsAnswered and problemsCorrect stay as they
			// are.
			playActivity.skipUsed = true;
			skipButton.setTextColor(0xff888888);

	    	playActivity.timer.finished();
			
	        final Message message = new Message();
			message.arg1 = PlayActivity.SELECT_ANSWER_ID;
			message.arg2 = 0;
			playActivity.handler.sendMessage(message);

			expressionWebView.loadUrl("javascript:(function() { skipQuestion(); })()");
		}
		else if (playActivity.typeSelected != null && playActivity.typeSelected.equals("fifty")) {
			playActivity.typeSelected = "";
			
			// Marks the lifeline spent and greys its text. The question stays open, and the player
			// still has to pick an answer and submit it.
			playActivity.fiftyUsed = true;
			fiftyButton.setTextColor(0xff888888);

			fiftyButton.getBackground().clearColorFilter();
			fiftyButton.setText(fiftyButton.getText());
			
			int lastIndex = -1;
			int totalChanged = 0;
			
			// Hide two random wrong answers
			while (totalChanged < 2) {
				// Draws positions 0 to 3, skipping the correct one and the previous pick, until
				// two distinct buttons are hidden. For example, with the answer at 1, draws of 3,
				// 3 and 0 hide the fourth and first buttons.
				final int index = (int) (Math.random() * 4);
				
				if (lastIndex != index && index != playActivity.correctAnswerIndex) {
					if (index == 0) {
						choice1Button.setVisibility(View.INVISIBLE);
					}
					else if (index == 1) {
						choice2Button.setVisibility(View.INVISIBLE);
					}
					else if (index == 2) {
						choice3Button.setVisibility(View.INVISIBLE);
					}
					else if (index == 3) {
						choice4Button.setVisibility(View.INVISIBLE);
					}
					lastIndex = index;
					
					totalChanged++;
				}
			}
		}
		else {
			// The page's submitAnswer handles the answer chosen earlier through selectAnswer.
			expressionWebView.loadUrl("javascript:(function() { submitAnswer(); })()");
		}
	}
}
