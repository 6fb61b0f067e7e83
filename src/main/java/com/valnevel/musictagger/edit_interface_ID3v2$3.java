package com.valnevel.musictagger;

import android.content.DialogInterface;

class edit_interface_ID3v2$3 implements DialogInterface.OnClickListener {
   final edit_interface_ID3v2 this$0;

   edit_interface_ID3v2$3(edit_interface_ID3v2 fragment) {
      this.this$0 = fragment;
   }

   /**
    * Row 0 opens the path list dialog. Row 1 fills tags from filenames. Other indexes do nothing.
    */
   public void onClick(DialogInterface dialog, int which) {
      switch(which) {
      case 0:
         this.this$0.pathlistDialog();
         break;
      case 1:
         this.this$0.systemObject.filenameToTag(this.this$0.getActivity(), this.this$0.mp3_list, false);
      }

   }
}
