/*
 * Drives PlayActivity under Robolectric without a real page. Each test calls the
 * QuizJavascriptInterface methods the page would call, idles the main looper so the posted UI work
 * runs, and clicks buttons. It then checks the views or the last javascript: URL loaded into the
 * WebView. start and end build and tear down a fresh activity for each test, and the game-over
 * test calls them itself to get new screens.
 */
package com.fenvovex.science.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.LayerDrawable;
import android.os.Message;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The quiz screen as Robolectric starts it, the test playing the page's part through the
 * registered interface and reading the javascript: URLs that the Java loads.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayActivityTest {
	private static final String PAGE = "file:///android_asset/Play.html";
	private static final String SUBMIT = "javascript:(function() { submitAnswer(); })()";

	private ActivityController<PlayActivity> controller;
	private PlayActivity activity;
	private QuizJavascriptInterface page;

	@Before
	public void start () {
		final Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayActivity.class)
				.putExtra("questionTypes", "physics");
		controller = Robolectric.buildActivity(PlayActivity.class, intent).setup();
		activity = controller.get();
		// The activity registers its interface under the name "interface", so the test calls the
		// same object the page would.
		page = (QuizJavascriptInterface) shadowOf(webView()).getJavascriptInterface("interface");
	}

	@After
	public void end () {
		controller.pause().stop().destroy();
	}

	private WebView webView () {
		return (WebView) activity.findViewById(R.id.variableWebView);
	}

	private Button button (final int id) {
		return (Button) activity.findViewById(id);
	}

	private String lastUrl () {
		return shadowOf(webView()).getLastLoadedUrl();
	}

	private void idle () {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The page's part for one question: its choices, then the timer, the ladder showing first. */
	private void showQuestion (final String answer, final String... wrongOptions) {
		page.updateChoices(0, answer, wrongOptions, 0);
		page.startTimer(0);
		idle();
		// The choices appear only after the ladder has shown for a while, and 2 s of looper time
		// is enough for that, as the first test checks.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	/** Whether the button's background, a ripple around its shape, is tinted with color. */
	private boolean filtered (final int id, final int color) {
		// The filters compare equal by color and mode, so this checks the tint of layer 0, the
		// shape inside the ripple.
		return new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY)
				.equals(((LayerDrawable) button(id).getBackground()).getDrawable(0).getColorFilter());
	}

	@Test
	public void startLoadsThePageAndShowsTheChoicesAfterTheLadder () {
		// After setup, the page URL is the last load, the page gets the intent's question types
		// back, and the ladder label shows its first step.
		assertEquals(PAGE, lastUrl());
		assertEquals("physics", page.getQuestionTypes());
		assertEquals("For 1,000", ((TextView) activity.findViewById(R.id.textView1)).getText().toString());
		assertEquals(View.INVISIBLE, button(R.id.choice1Button).getVisibility());

		page.updateChoices(0, "Mars", new String[] {"Venus", "Earth", "Jupiter"}, 3);
		page.startTimer(0);
		idle();
		// Right after startTimer the ladder is visible and the choices are still hidden.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.chartContainer).getVisibility());
		assertEquals(View.INVISIBLE, button(R.id.choice1Button).getVisibility());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(View.GONE, activity.findViewById(R.id.chartContainer).getVisibility());
		// Labels end up sorted rather than in the given order: Mars was passed first but lands on
		// the third button.
		final String[] labels = {"Earth", "Jupiter", "Mars", "Venus"};
		final int[] ids = {R.id.choice1Button, R.id.choice2Button, R.id.choice3Button, R.id.choice4Button};
		for (int i = 0; i < ids.length; i++) {
			assertEquals(labels[i], button(ids[i]).getText().toString());
			assertEquals(View.VISIBLE, button(ids[i]).getVisibility());
		}
		assertEquals(View.VISIBLE, button(R.id.submitButton).getVisibility());
	}

	@Test
	public void answersLightTheLadderOrEndTheQuiz () {
		showQuestion("Mars", "Venus", "Earth", "Jupiter");
		button(R.id.choice3Button).performClick();
		// A click only tells the page which label was chosen, and the answer goes to the page on
		// submit.
		assertEquals("javascript:(function() { selectAnswer(\"Mars\"); })()", lastUrl());
		button(R.id.submitButton).performClick();
		assertEquals(SUBMIT, lastUrl());

		// answer(true) returns false here and answer(false) returns true below. A right answer
		// turns score2 green and tints the chosen button 0xff00ff00, which is Color.GREEN as an
		// ARGB int.
		assertFalse(page.answer(true));
		idle();
		assertEquals(Color.GREEN, ((TextView) activity.findViewById(R.id.score2)).getCurrentTextColor());
		assertTrue(filtered(R.id.choice3Button, 0xff00ff00));

		// True/false answers sit on the middle buttons.
		showQuestion("True", "False");
		// Sorted, False comes before True, so True takes the third button and the first stays
		// hidden.
		assertEquals("True", button(R.id.choice3Button).getText().toString());
		assertEquals(View.INVISIBLE, button(R.id.choice1Button).getVisibility());
		assertTrue(page.answer(false));
		idle();
		assertTrue(filtered(R.id.choice3Button, 0xffff0000));
	}

	/** Hidden buttons among the wrong answers of "Mars", "Venus", "Earth", "Jupiter". */
	private int hiddenWrongAnswers () {
		int hidden = 0;
		// Button 3 holds Mars, the right answer, so only the other three are counted.
		for (final int id : new int[] {R.id.choice1Button, R.id.choice2Button, R.id.choice4Button}) {
			hidden += button(id).getVisibility() == View.INVISIBLE ? 1 : 0;
		}
		return hidden;
	}

	@Test
	public void skipAndFiftyActOnSubmitOnceEach () {
		showQuestion("True", "False");
		button(R.id.fiftyButton).performClick();
		// The refusal doesn't use up the 50% help, since it works on the later four-choice
		// questions.
		assertEquals("Not allowed for true / false questions", ShadowToast.getTextOfLatestToast());
		button(R.id.skipButton).performClick();
		// The skip click loads nothing by itself; it acts on the next submit, which sends
		// skipQuestion() instead of submitAnswer().
		assertEquals(PAGE, lastUrl());
		button(R.id.submitButton).performClick();
		assertEquals("javascript:(function() { skipQuestion(); })()", lastUrl());
		idle();
		assertTrue(filtered(R.id.choice3Button, 0xffff0000));

		showQuestion("Mars", "Venus", "Earth", "Jupiter");
		button(R.id.skipButton).performClick();
		// Skip works once per game: the second try gets a toast, and submit then sends a normal
		// submitAnswer().
		assertEquals("Skip already used", ShadowToast.getTextOfLatestToast());
		button(R.id.submitButton).performClick();
		assertEquals(SUBMIT, lastUrl());

		// The wrong answers to hide are picked at random, so a few games are played.
		for (int game = 0; game < 8; game++) {
			// The first game goes on from the question above, and later games start after the
			// replay at the end of the loop.
			if (game > 0) {
				showQuestion("Mars", "Venus", "Earth", "Jupiter");
			}
			button(R.id.fiftyButton).performClick();
			assertEquals(0, hiddenWrongAnswers());
			button(R.id.submitButton).performClick();
			// Like skip, the 50% help acts only on submit, hiding two of the three wrong answers
			// and never the right one.
			assertEquals(2, hiddenWrongAnswers());
			assertEquals(View.VISIBLE, button(R.id.choice3Button).getVisibility());
			button(R.id.fiftyButton).performClick();
			assertEquals("50% already used", ShadowToast.getTextOfLatestToast());

			// An empty list ends the quiz. The negative button replays, which frees the 50% help
			// again for the next game.
			page.endQuiz(new String[0]);
			idle();
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			idle();
		}
	}

	/** Waits for the timer thread's next tick that differs from shown, or for timeout ms. */
	private String tickAfter (final String shown, final long timeout) throws InterruptedException {
		final TextView timerText = (TextView) activity.findViewById(R.id.timerText);
		for (long waited = 0; waited < timeout && timerText.getText().toString().equals(shown); waited += 100) {
			Thread.sleep(100);
			idle();
		}
		return timerText.getText().toString();
	}

	@Test
	public void theTimerCountsPausesOnTheBannerAndSelectsNothingAtZero () throws Exception {
		showQuestion("Mars", "Venus", "Earth", "Jupiter");
		assertEquals("60", tickAfter("", 1000));

		// Without the pause, 2.5 s would show 58 or less.
		activity.findViewById(R.id.playBanner).performClick();
		// After the banner tap, the text stays at 60 for 2.5 s. After a pause and resume, it moves
		// on to 59.
		assertEquals("60", tickAfter("60", 2500));
		controller.pause().resume();
		assertEquals("59", tickAfter("60", 3000));

		// Rather than waiting out the count, the test sends the zero straight to the activity's
		// handler, which loads selectAnswer() with no label.
		final Message zero = new Message();
		zero.arg1 = 0;
		activity.handler.sendMessage(zero);
		idle();
		assertEquals("javascript:(function() { selectAnswer(); })()", lastUrl());
	}

	/** The page's part: correct answers, then the end; returns the game-over message. */
	private String gameOver (final int correct) {
		for (int i = 0; i < correct; i++) {
			page.answer(true);
		}
		page.endQuiz(new String[] {"Which planet is red?"});
		idle();
		// The message is read from the latest dialog, which endQuiz creates once the looper is
		// idled.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private void click (final AlertDialog dialog, final int which) {
		dialog.getButton(which).performClick();
		idle();
	}

	@Test
	public void gameOverShowsTheTierReachedAndOffersBackAndReplay () {
		// Robolectric prepares a dialog's text only when it creates it, so each score has a new
		// screen.
		final int[] correct = {12, 5, 4};
		// Five right answers already reach Bronze while four still score 0, and twelve reach
		// Silver.
		final String[] scores = {"Silver", "Bronze", "0"};
		for (int game = 0; game < correct.length; game++) {
			if (game > 0) {
				end();
				start();
			}
			showQuestion("Mars", "Venus", "Earth", "Jupiter");
			// Skip is spent each game so the replay below can be checked to reset it.
			button(R.id.skipButton).performClick();
			button(R.id.submitButton).performClick();
			assertEquals("Final Score: " + scores[game], gameOver(correct[game]));
		}
		final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Game Over!", shadowOf(dialog).getTitle().toString());

		// Replay resets the ladder colors (score2 white, score6 0xffa67d3d), the skip label's
		// color and skipUsed, and reloads the page.
		click(dialog, DialogInterface.BUTTON_NEGATIVE);
		assertEquals(Color.WHITE, ((TextView) activity.findViewById(R.id.score2)).getCurrentTextColor());
		assertEquals(0xffa67d3d, ((TextView) activity.findViewById(R.id.score6)).getCurrentTextColor());
		assertEquals(0xffbb0000, button(R.id.skipButton).getCurrentTextColor());
		assertFalse(activity.skipUsed);
		assertEquals(PAGE, lastUrl());

		// The earlier dialog reference is clicked after the new game over; its positive button
		// finishes the activity.
		gameOver(0);
		click(dialog, DialogInterface.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
	}
}
