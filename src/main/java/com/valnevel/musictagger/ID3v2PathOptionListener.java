/*
 * Dispatches the choice from an options dialog: item 0 opens the fragment's path list dialog and
 * item 1 calls filenameToTag on mp3_list; any other index does nothing.
 */
package com.valnevel.musictagger;

import android.content.DialogInterface;

class ID3v2PathOptionListener implements DialogInterface.OnClickListener {
   final edit_interface_ID3v2 fragment;

   ID3v2PathOptionListener(edit_interface_ID3v2 fragment) {
      this.fragment = fragment;
   }

   public void onClick(DialogInterface dialog, int which) {
      switch(which) {
      case 0:
         this.fragment.pathlistDialog();
         break;
      case 1:
         this.fragment.systemObject.filenameToTag(this.fragment.getActivity(), this.fragment.mp3_list, false);
      }

   }
}
