/*
 * Records a "yes" answer to the autotag prompt for the background task's polling loop, then swaps
 * the prompt for a non-cancelable progress dialog.
 */
package com.valnevel.musictagger;

import android.app.ProgressDialog;
import android.content.DialogInterface;

// When "Yes" is tapped in AutoTag initial alert.
class AutoTagYesListener implements DialogInterface.OnClickListener {
	final ID3v1AutoTagTask task;
	AutoTagYesListener(final ID3v1AutoTagTask tag) { this.task = tag; }

	public void onClick(DialogInterface dialog, final int which) {

		// Must precede the dismiss: the task treats a hidden prompt with neither flag set as a
		// cancel. With yes set, found tags are written and the file rescanned.
		task.yes = true;

		task.outer.aDialog.dismiss();

		task.outer.pDialog = new ProgressDialog(task.outer.getActivity());
		task.outer.pDialog.setTitle(task.outer.getString(R.string.autotag));
		task.outer.pDialog.setMessage(task.outer.getString(R.string.save_tag_msg));
		task.outer.pDialog.setIndeterminate(false);
		task.outer.pDialog.setCancelable(false);
		task.outer.pDialog.show();
	}

}
