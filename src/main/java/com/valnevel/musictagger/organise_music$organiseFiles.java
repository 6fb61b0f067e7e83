/*
 * Moves and/or renames every checked track in the background, following the activity's
 * FOLDER_ACTION and RENAMING_ACTION. It copies the checked rows and then, for each file, works out
 * the storage root and creates the destination folder under root + "Music/". It renames the file
 * in its current directory, then moves the renamed file into the folder and updates MediaStore.
 * Progress goes to activity.pDialog, and cancelling sets a flag read between files while pDialog2
 * is shown. Failed titles are collected and listed in onPostExecute after the list is refreshed.
 */
package com.valnevel.musictagger;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;

import java.io.File;
import java.util.ArrayList;

class organise_music$organiseFiles extends AsyncTask<String, String, String> {

    final organise_music activity;

    /**
     * Set by the cancel button on the UI thread and read only at the start of each file, so the
     * file in progress finishes all its steps.
     */
    boolean canceled = false;
    boolean folderError = false;
    boolean renameError = false;
    /**
     * Titles of songs whose folder creation or rename failed, shown as lists in onPostExecute.
     */
    ArrayList<String> folderLog = new ArrayList<String>();
    ArrayList<String> renameLog = new ArrayList<String>();


    organise_music$organiseFiles(organise_music activity) {
        this.activity = activity;
    }

    /**
     * Locks orientation and builds two dialogs that cannot be cancelled. pDialog shows progress
     * and has the cancel button; pDialog2 takes its place after a cancel until onPostExecute
     * dismisses it.
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        activity.lockOrientation();
        activity.pDialog2 = new ProgressDialog(activity);
        activity.pDialog2.setIndeterminate(false);
        activity.pDialog2.setCancelable(false);
        activity.pDialog2.setTitle(activity.getString(R.string.please_wait));
        activity.pDialog2.setMessage(activity.getString(R.string.canceling));

        activity.pDialog = new ProgressDialog(activity);
        activity.pDialog.setTitle(activity.getString(R.string.please_wait));
        activity.pDialog.setMessage(activity.getString(R.string.please_wait_organise_text));
        activity.pDialog.setIndeterminate(false);
        activity.pDialog.setCancelable(false);
        activity.pDialog.setButton(DialogInterface.BUTTON_NEUTRAL, activity.getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        canceled = true;

                        if (activity.pDialog.isShowing()) {
                            activity.pDialog.dismiss();
                        }

                        activity.pDialog2.show();

                    }
                });

        activity.pDialog.show();
    }

    @Override
    protected String doInBackground(String... params) {

        publishProgress(activity.getString(R.string.please_wait_organise_text));

        ArrayList<String> song_paths_temp = new ArrayList<String>();
        ArrayList<String> artist_temp = new ArrayList<String>();
        ArrayList<String> album_temp = new ArrayList<String>();
        ArrayList<String> songs_temp = new ArrayList<String>();
        ArrayList<String> track_number_temp = new ArrayList<String>();

        for (String s : activity.track_number) {
            java.lang.System.out.println("track_number: " + s);
        }

        // Copies only the checked rows into local lists, so the loop below works on its own lists
        // and uses its own index.
        for (int i = 0; i < activity.checked_state.size(); i++) {
            if (activity.checked_state.get(i)) {
                song_paths_temp.add(activity.song_paths.get(i));
                artist_temp.add(activity.artist.get(i));
                album_temp.add(activity.album.get(i));
                songs_temp.add(activity.songs.get(i));

                String trackNumberString = activity.track_number.get(i);

                // A four-character track number starting with "10" loses its first two characters,
                // so "1005" becomes "05". Any other value is copied unchanged.
                if (trackNumberString.startsWith("10") && trackNumberString.length() == 4) {
                    track_number_temp.add(trackNumberString.substring(2));
                } else {
                    track_number_temp.add(activity.track_number.get(i));
                }
            }

        }

        for (int i = 0; i < song_paths_temp.size(); i++) {

            if (canceled) {
                break;
            }

            int sdPath_length_counter = 0;
            boolean checker = false;

            // The extension keeps its dot, so "/x/song.mp3" gives ".mp3", which is appended to the
            // new names below.
            String extension = song_paths_temp.get(i).substring(song_paths_temp.get(i).lastIndexOf(".")).trim();


            java.lang.System.out.println(song_paths_temp.get(i));

            java.lang.System.out.println(artist_temp.get(i));

            java.lang.System.out.println(album_temp.get(i));

            java.lang.System.out.println(songs_temp.get(i));

            java.lang.System.out.println(track_number_temp.get(i));


            // positions of the leading "/" separators, used to cut the storage root out of the path
            ArrayList<Integer> ch = new ArrayList<Integer>();
            String title_check = "";
            int counter_check = 0;

            // Paths under /storage/emulated/ keep everything up to the fourth slash:
            // "/storage/emulated/0/Music/a.mp3" has slashes at 0, 8, 17 and 19, giving
            // "/storage/emulated/0/". Other paths keep up to the third:
            // "/storage/XXXX-XXXX/Music/a.mp3" gives "/storage/XXXX-XXXX/".
            if (song_paths_temp.get(i).startsWith("/storage/emulated/")) {
                while (counter_check < 4) {
                    title_check = String.valueOf(song_paths_temp.get(i).charAt(sdPath_length_counter));

                    if (title_check.equals("/")) {
                        ch.add(sdPath_length_counter);
                        counter_check++;

                    }

                    sdPath_length_counter++;

                }
                checker = true;
            } else {
                while (counter_check < 3) {
                    title_check = String.valueOf(song_paths_temp.get(i).charAt(sdPath_length_counter));

                    if (title_check.equals("/")) {
                        ch.add(sdPath_length_counter);
                        counter_check++;

                    }

                    sdPath_length_counter++;

                }
            }
            String sdPath;
            if (checker == false) {
                sdPath = song_paths_temp.get(i).substring(0, (ch.get(2) + 1));
            } else {
                sdPath = song_paths_temp.get(i).substring(0, (ch.get(3) + 1));
            }

            java.lang.System.out.println(sdPath);

            File folderDestinationPath = null;
            File songCurrentPath = null;

            boolean createdfolders = false;
            boolean renamedsongs = false;

            File file2;

            // Name parts are trimmed and every character in [/\.:'*?|<>] is removed, so "AC/DC"
            // becomes "ACDC" and "Mr. X" becomes "Mr X". Case 3 uses the file's current folder as
            // the destination, so the later move stays in the same directory.
            switch (activity.FOLDER_ACTION) {
                case 0: // case to create the artist + album folder and move the associated tracks into their respective folders
                    publishProgress("(\'" + songs_temp.get(i) + "\')" + "\n" + activity.getString(R.string.creating_artist_and_album_folder));
                    file2 = new File(sdPath + "Music/" + artist_temp.get(i).trim().replaceAll("[/\\.:\'.*?|<>]", "") + "/" +
                            album_temp.get(i).trim().replaceAll("[/\\.:\'.*?|<>]", "") + "/");
                    folderDestinationPath = file2;
                    createdfolders = FileUtil.mkdir(activity, file2);

                    break;
                case 1:// case to create artist folders
                    publishProgress("(\'" + songs_temp.get(i) + "\')" + "\n" + activity.getString(R.string.creating_artist_folder));
                    file2 = new File(sdPath + "Music/" + artist_temp.get(i).trim().replaceAll("[/\\.:\'.*?|<>]", "") + "/");
                    folderDestinationPath = file2;
                    createdfolders = FileUtil.mkdir(activity, file2);
                    break;

                case 2:// case to create album folders
                    publishProgress("(\'" + songs_temp.get(i) + "\')" + "\n" + activity.getString(R.string.creating_album_folder));
                    file2 = new File(sdPath + "Music/" + album_temp.get(i).trim().replaceAll("[/\\.:\'.*?|<>]", "") + "/");
                    folderDestinationPath = file2;
                    createdfolders = FileUtil.mkdir(activity, file2);
                    break;

                case 3:// case to neither create artist/album folder
                    createdfolders = true;
                    folderDestinationPath = new File(song_paths_temp.get(i).substring(0, song_paths_temp.get(i).lastIndexOf("/")));
                    break;
            }


            // The file is renamed first inside its current directory. songCurrentPath records
            // where it now lives so the move step uses the new name. Example: option 2 with track
            // "05", title "Song" and ".mp3" gives ".../05 Song.mp3"; option 3 leaves the path as
            // it is.
            switch (activity.RENAMING_ACTION) {
                case 0:
                    publishProgress("(\'" + songs_temp.get(i) + "\')" + "\n" + activity.getString(R.string.renamingsong));
                    File file1 = new File(song_paths_temp.get(i));
                    String songNewPath = song_paths_temp.get(i).substring(0, song_paths_temp.get(i).lastIndexOf("/") + 1) + artist_temp.get(i).trim().replaceAll("[/\\.:\'.*?|<>]", "")
                            + " - " + songs_temp.get(i).trim().replaceAll("[/\\.:\'.*?|<>]", "") + extension;
                    File songNewPathFile = new File(songNewPath);
                    songCurrentPath = songNewPathFile;
                    renamedsongs = FileUtil.renameFolder(activity, file1, songNewPathFile);

                    break;
                case 1:
                    publishProgress("(\'" + songs_temp.get(i) + "\')" + "\n" + activity.getString(R.string.renamingsong));
                    file1 = new File(song_paths_temp.get(i));
                    songNewPath = song_paths_temp.get(i).substring(0, song_paths_temp.get(i).lastIndexOf("/") + 1) + songs_temp.get(i).trim().replaceAll("[/\\.:\'.*?|<>]", "")
                            + " - " + artist_temp.get(i).trim().replaceAll("[/\\.:\'.*?|<>]", "") + extension;
                    songNewPathFile = new File(songNewPath);
                    songCurrentPath = songNewPathFile;
                    renamedsongs = FileUtil.renameFolder(activity, file1, songNewPathFile);

                    break;
                case 2:
                    publishProgress("(\'" + songs_temp.get(i) + "\')" + "\n" + activity.getString(R.string.renamingsong));
                    file1 = new File(song_paths_temp.get(i));
                    songNewPath = song_paths_temp.get(i).substring(0, song_paths_temp.get(i).lastIndexOf("/") + 1) + track_number_temp.get(i).trim().replaceAll("[/\\.:\'.*?|<>]", "")
                            + " " + songs_temp.get(i).trim().replaceAll("[/\\.:\'.*?|<>]", "") + extension;
                    songNewPathFile = new File(songNewPath);
                    songCurrentPath = songNewPathFile;
                    renamedsongs = FileUtil.renameFolder(activity, file1, songNewPathFile);
                    break;

                case 3:
                    renamedsongs = true;
                    songCurrentPath = new File(song_paths_temp.get(i));
                    break;

            }

            if (createdfolders) {
                java.lang.System.out.println("FOLDER CREATION SUCCESSFUL");
            } else {
                java.lang.System.out.print("FOLDER CREATION FAILED ");
                // FOLDER_ACTION values 0 to 3 all set folderDestinationPath, so it has a value
                // here for those choices.
                java.lang.System.out.println(folderDestinationPath.getAbsolutePath());
                folderLog.add(songs_temp.get(i));
                folderError = true;
            }

            if (renamedsongs) {
                java.lang.System.out.println("RENAME OPERATION SUCCESSFUL");
                // If the folder failed but the rename worked, the file stays renamed in its old
                // directory. MediaStore is updated for that new path here; when the folder
                // succeeds, the update happens after the move instead.
                if (!createdfolders) {
                    activity.systemObject.deleteinMediaStoreSingle(activity, song_paths_temp.get(i));
                    activity.systemObject.mediaScanSingle(activity, songCurrentPath.getAbsolutePath());
                }
            } else {
                java.lang.System.out.println("RENAME OPERATION FAILED");
                renameLog.add(songs_temp.get(i));
                renameError = true;
            }

            // The move runs only when both earlier steps succeeded. Example:
            // "/storage/emulated/0/Download/05 Song.mp3" with folder
            // "/storage/emulated/0/Music/Artist/Album" goes to
            // "/storage/emulated/0/Music/Artist/Album/05 Song.mp3".
            if (createdfolders && renamedsongs) {
                if (folderDestinationPath != null) {
                    String tempSongName = songCurrentPath.getAbsolutePath().substring(songCurrentPath.getAbsolutePath().lastIndexOf("/") + 1);// extracts only song name
                    String songDestinationPath = folderDestinationPath.getAbsolutePath() + "/" + tempSongName;
                    File songDestinationPathFile = new File(songDestinationPath);


                    boolean movedsongtofolders = FileUtil.moveFile(activity, songCurrentPath, songDestinationPathFile);

                    if (movedsongtofolders) {
                        java.lang.System.out.println("MOVE OPERATION SUCCESSFUL");
                        publishProgress(activity.getString(R.string.completingop));
                        // The entry for the original path is removed, because the scan below only
                        // adds the new path.
                        activity.systemObject.deleteinMediaStoreSingle(activity, song_paths_temp.get(i));
                        // The directory the file came from is deleted once it is empty after the
                        // move.
                        File dir = new File(song_paths_temp.get(i)).getParentFile();
                        if (dir.listFiles().length == 0) {
                            FileUtil.deleteFile(activity, dir);
                        }
                        song_paths_temp.set(i, songDestinationPathFile.getAbsolutePath());
                        activity.systemObject.mediaScanSingle(activity, song_paths_temp.get(i));
                    } else {
                        java.lang.System.out.println("MOVE OPERATION FAILED");
                        folderLog.add(songs_temp.get(i));
                        folderError = true;
                        activity.systemObject.deleteinMediaStoreSingle(activity, song_paths_temp.get(i));
                        activity.systemObject.mediaScanSingle(activity, songCurrentPath.getAbsolutePath());
                    }
                }
            }


        }

        MediaScannerConnection.OnScanCompletedListener changeMediastore = new MediaScannerConnection.OnScanCompletedListener() {
            @Override
            public void onScanCompleted(String path, Uri uri) {
            }
        };


        return null;
    } // end of dobackground

    /**
     * Runs on the UI thread. After a cancel, pDialog is already dismissed, so later messages only
     * change the hidden dialog.
     */
    @Override
    protected void onProgressUpdate(String... values) {
        super.onProgressUpdate(values);
        activity.pDialog.setMessage(values[0]);
    }

    /**
     * Refreshes first so the list shows the moved paths, then closes both progress dialogs. The
     * success dialog appears only with no errors, and the folder and rename error dialogs can both
     * appear stacked. Each dialog's button finishes the activity when the refreshed list is empty
     * and otherwise unlocks orientation.
     */
    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);

        activity.refresh(activity.globalsortOrder);

        if (activity.pDialog.isShowing()) {
            activity.pDialog.dismiss();
        }

        if (activity.pDialog2.isShowing()) {
            activity.pDialog2.dismiss();
        }

        if (!renameError && !folderError) {
            AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
            alertDialog.setMessage(activity.getString(R.string.rename_operation_completed));
            alertDialog.setCancelable(false);
            alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, activity.getString(R.string.accept), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                    if (activity.song_paths.isEmpty()) {
                        activity.finish();
                    } else {
                        activity.unlockOrientation();
                    }
                }
            });

            alertDialog.show();


        }

        if (folderError) {
            String[] s1 = new String[folderLog.size()];
            s1 = folderLog.toArray(s1);


            AlertDialog.Builder folderAlertDialogBuilder = new AlertDialog.Builder(activity);
            folderAlertDialogBuilder.setTitle(activity.getString(R.string.folder_creation_failed));
            folderAlertDialogBuilder.setCancelable(false);
            folderAlertDialogBuilder.setItems(s1, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });

            AlertDialog folderAlertDialog = folderAlertDialogBuilder.create();
            folderAlertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, activity.getString(R.string.accept), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    if (activity.song_paths.isEmpty()) {
                        activity.finish();
                    } else {
                        activity.unlockOrientation();
                    }

                }
            });

            folderAlertDialog.show();

        }

        if (renameError) {
            String[] s2 = new String[renameLog.size()];
            s2 = renameLog.toArray(s2);

            AlertDialog alertDialog2;

            AlertDialog.Builder alertBuilder2 = new AlertDialog.Builder(activity);
            alertBuilder2.setTitle(activity.getString(R.string.renaming_failed));
            alertBuilder2.setCancelable(false);
            alertBuilder2.setItems(s2, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });

            alertDialog2 = alertBuilder2.create();
            alertDialog2.setButton(DialogInterface.BUTTON_NEUTRAL, activity.getString(R.string.accept), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                    if (activity.song_paths.isEmpty()) {
                        activity.finish();
                    } else {
                        activity.unlockOrientation();
                    }

                }
            });

            alertDialog2.show();
        }

        // Runs without waiting for any dialog to be dismissed, so rotation is unlocked as soon as
        // the results are shown.
        activity.unlockOrientation();
    }
}
