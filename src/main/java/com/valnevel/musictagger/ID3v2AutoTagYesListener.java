package com.valnevel.musictagger;

import android.app.ProgressDialog;
import android.content.DialogInterface;

/**
 * The "yes" choice makes the task write the matched tags and cover art into the files.
 */
class ID3v2AutoTagYesListener implements DialogInterface.OnClickListener {
   final ID3v2AutoTagTask this$1;

   ID3v2AutoTagYesListener(ID3v2AutoTagTask task) {
      this.this$1 = task;
   }

   public void onClick(DialogInterface dialog, int which) {
      // Setting yes before dismiss matters: the wait loop treats a hidden dialog with no answer as
      // a cancel.
      this.this$1.yes = true;
      this.this$1.this$0.aDialog.dismiss();
      this.this$1.this$0.pDialog = new ProgressDialog(this.this$1.this$0.getActivity());
      this.this$1.this$0.pDialog.setTitle(this.this$1.this$0.getString(R.string.autotag));
      this.this$1.this$0.pDialog.setMessage(this.this$1.this$0.getString(R.string.save_tag_msg));
      this.this$1.this$0.pDialog.setIndeterminate(false);
      this.this$1.this$0.pDialog.setCancelable(false);
      this.this$1.this$0.pDialog.show();
   }
}
