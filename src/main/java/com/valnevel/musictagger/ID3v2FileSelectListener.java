/*
 * When an item in a dialog list is picked, starts an ID3v2PopulateTask and a GetAlbumArtTask, each
 * given the picked item's index.
 */
package com.valnevel.musictagger;

import android.content.DialogInterface;
import android.os.AsyncTask;

class ID3v2FileSelectListener implements DialogInterface.OnClickListener {
   final edit_interface_ID3v2 fragment;

   ID3v2FileSelectListener(edit_interface_ID3v2 fragment) {
      this.fragment = fragment;
   }

   /**
    * The thread pool executor lets the two tasks run at the same time instead of one after the
    * other on AsyncTask's default serial executor.
    */
   public void onClick(DialogInterface dialog, int which) {
      (new ID3v2PopulateTask(this.fragment)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[]{which});
      (new GetAlbumArtTask(this.fragment)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[]{which});
   }
}
