/*
 * Handles the Game Over dialog's Back button by finishing the play screen and then dismissing the
 * dialog shown over it.
 */
package com.fenvovex.science.free;

import android.content.DialogInterface;

class BackDialogListener implements DialogInterface.OnClickListener {
	private final PlayActivity playActivity;
	
	BackDialogListener (final PlayActivity playActivity) {
		this.playActivity = playActivity;
	}
	
	@Override
	public void onClick (final DialogInterface di, final int which) {
		playActivity.finish();
		di.dismiss();
	}
}
