/*
 * Applies UI changes on the main thread in response to messages from the bridge, the listeners and
 * the timer, choosing the action by message.arg1. The negative ids from PlayActivity select the
 * answer-reveal, chart, question-start, choice-fill and game-end steps, and any other arg1 is a
 * countdown tick giving the seconds left. For each question, UPDATE_CHOICES fills the hidden
 * buttons. SHOW_CHART and then START_TIMER, two seconds later, reveal the buttons and start a new
 * TimerThread, and SELECT_ANSWER follows once a result is reported.
 */
package com.fenvovex.science.free;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Set;
import java.util.TreeSet;

class QuizHandler extends Handler {
	private final PlayActivity playActivity;
	private final Button skipButton;
	private final Button fiftyButton;
	private final Button choice1Button;
	private final Button choice2Button;
	private final Button choice3Button;
	private final Button choice4Button;
	private final Button submitButton;
	private final TextView timerText;
	private final TextView levelText;
	private final WebView expressionWebView;
	private final FrameLayout chartContainer;
	
	QuizHandler (final PlayActivity playActivity, final Button skipButton,
			final Button fiftyButton, final Button choice1Button,
			final Button choice2Button, final Button choice3Button,
			final Button choice4Button, final Button submitButton,
			final TextView timerText, final TextView levelText,
			final WebView expressionWebView, final FrameLayout chartContainer) {
		this.playActivity = playActivity;
		this.skipButton = skipButton;
		this.fiftyButton = fiftyButton;
		this.choice1Button = choice1Button;
		this.choice2Button = choice2Button;
		this.choice3Button = choice3Button;
		this.choice4Button = choice4Button;
		this.submitButton = submitButton;
		this.timerText = timerText;
		this.levelText = levelText;
		this.expressionWebView = expressionWebView;
		this.chartContainer = chartContainer;
	}

	@Override
	public void handleMessage(final Message message) {
		if (message.arg1 == PlayActivity.SELECT_ANSWER_ID) {
			// arg2 is 1 for a correct answer. A submitted skip also arrives here, always with 0.
			final boolean isCorrect = message.arg2 == 1;
			
			// Empties the choice grid so the next UPDATE_CHOICES refills it instead of reusing the
			// old labels.
			playActivity.clearChoices();
			
			// Disabling every answer control blocks further taps between the result and the next
			// question.
			skipButton.setEnabled(false);
			fiftyButton.setEnabled(false);
			choice1Button.setEnabled(false);
			choice2Button.setEnabled(false);
			choice3Button.setEnabled(false);
			choice4Button.setEnabled(false);
			
			skipButton.setVisibility(View.INVISIBLE);
	        fiftyButton.setVisibility(View.INVISIBLE);
	        
	        // Only the button holding the right answer stays visible, so the player sees it
	        // whatever they picked.
	        if (playActivity.correctAnswerIndex != 0) {
	        	choice1Button.setVisibility(View.INVISIBLE);
	        }
	        if (playActivity.correctAnswerIndex != 1) {
	        	choice2Button.setVisibility(View.INVISIBLE);
	        }
	        if (playActivity.correctAnswerIndex != 2) {
	        	choice3Button.setVisibility(View.INVISIBLE);
	        }
	        if (playActivity.correctAnswerIndex != 3) {
	        	choice4Button.setVisibility(View.INVISIBLE);
	        }
	        
	        submitButton.setVisibility(View.INVISIBLE);
	        
	        // The button turns green if the player was right and red if not. For example, a wrong
	        // pick with correctAnswerIndex 2 leaves only the third button showing, in red.
	        if (playActivity.correctAnswerIndex == 0) {
	        	if (isCorrect) {
	        		choice1Button.getBackground().setColorFilter(0xff00ff00, PorterDuff.Mode.MULTIPLY);
	        	}
	        	else {
	        		choice1Button.getBackground().setColorFilter(0xffff0000, PorterDuff.Mode.MULTIPLY);
	        	}
	        }
	        else if (playActivity.correctAnswerIndex == 1) {
	        	if (isCorrect) {
	        		choice2Button.getBackground().setColorFilter(0xff00ff00, PorterDuff.Mode.MULTIPLY);
	        	}
	        	else {
	        		choice2Button.getBackground().setColorFilter(0xffff0000, PorterDuff.Mode.MULTIPLY);
	        	}
	        }
	        else if (playActivity.correctAnswerIndex == 2) {
	        	if (isCorrect) {
	        		choice3Button.getBackground().setColorFilter(0xff00ff00, PorterDuff.Mode.MULTIPLY);
	        	}
	        	else {
	        		choice3Button.getBackground().setColorFilter(0xffff0000, PorterDuff.Mode.MULTIPLY);
	        	}
	        }
	        else if (playActivity.correctAnswerIndex == 3) {
	        	if (isCorrect) {
	        		choice4Button.getBackground().setColorFilter(0xff00ff00, PorterDuff.Mode.MULTIPLY);
	        	}
	        	else {
	        		choice4Button.getBackground().setColorFilter(0xffff0000, PorterDuff.Mode.MULTIPLY);
	        	}
	        }
	        
			// The bridge has already incremented problemsCorrect before posting, so the label lit
			// is one past the new count. For example, the first correct answer makes it 1 and
			// turns score2 green.
			if (isCorrect) {
				if (playActivity.problemsCorrect == 1) {
					final TextView score2 = playActivity.findViewById(R.id.score2);
					score2.setTextColor(Color.GREEN);
				}
				else if (playActivity.problemsCorrect == 2) {
					final TextView score3 = playActivity.findViewById(R.id.score3);
					score3.setTextColor(Color.GREEN);
				}
				else if (playActivity.problemsCorrect == 3) {
					final TextView score4 = playActivity.findViewById(R.id.score4);
					score4.setTextColor(Color.GREEN);
				}
				else if (playActivity.problemsCorrect == 4) {
					final TextView score5 = playActivity.findViewById(R.id.score5);
					score5.setTextColor(Color.GREEN);
				}
				else if (playActivity.problemsCorrect == 5) {
					final TextView score6 = playActivity.findViewById(R.id.score6);
					score6.setTextColor(Color.GREEN);
				}
				else if (playActivity.problemsCorrect == 6) {
					final TextView score7 = playActivity.findViewById(R.id.score7);
					score7.setTextColor(Color.GREEN);
				}
				else if (playActivity.problemsCorrect == 7) {
					final TextView score8 = playActivity.findViewById(R.id.score8);
					score8.setTextColor(Color.GREEN);
				}
				else if (playActivity.problemsCorrect == 8) {
					final TextView score9 = playActivity.findViewById(R.id.score9);
					score9.setTextColor(Color.GREEN);
				}
				else if (playActivity.problemsCorrect == 9) {
					final TextView score10 = playActivity.findViewById(R.id.score10);
					score10.setTextColor(Color.GREEN);
				}
				else if (playActivity.problemsCorrect == 10) {
					final TextView score11 = playActivity.findViewById(R.id.score11);
					score11.setTextColor(Color.GREEN);
				}
				else if (playActivity.problemsCorrect == 11) {
					final TextView score12 = playActivity.findViewById(R.id.score12);
					score12.setTextColor(Color.GREEN);
				}
				else if (playActivity.problemsCorrect == 12) {
					final TextView score13 = playActivity.findViewById(R.id.score13);
					score13.setTextColor(Color.GREEN);
				}
				else if (playActivity.problemsCorrect == 13) {
					final TextView score14 = playActivity.findViewById(R.id.score14);
					score14.setTextColor(Color.GREEN);
				}
				else if (playActivity.problemsCorrect == 14) {
					final TextView score15 = playActivity.findViewById(R.id.score15);
					score15.setTextColor(Color.GREEN);
				}
				else if (playActivity.problemsCorrect == 15) {
					final TextView score16 = playActivity.findViewById(R.id.score16);
					score16.setTextColor(Color.GREEN);
				}
			}
		}
		else if (message.arg1 == PlayActivity.SHOW_CHART_ID) {
			// Hides the question area and the answer buttons so the prize chart can fade in over
			// half a second.
			timerText.setVisibility(View.INVISIBLE);
			levelText.setVisibility(View.INVISIBLE);
			
			expressionWebView.setVisibility(View.INVISIBLE);
			
			skipButton.setVisibility(View.INVISIBLE);
			fiftyButton.setVisibility(View.INVISIBLE);
			choice1Button.setVisibility(View.INVISIBLE);
			choice2Button.setVisibility(View.INVISIBLE);
			choice3Button.setVisibility(View.INVISIBLE);
			choice4Button.setVisibility(View.INVISIBLE);
			
			final Animation fadeIn = new AlphaAnimation(0, 1);
			fadeIn.setDuration(500);
			chartContainer.setAnimation(fadeIn);
			chartContainer.startAnimation(fadeIn);
			chartContainer.setVisibility(View.VISIBLE);
		}
		else if (message.arg1 == PlayActivity.START_TIMER_ID) {
			// message.arg2 = index
			if (!playActivity.activityDestroyed) {
				// Set up buttons, reset the timer
				skipButton.setEnabled(true);
				fiftyButton.setEnabled(true);
				choice1Button.setEnabled(true);
				choice2Button.setEnabled(true);
				choice3Button.setEnabled(true);
				choice4Button.setEnabled(true);
				
				// The chart fades out over 500 ms while set to GONE, so the question layout takes
				// its space back.
				final Animation fadeOut = new AlphaAnimation(1, 0);
				fadeOut.setDuration(500);
				chartContainer.setAnimation(fadeOut);
				chartContainer.startAnimation(fadeOut);
				chartContainer.setVisibility(View.GONE);
				
		        timerText.setVisibility(View.VISIBLE);
		        levelText.setVisibility(View.VISIBLE);
		        
		        expressionWebView.setVisibility(View.VISIBLE);
				
				// The previous timer is told to stop before a new one starts, so each question
				// gets a fresh 60-second count.
				if (playActivity.timer != null) {
					playActivity.timer.finished();
				}
				
		        playActivity.timer = new TimerThread (playActivity);
		        playActivity.timer.start();
		        
		        skipButton.getBackground().clearColorFilter();
		        fiftyButton.getBackground().clearColorFilter();
		        choice1Button.getBackground().clearColorFilter();
		        choice2Button.getBackground().clearColorFilter();
		        choice3Button.getBackground().clearColorFilter();
		        choice4Button.getBackground().clearColorFilter();
				
		        // Refreshes the next-prize label for the new count before the buttons reappear.
		        playActivity.updateViews();
		        
		        skipButton.setVisibility(View.VISIBLE);
				fiftyButton.setVisibility(View.VISIBLE);
		        
		        // Only four-option questions show the outer buttons. A true/false question uses
		        // the middle two, matching the "-" placeholders put in slots 0 and 3.
		        if (playActivity.numOptions == 4) {
		        	choice1Button.setVisibility(View.VISIBLE);
		        	choice4Button.setVisibility(View.VISIBLE);
		        }
		        
		        choice2Button.setVisibility(View.VISIBLE);
		        choice3Button.setVisibility(View.VISIBLE);
		        submitButton.setVisibility(View.VISIBLE);
			}
		}
		else if (message.arg1 == PlayActivity.UPDATE_CHOICES_ID) {
			// arg2 is the page's question index, used as the row of the choice grid.
			final int index = message.arg2;
			
			// The row is filled only once; a repeat message for the same question just rewrites
			// the labels from the stored row.
			if (playActivity.choices[index][0].length() == 0) {
				final Bundle bundle = message.getData();
				final String[] optionValues = bundle.getStringArray("options");
				
				// A case-insensitive TreeSet drops duplicates that differ only in case and
				// iterates alphabetically, so button order follows sorting rather than the draw.
				final Set<String> optionSet = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
				optionSet.add(bundle.getString("answer"));
				// Draws random options until the set holds one more than the options array, for
				// example three wrong options plus the answer gives four.
				while (optionSet.size() <= optionValues.length) {
					final int randomIndex = (int) (Math.random() * optionValues.length);
					optionSet.add(optionValues[randomIndex]);
				}
				// numOptions becomes the options length plus one: 2 for a single wrong option, 4
				// for three.
				playActivity.numOptions = optionSet.size();
				
				int optionIndex = 0;
				
				// True/false answers start at slot 1 and fill the middle buttons, while the outer
				// slots get "-". The 50/50 text turns grey because FiftyClickListener refuses it
				// for such questions.
				if (playActivity.numOptions == 2) {
					optionIndex = 1;
					
					playActivity.choices[index][0] = "-";
					playActivity.choices[index][3] = "-";
			        
					fiftyButton.setTextColor(0xff888888);
					
					fiftyButton.getBackground().clearColorFilter();
					fiftyButton.setText(fiftyButton.getText());
				}
				else {
					// With more options the 50/50 text turns red again, unless the lifeline is
					// spent, in which case it keeps its grey.
					if (!playActivity.fiftyUsed) {
						fiftyButton.setTextColor(0xffbb0000);
						
						fiftyButton.getBackground().clearColorFilter();
						fiftyButton.setText(fiftyButton.getText());
					}
				}
				
				// The answer's slot is found by exact equals while walking the sorted set. For
				// example, options {"b","c","d"} with answer "a" put "a" in slot 0, so
				// correctAnswerIndex becomes 0.
				for (String optionValue: optionSet) {
					playActivity.choices[index][optionIndex] = optionValue;
					if (optionValue.equals(bundle.getString("answer"))) {
						playActivity.correctAnswerIndex = optionIndex;
					}
					optionIndex++;
				}
				
				// The buttons stay hidden until START_TIMER, so the new labels are not seen while
				// the chart is up.
				choice1Button.setVisibility(View.INVISIBLE);
				choice2Button.setVisibility(View.INVISIBLE);
				choice3Button.setVisibility(View.INVISIBLE);
				choice4Button.setVisibility(View.INVISIBLE);
			}
			
			skipButton.setText(skipButton.getText());
			fiftyButton.setText(fiftyButton.getText());
			choice1Button.setText(playActivity.choices[index][0]);
			choice2Button.setText(playActivity.choices[index][1]);
			choice3Button.setText(playActivity.choices[index][2]);
			choice4Button.setText(playActivity.choices[index][3]);
		}
		else if (message.arg1 == PlayActivity.END_QUIZ_ID) {
			// showDialog builds the dialog through onCreateDialog the first time and refreshes its
			// text through onPrepareDialog afterwards. Any exception it throws is swallowed.
			playActivity.updateViews();
			
			try {
				playActivity.showDialog(-1);
			}
			catch (final Exception exception) {
				
			}
		}
		else {
			// Tick: arg1 is shown as the seconds left, and at zero the page's selectAnswer is
			// called with no argument.
			timerText.setText(Integer.toString(message.arg1));
			
			if (message.arg1 <= 0) {
				expressionWebView.loadUrl("javascript:(function() { selectAnswer(); })()");
			}
		}
	}
}
