/*
 * Shows a tickable list of songs and sends the ticked ones on to another screen; the list holds
 * either the whole library or only the paths handed over by the album or artist screen. onResume
 * calls refresh, which queries all tracks and keeps the ones whose path passes the filter. It
 * stores them in seven index-aligned lists plus rows, and the adapter shows rows. A menu action
 * turns the list view's ticked positions into indexes into those lists. It hands on either paths
 * and album ids to the editor, or all seven lists to AutoTag or Organise Music.
 */
package com.valnevel.musictagger;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * Lists songs with a tick box each: the whole library, or only the songs handed over by
 * edit_albums (EDIT_ALBUMS_* extras) or edit_artists (EDIT_ARTISTS_* extras). The ticked songs go
 * to the tag editor (ARRAYLIST, ARRAYLIST1), to AutoTag or to Organise Music (LIST..LIST6).
 */
public class edit_songs extends AppCompatActivity {

    ListView listview;
    ArrayAdapter<String> adapter = null;

    /**
     * Parallel per-track lists in getTracks order: titles, paths, artists, album ids, albums,
     * track numbers and ids; rows holds the text shown for each track.
     */
    ArrayList<String> songs = new ArrayList<String>();
    ArrayList<String> song_paths = new ArrayList<String>();
    ArrayList<String> artists = new ArrayList<String>();
    ArrayList<String> album_id = new ArrayList<String>();
    ArrayList<String> albums = new ArrayList<String>();
    ArrayList<String> track_number = new ArrayList<String>();
    ArrayList<String> ID = new ArrayList<String>();
    ArrayList<String> rows = new ArrayList<String>();

    /**
     * Paths handed over by the calling screen; null shows the whole library.
     */
    ArrayList<String> handed_paths;

    /**
     * This is the package's own System class, not java.lang.System, and it provides getTracks.
     */
    System systemObject = new System(this);

    /**
     * Only launch uses these LIST keys, for AutoTag and Organise Music; launch_edit sends
     * ARRAYLIST and ARRAYLIST1 instead, so a receiver must read the set that matches its caller.
     */
    public static final String FROM_EDIT_SONGS_AUDIOFILE_PATH = "com.valnevel.musictagger.LIST";
    public static final String FROM_EDIT_SONGS_ALBUM_IDS = "com.valnevel.musictagger.LIST1";
    public static final String FROM_EDIT_SONGS_SONGS = "com.valnevel.musictagger.LIST2";
    public static final String FROM_EDIT_SONGS_ARTISTS = "com.valnevel.musictagger.LIST3";
    public static final String FROM_EDIT_SONGS_ALBUMS = "com.valnevel.musictagger.LIST4";
    public static final String FROM_EDIT_SONGS_TRACK_NUMBER = "com.valnevel.musictagger.LIST5";
    public static final String FROM_EDIT_SONGS_IDS = "com.valnevel.musictagger.LIST6";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_artists);
        if (!Permissions.checkPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            finish();
        } else {
            try {
                Toolbar toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
                setSupportActionBar(toolbar);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The album screen's extra is tried first, and the artist screen's extra is read only
            // when it is absent; with neither, the filter stays null and every track is shown.
            handed_paths = getIntent().getStringArrayListExtra(edit_albums.FROM_EDIT_ALBUMS_AUDIOFILE_PATH);
            if (handed_paths == null) {
                handed_paths = getIntent().getStringArrayListExtra(edit_artists.FROM_EDIT_ARTISTS_AUDIOFILE_PATH);
            }

            listview = (ListView) findViewById(R.id.listView);
            // The built-in multiple-choice row layout draws the tick box, and CHOICE_MODE_MULTIPLE
            // lets the list view keep a tick per position.
            adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, rows);
            listview.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            listview.setAdapter(adapter);
        }
    }

    /**
     * Reloads the tracks, so tag changes and moves made on other screens show on return; the
     * handed-over songs are found again by path, and ticks are cleared.
     */
    public void refresh() {
        // All eight lists are cleared together and refilled in the same loop, which keeps index i
        // pointing at the same track in each.
        songs.clear();
        song_paths.clear();
        artists.clear();
        album_id.clear();
        albums.clear();
        track_number.clear();
        ID.clear();
        rows.clear();

        ArrayList<ArrayList> lists = systemObject.getTracks(this, "title COLLATE NOCASE ASC", false);
        if (lists != null && !lists.isEmpty()) {
            for (int i = 0; i < lists.get(1).size(); i++) {
                String path = (String) lists.get(1).get(i);
                // A handed path whose file was moved or dropped from the library matches no track
                // and simply does not appear.
                if (handed_paths == null || handed_paths.contains(path)) {
                    songs.add((String) lists.get(0).get(i));
                    song_paths.add(path);
                    artists.add((String) lists.get(2).get(i));
                    album_id.add((String) lists.get(3).get(i));
                    albums.add((String) lists.get(4).get(i));
                    track_number.add((String) lists.get(5).get(i));
                    ID.add((String) lists.get(6).get(i));
                    // The shown text is the title, a spaced dash and the artist, for example Song
                    // - Band.
                    rows.add(lists.get(0).get(i) + " - " + lists.get(2).get(i));
                }
            }
        }
        // Ticks are stored by position, so they are cleared before the new rows show; otherwise a
        // tick could land on a different song after the list shifts.
        listview.clearChoices();
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.edit_songs, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        ArrayList<Integer> checked = new ArrayList<Integer>();
        // positions is null-checked before each lookup. The loop collects ticked indexes in
        // ascending order, so ticks at 0 and 3 give checked = [0, 3], and later steps use these as
        // indexes into the parallel lists.
        SparseBooleanArray positions = listview.getCheckedItemPositions();
        for (int i = 0; i < rows.size(); i++) {
            if (positions != null && positions.get(i)) {
                checked.add(i);
            }
        }
        // With nothing ticked, every menu item stops here with the toast and is reported as
        // handled.
        if (checked.isEmpty()) {
            Toast.makeText(this, getString(R.string.select_song), Toast.LENGTH_SHORT).show();
            return true;
        }
        switch (item.getItemId()) {
            case R.id.edit_songs_edit:
                launch_edit(checked);
                return true;
            case R.id.edit_songs_autotag:
                launch("com.valnevel.musictagger.AUTOTAG", checked);
                return true;
            case R.id.edit_songs_organise:
                launch("com.valnevel.musictagger.ORGANISE_MUSIC", checked);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Sends the ticked paths and album ids to the MP3 editor when the first path is an .mp3,
     * else to the editor for other audio files.
     */
    private void launch_edit(ArrayList<Integer> checked) {
        ArrayList<String> paths = new ArrayList<String>();
        ArrayList<String> ids = new ArrayList<String>();
        for (int i : checked) {
            paths.add(song_paths.get(i));
            ids.add(album_id.get(i));
        }
        Intent intent;
        // onOptionsItemSelected returns before the switch when checked is empty, so paths.get(0)
        // exists here.
        if (paths.get(0).toLowerCase().endsWith(".mp3")) {
            intent = new Intent("com.valnevel.musictagger.EDIT_INTERFACE_MAIN");
        } else {
            intent = new Intent("com.valnevel.musictagger.EDIT_AUDIOFILE_MAIN");
        }
        intent.putStringArrayListExtra("com.valnevel.musictagger.ARRAYLIST", paths);
        intent.putStringArrayListExtra("com.valnevel.musictagger.ARRAYLIST1", ids);
        startActivity(intent);
        overridePendingTransition(R.anim.enter_animation, R.anim.exit_animation);
    }

    /**
     * Hands the ticked songs' seven lists to AutoTag or Organise Music.
     */
    private void launch(String action, ArrayList<Integer> checked) {
        ArrayList<String> paths = new ArrayList<String>(), ids = new ArrayList<String>(),
                titles = new ArrayList<String>(), artists_new = new ArrayList<String>(),
                albums_new = new ArrayList<String>(), tracks = new ArrayList<String>(),
                media_ids = new ArrayList<String>();
        // One loop fills all seven lists from the same index, so entry k of each list belongs to
        // the same ticked song.
        for (int i : checked) {
            paths.add(song_paths.get(i));
            ids.add(album_id.get(i));
            titles.add(songs.get(i));
            artists_new.add(artists.get(i));
            albums_new.add(albums.get(i));
            tracks.add(track_number.get(i));
            media_ids.add(ID.get(i));
        }
        Intent intent = new Intent(action);
        intent.putStringArrayListExtra(FROM_EDIT_SONGS_AUDIOFILE_PATH, paths);
        intent.putStringArrayListExtra(FROM_EDIT_SONGS_ALBUM_IDS, ids);
        intent.putStringArrayListExtra(FROM_EDIT_SONGS_SONGS, titles);
        intent.putStringArrayListExtra(FROM_EDIT_SONGS_ARTISTS, artists_new);
        intent.putStringArrayListExtra(FROM_EDIT_SONGS_ALBUMS, albums_new);
        intent.putStringArrayListExtra(FROM_EDIT_SONGS_TRACK_NUMBER, tracks);
        intent.putStringArrayListExtra(FROM_EDIT_SONGS_IDS, media_ids);
        startActivity(intent);
        overridePendingTransition(R.anim.enter_animation, R.anim.exit_animation);
    }

    @Override
    protected void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The back transition is applied after super.onBackPressed finishes this screen.
        overridePendingTransition(R.anim.back_enter_animation, R.anim.back_exit_animation);
    }
}
