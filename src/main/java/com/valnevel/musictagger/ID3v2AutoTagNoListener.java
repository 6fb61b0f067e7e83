package com.valnevel.musictagger;

import android.app.ProgressDialog;
import android.content.DialogInterface;

/**
 * The "no" choice runs the lookup without writing tags to the files; only the fields and art
 * preview get updated.
 */
class ID3v2AutoTagNoListener implements DialogInterface.OnClickListener {
   final ID3v2AutoTagTask this$1;

   ID3v2AutoTagNoListener(ID3v2AutoTagTask task) {
      this.this$1 = task;
   }

   public void onClick(DialogInterface dialog, int which) {
      // Setting no ends the wait loop in doInBackground, so this must happen before dismiss.
      this.this$1.no = true;
      this.this$1.this$0.aDialog.dismiss();
      // A new progress dialog replaces the prompt so onProgressUpdate has a dialog to write to.
      this.this$1.this$0.pDialog = new ProgressDialog(this.this$1.this$0.getActivity());
      this.this$1.this$0.pDialog.setTitle(this.this$1.this$0.getString(R.string.autotag));
      this.this$1.this$0.pDialog.setMessage(this.this$1.this$0.getString(R.string.save_tag_msg));
      this.this$1.this$0.pDialog.setIndeterminate(false);
      this.this$1.this$0.pDialog.setCancelable(false);
      this.this$1.this$0.pDialog.show();
   }
}
