/*
 * Shows the device's albums and applies an image, whose path arrives as an intent extra, as the
 * art of the album the user confirms. Track data sits in parallel lists indexed by track: songs,
 * song_paths, artists, album_id and albums. The per-album lists albums_populate, artists_populate
 * and album_ids_populate hold one entry per distinct album name and back the adapter. The orig_*
 * copies let search filter those lists and restore them. ApplyAlbumArt and SelectAlbumsLoadImage
 * read these fields directly, and ApplyAlbumArt also uses pDialog, deleteDatabaseArt and the
 * orientation helpers.
 */
package com.valnevel.musictagger;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class select_albums extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener  {

	SelectAlbumsImageAdapter adapter = null;
	String imagefilepath;
	ListView listview;

	/**
	 * These track lists are filled together and must stay the same length, since one index selects
	 * the title, path, artist, album id and album of a single track.
	 */
	ArrayList<String> songs = new ArrayList<String>();
	ArrayList<String> artists = new ArrayList<String>();
	ArrayList<String> song_paths = new ArrayList<String>();
	ArrayList<String> album_id = new ArrayList<String>();
	ArrayList<String> albums = new ArrayList<String>();
	ArrayList<Boolean> checked_state = new ArrayList<Boolean>();	
	ArrayList<String> search_songs = new ArrayList<String>();
	ArrayList<String> search_artists = new ArrayList<String>();
	ArrayList<String> search_song_paths = new ArrayList<String>();
	ArrayList<String> search_album_id = new ArrayList<String>();
	ArrayList<String> search_albums = new ArrayList<String>();
	ArrayList<Integer> search_element_num = new ArrayList<Integer>();	
	/**
	 * Album lists are indexed by row and are cleared and refilled in place, never replaced,
	 * because the adapter holds these same objects.
	 */
	ArrayList<String> albums_populate = new ArrayList<String>();
	ArrayList<String> artists_populate = new ArrayList<String>();
	ArrayList<String> album_ids_populate = new ArrayList<String>();
	ArrayList<Integer> element_num_populate = new ArrayList<Integer>();
	ArrayList<Integer> element_num = new ArrayList<Integer>();
	Set<String> remove_duplicates = new HashSet<String>();
	ArrayList<String> orig_songs = new ArrayList<String>();
	ArrayList<String> orig_artist = new ArrayList<String>();
	ArrayList<String> orig_song_paths = new ArrayList<String>();
	ArrayList<String> orig_album_id = new ArrayList<String>();
	ArrayList<String> orig_albums = new ArrayList<String>();

	/**
	 * System here is a class in this package and shadows java.lang.System throughout this file,
	 * which is why search names java.lang.System in full to print.
	 */
	System systemObject = new System(this);
	Boolean searching = false;
	Boolean checkboxboolean = false;
	ProgressDialog pDialog;
	SearchView searchView;
	Boolean from_artists_activity = false;
	EditText search_box;
	
	@Override
	protected void onCreate(Bundle icicle)
	{
		super.onCreate(icicle);    

		setContentView(R.layout.gridlayout);
		// Without storage permission the activity finishes before any query, so populate never
		// runs.
		if(!Permissions.checkPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			finish();
			return;
		}

		populate();
		
		try {
			Toolbar toolbar = (Toolbar) findViewById(R.id.app_bar);
			setSupportActionBar(toolbar);
		}catch(Exception e) {
			e.printStackTrace();
		}
		listview = (ListView)findViewById(R.id.gridView1);
		adapter = new SelectAlbumsImageAdapter (this, this, artists_populate, album_ids_populate, checked_state, albums_populate);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(this);
		
		//Receive the image file path//
		Intent intent = getIntent();
		// imagefilepath is read only when the user confirms an album, so setting it after the
		// adapter is fine; it is null if the extra is missing.
		imagefilepath = intent.getStringExtra("com.valnevel.musictagger.STRING");

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.main, menu);
		
		SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
		MenuItem searchItem = menu.findItem(R.id.search);
		searchView = (SearchView) searchItem.getActionView();
		searchView.setQueryHint(getString(R.string.menu_search));	
		
		searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
		// Every query change, submit and close re-runs search, which reads the current query text
		// itself.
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
		searchView.setOnCloseListener(new SearchView.OnCloseListener(){
			@Override
			public boolean onClose() {
				search();
				return false;
			}
		});

		return super.onCreateOptionsMenu(menu);
	}
	
	//Get the tracks//
	public void populate()
	{			
		// getTracks returns parallel lists in the order title, path, artist, album id, album,
		// sorted by album name with case ignored.
		ArrayList<ArrayList> tracks = systemObject.getTracks(this, "album COLLATE NOCASE ASC", true);
		if(tracks != null && !tracks.isEmpty()) {
			songs.addAll(tracks.get(0));
			song_paths.addAll(tracks.get(1));
			artists.addAll(tracks.get(2));
			album_id.addAll(tracks.get(3));
			albums.addAll(tracks.get(4));
			for(int i = 0; i < songs.size(); i++){checked_state.add(false);} // initialize checked_state
		}

		// The HashSet removes duplicate names but loses their order, so the names are sorted
		// again. Arrays.sort compares case-sensitively, so "abc" sorts after "Zed".
		for (String s : albums){remove_duplicates.add(s);}
		for (String s : remove_duplicates){albums_populate.add(s);}

		String[] temp = albums_populate.toArray(new String[albums_populate.size()]); 
		Arrays.sort(temp);
		albums_populate.clear();
		for(int i = 0; i < temp.length; i++){albums_populate.add(temp[i]);}

		// Records the first track index for each album name; for example, albums [B, A, B] with
		// albums_populate [A, B] gives element_num_populate [1, 0].
		for(String s : albums_populate){
			for(int k = 0; k < albums.size(); k++){
				if(s.equals(albums.get(k))){
					element_num_populate.add(k);
					break;
				}
			}
		}

		// The artist and album id of that first track stand for the whole album.
		for(int z = 0; z<element_num_populate.size();z++){
			album_ids_populate.add(album_id.get(element_num_populate.get(z)));
			artists_populate.add(artists.get(element_num_populate.get(z)));
		}

		// These copies let search rebuild the shown lists from the full album set.
		orig_albums.addAll(albums_populate);
		orig_album_id.addAll(album_ids_populate);
		orig_artist.addAll(artists_populate);
	}
	

	//Refresh the songs//	
	public void refresh()
	{		
		songs.clear();
		song_paths.clear();
		artists.clear();
		album_id.clear();
		albums.clear();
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

		//Query the media store for all songs//
		String[] columns = { BaseColumns._ID, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA, 
				MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.ALBUM_ID,
				MediaStore.Audio.Media.ALBUM};
		// Reads directly from MediaStore instead of calling getTracks, with no sort order
		// requested.
		Cursor mCursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				columns, null, null, null);

		// Each row adds exactly one entry to every track list, with nulls replaced rather than
		// skipped, so indices stay aligned; the column indexes follow the columns array.
		while(mCursor != null && mCursor.moveToNext()) {
			// get song title//
			String title = mCursor.getString(2);

			//Get path, artist and album//
			String path = mCursor.getString(3);
			String artist = mCursor.getString(1);
			String album_ID = mCursor.getString(6);
			String album_ = mCursor.getString(7);

			//Add to arraylists//
			if(title != null){songs.add(title);}else{songs.add("...");}		
			if(path != null){song_paths.add(path);}else{song_paths.add("");}
			if(artist != null){artists.add(artist);}else{artists.add("...");}
			if(album_ID != null){album_id.add(album_ID);}else{album_id.add("");}
			if(album_ != null){albums.add(album_);}else{albums.add("...");}
			checked_state.add(false);
		}
		if(mCursor != null){mCursor.close();}

		for (String s : albums){remove_duplicates.add(s);}
		for (String s : remove_duplicates){albums_populate.add(s);}

		String[] temp = albums_populate.toArray(new String[albums_populate.size()]); 
		Arrays.sort(temp);
		albums_populate.clear();
		for(int i = 0; i < temp.length; i++){albums_populate.add(temp[i]);}

		for(String s : albums_populate){
			for(int k = 0; k < albums.size(); k++){
				if(s.equals(albums.get(k))){
					element_num_populate.add(k);
					break;
				}
			}
		}

		for(int z = 0; z<element_num_populate.size();z++){
			album_ids_populate.add(album_id.get(element_num_populate.get(z)));
			artists_populate.add(artists.get(element_num_populate.get(z)));
		}

		orig_albums.addAll(albums_populate);
		orig_album_id.addAll(album_ids_populate);
		orig_artist.addAll(artists_populate);

		adapter.notifyDataSetChanged();
	}


	/**
	 * An album id that is empty or not numeric makes parseLong throw, and the exception is printed
	 * with nothing deleted. Otherwise the row for that id is deleted at the MediaStore album art
	 * URI, the same URI SelectAlbumsLoadImage reads.
	 */
	final void deleteDatabaseArt(String album_ID){
		try{
			Long songID = Long.parseLong(album_ID);

			Uri albumArtUri = ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), songID);
			getContentResolver().delete(albumArtUri, null, null);
		}catch(Exception e){e.printStackTrace();}
	}
	
    //Search//
    final void search(){
    	// searchView is set in onCreateOptionsMenu, and search is only called from its listeners.
    	String search_string = searchView.getQuery().toString();
    	if(search_string.equals("")){
    		searching = false;
    	}else{
    		searching = true;
    	}
    	
    	search_album_id.clear();
    	search_artists.clear();
    	search_albums.clear();
    	search_element_num.clear();
    	
    	int w = 0;
    	// Matching is a case-insensitive substring test. An empty query matches every album,
    	// because indexOf of an empty string returns 0, so clearing the search restores the full
    	// list.
    	for(String ss : orig_albums){
    		if(ss.toLowerCase().indexOf(search_string.toLowerCase())!=-1){
    			search_albums.add(ss);
    			// w is the index into the orig_* lists and is used below to pick the matching
    			// artist and album id.
    			search_element_num.add(w);
    		}
    		w++;
    	}
    	
    	java.lang.System.out.println("search albums size SECOND " + search_albums.size());
    	java.lang.System.out.println("search element num SECOND " + search_element_num.size());
    	for(int y = 0; y<search_element_num.size();y++){
    		int z = search_element_num.get(y);
    		search_artists.add(orig_artist.get(z));
    		search_album_id.add(orig_album_id.get(z));
    	}
    	
    	album_ids_populate.clear();
    	artists_populate.clear();
    	albums_populate.clear();
    	album_ids_populate.addAll(search_album_id);
    	artists_populate.addAll(search_artists);
    	albums_populate.addAll(search_albums);
    	adapter.notifyDataSetChanged();    	
    }

	// when you click on an album//
	@Override
	public void onItemClick(AdapterView<?> arg0, View v, final int position, long arg3)
	{
		//Ask user to apply the album art//
		AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.setMessage(getString(R.string.albumapply));

		// The negative button has no action; the dialog simply closes.
		dialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});

		//Apply the art//
		dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// position indexes the list as currently shown, possibly filtered, which is how
				// ApplyAlbumArt reads it. The thread pool executor keeps this task from waiting
				// behind the row image loads on the serial executor.
				new ApplyAlbumArt(select_albums.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[] {position});
			}
		});
		dialog.show();
	}

	@Override
	protected void onStart(){
		super.onStart();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	@Override
	protected void onStop(){
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	@Override
	protected void onResume(){
		super.onResume();	
		RevmobAd revmobObject = new RevmobAd(this);
		revmobObject.getAd(this);
	}

	/**
	 * Fixing the orientation keeps a rotation from recreating the activity while ApplyAlbumArt
	 * runs against this instance and its pDialog; any orientation other than portrait is locked as
	 * landscape.
	 */
	final void lockOrientation(){
		int currentOrientation = getResources().getConfiguration().orientation;
		if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
			this.setRequestedOrientation(
					ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		else {
			this.setRequestedOrientation(
					ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);     
		}
	}

	/**
	 * Sensor-based rotation is restored only when the system auto-rotate setting is on; otherwise
	 * the locked orientation stays.
	 */
	final void unlockOrientation(){
		Boolean isScreenRotationOn = false;
		try {
			isScreenRotationOn = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION) == 1;
		} catch (Settings.SettingNotFoundException e) {
			isScreenRotationOn = false;
		}finally{
			if (isScreenRotationOn){
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			}
		}
	}

	@Override
	protected void onDestroy(){
		super.onDestroy();
		// Dismissing here keeps a progress dialog that is still showing from outliving its window.
		if(pDialog!=null && pDialog.isShowing()){pDialog.dismiss();}
	}
	
	@Override
	public void onBackPressed(){
		super.onBackPressed();
		overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
	}
	
	@Override
	public void onClick(View v) {
	}
}
