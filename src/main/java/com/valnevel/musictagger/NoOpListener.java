package com.valnevel.musictagger;

import android.content.DialogInterface;

// Dialog button listener that does nothing on click.
class NoOpListener implements DialogInterface.OnClickListener {
	final edit_interface_ID3v1 outer;
	NoOpListener(final edit_interface_ID3v1 outer) { this.outer = outer; }
	/**
	 * This is empty on purpose: tapping the button only closes the dialog.
	 */
	public void onClick(DialogInterface dialog, int which) {

	}

}
