/*
 * Shows the library's genres as a sorted list and opens the tag editor for the songs of the tapped
 * genre. Each time the screen resumes, loadGenres reads every track's genre in the background and,
 * on the UI thread, copies the results into song_paths, album_id and genres, which stay
 * index-aligned. It then rebuilds genres_populate from them. onItemClick depends on that
 * alignment: for each song in genres that matches, it takes the path and album id at the same
 * index.
 */
package com.valnevel.musictagger;

import android.Manifest;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.TreeSet;

/**
 * Lists the distinct genres read from the tags of the library's songs. Tapping one opens the tag
 * editor with that genre's songs (EDIT_GENRES_ARRAYLIST paths, EDIT_GENRES_ARRAYLIST1 album ids).
 */
public class edit_genres extends AppCompatActivity implements AdapterView.OnItemClickListener {

    ListView listview;
    ArrayAdapter<String> adapter = null;

    /**
     * Parallel per-track lists: path, album id and the genre read from the file's tags.
     */
    ArrayList<String> song_paths = new ArrayList<String>();
    ArrayList<String> album_id = new ArrayList<String>();
    ArrayList<String> genres = new ArrayList<String>();
    ArrayList<String> genres_populate = new ArrayList<String>();

    /**
     * System is this package's own class, which shadows java.lang.System here; it supplies the
     * track query and the tag readers.
     */
    System systemObject = new System(this);

    public static final String FROM_EDIT_GENRES_AUDIOFILE_PATH = "com.valnevel.musictagger.EDIT_GENRES_ARRAYLIST";
    public static final String FROM_EDIT_GENRES_ALBUM_IDS = "com.valnevel.musictagger.EDIT_GENRES_ARRAYLIST1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_artists);
        // Without storage write permission the screen closes at once and no list is set up.
        if (!Permissions.checkPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            finish();
        } else {
            try {
                Toolbar toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
                setSupportActionBar(toolbar);
            } catch (Exception e) {
                e.printStackTrace();
            }

            listview = (ListView) findViewById(R.id.listView);
            // The adapter is bound to genres_populate itself, so onPostExecute only has to refill
            // that list and call notifyDataSetChanged.
            adapter = new ArrayAdapter<String>(this, R.layout.list_text, genres_populate);
            listview.setAdapter(adapter);
            listview.setOnItemClickListener(this);
        }
    }

    /**
     * Reads each song's genre off the main thread (ID3v2 for .mp3, the generic tag otherwise);
     * songs whose tags cannot be read, or whose genre is empty, get no genre row.
     */
    class loadGenres extends AsyncTask<String, String, String> {
        /**
         * Results build up in the task's own lists and reach the activity's lists only in
         * onPostExecute, so the lists the UI reads are not changed from the worker thread.
         */
        final ArrayList<String> paths = new ArrayList<String>();
        final ArrayList<String> ids = new ArrayList<String>();
        final ArrayList<String> found = new ArrayList<String>();

        @Override
        protected String doInBackground(String... params) {
            ArrayList<ArrayList> lists = systemObject.getTracks(edit_genres.this, "title COLLATE NOCASE ASC", false);
            // With no tracks the task's lists stay empty, and onPostExecute still runs and clears
            // the screen.
            if (lists == null || lists.isEmpty()) {
                return null;
            }
            for (int i = 0; i < lists.get(1).size(); i++) {
                String path = (String) lists.get(1).get(i);
                String genre = "";
                try {
                    ArrayList<String> tags = path.toLowerCase().endsWith(".mp3")
                            ? systemObject.readMetaDataID3v2(path) : systemObject.readMetaData_AudioFile(path);
                    if (tags != null && tags.get(4) != null) {
                        genre = tags.get(4).trim();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Each track is recorded even with an empty genre, so the three lists stay
                // parallel to each other.
                paths.add(path);
                ids.add((String) lists.get(3).get(i));
                found.add(genre);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String unused) {
            song_paths.clear();
            album_id.clear();
            genres.clear();
            song_paths.addAll(paths);
            album_id.addAll(ids);
            genres.addAll(found);

            // The case-insensitive set merges spellings that differ only in case and sorts them;
            // for example the trimmed tags Rock, rock and Pop give the rows Pop and Rock, and the
            // first spelling met becomes the label.
            TreeSet<String> distinct = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
            for (String genre : genres) {
                if (!genre.equals("")) {
                    distinct.add(genre);
                }
            }
            genres_populate.clear();
            genres_populate.addAll(distinct);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        String genre = genres_populate.get(position);
        ArrayList<String> paths = new ArrayList<String>();
        ArrayList<String> ids = new ArrayList<String>();
        for (int i = 0; i < genres.size(); i++) {
            // Matching ignores case as the set did, so tapping Rock also collects the songs tagged
            // rock.
            if (genre.equalsIgnoreCase(genres.get(i))) {
                paths.add(song_paths.get(i));
                ids.add(album_id.get(i));
            }
        }

        Intent intent;
        // The tapped genre came from genres, so paths has at least one entry; the first path alone
        // picks the MP3 editor or the one for other audio files.
        if (paths.get(0).toLowerCase().endsWith(".mp3")) {
            intent = new Intent("com.valnevel.musictagger.EDIT_INTERFACE_MAIN");
        } else {
            intent = new Intent("com.valnevel.musictagger.EDIT_AUDIOFILE_MAIN");
        }
        intent.putStringArrayListExtra(FROM_EDIT_GENRES_AUDIOFILE_PATH, paths);
        intent.putStringArrayListExtra(FROM_EDIT_GENRES_ALBUM_IDS, ids);
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Tags may have changed on other screens, so the genres are read again on each return.
        new loadGenres().execute();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
    }
}
