/*
 * Deletes every checked file in the background. For each deleted file it removes the MediaStore
 * entry and passes the parent directory to FileUtil.deleteFile, and it collects the titles that
 * failed. Afterwards the list is refreshed; the activity finishes if nothing failed, and otherwise
 * a dialog lists the failed titles.
 */
package com.valnevel.musictagger;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;

import java.io.File;
import java.util.ArrayList;

class organise_music$deleteFiles extends AsyncTask<String, String, String> {

    final organise_music activity;

    boolean deleteOperation = false;
    ArrayList<String> failedDelete = new ArrayList<String>();
    AlertDialog aDialog;


    organise_music$deleteFiles(organise_music activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        activity.lockOrientation();
        activity.pDialog = new ProgressDialog(activity);
        activity.pDialog.setTitle(activity.getString(R.string.deletefiles));
        activity.pDialog.setMessage(activity.getString(R.string.please_wait_organise_text));
        activity.pDialog.setIndeterminate(false);
        activity.pDialog.setCancelable(false);
        activity.pDialog.show();
    }

    @Override
    protected String doInBackground(String... args) {
        deleteOperation = false;

        ArrayList<String> temp_song_paths = new ArrayList<String>();
        ArrayList<String> temp_songs = new ArrayList<String>();


        // Copies the checked paths and titles before deleting, so the loop does not depend on
        // activity lists that refresh will later rebuild.
        for (int i = 0; i < activity.checked_state.size(); i++) {
            if (activity.checked_state.get(i)) {
                temp_song_paths.add(activity.song_paths.get(i));
                temp_songs.add(activity.songs.get(i));
            }

        }


        for (int k = 0; k < temp_song_paths.size(); k++) {
            publishProgress("(" + temp_songs.get(k) + ")" + "\n" + activity.getString(R.string.deletingfiles));

            String path = temp_song_paths.get(k);
            File songfiletodelete = new File(path);
            deleteOperation = false;
            if (songfiletodelete.exists()) {
                deleteOperation = FileUtil.deleteFile(activity, songfiletodelete);
            }
            if (deleteOperation) {
                java.lang.System.out.println("FILE BEING DELETED AND REMOVED FROM MEDIASTORE: " + path);
                publishProgress("(" + temp_songs.get(k) + ")" + "\n" + activity.getString(R.string.file_deleted));
                activity.systemObject.deleteinMediaStoreSingle(activity, path);
                File dir = songfiletodelete.getParentFile();
                // Called on the parent directory after every successful deletion, and its result
                // is not used.
                FileUtil.deleteFile(activity, dir);
            } else {
                // Only the title is kept, because the failure dialog lists titles.
                failedDelete.add(temp_songs.get(k));
            }

        }

        return null;
    }

    @Override
    protected void onProgressUpdate(String... s) {
        super.onProgressUpdate(s);

        activity.pDialog.setMessage(s[0]);
    }

    /**
     * Refreshes before dismissing the progress dialog. With no failures the activity finishes at
     * once; otherwise it stays open behind the failure list. Orientation is unlocked in both
     * cases.
     */
    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);

        activity.refresh(activity.globalsortOrder);

        if (activity.pDialog.isShowing()) {
            activity.pDialog.dismiss();
        }

        if (!failedDelete.isEmpty()) {
            String[] s1 = new String[failedDelete.size()];
            s1 = failedDelete.toArray(s1);


            AlertDialog.Builder failedDeleteDialog = new AlertDialog.Builder(activity);
            failedDeleteDialog.setTitle(activity.getString(R.string.deletefailed));
            failedDeleteDialog.setItems(s1, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });

            aDialog = failedDeleteDialog.create();
            aDialog.setButton(DialogInterface.BUTTON_NEUTRAL, activity.getString(R.string.accept), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });

            aDialog.show();

        } else {
            activity.finish();
        }

        activity.unlockOrientation();
    }
} // end of delete selected files
