/*
 * Dialog button handler that, for any button, starts the log of the task's tagger.
 */
package com.valnevel.musictagger;

import android.content.DialogInterface;

class AutoTagResultListener implements DialogInterface.OnClickListener {
	final AutoTagTask task;
	AutoTagResultListener(AutoTagTask task) {
		this.task = task;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		task.tagger.startLog();
	}
}
