/*
 * Counts down from 60 seconds on its own thread, posting the seconds left to PlayActivity.handler
 * about once a second until the count reaches zero or finished() is called. pause() records the
 * wall-clock time and unpause() negates it. The loop then moves startTime later by the paused
 * span, so the count resumes where it stopped.
 */
package com.fenvovex.science.free;

import android.os.Message;

class TimerThread extends Thread {
	final private PlayActivity playActivity;
	
	private volatile long pauseTime = 0;
	
	private volatile boolean isDone = false;
	private volatile int timePassed = 0;
	private int maxTime = 60;
	
	public TimerThread(final PlayActivity playActivity) {
		super();
		this.playActivity = playActivity;
	}
	
	public void finished () {
		isDone = true;
	}
	
	public int getTimeLeft () {
		return maxTime - timePassed;
	}
	
	public void pause () {
		pauseTime = System.currentTimeMillis();
	}
	
	public void run () {
		long startTime = System.currentTimeMillis();

		while ((maxTime - timePassed) >= 0 && !isDone) {
			final Message message = new Message();
			message.arg1 = maxTime - timePassed;
			playActivity.handler.sendMessage(message);
			
			if ((maxTime - timePassed) == 0) {
				try {
					Thread.sleep(500);
				}
				catch (final Exception exception) {
					
				}
				break;
			}
			
			try {
				Thread.sleep(1000);
			}
			catch (final Exception exception) {
				
			}
			
			// A negative pause time marks a resume; shift the start by the paused duration
			if (pauseTime < 0) {
				// For example, paused at 10,000 ms and resumed at 13,000 ms, startTime moves 3,000
				// ms later.
				startTime += (System.currentTimeMillis() + pauseTime);
				pauseTime = 0;
			}
			
			if (pauseTime > 0) {
				timePassed = (int) ((pauseTime - startTime) / 1000);
			}
			else {
				timePassed = (int) ((System.currentTimeMillis() - startTime) / 1000);
			}
		}
		
		if ((maxTime - timePassed) <= 0 && !isDone) {
	        final Message message = new Message();
			message.arg1 = 0;
			playActivity.handler.sendMessage(message);
		}
	}
	
	public void unpause () {
		pauseTime = -pauseTime;
	}
}
