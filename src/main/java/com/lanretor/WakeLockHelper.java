/*
 * Holds at most one static wake lock, which turns the screen fully on when taken.
 */
package com.lanretor;

import android.content.Context;
import android.os.PowerManager;

public abstract class WakeLockHelper {
	  private static PowerManager.WakeLock wakeLock;
	    
	    public static void releaseWakeLock() {
	    	if (wakeLock!=null){
				   wakeLock.release();
			   }
			   // Cleared so that a second call to release does nothing.
			   wakeLock = null;
	    }
	 
	    public static void acquireWakeLock(Context context) {
	    	// Releasing any earlier lock first keeps only one lock held at a time.
	    	if (wakeLock!=null){
				   wakeLock.release();
			   }
	        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
	        // ACQUIRE_CAUSES_WAKEUP turns the screen on at once, and ON_AFTER_RELEASE keeps it lit
	        // for a short while after release.
	        wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "WakeLock");
	        wakeLock.acquire();
	    }

}
