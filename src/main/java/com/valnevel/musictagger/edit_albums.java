/*
 * Lists every distinct album found in the device's tracks, one row per album, and lets the user
 * check albums to edit their tags, merge them, auto-tag or organise them, or tap a row to open its
 * songs. Track data is kept as seven parallel per-track lists. populate and refresh derive from
 * them the sorted, duplicate-free album rows, each with a matching artist, album id and checked
 * flag, and the shared imageAdapter renders those rows directly. Each launch method maps checked
 * album names back to track indices and passes the matching per-track lists to another screen
 * through Intent extras under the FROM_EDIT_ALBUMS keys. search filters the rows from the orig_
 * snapshot, and onResume rebuilds everything so tag changes made on other screens appear on
 * return.
 */
package com.valnevel.musictagger;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.a.a.c;
import com.a.a.d;
import com.a.a.e;
import com.flurry.android.FlurryAgent;
import com.melnykov.fab.FloatingActionButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class edit_albums extends AppCompatActivity implements AdapterView.OnItemClickListener,View.OnClickListener,View.OnLongClickListener {
    /**
     * Shares the albums_populate, artists_populate, album_ids_populate and checked_state list
     * objects with this activity, so in-place edits followed by notifyDataSetChanged update the
     * rows.
     */
    EditAlbumsImageAdapter adapter=null;

    /**
     * Per-track parallel lists: index i of songs, artists, song_paths, album_id, albums,
     * track_number and ID all describe the same track, filled in that order from the seven lists
     * returned by getTracks.
     */
    ArrayList<String> songs=new ArrayList<String>();
    ArrayList<String> artists=new ArrayList<String>();
    ArrayList<String> song_paths=new ArrayList<String>();
    ArrayList<String> album_id=new ArrayList<String>();
    ArrayList<String> albums=new ArrayList<String>();
    ArrayList<String> track_number=new ArrayList<String>();
    ArrayList<String> ID=new ArrayList<String>();
    /**
     * One flag per row of the full, unfiltered album list; search leaves it untouched, so its
     * indices line up with albums_populate only while not searching.
     */
    ArrayList<Boolean> checked_state=new ArrayList<Boolean>();

    /**
     * Scratch lists rebuilt on every search call; search_element_num holds indices into the orig_
     * lists of the albums whose names matched.
     */
    ArrayList<String> search_songs=new ArrayList<String>();
    ArrayList<String> search_artists=new ArrayList<String>();
    ArrayList<String> search_song_paths=new ArrayList<String>();
    ArrayList<String> search_album_id=new ArrayList<String>();
    ArrayList<String> search_albums=new ArrayList<String>();
    ArrayList<Integer> search_element_num=new ArrayList<Integer>();

    /**
     * The rows the adapter shows: distinct album names with the artist and album id of the first
     * track carrying each name, whose index is kept in element_num_populate.
     */
    ArrayList<String> albums_populate=new ArrayList<String>();
    ArrayList<String> artists_populate=new ArrayList<String>();
    ArrayList<String> album_ids_populate=new ArrayList<String>();
    ArrayList<Integer> element_num_populate=new ArrayList<Integer>();

    /**
     * Track indices gathered by the launch methods; each of them clears it first.
     */
    ArrayList<Integer> element_num=new ArrayList<Integer>();


    /**
     * Intent extra keys under which the per-track lists are sent to other screens; the receiving
     * screens must read these same keys.
     */
    public static final String FROM_EDIT_ALBUMS_AUDIOFILE_PATH="com.valnevel.musictagger.EDIT_ALBUMS_ARRAYLIST";
    public static final String FROM_EDIT_ALBUMS_ALBUM_IDS="com.valnevel.musictagger.EDIT_ALBUMS_ARRAYLIST1";
    public static final String FROM_EDIT_ALBUMS_SONGS="com.valnevel.musictagger.EDIT_ALBUMS_ARRAYLIST2";
    public static final String FROM_EDIT_ALBUMS_ARTISTS="com.valnevel.musictagger.EDIT_ALBUMS_ARRAYLIST3";
    public static final String FROM_EDIT_ALBUMS_ALBUMS="com.valnevel.musictagger.EDIT_ALBUMS_ARRAYLIST4";
    public static final String FROM_EDIT_ALBUMS_TRACK_NUMBER="com.valnevel.musictagger.EDIT_ALBUMS_ARRAYLIST5";
    public static final String FROM_EDIT_ALBUMS_IDS="com.valnevel.musictagger.EDIT_ALBUMS_ARRYALIST6";

    /**
     * Created and shown by mergeAlbums; held here so onDestroy can dismiss whichever one is still
     * showing.
     */
    ProgressDialog pDialog;
    AlertDialog aDialog;

    /**
     * Collapses repeated album names; a HashSet keeps no order, hence the explicit sort that
     * follows it in populate and refresh.
     */
    Set<String> remove_duplicates=new HashSet<String>();

    ListView listview;

    EditText search_box;

    RelativeLayout relativeLayout;

    Button merge_button;
    Button edit_albums_button;

    /**
     * Snapshot of the full row lists taken after each load; search always filters from these, so
     * clearing the query brings every row back.
     */
    ArrayList<String> orig_songs=new ArrayList<String>();
    ArrayList<String> orig_artist=new ArrayList<String>();
    ArrayList<String> orig_song_paths=new ArrayList<String>();
    ArrayList<String> orig_album_id=new ArrayList<String>();
    ArrayList<String> orig_albums=new ArrayList<String>();

    /**
     * System here is this package's class, not java.lang.System, which is why console output in
     * this file is written as java.lang.System.out.
     */
    System systemObject=new System(this);

    /**
     * searching is true while the search query is non-empty; checkboxboolean is set by the adapter
     * while at least one album is checked.
     */
    Boolean searching=false;
    Boolean checkboxboolean=false;
    Boolean from_edit_songs_activity=false;


    SearchView searchView;

    FloatingActionButton fabMain;
    FloatingActionButton fabEditAlbums;
    FloatingActionButton fabMergeAlbums;

    TextView editAlbumHint;
    TextView mergeAlbumHint;

    e rotationAnimation;

    /**
     * Shown only while some album is checked; onItemClick uses its visibility to decide between
     * toggling a row and opening it. It stays null until the menu is built.
     */
    MenuItem actions;

    Resources res;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_albums);

        // Without write access to external storage the activity closes, and none of the views
        // below are set up.
        if(!Permissions.checkPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            this.finish();
        }
        else {
            try{
                Toolbar toolbar=(Toolbar) findViewById(R.id.toolbar);
                setSupportActionBar(toolbar);
            }
            catch(Exception e){
                e.printStackTrace();
            }

            res=getResources();

            listview=(ListView) findViewById(R.id.listView);

            // The adapter is built on the still-empty row lists and filled by populate right
            // after; it reads those lists by reference, not by copy.
            adapter=new EditAlbumsImageAdapter(this,this,artists_populate,album_ids_populate,checked_state,albums_populate);

            listview.setAdapter(adapter);

            listview.setOnItemClickListener(this);

            populate();

            merge_button=(Button) findViewById(R.id.merge_button);
            merge_button.setOnClickListener(this);

            edit_albums_button=(Button) findViewById(R.id.edit_album_button);
            edit_albums_button.setOnClickListener(this);

            fabMain=(FloatingActionButton) findViewById(R.id.fabMain);
            fabMain.setOnClickListener(this);
            fabMain.hide();

            fabEditAlbums=(FloatingActionButton) findViewById(R.id.fabEditAlbums);
            fabEditAlbums.setOnClickListener(this);
            fabEditAlbums.setOnLongClickListener(this);
            fabEditAlbums.hide();

            fabMergeAlbums=(FloatingActionButton) findViewById(R.id.fabMergeAlbums);
            fabMergeAlbums.setOnClickListener(this);
            fabMergeAlbums.setOnLongClickListener(this);
            fabMergeAlbums.hide();

            relativeLayout=(RelativeLayout) findViewById(R.id.relativeLayout);

            editAlbumHint=(TextView) findViewById(R.id.editAlbumHint);
            mergeAlbumHint=(TextView) findViewById(R.id.mergeAlbumHint);

            rotationAnimation=new e(fabMain);
        }
    }


    /**
     * Opens the system picker for a document tree; the chosen folder comes back through
     * onActivityResult.
     */
    private void triggerStorageAccessFramework() {
        final int STORAGE_ACCESS_REQUEST_CODE = 42; // Choose any number
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        startActivityForResult(intent, STORAGE_ACCESS_REQUEST_CODE);

    }

    @TargetApi(21)
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        // obtain sdcard root folder Uri
        if (resultCode == RESULT_OK) {

            // The tree Uri is stored and its read and write grant made persistable, so the folder
            // stays usable after the app restarts.
            Uri treeUri = resultData.getData();

            PreferenceUtil.setPersistedUri(this, treeUri);
            getContentResolver().takePersistableUriPermission(treeUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // actions starts hidden; the adapter's checkbox listener shows it once an album is
        // checked.
        actions= menu.findItem(R.id.actions);
        actions.setVisible(false);

        SearchManager searchManager = (SearchManager) getSystemService(SEARCH_SERVICE);

        searchView =(SearchView) menu.findItem(R.id.search).getActionView();
        searchView.setQueryHint(getString(R.string.search_by_album));
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        // Submitting, typing and closing all run search, which reads the current query from
        // searchView itself, not from the callback argument.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                search();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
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


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        super.onOptionsItemSelected(item);
        // Select and deselect do nothing while searching, because checked_state indexes the
        // unfiltered list and the checkboxes are hidden then.
        switch (item.getItemId()) {
            case R.id.select_all:

                if (!searching) {
                    selectAll();
                }
                return true;
            case R.id.deselect_all:

                if(!searching){
                    deselectAll();
                }
                return true;
            case R.id.actions:
                actionsDialog();
                return true;
            default:
                return true;
        }
    }


    /**
     * Acts only when the view is INVISIBLE or GONE; fadeOut below acts only on a VISIBLE view, so
     * repeated calls do nothing.
     */
    private void fadeIn(View view){
        if(view.getVisibility()==View.INVISIBLE || view.getVisibility()==View.GONE) {
            c animate = new c(view);
            animate.a();
        }
    }

    private void fadeOut(View view){
        if(view.getVisibility()==View.VISIBLE){
            d animate=new d(view);
            animate.a();
        }
    }

    /**
     * Switches both hints together, choosing the branch from editAlbumHint's visibility alone;
     * mergeAlbumHint's own state is not checked.
     */
    private void fadeHints(){
        if(editAlbumHint.getVisibility()==View.INVISIBLE){
            c animate1=new c(editAlbumHint);
            animate1.a();

            c animate2=new c(mergeAlbumHint);
            animate2.a();
        }
        else{
            d animate1=new d(editAlbumHint);
            animate1.a();

            d animate2=new d(mergeAlbumHint);
            animate2.a();
        }
    }

    /**
     * Alternates between two calls on rotationAnimation, passing 45f when c() is below 45 and -45f
     * otherwise, each with 100. Callers pair it with the sub-button calls so fabMain's rotation
     * stays in step with them.
     */
    final void rotateView(){
        if(rotationAnimation.c()<45) {
            rotationAnimation.a(45f).a(100).a();
        }
        else{
            rotationAnimation.a(-45f).a(100).a();
        }
    }

    /**
     * Loads tracks sorted by album name ignoring case, then derives one row per distinct non-empty
     * album. Example: albums ["B","A","","B"] become the set {"A","B",""}, the empty name is
     * dropped, the sort gives ["A","B"], and the first-match scan gives element_num_populate
     * [1,0], so row 0 takes its artist and album id from track 1.
     */
    private void populate(){

        ArrayList<ArrayList> temp=systemObject.getTracks(this,"album COLLATE NOCASE ASC",false);

        // A null or empty result leaves every list empty, so the screen shows no rows.
        if(temp!=null && !temp.isEmpty()) {
            songs.addAll(temp.get(0));
            song_paths.addAll(temp.get(1));
            artists.addAll(temp.get(2));
            album_id.addAll(temp.get(3));
            albums.addAll(temp.get(4));
            track_number.addAll(temp.get(5));
            ID.addAll(temp.get(6));
        }

        // TODO: check if this works
        for(String irtItem:albums){
            remove_duplicates.add(irtItem);
        }

        for(String irtItem:remove_duplicates){
            if(!irtItem.equals("")){
                albums_populate.add(irtItem);
            }
        }

        // Arrays.sort uses String.compareTo, so names are ordered by character code, with
        // uppercase before lowercase, unlike the case-insensitive query order.
        String temp_albums_array[]=new String[albums_populate.size()];
        temp_albums_array=albums_populate.toArray(temp_albums_array);
        Arrays.sort(temp_albums_array);

        albums_populate.clear();
        for(int i=0;i<temp_albums_array.length;i++){
            albums_populate.add(temp_albums_array[i]);
        }


        // Each row takes the first track whose album matches exactly; with a loop over rows around
        // a scan over tracks, the cost grows with rows times tracks.
        for(String irtItem:albums_populate){
            for(int i=0;i<albums.size();i++){
                if(irtItem.equals(albums.get(i))){
                    element_num_populate.add(i);
                    break;
                }
            }
        }

        int temp_size=element_num_populate.size();

        for(int i=0;i<temp_size;i++){
            album_ids_populate.add(album_id.get(element_num_populate.get(i)));
            artists_populate.add(artists.get(element_num_populate.get(i)));
            // Every row starts unchecked, so checked_state grows in step with the row lists.
            checked_state.add(false);
        }

        orig_albums.addAll(albums_populate);
        orig_album_id.addAll(album_ids_populate);
        orig_artist.addAll(artists_populate);


        // When the screen is opened with an album name under this extra, the list scrolls to that
        // row; an unknown name leaves num at 0, the top.
        String sclicked=getIntent().getStringExtra("com.valnevel.musictagger.STRING");

        if(sclicked!=null){
            int num=0;

            for(int i=0;i<albums_populate.size();i++){
                if(sclicked.equals(albums_populate.get(i))){
                    num=i;
                    break;
                }
            }

            listview.setSelection(num);
        }
    }

    /**
     * Reloads all lists from the media query while keeping the user's checks. Checked names are
     * saved first and re-applied by name once the rows are rebuilt, so a row that moved keeps its
     * check and a name that vanished, such as one merged away, loses it. When a filter is active,
     * this must run before search, which works from the orig_ lists rebuilt here.
     */
    final void refresh(){
        ArrayList<String> checked_albums=new ArrayList<String>();

        for(int i=0;i<checked_state.size();i++){
            if(checked_state.get(i)){
                checked_albums.add(orig_albums.get(i));
            }
        }

        songs.clear();
        song_paths.clear();
        artists.clear();
        album_id.clear();
        albums.clear();
        track_number.clear();
        ID.clear();

        checked_state.clear();

        remove_duplicates.clear();

        album_ids_populate.clear();
        albums_populate.clear();
        element_num_populate.clear();
        artists_populate.clear();

        element_num.clear();

        orig_artist.clear();
        orig_album_id.clear();
        orig_albums.clear();

        ArrayList<ArrayList> temp=systemObject.getTracks(this,"album COLLATE NOCASE ASC",false);

        if(temp!=null && !temp.isEmpty()) {
            songs.addAll(temp.get(0));
            song_paths.addAll(temp.get(1));
            artists.addAll(temp.get(2));
            album_id.addAll(temp.get(3));
            albums.addAll(temp.get(4));
            track_number.addAll(temp.get(5));
            ID.addAll(temp.get(6));
        }

        // TODO: check if this works
        for(String irtItem:albums){
            remove_duplicates.add(irtItem);
        }

        for(String irtItem:remove_duplicates){
            if(!irtItem.equals("")){
                albums_populate.add(irtItem);
            }
        }

        String temp_albums_array[]=new String[albums_populate.size()];
        temp_albums_array=albums_populate.toArray(temp_albums_array);
        Arrays.sort(temp_albums_array);

        albums_populate.clear();
        for(int i=0;i<temp_albums_array.length;i++){
            albums_populate.add(temp_albums_array[i]);
        }


        for(String irtItem:albums_populate){
            for(int i=0;i<albums.size();i++){
                if(irtItem.equals(albums.get(i))){
                    element_num_populate.add(i);
                    break;
                }
            }
        }

        int temp_size=element_num_populate.size();

        for(int i=0;i<temp_size;i++){
            album_ids_populate.add(album_id.get(element_num_populate.get(i)));
            artists_populate.add(artists.get(element_num_populate.get(i)));
            checked_state.add(false);
        }

        orig_albums.addAll(albums_populate);
        orig_album_id.addAll(album_ids_populate);
        orig_artist.addAll(artists_populate);

        // Rows are distinct names, so each saved name matches at most one row.
        for(int i=0;i<checked_albums.size();i++){
            for(int j=0;j<albums_populate.size();j++){
                if(checked_albums.get(i).equals(albums_populate.get(j))){
                    checked_state.set(j,true);
                }
            }
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Item 0 of actions_array runs auto-tag and item 1 runs organise; the array's order must match
     * these cases.
     */
    private void actionsDialog(){
        final String titles[] = res.getStringArray(R.array.actions_array);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.actions));

        builder.setItems(titles, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch(which){
                    case 0:
                        launch_autotag();
                        break;
                    case 1:
                        launch_organise_music();
                        break;
                }
            }
        });
        builder.create().show();
    }

    /**
     * Needs at least two checked albums. The chosen target name goes to mergeAlbums, which
     * rewrites the tracks of every checked album, the target included.
     */
    private void mergeDialog(){
        ArrayList<String> selected_albums=new ArrayList<String>();

        for(int i=0;i<checked_state.size();i++){
            if(checked_state.get(i)){
                selected_albums.add(albums_populate.get(i));
            }
        }

        if(selected_albums.isEmpty() || selected_albums.size()==1){
            Toast.makeText(this,getString(R.string.select_two_albums),Toast.LENGTH_SHORT).show();
        }
        else{
            final String [] albumsToMerge=selected_albums.toArray(new String[selected_albums.size()]);

            AlertDialog.Builder merge_dialog=new AlertDialog.Builder(this);
            merge_dialog.setTitle(getString(R.string.merge_choose));
            merge_dialog.setItems(albumsToMerge, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mergeAlbums merge_objects=new mergeAlbums(edit_albums.this);
                    // THREAD_POOL_EXECUTOR runs the merge apart from the album-art tasks, which
                    // queue on SERIAL_EXECUTOR, so it does not wait behind them.
                    merge_objects.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, albumsToMerge[which]);
                }
            });
            merge_dialog.create().show();
        }
    }

    @Override
    public boolean onLongClick(View view){
        Vibrator vibrator=(Vibrator) getSystemService(VIBRATOR_SERVICE);
        vibrator.vibrate(200);
        switch(view.getId()){
            case R.id.fabMergeAlbums:
                Toast.makeText(this,getString(R.string.merge_selection),Toast.LENGTH_SHORT).show();
                break;
            case R.id.fabEditAlbums:
                Toast.makeText(this,getString(R.string.edit_multiple_albums),Toast.LENGTH_SHORT).show();
                break;
        }
        return true;
    }

    /**
     * Gathers every track of every checked album and sends them to the organise screen.
     * element_num accumulates across albums while the local lists are cleared and rebuilt from all
     * of it on each pass, so after the last pass they hold the tracks of all checked albums.
     * Example: checked albums on tracks [0,1] and [4] leave element_num [0,1,4] and three entries
     * in each list.
     */
    final void launch_organise_music(){
        element_num.clear();

        // These locals shadow the fields of the same names; the copies below read the fields
        // through this.
        ArrayList<String> song_paths=new ArrayList<String>();
        ArrayList<String> songs=new ArrayList<String>();
        ArrayList<String> artists=new ArrayList<String>();
        ArrayList<String> album_id=new ArrayList<String>();
        ArrayList<String> albums=new ArrayList<String>();
        ArrayList<String> track_number=new ArrayList<String>();
        ArrayList<String> ID=new ArrayList<String>();
        ArrayList<Integer> checked_elements=new ArrayList<Integer>();

        // With nothing checked the lists stay empty, and the screen is still started with empty
        // extras.
        for(int i=0;i<checked_state.size();i++){
            if(checked_state.get(i)){
                checked_elements.add(i);
            }
        }

        for(int irtItem=0;irtItem<checked_elements.size();irtItem++){
            String album_name=albums_populate.get(checked_elements.get(irtItem));

            for(int i=0;i<this.albums.size();i++){
                if(album_name.equals(this.albums.get(i))){
                    element_num.add(i);
                }
            }

            song_paths.clear();
            songs.clear();
            artists.clear();
            album_id.clear();
            albums.clear();
            track_number.clear();
            ID.clear();

            for(int i=0;i<element_num.size();i++){
                song_paths.add(this.song_paths.get(element_num.get(i)));
                songs.add(this.songs.get(element_num.get(i)));
                artists.add(this.artists.get(element_num.get(i)));
                album_id.add(this.album_id.get(element_num.get(i)));
                albums.add(this.albums.get(element_num.get(i)));
                track_number.add(this.track_number.get(element_num.get(i)));
                ID.add(this.ID.get(element_num.get(i)));
            }
        }

        Intent intent=new Intent("com.valnevel.musictagger.ORGANISE_MUSIC");
        intent.putStringArrayListExtra(FROM_EDIT_ALBUMS_AUDIOFILE_PATH, song_paths);
        intent.putStringArrayListExtra(FROM_EDIT_ALBUMS_ALBUM_IDS, album_id);
        intent.putStringArrayListExtra(FROM_EDIT_ALBUMS_SONGS, songs);
        intent.putStringArrayListExtra(FROM_EDIT_ALBUMS_ARTISTS, artists);
        intent.putStringArrayListExtra(FROM_EDIT_ALBUMS_ALBUMS, albums);
        intent.putStringArrayListExtra(FROM_EDIT_ALBUMS_TRACK_NUMBER, track_number);
        intent.putStringArrayListExtra(FROM_EDIT_ALBUMS_IDS, ID);

        startActivity(intent);
        this.overridePendingTransition(R.anim.enter_animation,R.anim.exit_animation);
    }

    /**
     * Opens the songs screen for the row at num, sending every track whose album equals that row's
     * name. num is a position in albums_populate, so it is valid for both the full and the
     * filtered list.
     */
    private void launch(int num){
        element_num.clear();

        ArrayList<String> song_paths=new ArrayList<String>();
        ArrayList<String> songs=new ArrayList<String>();
        ArrayList<String> artists=new ArrayList<String>();
        ArrayList<String> album_id=new ArrayList<String>();
        ArrayList<String> albums=new ArrayList<String>();
        ArrayList<String> track_number=new ArrayList<String>();
        ArrayList<String> ID=new ArrayList<String>();


        String album_name=albums_populate.get(num);

        for(int i=0;i<this.albums.size();i++){
            if(album_name.equals(this.albums.get(i))){
                element_num.add(i);
            }
        }

        song_paths.clear();
        songs.clear();
        artists.clear();
        album_id.clear();
        albums.clear();
        track_number.clear();
        ID.clear();

        for(int i=0;i<element_num.size();i++){
            song_paths.add(this.song_paths.get(element_num.get(i)));
            songs.add(this.songs.get(element_num.get(i)));
            artists.add(this.artists.get(element_num.get(i)));
            album_id.add(this.album_id.get(element_num.get(i)));
            albums.add(this.albums.get(element_num.get(i)));
            track_number.add(this.track_number.get(element_num.get(i)));
            ID.add(this.ID.get(element_num.get(i)));
        }

        Intent intent=new Intent("com.valnevel.musictagger.EDIT_SONGS");
        intent.putStringArrayListExtra(FROM_EDIT_ALBUMS_AUDIOFILE_PATH, song_paths);
        intent.putStringArrayListExtra(FROM_EDIT_ALBUMS_ALBUM_IDS, album_id);
        intent.putStringArrayListExtra(FROM_EDIT_ALBUMS_SONGS, songs);
        intent.putStringArrayListExtra(FROM_EDIT_ALBUMS_ARTISTS, artists);
        intent.putStringArrayListExtra(FROM_EDIT_ALBUMS_ALBUMS, albums);
        intent.putStringArrayListExtra(FROM_EDIT_ALBUMS_TRACK_NUMBER, track_number);
        intent.putStringArrayListExtra(FROM_EDIT_ALBUMS_IDS, ID);

        startActivity(intent);
        this.overridePendingTransition(R.anim.enter_animation,R.anim.exit_animation);
    }

    /**
     * Same gathering as launch_organise_music, sent to the auto-tag screen instead.
     */
    final void launch_autotag(){
        element_num.clear();

        ArrayList<String> song_paths=new ArrayList<String>();
        ArrayList<String> songs=new ArrayList<String>();
        ArrayList<String> artists=new ArrayList<String>();
        ArrayList<String> album_id=new ArrayList<String>();
        ArrayList<String> albums=new ArrayList<String>();
        ArrayList<String> track_number=new ArrayList<String>();
        ArrayList<String> ID=new ArrayList<String>();
        ArrayList<Integer> checked_elements=new ArrayList<Integer>();

        for(int i=0;i<checked_state.size();i++){
            if(checked_state.get(i)){
                checked_elements.add(i);
            }
        }

        for(int irtItem=0;irtItem<checked_elements.size();irtItem++){
            String album_name=albums_populate.get(checked_elements.get(irtItem));

            for(int i=0;i<this.albums.size();i++){
                if(album_name.equals(this.albums.get(i))){
                    element_num.add(i);
                }
            }

            song_paths.clear();
            songs.clear();
            artists.clear();
            album_id.clear();
            albums.clear();
            track_number.clear();
            ID.clear();

            for(int i=0;i<element_num.size();i++){
                song_paths.add(this.song_paths.get(element_num.get(i)));
                songs.add(this.songs.get(element_num.get(i)));
                artists.add(this.artists.get(element_num.get(i)));
                album_id.add(this.album_id.get(element_num.get(i)));
                albums.add(this.albums.get(element_num.get(i)));
                track_number.add(this.track_number.get(element_num.get(i)));
                ID.add(this.ID.get(element_num.get(i)));
            }
        }

        Intent intent=new Intent("com.valnevel.musictagger.AUTOTAG");
        intent.putStringArrayListExtra(FROM_EDIT_ALBUMS_AUDIOFILE_PATH, song_paths);
        intent.putStringArrayListExtra(FROM_EDIT_ALBUMS_ALBUM_IDS, album_id);
        intent.putStringArrayListExtra(FROM_EDIT_ALBUMS_SONGS, songs);
        intent.putStringArrayListExtra(FROM_EDIT_ALBUMS_ARTISTS, artists);
        intent.putStringArrayListExtra(FROM_EDIT_ALBUMS_ALBUMS, albums);
        intent.putStringArrayListExtra(FROM_EDIT_ALBUMS_TRACK_NUMBER, track_number);
        intent.putStringArrayListExtra(FROM_EDIT_ALBUMS_IDS, ID);

        startActivity(intent);
        this.overridePendingTransition(R.anim.enter_animation,R.anim.exit_animation);
    }

    /**
     * Sends the paths and album ids of all tracks of the checked albums to one of two editors,
     * chosen by the first path alone: a .mp3 ending in any letter case picks the
     * EDIT_INTERFACE_MAIN action, anything else EDIT_AUDIOFILE_MAIN.
     */
    private void launch_edit(){
        element_num.clear();

        ArrayList<String> song_paths=new ArrayList<String>();
        ArrayList<String> album_id=new ArrayList<String>();
        ArrayList<Integer> checked_elements=new ArrayList<Integer>();

        for(int i=0;i<checked_state.size();i++){
            if(checked_state.get(i)){
                checked_elements.add(i);
            }
        }

        // Nothing checked shows a toast and launches nothing. Otherwise every row comes from at
        // least one track, so song_paths is non-empty when get(0) runs.
        if(checked_elements.isEmpty()){
            Toast.makeText(this,getString(R.string.select_album),Toast.LENGTH_SHORT).show();
        }
        else {
            for (int irtItem = 0; irtItem < checked_elements.size(); irtItem++) {
                String album_name = albums_populate.get(checked_elements.get(irtItem));

                for (int i = 0; i < this.albums.size(); i++) {
                    if (album_name.equals(this.albums.get(i))) {
                        element_num.add(i);
                    }
                }

                song_paths.clear();
                album_id.clear();

                for (int i = 0; i < element_num.size(); i++) {
                    song_paths.add(this.song_paths.get(element_num.get(i)));
                    album_id.add(this.album_id.get(element_num.get(i)));
                }
            }

            Intent intent=null;

            if(song_paths.get(0).toLowerCase().endsWith(".mp3")){
                intent=new Intent("com.valnevel.musictagger.EDIT_INTERFACE_MAIN");
            }
            else{
                intent=new Intent("com.valnevel.musictagger.EDIT_AUDIOFILE_MAIN");
            }

            if(intent!=null){
                intent.putStringArrayListExtra(FROM_EDIT_ALBUMS_AUDIOFILE_PATH, song_paths);
                intent.putStringArrayListExtra(FROM_EDIT_ALBUMS_ALBUM_IDS, album_id);

                startActivity(intent);
                this.overridePendingTransition(R.anim.enter_animation,R.anim.exit_animation);
            }
            else{
                Toast.makeText(this,getString(R.string.edit_songs_combined),Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Marks every row checked and redraws; onOptionsItemSelected does not call it while searching.
     */
    private void selectAll(){
        for(int i=0;i<checked_state.size();i++){
            checked_state.set(i,true);
        }
        adapter.notifyDataSetChanged();
        fabMain.show(true);
    }

    /**
     * Clears every check and redraws. rotateView runs only together with the sub-button calls,
     * when fabEditAlbums.isVisible() is true, so fabMain's rotation stays matched to them. mergeAlbums
     * calls this after a successful merge.
     */
    final void deselectAll(){
        for(int i=0;i<checked_state.size();i++){
            checked_state.set(i,false);
        }
        adapter.notifyDataSetChanged();

        if(fabEditAlbums.isVisible()) {
            rotateView();
            fabMain.hide();
            fabEditAlbums.hide(true);
            fabMergeAlbums.hide(true);
        }
    }

    /**
     * Filters rows by case-insensitive substring, working from the orig_ snapshot and writing the
     * result into the lists the adapter reads. An empty query matches every name, so the full list
     * returns. Example: orig_albums ["Abbey","Cab","Dog"] with query "AB" gives search_albums
     * ["Abbey","Cab"] and search_element_num [0,1].
     */
    final void search(){
        String text=searchView.getQuery().toString();
        if(text.equals("")){
            searching=false;
            // When checks exist, the fab calls made on entering search are reversed here, with
            // rotateView kept in step.
            if(checkboxboolean){
                fabMain.show(true);

                if(!fabEditAlbums.isVisible()){
                    rotateView();
                    fabEditAlbums.show(true);
                    fabMergeAlbums.show(true);
                }
            }

            if(actions!=null) {
                actions.setVisible(checkboxboolean);
            }

        }
        else{
            // While searching, the adapter hides the checkboxes and the actions item stays hidden,
            // so taps open albums.
            searching=true;
            if(actions!=null) {
                actions.setVisible(false);
            }
            fabMain.hide(true);

            if(fabEditAlbums.isVisible()){
                rotateView();
                fabEditAlbums.hide(true);
                fabMergeAlbums.hide(true);
            }
        }

        search_album_id.clear();
        search_artists.clear();
        search_albums.clear();
        search_element_num.clear();
        int temp_int=0;

        for(String irtItem:orig_albums){
            if(irtItem.toLowerCase().indexOf(text.toLowerCase())!=-1){
                search_albums.add(irtItem);
                search_element_num.add(temp_int);
            }
            temp_int=temp_int+1;
        }

        java.lang.System.out.println("search albums size SECOND " +search_albums.size());
        java.lang.System.out.println("search element num SECOND " +search_element_num.size());


        // Artist and album id are copied from the same orig_ indices, keeping the three row lists
        // aligned.
        for(int i=0;i<search_element_num.size();i++){
            temp_int=search_element_num.get(i);

            search_artists.add(orig_artist.get(temp_int));
            search_album_id.add(orig_album_id.get(temp_int));
        }

        // The row lists are refilled in place, not replaced, because the adapter holds these same
        // objects.
        album_ids_populate.clear();
        artists_populate.clear();
        albums_populate.clear();

        album_ids_populate.addAll(search_album_id);
        artists_populate.addAll(search_artists);
        albums_populate.addAll(search_albums);

        adapter.notifyDataSetChanged();
    }


    @Override
    public void onItemClick(AdapterView<?> parent,View view,int pos,long id){
        // While actions is visible (some album checked), or before the menu exists, a tap toggles
        // the row's checkbox, whose listener updates checked_state; otherwise the tap opens the
        // album's songs.
        if(actions==null || actions.isVisible()) {
            CheckBox click_checkbox = (CheckBox) view.findViewById(R.id.checkBox);

            if (!click_checkbox.isChecked()) {
                click_checkbox.setChecked(true);
            } else {
                click_checkbox.setChecked(false);
            }
        }
        else{
            launch(pos);
        }
    }


    @Override
    public void onClick(View view){
        switch(view.getId()){
            case R.id.fabMain:
                // Which sub-button calls run depends on fabEditAlbums.isVisible(); rotateView runs on
                // every tap, so each tap flips the rotation.
                if(fabEditAlbums.isVisible()){
                    fabEditAlbums.hide(true);
                    fabMergeAlbums.hide(true);
                }
                else{
                    fabEditAlbums.show(true);
                    fabMergeAlbums.show(true);
                }
                rotateView();
                break;
            case R.id.fabEditAlbums:
                launch_edit();
                break;
            case R.id.fabMergeAlbums:
                mergeDialog();
                break;
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        // The analytics session runs from onStart to onStop.
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

    @Override
    protected void onResume() {
        // Every return to the screen reloads the tracks, because other screens may have changed
        // tags; an active filter is re-applied after the reload. An ad is then requested.
        super.onResume();
        java.lang.System.gc();
        if (!searching) {
            refresh();
        } else {
            refresh();
            search();
        }

        RevmobAd objectRevmobAd=new RevmobAd(this);
        objectRevmobAd.getAd(this);
    }

    /**
     * Pins the current orientation during a merge, so a rotation cannot recreate the activity that
     * mergeAlbums holds and updates. Reverse orientations map to plain portrait or landscape.
     */
    final void lockOrientation(){
        int orientation=getResources().getConfiguration().orientation;

        if(orientation==Configuration.ORIENTATION_PORTRAIT){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        else{
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * Goes back to sensor-driven rotation only when the system auto-rotate setting is 1. A missing
     * setting counts as off, and then the lock set by lockOrientation stays.
     */
    final void unlockOrientation(){
        Boolean autoRotate;
        try{
            autoRotate=Settings.System.getInt(getContentResolver(),Settings.System.ACCELEROMETER_ROTATION)==1;
        }
        catch(Settings. SettingNotFoundException e1){
            autoRotate=false;
        }

        if(autoRotate){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    }

    /**
     * Dismissing here keeps a dialog from outliving its window when the activity goes away
     * mid-merge.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(pDialog!=null && pDialog.isShowing()){
            pDialog.dismiss();
        }
        if(aDialog!=null && aDialog.isShowing()){
            aDialog.dismiss();
        }
    }

    /**
     * Plays the back transition pair, the counterpart of the enter animations used when launching
     * other screens.
     */
    @Override
    public void onBackPressed(){
        super.onBackPressed();
        this.overridePendingTransition(R.anim.back_enter_animation,R.anim.back_exit_animation);
    }
}
