/*
 * Background task behind the file browser's Edit button and its actions. It first adds the ticks
 * of the folder on screen to the selection, then replaces every ticked folder in filepaths with the
 * audio files under it, drops repeats and has the media scanner read the files, waiting a bounded
 * time for its answers so that the media-store lookups that follow find them. The mode it is
 * started with then decides the end: report the scan, open the editor, or hand the files to
 * auto-tag or organise.
 */
package com.valnevel.musictagger;

import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

class scanFolders extends AsyncTask<String, String, String> {

    final file_browser activity;
    ArrayList<String> audioPaths = new ArrayList<String>();

    scanFolders(file_browser activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        activity.asyncRunning = true;
        activity.lockOrientation();
        activity.copytoMain();
        activity.pDialog = new ProgressDialog(activity);
        activity.pDialog.setTitle(activity.getString(R.string.please_wait));
        activity.pDialog.setMessage(activity.getString(R.string.msg_scanning_files));
        activity.pDialog.setIndeterminate(true);
        activity.pDialog.setCancelable(false);
        activity.pDialog.show();
    }

    @Override
    protected String doInBackground(String... mode) {
        // A folder gives every audio file at any depth below it; a file gives itself when it is
        // still there and is audio. The set keeps the first place of each path.
        LinkedHashSet<String> unique = new LinkedHashSet<String>();
        for (String path : new ArrayList<String>(activity.filepaths)) {
            unique.addAll(file_browser.getaudioPaths(new File(path), new ArrayList<String>()));
        }
        audioPaths.addAll(unique);

        if (!audioPaths.isEmpty()) {
            final CountDownLatch scanned = new CountDownLatch(audioPaths.size());
            MediaScannerConnection.scanFile(activity, audioPaths.toArray(new String[audioPaths.size()]), null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {
                    scanned.countDown();
                }
            });
            try {
                scanned.await(3, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return mode[0];
    }

    @Override
    protected void onPostExecute(String mode) {
        super.onPostExecute(mode);
        activity.filepaths.clear();
        activity.filepaths.addAll(audioPaths);

        if (activity.pDialog.isShowing()) {
            activity.pDialog.dismiss();
        }
        activity.unlockOrientation();
        activity.asyncRunning = false;

        if (mode.equals("SCAN_MEDIA")) {
            Toast.makeText(activity, activity.getString(R.string.msg_scan_complete), Toast.LENGTH_SHORT).show();
        } else if (mode.equals("LAUNCH_EDIT")) {
            activity.matchFilesforEdit();
            if (activity.song_paths.isEmpty()) {
                Toast.makeText(activity, activity.getString(R.string.msg_no_tracks_selected), Toast.LENGTH_SHORT).show();
            } else {
                // Like the album screen, the first path chooses the MP3 editor or the one for
                // other audio files.
                Intent intent;
                if (activity.song_paths.get(0).toLowerCase().endsWith(".mp3")) {
                    intent = new Intent("com.valnevel.musictagger.EDIT_INTERFACE_MAIN");
                } else {
                    intent = new Intent("com.valnevel.musictagger.EDIT_AUDIOFILE_MAIN");
                }
                intent.putStringArrayListExtra(file_browser.FROM_FILE_BROWSER_AUDIOFILE_PATH, activity.song_paths);
                intent.putStringArrayListExtra(file_browser.FROM_FILE_BROWSER_ALBUM_IDS, activity.album_id);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        } else {
            activity.start_Activity(mode);
        }
    }
}
