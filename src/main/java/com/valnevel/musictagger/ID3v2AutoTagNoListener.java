/*
 * Handles the no answer to the autotag prompt: the task then looks up tags and art for the editor
 * without writing files, showing its progress in a non-cancelable dialog.
 */
package com.valnevel.musictagger;

import android.app.ProgressDialog;
import android.content.DialogInterface;

class ID3v2AutoTagNoListener implements DialogInterface.OnClickListener {
   final ID3v2AutoTagTask task;

   ID3v2AutoTagNoListener(ID3v2AutoTagTask task) {
      this.task = task;
   }

   public void onClick(DialogInterface dialog, int which) {
      // Set before dismissing, so the task's polling loop never sees a closed prompt without an
      // answer and takes it for a cancel.
      this.task.no = true;
      this.task.fragment.aDialog.dismiss();
      this.task.fragment.pDialog = new ProgressDialog(this.task.fragment.getActivity());
      this.task.fragment.pDialog.setTitle(this.task.fragment.getString(R.string.autotag));
      this.task.fragment.pDialog.setMessage(this.task.fragment.getString(R.string.save_tag_msg));
      this.task.fragment.pDialog.setIndeterminate(false);
      this.task.fragment.pDialog.setCancelable(false);
      this.task.fragment.pDialog.show();
   }
}
