/*
 * Dialog button handler that cancels an AutoTagTask and swaps its progress dialogs.
 */
package com.valnevel.musictagger;

import android.content.DialogInterface;

class AutoTagCancelListener implements DialogInterface.OnClickListener {
	final AutoTagTask task;
	AutoTagCancelListener(AutoTagTask task) {
		this.task = task;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		task.canceled=true;
		if (task.tagger.pDialog.isShowing()) {
			task.tagger.pDialog.dismiss();
		}
		// pDialog2 is shown whether or not pDialog was still open.
		task.tagger.pDialog2.show();
	}
}
