package com.valnevel.musictagger;

import android.content.DialogInterface;

/**
 * This is the button handler for the autotag failure alert. The empty body just lets the dialog
 * close.
 */
class AutoTagFailedListener implements DialogInterface.OnClickListener {
	final AutoTagTask task;
	AutoTagFailedListener(final AutoTagTask tag) { this.task = tag; }

	public void onClick(DialogInterface dialog, final int which) {

	}

}
