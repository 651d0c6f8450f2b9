/*
 * Reacts to the display-message broadcast that LanretorManager registers, by taking a wake lock
 * that turns the screen on and then releasing it.
 */
package com.lanretor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class MessageReceiver extends BroadcastReceiver {

    final LanretorManager manager;

    MessageReceiver(LanretorManager manager) {
        this.manager = manager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        intent.getExtras().getString("message");
        WakeLockHelper.acquireWakeLock(manager.application);

        WakeLockHelper.releaseWakeLock();
    }
}
