/*
 * Records a "no" answer to the autotag prompt for the background task's polling loop, then swaps
 * the prompt for a non-cancelable progress dialog.
 */
package com.valnevel.musictagger;

import android.app.ProgressDialog;
import android.content.DialogInterface;

//When "No" is tapped in AutoTag initial alert. 
class AutoTagNoListener implements DialogInterface.OnClickListener {
	final ID3v1AutoTagTask task;
	AutoTagNoListener(final ID3v1AutoTagTask tag) { this.task = tag; }

	public void onClick(DialogInterface dialog, final int which) {

		// Set before the dismiss below, so the task's wait loop ends on this answer instead of
		// reading the hidden prompt as a cancel; tags are then looked up but not written.
		task.no = true;

		task.outer.aDialog.dismiss();

		task.outer.pDialog = new ProgressDialog(task.outer.getActivity());
		task.outer.pDialog.setTitle(task.outer.getString(R.string.autotag));
		task.outer.pDialog.setMessage(task.outer.getString(R.string.save_tag_msg));
		task.outer.pDialog.setIndeterminate(false);
		task.outer.pDialog.setCancelable(false);
		task.outer.pDialog.show();

	}

}
