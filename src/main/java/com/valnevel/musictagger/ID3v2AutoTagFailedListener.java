/*
 * Closes the failure dialog that the autotag task shows when tagging fails; the button does
 * nothing else.
 */
package com.valnevel.musictagger;

import android.content.DialogInterface;

class ID3v2AutoTagFailedListener implements DialogInterface.OnClickListener {
   final ID3v2AutoTagTask task;

   ID3v2AutoTagFailedListener(ID3v2AutoTagTask task) {
      this.task = task;
   }

   public void onClick(DialogInterface dialog, int which) {
      this.task.fragment.aDialog.dismiss();
   }
}
