package com.valnevel.musictagger;

import android.content.DialogInterface;

/**
 * Dialog button handler with an empty body; the system reference is stored but unused.
 */
class NoOpDialogListener27 implements DialogInterface.OnClickListener {
	public void onClick(DialogInterface dialog, int which) {
	}

	final System system;

	NoOpDialogListener27(System system) {

		this.system = system;

	}

}
