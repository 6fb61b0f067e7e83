package com.valnevel.musictagger;

import android.content.DialogInterface;

/**
 * This is the button handler for the autotag success alert. The empty body just lets the dialog
 * close.
 */
class AutoTagSucceededListener implements DialogInterface.OnClickListener {
	final AutoTagTask task;
	AutoTagSucceededListener(final AutoTagTask tag) { this.task = tag; }

	public void onClick(DialogInterface dialog, final int which) {

	}

}
