/*
 * Lets the user tick tracks in a list and start an automatic tag lookup on the ticked ones.
 * populate fills seven parallel lists (songs, song_paths, artist, album_id, album, track_number,
 * ID) plus checked_state, all indexed by row position. The data comes either from list extras sent
 * by one of three calling screens or from a full track query through systemObject. Two spinners
 * set the info_source_* and grab_data_* flags. The button or floating button checks the network,
 * then autotag() copies the ticked rows into the new_* lists and log and starts the autoTag task.
 * refresh re-queries and re-sorts on every resume and sort choice, restoring ticks by ID.
 */
package com.valnevel.musictagger;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.a.a.c;
import com.a.a.d;
import com.flurry.android.FlurryAgent;
import com.melnykov.fab.FloatingActionButton;

import java.io.File;
import java.util.ArrayList;

public class autotag extends AppCompatActivity implements View.OnClickListener,View.OnLongClickListener,AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener,AdapterView.OnItemSelectedListener{
	
	  /**
	   * Built in onCreate over the same list objects populate assigned, so the list view only
	   * follows later changes that are made in place.
	   */
	  imageAdapter adapter_listview = null;

	  String[] grab_data;
	  String[] info_source;
	  
	  Resources res;
	  
	  ListView listview;
	  
	  Spinner drop_down;
	  Spinner drop_down_2;
	  
	  Button autotag_button;
	  FloatingActionButton fabAutotag;
	  
	  RelativeLayout relativeLayout;
	  
	  MenuItem organise_music;
	  
	  ArrayAdapter adapter;
	  ArrayAdapter adapter_2;
	  
	  /**
	   * Selection and status flags for this screen; searching gates the select all and select none
	   * menu actions.
	   */
	  Boolean checkboxboolean = false;
	  Boolean searching = false;
	  Boolean from_edit_songs = false;
	  Boolean from_edit_albums = false;
	  Boolean from_file_browser = false;
	  
	  GetLyrics lyricsObject = new GetLyrics();
	  EchoNest echonestObject = new EchoNest();
	  MusicBrainz musicbrainzObject = new MusicBrainz();
	  Lastfm lastfmObject = new Lastfm();
	  /**
	   * This System is the app's own class rather than java.lang.System, which is why console
	   * output in this file is written as java.lang.System.out.
	   */
	  System systemObject = new System(this);
	  
	  ProgressDialog pDialog;
	  ProgressDialog pDialog2;
	  
	  AlertDialog aDialog;
	  
	  /**
	   * Parallel lists: entry i of every list, and checked_state i, describe the same row, so
	   * every add, clear or reorder must be applied to all of them together.
	   */
	  ArrayList<String> songs = new ArrayList<String>();
	  ArrayList<String> artist = new ArrayList<String>();
	  ArrayList<String> song_paths = new ArrayList<String>();
	  ArrayList<String> album_id = new ArrayList<String>();
	  ArrayList<String> album = new ArrayList<String>();
	  ArrayList<String> track_number = new ArrayList<String>();
	  ArrayList<String> ID = new ArrayList<String>();
	  ArrayList<Boolean> checked_state = new ArrayList<Boolean>();
	  /**
	   * Snapshot of the ticked rows taken when a tagging run starts. The lists are final, so they
	   * are always refilled in place and never reassigned.
	   */
	  final ArrayList<String> new_songs = new ArrayList<String>();
	  final ArrayList<String> new_song_paths = new ArrayList<String>();
	  final ArrayList<String> new_album_ids = new ArrayList<String>();
	  final ArrayList<String> new_artists = new ArrayList<String>();
	  final ArrayList<String> new_albums = new ArrayList<String>();
	  /**
	   * One status string per entry in new_song_paths, at the same index; autotag() starts each
	   * entry at log_pending.
	   */
	  final ArrayList<String> log = new ArrayList<String>();
	  
	  /**
	   * Extra keys under which launch_organise_music sends the ticked rows; the receiving screen
	   * must read the same keys.
	   */
	  public static final String FROM_AUTOTAG_AUDIOFILE_PATH = "com.valnevel.musictagger.AUTOTAG_ARRAYLIST";
	  public static final String FROM_AUTOTAG_ALBUM_IDS = "com.valnevel.musictagger.AUTOTAG_ARRAYLIST1";
	  public static final String FROM_AUTOTAG_SONGS = "com.valnevel.musictagger.AUTOTAG_ARRAYLIST2";
	  public static final String FROM_AUTOTAG_ARTISTS = "com.valnevel.musictagger.AUTOTAG_ARRAYLIST3";
	  public static final String FROM_AUTOTAG_ALBUMS = "com.valnevel.musictagger.AUTOTAG_ARRAYLIST4";
	  public static final String FROM_AUTOTAG_LOG = "com.valnevel.musictagger.AUTOTAG_ARRAYLIST5";
	  public static final String FROM_AUTOTAG_TRACK_NUMBER = "com.valnevel.musictagger.AUTOTAG_ARRAYLIST6";
	  public static final String FROM_AUTOTAG_IDS = "com.valnevel.musictagger.AUTOTAG_ARRAYLIST7";
	  
	  /**
	   * Order handed to refresh on every resume; null makes refresh fall back to its default
	   * column.
	   */
	  String globalsortOrder = null;
	  
	  /**
	   * Mirror the first spinner's position; onItemSelected keeps exactly one of the pair true.
	   */
	  boolean info_source_0 = true;
	  boolean info_source_1 = false;
	  
	  /**
	   * Mirror the second spinner's positions 0 to 3, with one flag true at a time.
	   */
	  boolean grab_data_0 = true;
	  boolean grab_data_1 = false;
	  boolean grab_data_2 = false;
	  boolean grab_data_3 = false;
	  
	  boolean complete = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// load array strings
		res = getResources();
		// The string arrays are loaded before the layout because they become the two spinners'
		// items below.
		info_source = res.getStringArray(R.array.info_source);
		grab_data = res.getStringArray(R.array.grab_data);
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.autotag_2);
		
		// Without write permission the activity finishes at once, and none of the views or
		// listeners below are set up.
		if (Permissions.checkPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == false) {

			finish();
		
		} else {
	
		// populate variables of actual songs to display to listview
		populate();

		
		// A missing or failing toolbar is only logged, so the rest of the screen is still wired.
		try {
			
			Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
			
			setSupportActionBar(toolbar);
			
		} catch (Exception e) { e.printStackTrace(); }
		

	     listview = (ListView) findViewById(R.id.listview);
			
		 drop_down = (Spinner) findViewById(R.id.spinner1);
         drop_down_2 = (Spinner) findViewById(R.id.spinner2);
         autotag_button = (Button) findViewById(R.id.button1);
         
         adapter = new ArrayAdapter<String>(this,
 		        android.R.layout.simple_spinner_dropdown_item, info_source);
         drop_down.setAdapter(adapter);
         drop_down.setOnItemSelectedListener(this);
         
         adapter_2 = new ArrayAdapter<String>(this,
     		        android.R.layout.simple_spinner_dropdown_item, grab_data);
             drop_down_2.setAdapter(adapter_2);
             drop_down_2.setOnItemSelectedListener(this);
             
        // The adapter receives the list references populate just assigned; refresh clears and
        // refills these same objects so that notifyDataSetChanged shows the new rows.
        adapter_listview = new imageAdapter(this,autotag.this, songs,artist,album_id,checked_state, album);
        listview.setAdapter(adapter_listview);
        
        listview.setOnItemClickListener(this);
        listview.setOnItemLongClickListener(this);
        autotag_button.setOnClickListener(this);
        
        relativeLayout = (RelativeLayout) findViewById(R.id.RelativeLayout01);
        fabAutotag = (FloatingActionButton) findViewById(R.id.fab);
        
        fabAutotag.setOnClickListener(this);
        fabAutotag.setOnLongClickListener(this);
        fabAutotag.hide();
        
        // Android 5.0 (API 21)
        // Warn the user about an external SD card that is not writable
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Each external card path is tested; the first one that is not writable gets a dialog
            // that cannot be cancelled, and the loop then breaks, so at most one warning appears.
            for (String path : FileUtil.getExtSdCardPaths(this)) {

            	java.lang.System.out.println("SD CARDS: " + path);
            		
            	File path_SDCARD = new File(path);
            	if (FileUtil.isWritableNormalOrSaf(path_SDCARD) == false ) {
    				
    				AlertDialog alertDialog = new AlertDialog.Builder(this).create();
    				
    				alertDialog.setCancelable(false);
    					
    				alertDialog.setTitle(getResources().getString(R.string.app_name));
    				alertDialog.setMessage(getResources().getString(R.string.external_sd_card_permission_status) + "\n\n" + path);
    				alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.dismiss), new StorageAccessListener(this));
    				alertDialog.show();		
    				
    				break;
    				
    			}
            	
            }
            
        }

		}
        

	}
	
	/**
	 * Opens the system folder-tree picker with request code 42; the outcome arrives in
	 * onActivityResult.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	void triggerStorageAccessFramework() {
		
	    Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
	    startActivityForResult(intent, 42);
	    
	}
	
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@Override
	public void onActivityResult(final int requestCode, int resultCode, final Intent resultData)
	{
	    // Any RESULT_OK result is treated as a tree Uri, whatever the request code. The Uri is
	    // stored through PreferenceUtil and its read and write grant is made persistable.
	    if (resultCode == Activity.RESULT_OK)
	    {
	        // Get Uri from Storage Access Framework.
	        final Uri treeUri = resultData.getData();

	        // Persist URI.
	        PreferenceUtil.setPersistedUri(this, treeUri);
	        
	        // Persisting the grant keeps write access to the chosen tree after the app restarts,
	        // not just for this process.
	        getContentResolver().takePersistableUriPermission(treeUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

	    }
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
	    getMenuInflater().inflate(R.menu.autotag, menu);
	    
	    // organise_music stays null until the menu is created, and selectAll and deselectAll
	    // dereference it, so they depend on the menu existing first.
	    organise_music = menu.findItem(R.id.organise_music);
	    organise_music.setVisible(false);
	    
	    return super.onCreateOptionsMenu(menu);
	    
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
	    super.onOptionsItemSelected(item);
	    
	    switch (item.getItemId()) {
	    case R.id.filter:
	    	sortDialog();
	        break;
		case R.id.select_all:
			// Select all and select none only act while searching is false; otherwise the tap is
			// silently ignored.
			if (searching == false) { selectAll();
			
	    	adapter_listview.notifyDataSetChanged(); }
	        break;
		case R.id.select_none:
			if (searching == false) { 	deselectAll();
			
			adapter_listview.notifyDataSetChanged(); }
	        break;
		case R.id.select_no_lyrics_files:
			
			selectNoLyricsFiles selectnolyricsfiles = new selectNoLyricsFiles(this);
			// Both selection scans run on the thread pool executor, so they can run alongside each
			// other and alongside the serial tagging task.
			selectnolyricsfiles.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			
	    	break;
		case R.id.select_no_art_files:
			
			selectNoArtFiles selectNoArtFiles = new selectNoArtFiles(this);
			selectNoArtFiles.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			
	    	break;
	    case R.id.organise_music:
	    	launch_organise_music();
	    	break;

	    }
	    return true;

	}
	
	private void fadeIn(View v) {

        // new c(v).a() runs only when the view is not already VISIBLE, so repeated calls on a
        // shown view do nothing.
        if (v.getVisibility() == View.INVISIBLE || v.getVisibility() == View.GONE){

            new c(v).a();
            
        }

    }

    private void fadeOut(View v) {

        // Acts only on a VISIBLE view, mirroring fadeIn.
        if (v.getVisibility() == View.VISIBLE) {

            new d(v).a();
            
        }

    }
	
	private void selectAll() {
    
	  // The loop bound is song_paths.size() while checked_state is written, which relies on the
	  // parallel lists having equal length.
	  for (int i=0; i < song_paths.size(); i++) {

		  	checked_state.set(i, true);
		  	
		  }
	  
	  organise_music.setVisible(true);
	  
	  Toast.makeText(this, R.string.select_all, Toast.LENGTH_SHORT).show();
	  
	}
	
	private void deselectAll() {
		  for (int i=0; i < checked_state.size(); i++) {
			  
			  checked_state.set(i, false);
			  
		  }
		  organise_music.setVisible(false);
		}

	@Override
    public boolean onLongClick(View view) {
    
		// Every long click vibrates for 200 ms, but only the floating button also shows the
		// explanatory toast.
		Vibrator v = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
		v.vibrate(200);
		
		switch (view.getId())
        {
        case R.id.fab:
        	Toast.makeText(autotag.this, getString(R.string.auto_tag_toast) , Toast.LENGTH_SHORT).show();
        	break;
        }
		return true;
		}
	
	private void tagPopupDialog(int position) {
		int v = android.os.Build.VERSION.SDK_INT;
		int style_theme;
		// API 21 and above get the Material dialog theme, older versions the Holo one.
		if(v >= android.os.Build.VERSION_CODES.LOLLIPOP){
	        //use a theme with material design
			style_theme = android.R.style.Theme_Material_Dialog;
		} else{
	        //use a theme without material design
			style_theme = android.R.style.Theme_Holo_Dialog;
		}
		
		LayoutInflater LayoutInflater = (LayoutInflater) autotag.this.getSystemService(LAYOUT_INFLATER_SERVICE);
		View customView = LayoutInflater.inflate(R.layout.tag_layout,null);

		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, style_theme));
		builder.setView(customView);
		

		TextView autotagsong = (TextView) customView.findViewById(R.id.txtSongTitle);
		TextView autotagalbum = (TextView) customView.findViewById(R.id.txtAlbum);
		TextView autotagartist = (TextView) customView.findViewById(R.id.txtArtist);
		TextView autotagtrack = (TextView) customView.findViewById(R.id.txtTrack);
		TextView autotagyear = (TextView) customView.findViewById(R.id.txtYear);
		TextView autotaggenre = (TextView) customView.findViewById(R.id.txtGenre);
		TextView autotagsuccess = (TextView) customView.findViewById(R.id.txtSuccess);
		
		TextView autotaglabel = (TextView) customView.findViewById(R.id.autotaglabel);
		TextView autotagtracklabel = (TextView) customView.findViewById(R.id.tracklabel);
		TextView autotagalbumlabel = (TextView) customView.findViewById(R.id.albumlabel);
		TextView autotagartistlabel = (TextView) customView.findViewById(R.id.artistlabel);
		TextView autotagsuccesslabel = (TextView) customView.findViewById(R.id.successlabel);

		// The row position is the task's single parameter. The dialog below is shown at once, and
		// the task fills in its fields when it finishes.
		new getTag(autotagsong,autotagalbum,autotagartist,autotagtrack,autotagyear,autotaggenre,autotagsuccess,autotaglabel,autotagtracklabel,autotagalbumlabel,autotagartistlabel,autotagsuccesslabel).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, position);

		AlertDialog alert = builder.create();
		alert.show();

	}
	
	/**
	 * Fills the popup for one row. Title, artist, album and track come from the in-memory lists,
	 * while year and genre are read from the file itself. The result flag says whether the file
	 * could be read.
	 */
	class getTag extends AsyncTask<Integer, Void, Boolean> {
		
		TextView autotagsong;
		TextView autotagalbum;
		TextView autotagartist;
		TextView autotagtrack;
		TextView autotagyear;
		TextView autotaggenre;
		TextView autotagsuccess;
		
		TextView autotaglabel;
		TextView autotagtracklabel;
		TextView autotagalbumlabel;
		TextView autotagartistlabel;
		TextView autotagsuccesslabel;
		
		String song;
		String album;
		String artist;
		String track;
		String year;
		String genre;
		
		public getTag(
		TextView autotagsong,
		TextView autotagalbum,
		TextView autotagartist,
		TextView autotagtrack,
		TextView autotagyear,
		TextView autotaggenre,
		TextView autotagsuccess,
		TextView autotaglabel,
		TextView autotagtracklabel,
		TextView autotagalbumlabel,
		TextView autotagartistlabel,
		TextView autotagsuccesslabel) {
			
			this.autotagsong = autotagsong;
			this.autotagalbum = autotagalbum;
			this.autotagartist = autotagartist;
			this.autotagtrack = autotagtrack;
			this.autotagyear = autotagyear;
			this.autotaggenre = autotaggenre;
			this.autotagsuccess = autotagsuccess;
			this.autotaglabel = autotaglabel;
			this.autotagtracklabel = autotagtracklabel;
			this.autotagalbumlabel = autotagalbumlabel;
			this.autotagartistlabel = autotagartistlabel;
			this.autotagsuccesslabel = autotagsuccesslabel;
			
		}
		
		@Override
		protected Boolean doInBackground(Integer... params) {

			// params[0] is the row position and indexes all the parallel lists directly.
			song = songs.get(params[0]);
			artist = autotag.this.artist.get(params[0]);
			album = autotag.this.album.get(params[0]);
			track = track_number.get(params[0]);

			// read the remaining tags from the audio file itself
			MediaMetadataRetriever retriever = new MediaMetadataRetriever();
			try {

				// Any failure opening or reading the file returns false, leaving year and genre
				// null.
				retriever.setDataSource(song_paths.get(params[0]));
				year = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_YEAR);
				genre = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_GENRE);
				return true;

			} catch (Exception e) {

				e.printStackTrace();
				return false;

			} finally {

				// release runs on both the success and failure paths, and its own failure is only
				// logged.
				try { retriever.release(); } catch (Exception e) { e.printStackTrace(); }

			}
		}
		
		@Override
		public void onPostExecute(Boolean result) {

			// A null title shows the unknown string, so the song field is always shown, unlike the
			// other fields.
			if (song != null) {

				autotagsong.setText(song);

			} else {

				autotagsong.setText(getString(R.string.unknown));

			}
			fadeIn(autotagsong);

			showTag(autotagartist, autotagartistlabel, artist);
			showTag(autotagalbum, autotagalbumlabel, album);
			showTag(autotagtrack, autotagtracklabel, track);

			// Year and genre have no label views, so null is passed. When the file read failed
			// they are left exactly as the layout defined them.
			if (result) {

				showTag(autotagyear, null, year);
				showTag(autotaggenre, null, genre);

			}
			
		}

		// shows a tag value with its label, or hides both when the value is missing
		private void showTag(TextView value, TextView label, String text) {

			// A null or empty value hides both the value and its label. For example, a track
			// number of "" hides txtTrack and tracklabel, while "3" sets the text and fades both
			// in.
			if (text != null && !text.isEmpty()) {

				value.setText(text);
				fadeIn(value);
				if (label != null) { fadeIn(label); }

			} else {

				value.setVisibility(View.GONE);
				if (label != null) { label.setVisibility(View.GONE); }

			}
		}
	}
	
	/**
	 * Chooses the data source: the LIST2 extra first, then EDIT_ALBUMS_ARRAYLIST4, then
	 * FILE_BROWSER_ARRAYLIST, and otherwise a full query. The first match sets the from_* flag
	 * that decides how refresh behaves later.
	 */
	private void populate() {
		
		Intent intent_edit_songs = getIntent();
		
		if(intent_edit_songs.getStringArrayListExtra("com.valnevel.musictagger.LIST2") != null){
			
			from_edit_songs = true;
			
			songs = intent_edit_songs.getStringArrayListExtra("com.valnevel.musictagger.LIST2");

			song_paths = intent_edit_songs.getStringArrayListExtra("com.valnevel.musictagger.LIST");
			artist = intent_edit_songs.getStringArrayListExtra("com.valnevel.musictagger.LIST3");
			album_id = intent_edit_songs.getStringArrayListExtra("com.valnevel.musictagger.LIST1");
			album = intent_edit_songs.getStringArrayListExtra("com.valnevel.musictagger.LIST4");
			track_number = intent_edit_songs.getStringArrayListExtra("com.valnevel.musictagger.LIST5");
			ID = intent_edit_songs.getStringArrayListExtra("com.valnevel.musictagger.LIST6");
			
			// One unticked flag per album entry, which keeps checked_state the same length as the
			// other incoming lists.
			for (@SuppressWarnings("unused") String alb : album) {
				
				checked_state.add(false);
				
			}
			
			
		} else if (intent_edit_songs.getStringArrayListExtra("com.valnevel.musictagger.EDIT_ALBUMS_ARRAYLIST4") != null){
			
			from_edit_albums = true;
			
			songs = intent_edit_songs.getStringArrayListExtra("com.valnevel.musictagger.EDIT_ALBUMS_ARRAYLIST2");
			
			
			song_paths = intent_edit_songs.getStringArrayListExtra("com.valnevel.musictagger.EDIT_ALBUMS_ARRAYLIST");
			artist = intent_edit_songs.getStringArrayListExtra("com.valnevel.musictagger.EDIT_ALBUMS_ARRAYLIST3");
			album_id = intent_edit_songs.getStringArrayListExtra("com.valnevel.musictagger.EDIT_ALBUMS_ARRAYLIST1");
			album = intent_edit_songs.getStringArrayListExtra("com.valnevel.musictagger.EDIT_ALBUMS_ARRAYLIST4");
			track_number = intent_edit_songs.getStringArrayListExtra("com.valnevel.musictagger.EDIT_ALBUMS_ARRAYLIST5");
			ID = intent_edit_songs.getStringArrayListExtra("com.valnevel.musictagger.EDIT_ALBUMS_ARRYALIST6");
			
			for (@SuppressWarnings("unused") String alb : album) {
				
				checked_state.add(false);
				
			}
		} else if (intent_edit_songs.getStringArrayListExtra("com.valnevel.musictagger.FILE_BROWSER_ARRAYLIST") != null){
			
			from_file_browser = true;
			
			songs = intent_edit_songs.getStringArrayListExtra("com.valnevel.musictagger.FILE_BROWSER_ARRAYLIST2");
			
			
			song_paths = intent_edit_songs.getStringArrayListExtra("com.valnevel.musictagger.FILE_BROWSER_ARRAYLIST");
			artist = intent_edit_songs.getStringArrayListExtra("com.valnevel.musictagger.FILE_BROWSER_ARRAYLIST3");
			album_id = intent_edit_songs.getStringArrayListExtra("com.valnevel.musictagger.FILE_BROWSER_ARRAYLIST1");
			album = intent_edit_songs.getStringArrayListExtra("com.valnevel.musictagger.FILE_BROWSER_ARRAYLIST4");
			track_number = intent_edit_songs.getStringArrayListExtra("com.valnevel.musictagger.FILE_BROWSER_ARRAYLIST5");
			ID = intent_edit_songs.getStringArrayListExtra("com.valnevel.musictagger.FILE_BROWSER_ARRYALIST6");
			
			// This branch sizes checked_state from songs rather than album.
			for (@SuppressWarnings("unused") String alb : songs) {
				
				checked_state.add(false);
				
			}
		}
		
		else{
			

			
			// Full-library fallback sorted by title, ignoring case. Result lists 0 to 6 map in
			// order to songs, paths, artists, album ids, albums, track numbers and IDs.
			ArrayList<ArrayList> tracks = systemObject.getTracks(this,android.provider.MediaStore.Audio.Media.TITLE + " COLLATE NOCASE ASC", false);
			
			if(tracks != null){

				if(!tracks.isEmpty()){
			   	songs.addAll(tracks.get(0));
			   	song_paths.addAll(tracks.get(1));
			   	artist.addAll(tracks.get(2));
			   	album_id.addAll(tracks.get(3));
			   	album.addAll(tracks.get(4));
			   	track_number.addAll(tracks.get(5));
			   	ID.addAll(tracks.get(6));
			   	
			   	for (int i = 0; i < songs.size(); i++) {

				  	checked_state.add(false);
				  	
				  }
			
				}
			}
		}
		
	}
	
	/**
	 * Rebuilds the pending run from scratch, so rows ticked in an earlier run but not now are
	 * dropped.
	 */
	private void autotag() {
		
		new_songs.clear();
		new_song_paths.clear();
		new_artists.clear();
		new_album_ids.clear();
		new_albums.clear();
		log.clear();
		
		for (int i=0; i < checked_state.size(); i++) { 
			  				
			  if(checked_state.get(i) == true) { 
				  
				  new_song_paths.add(song_paths.get(i));
				  new_songs.add(songs.get(i));
				  new_album_ids.add(album_id.get(i));
				  new_artists.add(artist.get(i));
				  new_albums.add(album.get(i));
				  log.add(getString(R.string.log_pending));
				 
			  }
		  }
		
    	boolean containsDifferentFiles = false;
    	
    	for (String audioFile : new_song_paths) {
			
    		// The suffix check is case sensitive. For paths "a.mp3" and "b.flac", the second sets
    		// the flag; "C.MP3" would also set it.
    		if (!audioFile.endsWith(".mp3") && !audioFile.endsWith(".m4a")) { //Check if the selection contains other audio formats
    			
    			containsDifferentFiles = true;
    			
    		}
    		
    	}

    	// Only with the first information source and at least one non-mp3 or m4a file does a
    	// non-cancelable warning appear; its dismiss button is what starts the run.
    	if (containsDifferentFiles && info_source_0) {
    		
			aDialog = new AlertDialog.Builder(this).create();
			aDialog.setMessage(getString(R.string.processing_different_files_warning));
			aDialog.setCancelable(false);
			aDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.dismiss), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {

					// The serial executor makes each run wait for any earlier task queued on that
					// executor.
					new AutoTagTask(autotag.this).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);

				}
			});

			aDialog.show();
			
    	} else {
    		
			new AutoTagTask(autotag.this).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
			
    	}
  
	}
	
	void refresh(String order) {

		// Ticked rows are remembered by ID before the lists are cleared, since row positions
		// change with the new order.
		ArrayList<String> ID_backup = new ArrayList<String>();
		
		for (int i = 0; i < checked_state.size(); i++) {
			
	 		if (checked_state.get(i) == true) {
	 			
	 			ID_backup.add(ID.get(i));
	 			
	 		}
	 	}
		
		// For a list handed over by another screen, the whole library is queried in the new order,
		// and only tracks whose path is already in the current list are kept. This reorders the
		// list without widening it.
		if (from_edit_songs || from_edit_albums || from_file_browser) {
			
			String sortOrder = null;
			
			if (order ==null) {
			
				// With no order given, a list from the song editor defaults to title, and one from
				// the album editor or file browser defaults to album.
				if(from_edit_songs) { sortOrder = android.provider.MediaStore.Audio.Media.TITLE; } else { sortOrder = android.provider.MediaStore.Audio.Media.ALBUM; }
				
			} else { sortOrder = order; }
			ArrayList<String> songs_sort = new ArrayList<String>();
			ArrayList<String> song_paths_sort = new ArrayList<String>();
			ArrayList<String> artist_sort = new ArrayList<String>();
			ArrayList<String> album_id_sort = new ArrayList<String>();
			ArrayList<String> album_sort = new ArrayList<String>();
			ArrayList<String> track_number_sort = new ArrayList<String>();
			ArrayList<String> ID_sort = new ArrayList<String>();
			
			ArrayList<Integer> indexes_sort = new ArrayList<Integer>();
			ArrayList<ArrayList> tracks = systemObject.getTracks(this,sortOrder + " COLLATE NOCASE ASC", true);
			
			if(tracks != null){

				if(!tracks.isEmpty()){
			   	songs_sort.addAll(tracks.get(0));
			   	song_paths_sort.addAll(tracks.get(1));
			   	artist_sort.addAll(tracks.get(2));
			   	album_id_sort.addAll(tracks.get(3));
			   	album_sort.addAll(tracks.get(4));
			   	track_number_sort.addAll(tracks.get(5));
			   	ID_sort.addAll(tracks.get(6));
			   
			}
			}
			
			// Matching is by path. If the sorted paths are [x, y, z] and the current list holds
			// [z, x], indexes_sort becomes [0, 2], so the new order is x then z. A current path
			// absent from the query result disappears.
			for (int i = 0; i < song_paths_sort.size(); i++) {
				
				String media_store_paths = song_paths_sort.get(i);
				
				for (int j = 0; j < song_paths.size(); j++) {
					
					if (media_store_paths.equals(song_paths.get(j))) {
						
						indexes_sort.add(i);
						break;
						
					}
				}
			}
			
			songs.clear();
			song_paths.clear();
			artist.clear();
			album_id.clear();
			album.clear();
			track_number.clear();
			ID.clear();
			checked_state.clear();
			
			for (int i = 0; i < indexes_sort.size(); i++) {
				
				
				songs.add(songs_sort.get(indexes_sort.get(i)));
				song_paths.add(song_paths_sort.get(indexes_sort.get(i)));
				artist.add(artist_sort.get(indexes_sort.get(i)));
				album_id.add(album_id_sort.get(indexes_sort.get(i)));
				album.add(album_sort.get(indexes_sort.get(i)));
				track_number.add(track_number_sort.get(indexes_sort.get(i)));
				ID.add(ID_sort.get(indexes_sort.get(i)));
				checked_state.add(false);
				
				
			}
			
			// Each saved ID ticks every row carrying the same ID, so ticks survive the reorder;
			// IDs no longer present are dropped.
			for (int i = 0; i < ID_backup.size(); i++) {
				
				for (int j = 0; j < ID.size(); j++) {
					
					if (ID_backup.get(i).equals(ID.get(j))) {
						
						checked_state.set(j, true);
						
					}
					
				}
			}
			
			adapter_listview.notifyDataSetChanged();

			
		} else {
			
			// The library list defaults to title and is rebuilt entirely from a new query.
			String sortOrder = null;
				
			if (order == null) { sortOrder = android.provider.MediaStore.Audio.Media.TITLE;
				
			} else { sortOrder = order; }

			songs.clear();
			song_paths.clear();
			artist.clear();
			album_id.clear();
			album.clear();
			track_number.clear();
			ID.clear();
			checked_state.clear();
			ArrayList<ArrayList> tracks = systemObject.getTracks(this,sortOrder + " COLLATE NOCASE ASC", false);
			if(tracks != null){

				if(!tracks.isEmpty()){
			   	songs.addAll(tracks.get(0));
			   	song_paths.addAll(tracks.get(1));
			   	artist.addAll(tracks.get(2));
			   	album_id.addAll(tracks.get(3));
			   	album.addAll(tracks.get(4));
			   	track_number.addAll(tracks.get(5));
			   	ID.addAll(tracks.get(6));
			   	
			   	// The adapter is notified as soon as the lists are filled; ticks are restored
			   	// afterwards.
			   	adapter_listview.notifyDataSetChanged();

			   	for (int i = 0; i < songs.size(); i++) {

				  	checked_state.add(false);
				  	
				  }
			   				
			}
			}
			
			for (int i = 0; i < ID_backup.size(); i++) {
				
				for (int j = 0; j < ID.size(); j++) {
					
					if (ID_backup.get(i).equals(ID.get(j))) {
						
						checked_state.set(j, true);
						
					}
					
				}
			}
			
			
		}
	}
	
	private void sortDialog() {
	    
		// setup simple alertdialog for choosing the sort order
		
		String[] sort = res.getStringArray(R.array.sort_order);
	   
	    AlertDialog.Builder deleteDialogBuilder = new AlertDialog.Builder(
	            this);
	    
	    deleteDialogBuilder.setTitle(getString(R.string.sort_order_popup));
   	    deleteDialogBuilder.setItems(sort, new SortDialogListener(this));
	   AlertDialog deleteDialog = deleteDialogBuilder.create();
	    
	   deleteDialog.show();
	}
	
	/**
	 * Collects the ticked rows in list order into seven lists and hands them to the screen
	 * registered for the ORGANISE_MUSIC action.
	 */
	private void launch_organise_music() {
		
		ArrayList<String> Paths = new ArrayList<String>();
		ArrayList<String> Songs = new ArrayList<String>();
		ArrayList<String> Artist = new ArrayList<String>();
		ArrayList<String> Album_id = new ArrayList<String>();
		ArrayList<String> Album = new ArrayList<String>();
		ArrayList<String> Track_number = new ArrayList<String>();
		ArrayList<String> ID_old = new ArrayList<String>();
		
		for (int i = 0; i < checked_state.size(); i++) {
			
	 		if (checked_state.get(i) == true) {
	 			
	 			Paths.add(song_paths.get(i));
	 			Songs.add(songs.get(i));
	 			Artist.add(artist.get(i));
	 			Album_id.add(album_id.get(i));
	 			Album.add(album.get(i));
	 			Track_number.add(track_number.get(i));
	 			ID_old.add(ID.get(i));
			  	
		 	}
		}
		
		Intent organise_music = new Intent("com.valnevel.musictagger.ORGANISE_MUSIC");

		organise_music.putStringArrayListExtra(FROM_AUTOTAG_AUDIOFILE_PATH, Paths); 
		organise_music.putStringArrayListExtra(FROM_AUTOTAG_ALBUM_IDS, Album_id);
		organise_music.putStringArrayListExtra(FROM_AUTOTAG_SONGS, Songs);
		organise_music.putStringArrayListExtra(FROM_AUTOTAG_ARTISTS, Artist);
		organise_music.putStringArrayListExtra(FROM_AUTOTAG_ALBUMS, Album);
		organise_music.putStringArrayListExtra(FROM_AUTOTAG_TRACK_NUMBER, Track_number);
		organise_music.putStringArrayListExtra(FROM_AUTOTAG_IDS, ID_old);
	
	
	
		startActivity(organise_music);
		overridePendingTransition(R.anim.left_in_edit, R.anim.slide_out_anim);
		
	}
	
	/**
	 * Re-aligns the pending run with the current lists. For each pending path, every current row
	 * with an equal path contributes its fresh values and keeps that entry's log text. Pending
	 * paths no longer listed are dropped, and duplicate paths produce duplicate entries.
	 */
	void before_tagged_launch(){
		
		ArrayList<String> new_Songs = new ArrayList<String>();
		ArrayList<String> new_Artist = new ArrayList<String>();
		ArrayList<String> new_path = new ArrayList<String>();
		ArrayList<String> new_albumID = new ArrayList<String>();
		ArrayList<String> new_Album = new ArrayList<String>();
		ArrayList<String> new_Log = new ArrayList<String>();
		
		//rebuilds the pending lists from the current entries that match them
		
		for (int i = 0; i < new_song_paths.size(); i++) {
			
			for (int j = 0; j < song_paths.size(); j++) {
		 			
		 			if (new_song_paths.get(i).equals(song_paths.get(j))) {
		 			
		 			new_Songs.add(songs.get(j));
	 			    new_Artist.add(artist.get(j));
	 			    new_path.add(song_paths.get(j));
	 			    new_albumID.add(album_id.get(j));
	 			    new_Album.add(album.get(j));
	 			    new_Log.add(log.get(i));
			  	
		 	}
		}}
		
		// The collected values are copied back in place because the pending lists are final.
		new_songs.clear();
		new_song_paths.clear();
		new_artists.clear();
		new_album_ids.clear();
		new_albums.clear();
		log.clear();
		
		new_songs.addAll(new_Songs);
		new_song_paths.addAll(new_path);
		new_artists.addAll(new_Artist);
		new_album_ids.addAll(new_albumID);
		new_albums.addAll(new_Album);
		log.addAll(new_Log);		
	}

	/**
	 * Opens the log screen for the finished run: the lists are re-read, the run re-aligned with
	 * them and every tick cleared first.
	 */
	void startLog() {
		// Exit and Cleanup
		refresh(globalsortOrder);
		before_tagged_launch();
		// Clear every selection so no song stays checked once the tagged results screen opens.
		for (int i = 0; i < checked_state.size(); i++) {
			checked_state.set(i, false);
		}
		autotag_button.setVisibility(View.INVISIBLE);
		organise_music.setVisible(false);
		unlockOrientation();
		// The six lists go out under numbered keys, so the receiving screen must read the same key
		// names for paths, album ids, songs, artists, albums and log.
		Intent intent = new Intent(
				"com.valnevel.musictagger.TAGGED");
		intent.putStringArrayListExtra(
				"com.valnevel.musictagger.AUTOTAG_ARRAYLIST",
				new_song_paths);
		intent.putStringArrayListExtra(
				"com.valnevel.musictagger.AUTOTAG_ARRAYLIST1",
				new_album_ids);
		intent.putStringArrayListExtra(
				"com.valnevel.musictagger.AUTOTAG_ARRAYLIST2",
				new_songs);
		intent.putStringArrayListExtra(
				"com.valnevel.musictagger.AUTOTAG_ARRAYLIST3",
				new_artists);
		intent.putStringArrayListExtra(
				"com.valnevel.musictagger.AUTOTAG_ARRAYLIST4",
				new_albums);
		intent.putStringArrayListExtra(
				"com.valnevel.musictagger.AUTOTAG_ARRAYLIST5",
				log);
		startActivity(intent);
		// The two resource ids set the animations for entering and leaving this screen.
		overridePendingTransition(
				R.anim.from_right, R.anim.fade_back);
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// Returning true consumes the long press, so the row's click handler does not also run.
		tagPopupDialog(position);
		
		return true;
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		
		// Each spinner position sets its matching flag group; a position outside the handled range
		// leaves the flags unchanged.
		switch (parent.getId()) {
        case R.id.spinner1:
     
            if(position == 0){
                        info_source_0 = true;
                        info_source_1 = false;
                    }
            
            if(position == 1){           
                info_source_0 = false;
                info_source_1 = true;
                
            }
           		 
        break;
        
        case R.id.spinner2:
            
            if(position == 0){
                grab_data_0 = true;    
                grab_data_1 = false;
                grab_data_2 = false;
                grab_data_3 = false;  
                
                java.lang.System.out.println("grab cover art and meta data option:");
                java.lang.System.out.println(grab_data_0);
                java.lang.System.out.println(grab_data_1);
                java.lang.System.out.println(grab_data_2);
                java.lang.System.out.println(grab_data_3);
            }
            
            if(position == 1){
                grab_data_0 = false;    
                grab_data_1 = true;
                grab_data_2 = false;
                grab_data_3 = false;  
               
                java.lang.System.out.println("grab meta data only:");
                java.lang.System.out.println(grab_data_0);
                java.lang.System.out.println(grab_data_1);
                java.lang.System.out.println(grab_data_2);
                java.lang.System.out.println(grab_data_3);
            }
                       
            if(position == 2){
                grab_data_0 = false;    
                grab_data_1 = false;
                grab_data_2 = true;
                grab_data_3 = false;  
                
                java.lang.System.out.println("cover art only:");
                java.lang.System.out.println(grab_data_0);
                java.lang.System.out.println(grab_data_1);
                java.lang.System.out.println(grab_data_2);
                java.lang.System.out.println(grab_data_3);
            }
                          
            if(position == 3){
                grab_data_0 = false;    
                grab_data_1 = false;
                grab_data_2 = false;
                grab_data_3 = true;  
      
                java.lang.System.out.println("lyrics only:");
                java.lang.System.out.println(grab_data_0);
                java.lang.System.out.println(grab_data_1);
                java.lang.System.out.println(grab_data_2);
                java.lang.System.out.println(grab_data_3);
            }
            
        
        break;
        
    }
	}
	
	@Override
	public void onNothingSelected(AdapterView<?> parent) {}
	
	@Override
 	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		// Only the row's CheckBox view is toggled here; checked_state is not written by this
		// method.
		CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);
	     
		 if(checkBox.isChecked() == false)
		    {
		        checkBox.setChecked(true);
		    }else{
		        checkBox.setChecked(false);
		    }
		 }

	
	@Override
	public void onClick(View v) {
		
		switch (v.getId())
           {
           case R.id.button1:
              	
              	
        		// The button and the floating button take the same path: with no connected network
        		// only a toast appears and no run starts.
        		if(checkNetworkState()) {
        			
        			autotag();
        			
        		} else Toast.makeText(autotag.this, getString(R.string.unable_to_connect_to_the_lord_vader) , Toast.LENGTH_SHORT).show();
            
           break;
           case R.id.fab:
           	
            	if(checkNetworkState()) {
            		
        			autotag();
        			
        		} else Toast.makeText(autotag.this, getString(R.string.unable_to_connect_to_the_lord_vader) , Toast.LENGTH_SHORT).show();
               
              	break;
          }
		
	}
		
	public boolean checkNetworkState()
	{
	    ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);  
	    NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
	    // No active network, or one that is not connected, both count as offline.
	    if(networkInfo == null || !networkInfo.isConnected())
	    {
	        return false;
	    }
	    return true;
	} 
	
	@Override
    protected void onStart() {
        super.onStart();
        
        // The analytics session opened here is closed in onStop, so the two calls stay paired
        // across visibility changes.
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
    	
    	// Every resume reloads the list from the media store in globalsortOrder, keeping ticks by
    	// ID, so the rows reflect the current store contents.
    	java.lang.System.gc();
    	
    	refresh(globalsortOrder);
    	
		// An ad is requested on every resume.
		RevmobAd RevmobAd = new RevmobAd(this);
	
		RevmobAd.getAd(this);
		        
    }
    
    void deleteDatabaseArt(String albumID) {

		// delete thumbnails from MediaStore database
		try {
	    // A non-numeric album id throws here. The exception is caught and logged, and nothing is
	    // deleted.
	    Long sArt = Long.parseLong(albumID);
	    
		
	    // Deletes the external media store album art entry for that album id, not the image inside
	    // the file.
	    Uri uri = ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"),
               sArt);
	    getContentResolver().delete(uri, null, null);
    } catch (Exception e1) {
        e1.printStackTrace();
    }
	}
    
	void lockOrientation() {
    	
		// Pins the current orientation, so a rotation does not recreate the activity and discard
		// the in-memory lists while work is running.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			
		} else { setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); }
		
    }
	
	void unlockOrientation() {
    	
    	Boolean rotation = false;
    	
    	try {
			
			// Free rotation is restored only when the system auto-rotate setting is on; if the
			// setting is off or missing, the locked orientation stays.
			rotation = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION) == 1;
			
		} catch (Settings.SettingNotFoundException e) {
			
			rotation = false;
			
		} if (rotation) { setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR); }
    	
	}
	
	@Override
	public void onBackPressed() {
	    super.onBackPressed();
	    
	    // Custom transition for leaving back to the previous screen.
	    overridePendingTransition(R.anim.left_in_pop_back, R.anim.right_in_pop_back);
	}
	
	@Override
protected void onDestroy() {
    super.onDestroy();
    // Dialogs still showing are dismissed so they do not outlive the activity window.
    if (pDialog != null && pDialog.isShowing()) {
        pDialog.dismiss();
    }
    if (pDialog2 != null && pDialog2.isShowing()) {
        pDialog2.dismiss();
    }
    if (aDialog != null && aDialog.isShowing()) {
        aDialog.dismiss();
    }

}

}
