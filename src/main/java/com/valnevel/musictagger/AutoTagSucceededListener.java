/*
 * Listener for the Dismiss button of the dialog the autotag task shows on success; its click
 * handler is empty.
 */
package com.valnevel.musictagger;

import android.content.DialogInterface;

class AutoTagSucceededListener implements DialogInterface.OnClickListener {
	final ID3v1AutoTagTask task;
	AutoTagSucceededListener(final ID3v1AutoTagTask tag) { this.task = tag; }

	public void onClick(DialogInterface dialog, final int which) {

	}

}
