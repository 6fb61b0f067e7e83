/*
 * Handles the yes answer to the autotag prompt: the task then writes the looked-up tags and cover
 * art into the selected files, showing its progress in a non-cancelable dialog.
 */
package com.valnevel.musictagger;

import android.app.ProgressDialog;
import android.content.DialogInterface;

class ID3v2AutoTagYesListener implements DialogInterface.OnClickListener {
   final ID3v2AutoTagTask task;

   ID3v2AutoTagYesListener(ID3v2AutoTagTask task) {
      this.task = task;
   }

   public void onClick(DialogInterface dialog, int which) {
      // Set before dismissing; otherwise the task's polling loop could see the prompt closed with
      // no answer and treat it as a cancel.
      this.task.yes = true;
      this.task.fragment.aDialog.dismiss();
      this.task.fragment.pDialog = new ProgressDialog(this.task.fragment.getActivity());
      this.task.fragment.pDialog.setTitle(this.task.fragment.getString(R.string.autotag));
      this.task.fragment.pDialog.setMessage(this.task.fragment.getString(R.string.save_tag_msg));
      this.task.fragment.pDialog.setIndeterminate(false);
      this.task.fragment.pDialog.setCancelable(false);
      this.task.fragment.pDialog.show();
   }
}
