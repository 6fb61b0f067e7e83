/*
 * Deletes the file for one list position in the background using File.delete, removes its
 * MediaStore entry, then refreshes the list. An error dialog is shown if the file was not deleted.
 */
package com.valnevel.musictagger;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;

import java.io.File;

class organise_music$Delete_File extends AsyncTask<Integer, String, Integer> {

    final organise_music activity;
    int item_in_list;
    boolean deleteOperation = false;


    organise_music$Delete_File(organise_music activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        activity.lockOrientation();
        activity.pDialog = new ProgressDialog(activity);
        activity.pDialog.setTitle("Deleting File");
        activity.pDialog.setMessage("Please Wait....");
        activity.pDialog.setIndeterminate(false);
        activity.pDialog.setCancelable(false);
        activity.pDialog.show();
    }

    @Override
    protected Integer doInBackground(Integer... positions) {
        // The path is read from activity.song_paths on the background thread by position, so the
        // list must not be rebuilt between the long press and this read.
        item_in_list = positions[0];

        String path = activity.song_paths.get(item_in_list);

        File songfiletodelete = new File(path);
        // A file that no longer exists leaves deleteOperation false, so it is reported as a failed
        // delete.
        if (songfiletodelete.exists()) {
            deleteOperation = songfiletodelete.delete();
        }

        if (deleteOperation) {
            java.lang.System.out.println("FILE BEING DELETED AND REMOVED FROM MEDIASTORE: " + path);
            activity.systemObject.deleteinMediaStoreSingle(activity, path);
        }

        return null;
    }

    @Override
    protected void onPostExecute(Integer item) {
        super.onPostExecute(item);


        // Refreshes before any dialog appears, so a deleted track has already left the list when
        // the error or the dismissal is shown.
        activity.refresh(activity.globalsortOrder);

        if (!deleteOperation) {
            AlertDialog failedtoDelete = new AlertDialog.Builder(activity).create();
            failedtoDelete.setMessage("An error occured whilst deleting this file!");
            failedtoDelete.setCancelable(false);
            failedtoDelete.setButton(DialogInterface.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });

            failedtoDelete.show();
        }

        if (activity.pDialog.isShowing()) {
            activity.pDialog.dismiss();
        }

        activity.unlockOrientation();
    }
}
