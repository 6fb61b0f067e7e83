/*
 * Lets the user search MusicBrainz artists by name and pick one to carry on tagging. Pressing the
 * search button or the keyboard's search action starts a searchArtists task. That task clears the
 * shared artistName and artistDescription lists on the UI thread, calls MusicBrainz.searchArtist
 * in the background, then refills the lists and notifies imageAdapter, which draws each row from
 * those same lists. Tapping a row starts the release-group screen with the row's position and the
 * file name or names this screen was launched with.
 */
package com.valnevel.musictagger;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;

import java.util.ArrayList;

public class musicbrainz_search extends AppCompatActivity implements View.OnClickListener, android.view.View.OnFocusChangeListener, AdapterView.OnItemClickListener {
	EditText searchbox;
	Button searchbutton;
	ListView listview;
	ImageView focus;
	imageAdapter adapter=null;
	/**
	 * Parallel lists indexed by row: entry i of each belongs to the same artist. The same list
	 * objects are handed to imageAdapter, so clearing or refilling them here and calling
	 * notifyDataSetChanged updates the list view.
	 */
	ArrayList<String> artistName=new ArrayList<>();
	ArrayList<String> artistDescription=new ArrayList<>();
	MusicBrainz musicbrainzObject=new MusicBrainz();
	ArrayList<String> currentFiles=new ArrayList<>();
	String currentFile;
	/**
	 * Extra key under which the tapped row position is sent to the release-group screen.
	 */
	public static final String FROM_MUSICBRAINZ_SEARCH_SELECTION = "com.valnevel.musictagger.STRING";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_musicbrainz_musicbrainz_search);
		// A toolbar failure is only printed, so the screen still works without an action bar.
		try{
			Toolbar tb=(Toolbar) findViewById(R.id.toolbar);
			setSupportActionBar(tb);}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		// Both file extras are kept as received and passed on unchanged in onItemClick.
		currentFile=getIntent().getStringExtra("filename");
		currentFiles=getIntent().getStringArrayListExtra("filenames");
		listview=(ListView) findViewById(R.id.listViewMusicBrainz);
		searchbox=(EditText)findViewById(R.id.searchBox);
		searchbox.setOnFocusChangeListener(this);
		searchbox.setOnEditorActionListener(new EditText.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				
				// Only the keyboard's search action starts a search; returning false for other
				// actions leaves them to the default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					// A fresh task is built for every search because an AsyncTask instance can
					// execute only once; the thread pool executor runs it without queueing behind
					// other serial tasks.
					new searchArtists().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					return true;
				}
				return false;
			}
		});
		searchbutton=(Button)findViewById(R.id.searchButton);
		searchbutton.setOnClickListener(this);
		adapter=new imageAdapter(this,artistName,artistDescription);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(this);
		focus=(ImageView) findViewById(R.id.dummyimage);
	}
	public void populatelistview()
	{
		
	}
	@Override
	public void onClick(View viewClicked) {
		switch (viewClicked.getId()) {
		case R.id.searchButton:
			new searchArtists().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			// Moving focus to the dummy image takes it off the search box, and together with the
			// next call this closes the keyboard.
			focus.requestFocus();
			InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(viewClicked.getWindowToken(),InputMethodManager.RESULT_UNCHANGED_SHOWN);
			break;
		default:break;
		}
	}
	@Override
	public void onFocusChange(View viewClicked, boolean arg1) {
		switch (viewClicked.getId()) {
		case R.id.searchBox:
			// The keyboard is hidden only when the box has lost focus, for example after the
			// search button moved focus to the dummy image.
			if(!searchbox.hasFocus())
			{
				InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.hideSoftInputFromWindow(viewClicked.getWindowToken(),InputMethodManager.RESULT_UNCHANGED_SHOWN);
			}
			break;
		default:break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// The position is sent as text, so tapping the third row sends "2".
		String selection=String.valueOf(arg2);
		Intent launch_musicbrainz_search=new Intent("com.valnevel.musictagger.MUSICBRAINZ_RELEASEGROUP");
		launch_musicbrainz_search.putExtra("filename_musicbrainz_search", currentFile);
		launch_musicbrainz_search.putStringArrayListExtra("filenames_musicbrainz_search", currentFiles);
		launch_musicbrainz_search.putExtra(FROM_MUSICBRAINZ_SEARCH_SELECTION, selection);
		startActivity(launch_musicbrainz_search);
		// Slides the new screen in; onBackPressed plays the reverse pair.
		overridePendingTransition(R.anim.anim_enter_right_to_left, R.anim.anim_exit_left_to_right);
	}
	@Override
	protected void onResume() {
		super.onResume();
		new RevmobAd(this).getAd(this);
	}
	@Override
	protected void onStart() {
		super.onStart();
		// Analytics session bracketed by onStart and onStop.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.anim_enter_left_to_right, R.anim.anim_exit_right_to_left);
	}
	class imageAdapter extends ArrayAdapter<String>
	{
		Context context;
		ArrayList<String> artistNamearray;
		ArrayList<String> artistDescriptionarray;
		imageAdapter(Context c,ArrayList<String> artistnamearray,ArrayList<String> artistdescriptionarray)
		{
			// The superclass receives the name list, so the row count follows artistName, and
			// artistDescription must be at least as long.
			super(c,R.layout.list_row_musicbrainz_interface_search, R.id.artistname,artistnamearray);
			context=c;
			artistNamearray=artistnamearray;
			artistDescriptionarray=artistdescriptionarray;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MyViewHOlder holder=null;
			// A recycled row already carries its holder as a tag, so the child views are looked up
			// only once per inflated row.
			if(convertView==null)
			{
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView=inflater.inflate(R.layout.list_row_musicbrainz_interface_search, parent,false);
				holder=new MyViewHOlder(convertView);
				convertView.setTag(holder);
			}
			else
			{
				holder=(MyViewHOlder)convertView.getTag();
			}
			holder.Title.setText(artistName.get(position));
			holder.description.setText(artistDescription.get(position));
			holder.Title.setSelected(true);
			holder.description.setSelected(true);
			return convertView;
		}
		class MyViewHOlder
		{
			TextView Title;
			TextView description;
			MyViewHOlder(View v)
			{
				Title=(TextView) v.findViewById(R.id.artistname);
				description=(TextView) v.findViewById(R.id.artistdescription);
			}
		}
		
		
	}
	
	
	
	
	class searchArtists extends AsyncTask<String, String, String>
	{
		/**
		 * These initializers run when the task is built on the UI thread, so toSearch is the box
		 * text at that moment, and later edits do not change a running search.
		 */
		ProgressBar loading=(ProgressBar) findViewById(R.id.progressBar);
		TextView prompt=(TextView) findViewById(R.id.searchprompt);
		String toSearch=String.valueOf(searchbox.getText());
		ArrayList<ArrayList> arraylists=new ArrayList<>();
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loading.setVisibility(View.VISIBLE);
			prompt.setVisibility(View.INVISIBLE);
			// Clearing before the background fetch means the list is empty while loading;
			// the adapter is notified at once and again afterwards.
			artistName.clear();
			artistDescription.clear();
			adapter.notifyDataSetChanged();
		}
		@Override
		protected String doInBackground(String... params) {
			// The result travels in the arraylists field rather than through the return value,
			// which stays null.
			arraylists=musicbrainzObject.searchArtist(toSearch);
			return null;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			loading.setVisibility(View.GONE);
			loading=null;
			artistName.clear();
			artistDescription.clear();
			if(arraylists!=null)
			{
				// The lists are filled on the UI thread; element 0 holds names and element 1
				// descriptions.
				artistName.addAll(arraylists.get(0));
				artistDescription.addAll(arraylists.get(1));
			}
			// This is empty both when the search returned null and when it found no names; in
			// either case the no-artist prompt is shown over an empty list.
			if(artistName.isEmpty())
			{
				prompt.setText(getString(R.string.prompt_no_artist_found));
				prompt.setVisibility(View.VISIBLE);}
			focus.requestFocus();
			adapter.notifyDataSetChanged();
		}
		
	}
}
