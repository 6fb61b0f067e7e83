package com.valnevel.musictagger;

import android.content.DialogInterface;

/**
 * Closes the success notice shown after auto-tagging. It does nothing else.
 */
class ID3v2AutoTagSucceededListener implements DialogInterface.OnClickListener {
   final ID3v2AutoTagTask this$1;

   ID3v2AutoTagSucceededListener(ID3v2AutoTagTask task) {
      this.this$1 = task;
   }

   public void onClick(DialogInterface dialog, int which) {
      this.this$1.this$0.aDialog.dismiss();
   }
}
