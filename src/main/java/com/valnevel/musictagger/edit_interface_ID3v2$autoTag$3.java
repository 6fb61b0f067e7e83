package com.valnevel.musictagger;

import android.content.DialogInterface;

/**
 * Closes the failure notice shown after auto-tagging. It does nothing else.
 */
class edit_interface_ID3v2$autoTag$3 implements DialogInterface.OnClickListener {
   final edit_interface_ID3v2$autoTag this$1;

   edit_interface_ID3v2$autoTag$3(edit_interface_ID3v2$autoTag task) {
      this.this$1 = task;
   }

   public void onClick(DialogInterface dialog, int which) {
      this.this$1.this$0.aDialog.dismiss();
   }
}
