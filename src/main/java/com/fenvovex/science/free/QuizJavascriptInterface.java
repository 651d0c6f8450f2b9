/*
 * Bridge the quiz page calls under the name "interface". Its methods run on a WebView thread
 * rather than the main thread, so they change the UI only by posting messages to
 * PlayActivity.handler. Every method first checks activityDestroyed and returns early once the
 * screen is gone.
 */
package com.fenvovex.science.free;

import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

class QuizJavascriptInterface {
	final private PlayActivity playActivity;
	
	QuizJavascriptInterface (final PlayActivity playActivity) {
		this.playActivity = playActivity;
	}
	
	/**
	 * Records a result: stops the timer, counts the answer (problemsAnswered never passes 15),
	 * shows a toast and posts SELECT_ANSWER. It returns true when the 15th problem has been
	 * answered or the answer was wrong, and false for a correct answer before that.
	 */
	@JavascriptInterface
	public boolean answer (final boolean correct) {
		if (playActivity.activityDestroyed) {
			return false;
		}
		
		playActivity.timer.finished();

		if (playActivity.problemsAnswered < PlayActivity.totalProblems) {
			playActivity.problemsAnswered++;
		}
		
		if (correct) {
			playActivity.problemsCorrect++;
			final Toast correctToast = Toast.makeText(playActivity.getApplicationContext(),
					"Correct!", Toast.LENGTH_SHORT);
			correctToast.setGravity(Gravity.CENTER, 0, -35);
			correctToast.show();
		}
		else {
			final Toast incorrectToast = Toast.makeText(playActivity.getApplicationContext(),
					"Incorrect!", Toast.LENGTH_SHORT);
			incorrectToast.setGravity(Gravity.CENTER, 0, -35);
			incorrectToast.show();
		}
		
		final Message message = new Message();
		message.arg1 = PlayActivity.SELECT_ANSWER_ID;
		if (correct) {
			message.arg2 = 1;
		}
		else {
			message.arg2 = 0;
		}
		
		playActivity.handler.sendMessage(message);
		
		if (playActivity.problemsAnswered == PlayActivity.totalProblems) {
			return true;
		}
		else {
			return !correct;
		}
	}
	
	/**
	 * Stores the page's list and posts END_QUIZ, so the Game Over dialog is shown on the main
	 * thread.
	 */
	@JavascriptInterface
	public void endQuiz (final String[] finalQuestions) {
		if (playActivity.activityDestroyed) {
			return;
		}
		
		playActivity.finalQuestions = finalQuestions;
		final Message message = new Message();
		message.arg1 = PlayActivity.END_QUIZ_ID;
		playActivity.handler.sendMessage(message);
	}
	
	@JavascriptInterface
	public int getNumVars () {
		if (playActivity.activityDestroyed) {
			return 1;
		}
		else {
			return playActivity.numVars;
		}
	}
	
	@JavascriptInterface
	public String getQuestionTypes () {
		if (playActivity.activityDestroyed) {
			return "";
		}
		else {
			return playActivity.questionTypes;
		}
	}
	
	/**
	 * Closes the loading dialog, shows the chart at once and starts the question two seconds
	 * later, leaving the chart on screen in between.
	 */
	@JavascriptInterface
	public void startTimer (final int index) {
		if (playActivity.activityDestroyed) {
			return;
		}
		
		playActivity.progressDialog.dismiss();
		Message message = new Message();
		message.arg1 = PlayActivity.SHOW_CHART_ID;
		playActivity.handler.sendMessage(message);
		
		message = new Message();
		message.arg1 = PlayActivity.START_TIMER_ID;
		message.arg2 = index;
		playActivity.handler.sendMessageDelayed(message, 2000);
	}
	
	/**
	 * Drops the call when indexReturned is negative. Otherwise the question string is sent as the
	 * correct answer and the choices array as the wrong options, for QuizHandler to place on the
	 * buttons.
	 */
	@JavascriptInterface
	public void updateChoices (final int index, String question,
			final String[] choices, int indexReturned) {
		if (playActivity.activityDestroyed) {
			return;
		}

		if (indexReturned < 0) {
			return;
		}
		
		// This string becomes the "answer" key. Only &amp; is unescaped, and other entities stay
		// as they are.
		question = question.replaceAll("&amp;", "&");
		
		final Message dataMessage = new Message();
		dataMessage.arg1 = PlayActivity.UPDATE_CHOICES_ID;
		dataMessage.arg2 = index;
		final Bundle bundle = new Bundle();
		bundle.putString("answer", question);
		bundle.putInt("key", indexReturned);
		bundle.putStringArray("options", choices);
		dataMessage.setData(bundle);
		
		playActivity.handler.sendMessage(dataMessage);
	}
}
