/*
 * Lists every distinct, non-empty artist name in the device's track data and opens the song editor
 * for the tapped artist. The track data arrives from systemObject.getTracks as seven parallel
 * lists that share one index per track. The ListView's adapter is bound to the artists_populate
 * object itself, so populate, search and refresh all change that list in place and then redraw.
 * orig_artists keeps the full sorted list so that search can filter from it. onResume reloads
 * everything, so tag edits made on the next screen show up on return, and it reapplies any active
 * query.
 */
package com.valnevel.musictagger;

import android.Manifest;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class edit_artists extends AppCompatActivity implements AdapterView.OnItemClickListener {

    ListView listview;
    /**
     * Stays null if onCreate finishes early for lack of permission.
     */
    ArrayAdapter adapter = null;
    boolean searching = false;
    /**
     * Parallel lists filled from getTracks; index i in each describes the same track, and launch
     * relies on that alignment.
     */
    ArrayList<String> artists = new ArrayList<String>();
    ArrayList<String> song_paths = new ArrayList<String>();
    ArrayList<String> songs = new ArrayList<String>();
    ArrayList<String> album_id = new ArrayList<String>();
    ArrayList<String> albums = new ArrayList<String>();
    ArrayList<String> track_number = new ArrayList<String>();
    ArrayList<String> ID = new ArrayList<String>();
    ArrayList<String> search_artists = new ArrayList<String>();
    ArrayList<Integer> search_element_num = new ArrayList<Integer>();
    /**
     * Full sorted artist list; search filters from this copy because artists_populate gets
     * overwritten with the matches.
     */
    ArrayList<String> orig_artists = new ArrayList<String>();
    ArrayList<String> artists_populate = new ArrayList<String>();
    ArrayList<Integer> element_num = new ArrayList<Integer>();
    /**
     * Must be cleared before each reload, or names no longer present in the data would stay
     * listed.
     */
    Set<String> remove_duplicates = new HashSet<String>();
    System systemObject = new System(this);

    EditText search_box;

    SearchView searchView;

    public static final String FROM_EDIT_ARTISTS_AUDIOFILE_PATH = "com.valnevel.musictagger.EDIT_ARTISTS_ARRAYLIST";
    public static final String FROM_EDIT_ARTISTS_ALBUM_IDS = "com.valnevel.musictagger.EDIT_ARTISTS_ARRAYLIST1";
    public static final String FROM_EDIT_ARTISTS_SONGS = "com.valnevel.musictagger.EDIT_ARTISTS_ARRAYLIST2";
    public static final String FROM_EDIT_ARTISTS_ARTISTS = "com.valnevel.musictagger.EDIT_ARTISTS_ARRAYLIST3";
    public static final String FROM_EDIT_ARTISTS_ALBUMS = "com.valnevel.musictagger.EDIT_ARTISTS_ARRAYLIST4";
    public static final String FROM_EDIT_ARTISTS_TRACK_NUMBER = "com.valnevel.musictagger.EDIT_ARTISTS_ARRAYLIST5";
    public static final String FROM_EDIT_ARTISTS_IDS = "com.valnevel.musictagger.EDIT_ARTISTS_ARRAYLIST6";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_artists);
        // Without write permission the activity closes, and the list and adapter below are never
        // set up.
        if ( !Permissions.checkPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ){
            finish();
        } else {

            try {
                Toolbar toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
                setSupportActionBar(toolbar);
            }catch(Exception e){
                e.printStackTrace();
            }


            listview = (ListView) findViewById(R.id.listView);
            // The adapter holds this exact list object, so code must clear and refill
            // artists_populate rather than assign a new list.
            adapter = new ArrayAdapter<String>(this, R.layout.list_text, artists_populate);

            listview.setAdapter(adapter);
            listview.setOnItemClickListener(this);

            populate();
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.edit_artists, menu);
        SearchManager searchManager = (SearchManager) getSystemService(Context
                .SEARCH_SERVICE);

        // Sets searchView, which search() dereferences; searching only turns true inside search(),
        // so onResume calls search() only after this has run.
        searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setQueryHint(getString(R.string.search));
        searchView.setSearchableInfo(
                searchManager.getSearchableInfo(getComponentName()));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                search();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                search();
                return false;
            }
        });

        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                search();
                return false;
            }
        });

        return super.onCreateOptionsMenu(menu);
    }
    private void populate(){

        // Positions 0 to 6 of the result are songs, paths, artists, album ids, albums, track
        // numbers and ids; if the result is null or empty, every list stays empty and the screen
        // shows nothing.
        ArrayList<ArrayList> lists = systemObject.getTracks(this,"artist COLLATE NOCASE ASC" , false);
        if(lists != null && lists.isEmpty() == false){
            songs.addAll(lists.get(0));
            song_paths.addAll(lists.get(1));
            artists.addAll(lists.get(2));
            album_id.addAll(lists.get(3));
            albums.addAll(lists.get(4));
            track_number.addAll(lists.get(5));
            ID.addAll(lists.get(6));

        }

        for(String temp : artists) {
            remove_duplicates.add(temp);

        }
        // HashSet order is unspecified, which is why the names are sorted afterwards; empty artist
        // names are dropped, so their tracks cannot be reached from this screen.
        for(String temp : remove_duplicates){
            if(temp.equals("") == false)
            artists_populate.add(temp);
        }

        String[] arr = artists_populate.toArray(new String[artists_populate.size()]);
        // Natural String order is case-sensitive, so "Zed" sorts before "abba" even though the
        // query asked for NOCASE order.
        Arrays.sort(arr);

        artists_populate.clear();
        for(int i1 = 0; i1 < arr.length; i1++){
            artists_populate.add(arr[i1]);

        }
        orig_artists.addAll(artists_populate);

        // scroll to the artist handed over by the calling screen, if any
        String s = getIntent().getStringExtra("com.valnevel.musictagger.STRING1");
        if(s != null){
            int position = 0;
            for(int s1 = 0; s1 < artists_populate.size(); s1++){
                if(s.equals(artists_populate.get(s1))){
                    // If no artist matches the name passed in, position stays 0 and the list shows
                    // its top.
                    position = s1;
                    break;
                }
            }

            listview.setSelection(position);
        }

    }
    public void launch(int position){
        element_num.clear();
        ArrayList<String> song_paths_new = new ArrayList<String>();
        ArrayList<String> songs_new = new ArrayList<String>();
        ArrayList<String> artists_new = new ArrayList<String>();
        ArrayList<String> album_id_new = new ArrayList<String>();
        ArrayList<String> albums_new = new ArrayList<String>();
        ArrayList<String> tracks_new = new ArrayList<String>();
        ArrayList<String> ID_new = new ArrayList<String>();

        // position indexes the list as currently shown, so while filtering it refers to the
        // filtered matches, not orig_artists.
        String term = artists_populate.get(position);
        for(int i1 = 0; i1 < artists.size(); i1++){
            // Exact, case-sensitive match over every track; for example, with artists [A, B, A]
            // and term A, element_num becomes [0, 2].
            if(term.equals(artists.get(i1))){
                element_num.add(i1);
            }
        }

        song_paths_new.clear();
        songs_new.clear();
        artists_new.clear();
        album_id_new.clear();
        albums_new.clear();
        tracks_new.clear();
        ID_new.clear();

        // Copies each matching track's fields at the same index from all seven lists, so the seven
        // extras stay aligned for the receiving screen.
        for(int s = 0; s < element_num.size(); s++) {
            song_paths_new.add(song_paths.get(element_num.get(s)));
            songs_new.add(songs.get(element_num.get(s)));
            artists_new.add(artists.get(element_num.get(s)));
            album_id_new.add(album_id.get(element_num.get(s)));
            albums_new.add(albums.get(element_num.get(s)));
            tracks_new.add(track_number.get(element_num.get(s)));
            ID_new.add(ID.get(element_num.get(s)));
        }

        // The receiving activity must read the extras with the FROM_EDIT_ARTISTS_* keys declared
        // above.
        Intent intent = new Intent("com.valnevel.musictagger.EDIT_SONGS");
        intent.putStringArrayListExtra(FROM_EDIT_ARTISTS_AUDIOFILE_PATH, song_paths_new);
        intent.putStringArrayListExtra(FROM_EDIT_ARTISTS_ALBUM_IDS, album_id_new);
        intent.putStringArrayListExtra(FROM_EDIT_ARTISTS_SONGS, songs_new);
        intent.putStringArrayListExtra(FROM_EDIT_ARTISTS_ARTISTS, artists_new);
        intent.putStringArrayListExtra(FROM_EDIT_ARTISTS_ALBUMS, albums_new);
        intent.putStringArrayListExtra(FROM_EDIT_ARTISTS_TRACK_NUMBER, tracks_new);
        intent.putStringArrayListExtra(FROM_EDIT_ARTISTS_IDS, ID_new);
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }
    public void search(){
        String query = searchView.getQuery().toString();
        // searching records whether a filter is active so that onResume can reapply it after
        // reloading.
        if(query.equals("")){
            searching = false;
        } else {
            searching = true;
        }
        search_artists.clear();
        search_element_num.clear();
        int t = 0;
        for (String i : orig_artists) {
            // Case-insensitive substring test: "bea" matches "The Beatles". An empty query matches
            // every name, because indexOf("") returns 0, so clearing the box restores the full
            // list.
            if (i.toLowerCase().indexOf(query.toLowerCase()) != -1) {
                search_artists.add(i);
                search_element_num.add(t);
            }
            t++;
        }
        artists_populate.clear();
        // Refills the adapter's own list in place, then redraws it.
        artists_populate.addAll(search_artists);

        adapter.notifyDataSetChanged();
    }
    /**
     * Repeats populate's load, dedupe and sort without the scroll step; every list, including
     * orig_artists, is cleared first so the addAll calls do not add duplicates.
     */
    public void refresh(){
        artists.clear();
        songs.clear();
        song_paths.clear();
        album_id.clear();
        albums.clear();
        // orig_artists is cleared here so the later addAll does not stack a second copy of the
        // names.
        orig_artists.clear();
        artists_populate.clear();
        track_number.clear();
        ID.clear();
        element_num.clear();

        remove_duplicates.clear();

        ArrayList<ArrayList> lists = systemObject.getTracks(this,"artist COLLATE NOCASE ASC", false);
        if(lists != null && !lists.isEmpty()){
            songs.addAll(lists.get(0));
            song_paths.addAll(lists.get(1));
            artists.addAll(lists.get(2));
            album_id.addAll(lists.get(3));
            albums.addAll(lists.get(4));
            track_number.addAll(lists.get(5));
            ID.addAll(lists.get(6));

        }

        for(String temp : artists) {
            remove_duplicates.add(temp);
        }

        for(String temp : remove_duplicates){
            if(temp.equals("") == false)
            artists_populate.add(temp);
        }

        String[] arr = artists_populate.toArray(new String[artists_populate.size()]);
        Arrays.sort(arr);

        artists_populate.clear();
        for(int i1 = 0; i1 < arr.length; i1++){
            artists_populate.add(arr[i1]);

        }
        orig_artists.addAll(artists_populate);

        // Redraws the list from the rebuilt data.
        adapter.notifyDataSetChanged();
    }
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        launch(position);
    }
    @Override
    protected void onStart() {
        super.onStart();

        // Starts an analytics session, which onStop ends.
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);

    }
    @Override
    protected void onResume() {
        super.onResume();
        java.lang.System.gc();

        if (!searching) {
            // Runs after onCreate on first start too, so the data is loaded a second time; on
            // returning from the song editor it picks up changed artist tags.
            refresh();
        } else {
            refresh();
            // refresh has just replaced artists_populate with the full list, so the active query
            // has to be applied again.
            search();
        }

        RevmobAd rm = new RevmobAd(this);
        rm.getAd(this);

    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super so that the fade animation replaces the default exit transition.
        overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
    }
}
