/*
 * Hosts one quiz game. onCreate wires the answer and lifeline buttons to their listeners, exposes
 * QuizJavascriptInterface to the quiz page in a WebView, creates QuizHandler and only then loads
 * the page. The page bridge, the timer thread and the listeners share state through this
 * activity's package-visible fields, and they make UI changes from other threads by posting to
 * handler. When the page ends the quiz, the Game Over dialog offers Back or Replay.
 */
package com.fenvovex.science.free;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.text.Html;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.b_2;
import com.google.android.gms.ads.d_2;

public class PlayActivity extends Activity {
	/**
	 * Message codes carried in arg1. They are negative so QuizHandler can tell them apart from
	 * countdown ticks, whose arg1 is the seconds left, from 60 down to 0.
	 */
	static final int SELECT_ANSWER_ID = -100;
	static final int UPDATE_CHOICES_ID = -101;
	static final int END_QUIZ_ID = -102;
	static final int START_TIMER_ID = -103;
	static final int SHOW_CHART_ID = -104;
	/**
	 * Set only when a 50/50 is submitted, and cleared only on replay.
	 */
	boolean fiftyUsed;
	/**
	 * Prize ladder indexed by problemsCorrect: index 0 is the start and 15 the top, with the
	 * Bronze, Silver and Gold tiers at 5, 10 and 15.
	 */
	private String[] chartScores = {
			"0", "1,000", "2,500", "5,000", "10,000", "Bronze", "50,000", "100,000",
			"250,000", "500,000", "Silver", "1,500,000", "2,000,000", "3,000,000", "5,000,000", "Gold"
	};
	/**
	 * Set only when a skip is submitted, and cleared only on replay.
	 */
	boolean skipUsed;
	/**
	 * Checked by the bridge methods and by START_TIMER handling, so callbacks that arrive after
	 * onDestroy do nothing.
	 */
	boolean activityDestroyed;
	/**
	 * Null until the first question starts. QuizHandler replaces it for each question after
	 * telling the old one to finish.
	 */
	TimerThread timer;
	String questionTypes;
	/**
	 * Answer labels per variable row. An empty first entry marks a row that has not been filled
	 * yet, which is how UPDATE_CHOICES fills each question only once.
	 */
	String[][] choices;
	int numVars;
	static final int totalProblems = 15;
	int problemsAnswered;
	int problemsCorrect;
	/**
	 * Count of distinct options for the current question. A value of 2 means true/false, which
	 * hides the outer buttons and refuses the 50/50.
	 */
	int numOptions;
	String[] finalQuestions;
	Handler handler;
	ProgressDialog progressDialog;
	private b_2 mAdRequest;
	/**
	 * Button position (0 to 3) of the right answer, set when QuizHandler fills the choices.
	 */
	int correctAnswerIndex;
	/**
	 * Holds "choice", "skip" or "fifty" and is read by SubmitClickListener to decide what Submit
	 * does. It is null before the first tap.
	 */
	String typeSelected;
	private int numChoices;
	private PowerManager.WakeLock wl;
	
	/**
	 * Allocates a fresh numVars by numChoices grid of empty strings, so both sizes must be set
	 * before the first call, as onCreate does.
	 */
	final void clearChoices () {
		choices = new String[numVars][numChoices];
		for (int i = 0; i < numVars; i++) {
			for (int j = 0; j < numChoices; j++) {
				choices[i][j] = "";
			}
		}
	}
	
	/**
	 * Clamps problemsCorrect down to a tier before display. For example, 12 correct becomes 10 and
	 * shows "Silver", and 4 becomes 0. Clamped values map to themselves, so running this again from
	 * onPrepareDialog gives the same text.
	 */
	private void updateDialog (AlertDialog dialog) {
		int percentScore = 0;
		
		if (problemsAnswered > 0) {
			float fPercentScore = (float) problemsCorrect / problemsAnswered * 100;
			percentScore = (int) (fPercentScore + 0.5);
		}
		
		String postnote = "";
		// Written into the HTML as a signed decimal colour value
		int scoreColor = 0xffffffff;
		
		// Only exactly 15 correct reaches Gold, and that is the one case left unclamped.
		if ((problemsCorrect + 1) == chartScores.length) {
			postnote = "Congratulations!<br/>";
			scoreColor = 0xffd9d919;
		}
		else if (problemsCorrect >= 10) {
			problemsCorrect = 10;
			scoreColor = 0xffe6e8fa;
		}
		else if (problemsCorrect >= 5) {
			problemsCorrect = 5;
			scoreColor = 0xffa67d3d;
		}
		else {
			problemsCorrect = 0;
		}
		
		String scoreText = "<b>" + postnote + "Final Score: <font color='" + scoreColor + "'>" +
			chartScores[problemsCorrect] +
			"</font></b>";
		dialog.setMessage(Html.fromHtml(scoreText));
	}
	
	/**
	 * Shows the next prize on the level label; for example, 3 correct shows "For 10,000". At 15
	 * correct there is no next entry, so the label is left as it was.
	 */
	final void updateViews () {
		if ((problemsCorrect + 1) < chartScores.length) {
			final String nextPrizeText = "For " + chartScores[problemsCorrect + 1];
			((TextView) findViewById(R.id.textView1)).setText(nextPrizeText);
		}
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.play);
        // A full wake lock keeps the screen on. It is acquired in onResume and released in
        // onPause, so those two calls must stay paired.
        final PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "DoNotDimScreen");
        
        final Intent intent = getIntent();
        // Handed to the page later through getQuestionTypes.
        questionTypes = intent.getStringExtra("questionTypes");
        // With one row of four slots, the page's question index must be 0 for QuizHandler's
        // lookups to stay inside the grid.
        numVars = 1;
        numChoices = 4;
        fiftyUsed = false;
        skipUsed = false;
        activityDestroyed = false;
        problemsAnswered = 0;
        problemsCorrect = 0;
        clearChoices();
        
        // Stays up until the page calls startTimer, which dismisses it.
        progressDialog = ProgressDialog.show(this, "", "Loading...", true, true);
        
        final WebView expressionWebView = findViewById(R.id.variableWebView);
        expressionWebView.setBackgroundColor(0x00000000); // make transparent at first
        // JavaScript is needed both for the bridge named "interface" and for the javascript: URLs
        // that the listeners load.
        expressionWebView.getSettings().setJavaScriptEnabled(true);
        expressionWebView.addJavascriptInterface(new QuizJavascriptInterface(this), "interface");

        final FrameLayout chartContainer = findViewById(R.id.chartContainer);
        // Stays hidden until the first SHOW_CHART message fades it in.
        chartContainer.setVisibility(View.GONE);
        
        mAdRequest = new d_2().a();
        
        final AdView adView = findViewById(R.id.playBanner);
        adView.a(mAdRequest);
        adView.setOnClickListener(new PauseOnClickListener(this));
        
        final TextView timerText = findViewById(R.id.timerText);
        final TextView levelText = findViewById(R.id.textView1);
        final LinearLayout answerPane = findViewById(R.id.answerPane);
        final Button skipButton = findViewById(R.id.skipButton);
        final Button fiftyButton = findViewById(R.id.fiftyButton);
        final Button choice1Button = findViewById(R.id.choice1Button);
        final Button choice2Button = findViewById(R.id.choice2Button);
        final Button choice3Button = findViewById(R.id.choice3Button);
        final Button choice4Button = findViewById(R.id.choice4Button);

        // Each selection listener gets all six buttons so it can clear the others' tint and tint
        // its own.
        skipButton.setOnClickListener(new SkipClickListener(this, skipButton, fiftyButton, choice1Button,
                choice2Button, choice3Button, choice4Button));
        fiftyButton.setOnClickListener(new FiftyClickListener(this, skipButton, fiftyButton, choice1Button,
                choice2Button, choice3Button, choice4Button));
        choice1Button.setOnClickListener(new Choice1ClickListener(this, skipButton, fiftyButton, choice1Button,
                choice2Button, choice3Button, choice4Button, expressionWebView));
        choice2Button.setOnClickListener(new Choice2ClickListener(this, skipButton, fiftyButton, choice1Button,
                choice2Button, choice3Button, choice4Button, expressionWebView));
        choice3Button.setOnClickListener(new Choice3ClickListener(this, skipButton, fiftyButton, choice1Button,
                choice2Button, choice3Button, choice4Button, expressionWebView));
        choice4Button.setOnClickListener(new Choice4ClickListener(this, skipButton, fiftyButton, choice1Button,
                choice2Button, choice3Button, choice4Button, expressionWebView));
        
        final Button submitButton = findViewById(R.id.submitButton);
        submitButton.setOnClickListener(new SubmitClickListener(this, skipButton, expressionWebView, fiftyButton,
                choice1Button, choice2Button, choice3Button, choice4Button));
        submitButton.getBackground().setColorFilter(0x8800ff00, PorterDuff.Mode.MULTIPLY);
        
        // Every button starts hidden; QuizHandler shows them when START_TIMER arrives.
        skipButton.setVisibility(View.INVISIBLE);
        fiftyButton.setVisibility(View.INVISIBLE);
        choice1Button.setVisibility(View.INVISIBLE);
        choice2Button.setVisibility(View.INVISIBLE);
        choice3Button.setVisibility(View.INVISIBLE);
        choice4Button.setVisibility(View.INVISIBLE);
        submitButton.setVisibility(View.INVISIBLE);
        
        skipButton.getBackground().clearColorFilter();
        fiftyButton.getBackground().clearColorFilter();
        choice1Button.getBackground().clearColorFilter();
        choice2Button.getBackground().clearColorFilter();
        choice3Button.getBackground().clearColorFilter();
        choice4Button.getBackground().clearColorFilter();
        
        // Created before the page loads, because the bridge methods and the timer post to this
        // handler.
        handler = new QuizHandler(this, skipButton, fiftyButton, choice1Button,
                choice2Button, choice3Button, choice4Button, submitButton,
        		timerText, levelText, expressionWebView, chartContainer);
        
        // With 0 correct, this shows "For 1,000".
        updateViews();
        
        expressionWebView.setOnTouchListener(new TouchBlockListener(this));
        
		// Loading the page comes last, so the handler and the bridge already exist when any of its
		// callbacks can run.
		expressionWebView.loadUrl("file:///android_asset/Play.html");
    }
    
    /**
     * Builds the Game Over dialog the first time showDialog runs. It cannot be cancelled, so the
     * player must choose Back or Replay.
     */
    protected Dialog onCreateDialog (int id) {
    	final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Game Over!").setCancelable(false);
		
		final AlertDialog d = builder.create();
		d.setButton(DialogInterface.BUTTON_POSITIVE, "Back", new BackDialogListener(this));
		d.setButton(DialogInterface.BUTTON_NEGATIVE, "Replay", new ReplayDialogListener(this));
		updateDialog(d);
		
		return d;
    }
    
    /**
     * Marks the screen destroyed so later bridge calls and delayed START_TIMER messages are
     * ignored, then stops the timer loop.
     */
    protected void onDestroy () {
    	activityDestroyed = true;
    	if (timer != null) {
    		timer.finished();
    	}
    	super.onDestroy();
    }
    
    /**
     * Releases the lock acquired in onResume.
     */
    protected void onPause () {
    	super.onPause();
    	wl.release();
    }
    
    /**
     * Runs on every later showDialog, so the score text is rebuilt for each finished game after a
     * replay.
     */
    protected void onPrepareDialog (int id, Dialog dialog) {
    	final AlertDialog d = (AlertDialog) dialog;
    	updateDialog(d);
    }
    
    /**
     * unpause makes the stored pause time negative, which TimerThread reads as a resume.
     */
    protected void onResume () {
    	super.onResume();
    	wl.acquire();

        if (timer != null) {
        	timer.unpause();
        }
    }
}
