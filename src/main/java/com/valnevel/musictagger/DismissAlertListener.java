/*
 * Neutral-button listener for the ID3v1 notice opened by DontShowAgainListener; tapping it runs no
 * code of its own.
 */
package com.valnevel.musictagger;

import android.content.DialogInterface;

// Dismiss ID3v1 alert listener.
class DismissAlertListener implements DialogInterface.OnClickListener {
	final DontShowAgainListener parent;
	DismissAlertListener(final DontShowAgainListener parent) { this.parent = parent; }

	public void onClick(DialogInterface dialog, int which) {

	}
}
