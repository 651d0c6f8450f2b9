/*
 * Runs the real script from src/main/assets/Play.html in Rhino next to a Robolectric PlayActivity,
 * so the Java side and the script's question logic are tested together. loadPage gives the script
 * a minimal document, whose text lands in shown, and a setTimeout that only queues callbacks in
 * timeouts. Clicks load javascript: URLs that runLoadedUrl evaluates in the same scope. start
 * enters a Rhino Context on the test thread and end leaves it.
 */
package com.fenvovex.science.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.os.Message;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.ContextFactory;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Play.html's script run in Rhino against the interface that PlayActivity registers, each
 * javascript: URL that the Java loads run in the same scope.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayPageTest {
	private static final int[] CHOICES = {R.id.choice1Button, R.id.choice2Button, R.id.choice3Button, R.id.choice4Button};
	private static final ContextFactory FACTORY = new ContextFactory() {
		@Override
		protected boolean hasFeature (final Context cx, final int feature) {
			// QuizJavascriptInterface is package-private.
			return feature == Context.FEATURE_ENHANCED_JAVA_ACCESS || super.hasFeature(cx, feature);
		}
	};

	private ActivityController<PlayActivity> controller;
	private PlayActivity activity;
	private Context cx;
	private Scriptable scope;

	@After
	public void end () {
		// Pairs with enterContext in start; Rhino binds the Context to the thread, so without it
		// the next test would find the old one still entered.
		Context.exit();
		controller.pause().stop().destroy();
	}

	private void start (final String questionTypes) throws Exception {
		final Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayActivity.class)
				.putExtra("questionTypes", questionTypes);
		controller = Robolectric.buildActivity(PlayActivity.class, intent).setup();
		activity = controller.get();
		cx = FACTORY.enterContext();
		loadPage();
	}

	/** What the WebView does with file:///android_asset/Play.html: a page shows its question. */
	private void loadPage () throws Exception {
		scope = cx.initStandardObjects();
		// javaToJS wraps the registered Java object so that the script's interface.* calls reach
		// the activity's QuizJavascriptInterface.
		ScriptableObject.putProperty(scope, "interface",
				Context.javaToJS(shadowOf((WebView) activity.findViewById(R.id.variableWebView)).getJavascriptInterface("interface"), scope));
		// setTimeout queues instead of firing, so the test decides when the next question comes.
		// getElementById accepts any id and only the last textContent written is kept.
		run("var shown = ''; var timeouts = [];"
				+ " function setTimeout(f, ms) { timeouts.push(f); }"
				+ " var document = { getElementById: function (id) { return {"
				+ " set textContent(text) { shown = text; } }; } };");
		final String html = new String(Files.readAllBytes(Paths.get("src/main/assets/Play.html")), "UTF-8");
		// Only the first script block is taken; the +8 skips the 8 characters of "<script>".
		run(html.substring(html.indexOf("<script>") + 8, html.indexOf("</script>")));
		// Idling runs the UI work the script's first calls posted, and 2 s more let the choices
		// appear after the ladder.
		showQuestion();
	}

	private String run (final String script) {
		// Context.toString turns the result into text, so asserts compare strings such as "1" and
		// "47".
		return Context.toString(cx.evaluateString(scope, script, "Play.html", 1, null));
	}

	private void showQuestion () {
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	/** Clicks the button, then runs the javascript: URL that the click loads. */
	private void click (final int id) {
		((Button) activity.findViewById(id)).performClick();
		runLoadedUrl();
	}

	private void runLoadedUrl () {
		// Strips the "javascript:" prefix and evaluates the rest, e.g. (function() {
		// submitAnswer(); })(), then idles for the UI work the script's calls post.
		run(shadowOf((WebView) activity.findViewById(R.id.variableWebView)).getLastLoadedUrl().substring("javascript:".length()));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The page's pause before the next question. */
	private void nextQuestion () {
		// Exactly one callback must be pending after an answer; shift() removes it before calling
		// it, so it can't run twice.
		assertEquals("1", run("timeouts.length"));
		run("timeouts.shift()()");
		showQuestion();
	}

	private int rightButton () {
		// correctAnswerIndex indexes CHOICES from 0.
		return CHOICES[activity.correctAnswerIndex];
	}

	private int wrongButton () {
		// Picks index 1, or 2 when 1 is right. True/false questions sit on buttons 2 and 3, so
		// this is a visible wrong button for both kinds of question.
		return CHOICES[activity.correctAnswerIndex == 1 ? 2 : 1];
	}

	private String gameOverMessage () {
		final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		return shadowOf(dialog).getMessage().toString();
	}

	@Test
	public void aRightAnswerLightsTheLadderAndBringsTheNextQuestion () throws Exception {
		start("physics");
		final String question = run("shown");
		// current holds the shown question: its subject, its text as written to the document, and
		// its right answer's label.
		assertEquals("physics", run("current[0]"));
		assertEquals(question, run("current[1]"));
		assertEquals(run("current[2]"), ((Button) activity.findViewById(rightButton())).getText().toString());

		click(rightButton());
		click(R.id.submitButton);
		assertEquals(Color.GREEN, ((TextView) activity.findViewById(R.id.score2)).getCurrentTextColor());
		nextQuestion();
		assertNotEquals(question, run("shown"));
		// The ladder label has moved to its second step.
		assertEquals("For 2,500", ((TextView) activity.findViewById(R.id.textView1)).getText().toString());
	}

	@Test
	public void wrongAnswersAndTimeUpEndTheQuiz () throws Exception {
		start("physics");
		// Submit with nothing selected does nothing.
		click(R.id.submitButton);
		assertEquals(0, activity.problemsAnswered);
		click(wrongButton());
		click(R.id.submitButton);
		assertEquals("Final Score: 0", gameOverMessage());
		assertEquals(1, activity.problemsAnswered);

		// Replay reloads the page; the timer's selectAnswer() answers wrong, once.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The reload gets a fresh scope, as a reloaded WebView would start over.
		loadPage();
		final Message zero = new Message();
		zero.arg1 = 0;
		activity.handler.sendMessage(zero);
		shadowOf(Looper.getMainLooper()).idle();
		// Each call evaluates only the latest URL. The second call therefore runs whatever the
		// first one's script made the activity load.
		runLoadedUrl();
		runLoadedUrl();
		assertEquals(1, activity.problemsAnswered);
		assertEquals(0, activity.problemsCorrect);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void aSkipGoesOnWithoutCountingAndAFullRunAsksEachQuestionOnce () throws Exception {
		start("physics");
		// Each subject has 16 questions, as the last test counts, so this is a full run. The skip
		// on question 3 isn't counted, since problemsAnswered still equals 3 right after it.
		for (int question = 0; question < 16; question++) {
			if (question == 3) {
				click(R.id.skipButton);
				click(R.id.submitButton);
				assertEquals(question, activity.problemsAnswered);
			} else {
				click(rightButton());
				click(R.id.submitButton);
			}
			// nextQuestion is skipped after the sixteenth answer, where the quiz ends with the
			// dialog checked below.
			if (question < 15) {
				nextQuestion();
				assertEquals("physics", run("current[0]"));
			}
		}
		assertEquals("Congratulations!\nFinal Score: Gold", gameOverMessage());
		// Sixteen distinct entries in finalQuestions means no question was asked twice.
		assertEquals(16, new HashSet<String>(Arrays.asList(activity.finalQuestions)).size());
	}

	@Test
	public void noQuestionTypesPlaysTheWholeBankWhoseLabelsTheButtonsCanTellApart () throws Exception {
		start(null);
		assertEquals("47", run("pool.length"));
		// Each subject: its questions and its true/false ones. Labels are all different, ignoring
		// case, and hold no double quote or backslash.
		final String counts = run("var count = {physics: [0, 0], chemistry: [0, 0], biology: [0, 0]};"
				+ " for (var k = 0; k < bank.length; k++) {"
				+ "  var labels = [bank[k][2]].concat(bank[k][3]), seen = {};"
				+ "  for (var l = 0; l < labels.length; l++) {"
				+ "   if (/[\"\\\\]/.test(labels[l]) || seen[labels[l].toLowerCase()]) throw bank[k][1];"
				+ "   seen[labels[l].toLowerCase()] = true;"
				+ "  }"
				+ "  count[bank[k][0]][0]++;"
				+ "  count[bank[k][0]][1] += labels.length == 2 ? 1 : 0;"
				+ "  if (labels.length != 2 && labels.length != 4) throw bank[k][1];"
				+ " }"
				+ " [count.physics, count.chemistry, count.biology].join(' ')");
		// Each array joins as "total,trueFalse", e.g. "16,3 16,4 16,2". Every subject must total
		// 16 and have at least one true/false question. Labels can't hold a quote or backslash
		// because a chosen label goes inside double quotes in the selectAnswer URL.
		for (final String count : counts.split(" ")) {
			assertEquals("16", count.split(",")[0]);
			assertTrue(Integer.parseInt(count.split(",")[1]) > 0);
		}
	}
}
