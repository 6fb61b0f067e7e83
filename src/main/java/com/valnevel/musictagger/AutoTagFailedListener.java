/*
 * Listener for the Dismiss button of the dialog the autotag task shows on failure; its click
 * handler is empty.
 */
package com.valnevel.musictagger;

import android.content.DialogInterface;

class AutoTagFailedListener implements DialogInterface.OnClickListener {
	final ID3v1AutoTagTask task;
	AutoTagFailedListener(final ID3v1AutoTagTask tag) { this.task = tag; }

	public void onClick(DialogInterface dialog, final int which) {

	}

}
