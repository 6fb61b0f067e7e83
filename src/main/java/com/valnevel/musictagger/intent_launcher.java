/*
 * Entry activity that turns an incoming intent into an audio file path and forwards it to an
 * editor. It takes the path from the intent's data URI, or failing that from string-list extras
 * that also carry album IDs and a page number. Paths ending ".mp3" go to the EDIT_INTERFACE_MAIN
 * action, and any other non-null path goes to EDIT_AUDIOFILE_MAIN. Each is sent with the path
 * list, album IDs and page under the keys declared here. The launcher finishes in every case and
 * starts nothing when no path was found.
 */
package com.valnevel.musictagger;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;

import java.util.ArrayList;

public class intent_launcher extends AppCompatActivity {

    /**
     * These extra keys are the ones the editor activities started below receive their data under.
     */
    public static final String FROM_INTENT_LAUNCHER_AUDIOFILE_PATH = "com.valnevel.musictagger.INTENT_LAUNCHER_ARRAYLIST";
    public static final String FROM_INTENT_LAUNCHER_PAGE = "com.valnevel.musictagger.INTENT_LAUNCHER_PAGE";
    public static final String FROM_INTENT_LAUNCHER_ALBUM_ID = "com.valnevel.musictagger.INTENT_LAUNCHER_ARRAYLIST1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Uri intentResult;
        String filePath;
        Intent sourceIntent;
        String firstAlbumID = null;

        ArrayList<String> audio_File_Path = new ArrayList<>();
        ArrayList<String> album_ID = new ArrayList<>();
        int page = 0;

        super.onCreate(savedInstanceState);
        setContentView(R.layout.loading_layout);

        FileUtil.createDirs();

        sourceIntent = getIntent();
        intentResult = null;
        filePath = null;
        java.lang.System.out.println("INTENT IS NULL");
        java.lang.System.out.println(sourceIntent == null);
        if(sourceIntent != null) {
            intentResult = sourceIntent.getData();
        }
        if(intentResult != null) {
            // Any failure while resolving, such as a query that throws, is logged and leaves
            // filePath null, so the extras are tried next.
            try {
                // A file URI's path is the file path; a content URI is resolved to the file the
                // media store indexes under it.
                if (!"content".equals(intentResult.getScheme())) {
                    filePath = intentResult.getPath();
                } else {
                    Cursor cursor = getContentResolver().query(intentResult,
                            new String[] {MediaStore.MediaColumns.DATA}, null, null, null);
                    // A null or empty cursor leaves filePath null, which sends control to the
                    // extras below.
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            filePath = cursor.getString(0);
                        }
                        cursor.close();
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        // Falls back to the player extras; a missing list is treated as empty.
        if(sourceIntent != null && filePath == null) {
            audio_File_Path = sourceIntent.getStringArrayListExtra(
                    "DEOS_MUSIC_PLAYER_FILE_PATH");
            album_ID = sourceIntent.getStringArrayListExtra(
                    "DEOS_MUSIC_PLAYER_ALBUM_ID");
            page = sourceIntent.getIntExtra("DEOS_MUSIC_PLAYER_PAGE", 0);
            if(audio_File_Path == null) {
                audio_File_Path = new ArrayList<>();
            }
            if(album_ID == null) {
                album_ID = new ArrayList<>();
            }
            if(!audio_File_Path.isEmpty()) {
                filePath = audio_File_Path.get(0);
            }
            if(!album_ID.isEmpty()) {
                firstAlbumID = album_ID.get(0);
            }
        }
        java.lang.System.out.println("INTENT RESULT: " + filePath);
        // When the path came from the data URI, the list is still empty and gets that one path, so
        // a started editor always receives at least one entry.
        if(audio_File_Path.isEmpty()) {
            audio_File_Path.add(filePath);
        }
        if(!album_ID.isEmpty()){
            album_ID.add(firstAlbumID);
        }
        // Only a lowercase ".mp3" suffix selects the first editor, since endsWith is
        // case-sensitive; for example, "song.MP3" goes to the other editor.
        if(filePath != null && filePath.endsWith(".mp3"))
        {
            sourceIntent = new Intent("com.valnevel.musictagger.EDIT_INTERFACE_MAIN");
            sourceIntent.putStringArrayListExtra(FROM_INTENT_LAUNCHER_AUDIOFILE_PATH,
                    audio_File_Path);
            sourceIntent.putStringArrayListExtra(FROM_INTENT_LAUNCHER_ALBUM_ID,
                    album_ID);
            sourceIntent.putExtra(FROM_INTENT_LAUNCHER_PAGE, page);
            startActivity(sourceIntent);
        }
        else if(filePath != null) {
            sourceIntent = new Intent("com.valnevel.musictagger.EDIT_AUDIOFILE_MAIN");
            sourceIntent.putStringArrayListExtra(FROM_INTENT_LAUNCHER_AUDIOFILE_PATH,
                    audio_File_Path);
            sourceIntent.putStringArrayListExtra(FROM_INTENT_LAUNCHER_ALBUM_ID,
                    album_ID);
            sourceIntent.putExtra(FROM_INTENT_LAUNCHER_PAGE, page);
            startActivity(sourceIntent);
        }
        // The launcher finishes whether or not an editor was started, so going back does not
        // return to the loading screen.
        finish();
    }
}
