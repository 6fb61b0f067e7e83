/*
 * Drives the tag editing screen for one or more audio files. It reads the list of file paths from
 * whichever intent extra the launching screen filled, binds twelve tag fields and the action
 * buttons, and starts background tasks that fill the fields and the album art. With more than one
 * file, each field stays disabled behind its own checkbox, so a save writes only the fields the
 * user ticked across all files. Button presses hand work to helper tasks and listeners, and an
 * optional charset choice is shared state that both the encoding dialog and save apply to the
 * field text. Focus changes hide the action buttons and cover image while a field is being edited
 * and bring them back afterwards.
 */
package com.valnevel.musictagger;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class edit_interface_audiofile extends Fragment implements
		View.OnClickListener, View.OnFocusChangeListener {

	/**
	 * Action buttons, all wired to onClick in onCreateView; save, autotag, cancel, refresh and
	 * access_musicbrainz are also hidden and shown together by the focus handlers.
	 */
	Button save, cancel, autotag, refresh, access_musicbrainz,
			clear_all_fields, image_overlay_audiofile, path_overlay, encoding;
	TextView refresh_text, access_musicbrainz_text;
	ImageView Audiofile_Image;
	/**
	 * The twelve tag fields. save reads them in this order, which sets the index of each value in
	 * the saved tag list and of its checked flag, from artist at 0 to comment at 11.
	 */
	EditText artist, album_artist, album, title, genre, year,
			disc_no, track, composer, label, artistsort, comment;
	/**
	 * Per-field checkboxes, assigned only when more than one file is being edited, so code that
	 * reads them must first check checkbox_visibility, as save does.
	 */
	CheckBox artist_checkbox, album_artist_checkbox, album_checkbox, title_checkbox, genre_checkbox, year_checkbox, disc_no_checkbox, track_checkbox, composer_checkbox, label_checkbox, artistsort_checkbox, comment_checkbox;
	/**
	 * True exactly when the checkboxes were set up for a multi-file edit; save uses it to choose
	 * between writing every field and writing only the ticked fields.
	 */
	Boolean checkbox_visibility = false;
	ProgressDialog pDialog, pDialog_populate1, pDialog_populate2;
	AlertDialog aDialog;
	Resources res;
	/**
	 * Same condition as checkbox_visibility; it selects single-file or multi-file handling for the
	 * MusicBrainz search and the file-name-to-tag button.
	 */
	boolean multipleFiles;
	/**
	 * Activity captured at the end of onCreateView, used by the file-name-to-tag choice in the
	 * selection dialog.
	 */
	FragmentActivity fragmentactivity;
	/**
	 * This is the package's own System class: java.lang.System has no public constructor, so it
	 * cannot be the standard one.
	 */
	System systemObject = new System(Application.getAppContext());
	EchoNest echonestObject = new EchoNest();
	MusicBrainz musicbrainzObject = new MusicBrainz();
	/**
	 * Full paths of the files being edited; the empty list assigned here is overwritten in
	 * onCreateView by the list from the launching intent.
	 */
	ArrayList<String> audiofile_list = new ArrayList<String>();
	ArrayList<String> album_id_for_autotag = new ArrayList<String>();
	/**
	 * Charset chosen in the encoding dialog. Null means no conversion, and it stays null until the
	 * user picks an entry other than the first.
	 */
	String charset_type = null;
	
	Set<ProgressDialog> progressDialogHashSet = new HashSet<ProgressDialog>();
	Set<ProgressDialog> progressDialogHashSet_1 = new HashSet<ProgressDialog>();
	Set<ProgressDialog> progressDialogHashSet_2 = new HashSet<ProgressDialog>();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		res = getResources();
		
		View rootview = inflater.inflate(R.layout.layout_main, container, false);
		
		Intent i = getActivity().getIntent();
		
		// getStringArrayListExtra returns null when the key is absent, and that null is what moves
		// the lookup on to the next key. The five key families are tried in order and the first
		// non-null list wins, with album_id_for_autotag read from the matching key that ends in 1.
		audiofile_list = i.getStringArrayListExtra("com.valnevel.musictagger.ARRAYLIST");
		album_id_for_autotag = i.getStringArrayListExtra("com.valnevel.musictagger.ARRAYLIST1");
		
		if (audiofile_list == null) {
			audiofile_list = i.getStringArrayListExtra("com.valnevel.musictagger.FILE_BROWSER_ARRAYLIST");
			album_id_for_autotag = i.getStringArrayListExtra("com.valnevel.musictagger.FILE_BROWSER_ARRAYLIST1");
		}
		if (audiofile_list == null) {
			audiofile_list = i.getStringArrayListExtra("com.valnevel.musictagger.EDIT_ALBUMS_ARRAYLIST");
			album_id_for_autotag = i.getStringArrayListExtra("com.valnevel.musictagger.EDIT_ALBUMS_ARRAYLIST1");
		}
		if (audiofile_list == null) {
			audiofile_list = i.getStringArrayListExtra("com.valnevel.musictagger.EDIT_GENRES_ARRAYLIST");
			album_id_for_autotag = i.getStringArrayListExtra("com.valnevel.musictagger.EDIT_GENRES_ARRAYLIST1");
		}
		
		// No album id list is read for the launcher case, so album_id_for_autotag keeps whatever
		// the previous lookup returned. Launcher intents also name a page of the activity's
		// ViewPager to open, with page 0 as the default.
		if (audiofile_list == null) {
			audiofile_list = i.getStringArrayListExtra("com.valnevel.musictagger.INTENT_LAUNCHER_ARRAYLIST");
			int current_page = i.getIntExtra("com.valnevel.musictagger.INTENT_LAUNCHER_PAGE", 0);
			// The ViewPager is looked up in the activity's layout, not this fragment's view, so
			// the activity must already have inflated R.id.view_pager when this runs.
			ViewPager viewpager = (ViewPager) getActivity().findViewById(R.id.view_pager);
			viewpager.setCurrentItem(current_page, true);
		}
		
		// at most the first 10 file names are shown in the list
		String list_string = "";
		// Example: with 12 files the loop appends names 1 to 10, each followed by " * ", and stops
		// once count reaches 10.
		int count = 0;
		
		for (String name: audiofile_list) {
			
			name += " * ";
			list_string += name;
			
			count++;
			
			if (count == 10) break;
		}
		
		TextView list = (TextView) rootview.findViewById(R.id.textlist);
		list.setText(list_string);
		// setSelected is the usual trigger for marquee scrolling of a single-line TextView; the
		// same call is made on each tag field below.
		list.setSelected(true);
		
		artist = (EditText) rootview.findViewById(R.id.artist);
		album_artist = (EditText) rootview.findViewById(R.id.album_artist);
		album = (EditText) rootview.findViewById(R.id.album);
		title = (EditText) rootview.findViewById(R.id.title);
		genre = (EditText) rootview.findViewById(R.id.genre);
		year = (EditText) rootview.findViewById(R.id.year);
		disc_no = (EditText) rootview.findViewById(R.id.disc_no);
		track = (EditText) rootview.findViewById(R.id.track);
		composer = (EditText) rootview.findViewById(R.id.composer);
		label = (EditText) rootview.findViewById(R.id.label);
		artistsort = (EditText) rootview.findViewById(R.id.artistsort);
		comment = (EditText) rootview.findViewById(R.id.comment);
		Audiofile_Image = (ImageView) rootview.findViewById(R.id.image_view);
		
		artist.setSelected(true);
		album_artist.setSelected(true);
		album.setSelected(true);
		title.setSelected(true);
		genre.setSelected(true);
		year.setSelected(true);
		disc_no.setSelected(true);
		track.setSelected(true);
		composer.setSelected(true);
		label.setSelected(true);
		artistsort.setSelected(true);
		comment.setSelected(true);
		
		save = (Button) rootview.findViewById(R.id.save);
        save.setOnClickListener(this);
        
        cancel = (Button) rootview.findViewById(R.id.cancel);
        cancel.setOnClickListener(this);
        
        autotag = (Button) rootview.findViewById(R.id.autotag);
        autotag.setOnClickListener(this);
        
        refresh = (Button) rootview.findViewById(R.id.refresh);
        refresh.setOnClickListener(this);
        
        access_musicbrainz = (Button) rootview.findViewById(R.id.access_musicbrainz);
        access_musicbrainz.setOnClickListener(this);
        
        clear_all_fields = (Button) rootview.findViewById(R.id.clear_all_fields);
        clear_all_fields.setOnClickListener(this);
        
        encoding = (Button) rootview.findViewById(R.id.encoding);
        encoding.setOnClickListener(this);
        
        refresh_text = (TextView) rootview.findViewById(R.id.refresh_text);
        
        access_musicbrainz_text = (TextView) rootview.findViewById(R.id.access_musicbrainz_text);
        
        image_overlay_audiofile = (Button) rootview.findViewById(R.id.image_overlay_audiofile);
        image_overlay_audiofile.setOnClickListener(this);
        
        path_overlay = (Button) rootview.findViewById(R.id.path_overlay);
        path_overlay.setOnClickListener(this);
        
	    // All twelve fields share onFocusChange, which hides the action buttons and the image
	    // while any field is being edited.
	    artist.setOnFocusChangeListener(this);
	    album_artist.setOnFocusChangeListener(this);
	    album.setOnFocusChangeListener(this);
	    title.setOnFocusChangeListener(this);
	    genre.setOnFocusChangeListener(this);
	    year.setOnFocusChangeListener(this);
	    disc_no.setOnFocusChangeListener(this);
	    track.setOnFocusChangeListener(this);
	    composer.setOnFocusChangeListener(this);
	    label.setOnFocusChangeListener(this);
	    artistsort.setOnFocusChangeListener(this);
	    comment.setOnFocusChangeListener(this);
	    
		// if multiple audiofiles are selected, the artist,albumartist,album,title
		// etc. fields get a hint and stay disabled until their checkbox is checked,
		// AND the autotag button will not be visible
		if (audiofile_list.size() > 1) {
			// Fields start disabled with a hint, and onClick's checkbox cases enable a field when
			// its box is ticked. Autotag is hidden for multi-file edits, and setButtonsVisible
			// keeps it hidden later.
			multipleFiles = true;

			artist_checkbox = (CheckBox) rootview.findViewById(R.id.artist_checkbox);
			artist_checkbox.setOnClickListener(this);
			album_artist_checkbox = (CheckBox) rootview.findViewById(R.id.album_artist_checkbox);
			album_artist_checkbox.setOnClickListener(this);
			album_checkbox = (CheckBox) rootview.findViewById(R.id.album_checkbox);
			album_checkbox.setOnClickListener(this);
			title_checkbox = (CheckBox) rootview.findViewById(R.id.title_checkbox);
			title_checkbox.setOnClickListener(this);
			genre_checkbox = (CheckBox) rootview.findViewById(R.id.genre_checkbox);
			genre_checkbox.setOnClickListener(this);
			year_checkbox = (CheckBox) rootview.findViewById(R.id.year_checkbox);
			year_checkbox.setOnClickListener(this);
			disc_no_checkbox = (CheckBox) rootview.findViewById(R.id.disc_no_checkbox);
			disc_no_checkbox.setOnClickListener(this);
			track_checkbox = (CheckBox) rootview.findViewById(R.id.track_checkbox);
			track_checkbox.setOnClickListener(this);
			composer_checkbox = (CheckBox) rootview.findViewById(R.id.composer_checkbox);
			composer_checkbox.setOnClickListener(this);
			label_checkbox = (CheckBox) rootview.findViewById(R.id.label_checkbox);
			label_checkbox.setOnClickListener(this);
			artistsort_checkbox = (CheckBox) rootview.findViewById(R.id.artistsort_checkbox);
			artistsort_checkbox.setOnClickListener(this);
			comment_checkbox = (CheckBox) rootview.findViewById(R.id.comment_checkbox);
			comment_checkbox.setOnClickListener(this);
		
			checkbox_visibility = true;
			
			artist_checkbox.setVisibility(View.VISIBLE);
			album_artist_checkbox.setVisibility(View.VISIBLE);
			album_checkbox.setVisibility(View.VISIBLE);
			title_checkbox.setVisibility(View.VISIBLE);
			genre_checkbox.setVisibility(View.VISIBLE);
			year_checkbox.setVisibility(View.VISIBLE);
			disc_no_checkbox.setVisibility(View.VISIBLE);
			track_checkbox.setVisibility(View.VISIBLE);
			composer_checkbox.setVisibility(View.VISIBLE);
			label_checkbox.setVisibility(View.VISIBLE);
			artistsort_checkbox.setVisibility(View.VISIBLE);
			comment_checkbox.setVisibility(View.VISIBLE);
			
			artist.setHint(getString(R.string.hint));
			album_artist.setHint(getString(R.string.hint_album_artist));
			album.setHint(getString(R.string.hint_album));
			title.setHint(getString(R.string.hint_title));
			genre.setHint(getString(R.string.hint_genre));
			year.setHint(getString(R.string.hint_year));
			disc_no.setHint(getString(R.string.hint_disc_no));
			track.setHint(getString(R.string.hint_track));
			composer.setHint(getString(R.string.hint_composer));
			label.setHint(getString(R.string.hint_label));
			artistsort.setHint(getString(R.string.hint_artistsort));
			comment.setHint(getString(R.string.hint_comment));
			
			artist.setEnabled(false);
			album_artist.setEnabled(false);
			album.setEnabled(false);
			title.setEnabled(false);
			genre.setEnabled(false);
			year.setEnabled(false);
			disc_no.setEnabled(false);
			track.setEnabled(false);
			composer.setEnabled(false);
			label.setEnabled(false);
			artistsort.setEnabled(false);
			comment.setEnabled(false);
			
			autotag.setVisibility(View.INVISIBLE);
		}
		else
			multipleFiles = false;

		fragmentactivity = getActivity();
		
     	return rootview;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Both tasks receive this fragment and run on the shared thread pool, so filling the
		// fields and loading the album art proceed in parallel rather than one after the other on
		// the default serial executor. The refresh button reruns the same pair.
		new AudioFilePopulateTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 0);
		new AudioFileAlbumArtTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 0);
	}
	
	@Override
	public void onClick(View view) {
		
		// Single handler for every button and, in multi-file mode, every checkbox. The checkbox
		// cases can fire only then, because their listeners are set only in that branch of
		// onCreateView.
		switch (view.getId()) {
        case R.id.save:
        	Log.d("NAV","save is pressed");
        	save();
        	break;
        	
        case R.id.cancel:
        	Log.d("NAV","cancel is pressed");
        	// overridePendingTransition must directly follow finish for this exit animation to
        	// apply to the closing activity.
        	getActivity().finish();
        	getActivity().overridePendingTransition(R.anim.hold, R.anim.left_out);
        	break;
        	
        case R.id.autotag:
        	Log.d("NAV","autotag is pressed");
        	
        	
        	// Auto tagging needs a connection. Only the first path is checked for the unsupported
        	// endings, and the button is shown only when the list holds no more than one file.
        	if (checkNetworkState()) {
        		
        		// A path ending in "flac" or ".mp4" shows a toast and leaves the switch without
        		// starting the task.
        		if (audiofile_list.get(0).endsWith("flac") || audiofile_list.get(0).endsWith(".mp4")) {
        			Toast.makeText(getActivity(), getString(R.string.flac_not_supported), Toast.LENGTH_SHORT).show();
                	break;
        		}
        		
                // Started with no params; AudioFileAutoTagTask gets this fragment through its
                // constructor.
                new AudioFileAutoTagTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        	}
        	else
        		Toast.makeText(getActivity(), getString(R.string.no_network_connection), Toast.LENGTH_SHORT).show();
        	
        	break;
        	
        case R.id.refresh:
            new AudioFilePopulateTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 0);
            new AudioFileAlbumArtTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 0);
	        break;
	        
        case R.id.access_musicbrainz:
        	// The search screen receives one path under "filename" for a single file, or the whole
        	// list under "filenames" for several.
        	if (checkNetworkState()) {
        		Intent intent = new Intent("com.valnevel.musictagger.MUSICBRAINZ_SEARCH");
        		
        		if (!multipleFiles)
        			intent.putExtra("filename", audiofile_list.get(0));
        		else
        			intent.putStringArrayListExtra("filenames", audiofile_list);
        		
        		startActivity(intent);
        		getActivity().overridePendingTransition(R.anim.from_right, R.anim.fade_back);
        	}
        	else
        		Toast.makeText(getActivity(), getString(R.string.no_network_connection), Toast.LENGTH_SHORT).show();
        	break;
        	
        // The braces give the local dialog its own scope inside the switch. Only the positive
        // button acts, through AudioFileClearConfirmListener, which is handed this fragment; No
        // just dismisses.
        case R.id.clear_all_fields: {
        	AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        	dialog.setMessage(getString(R.string.clear_all_fields_message));
        	
        	dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.no), new DialogInterface.OnClickListener() {
        		public void onClick(DialogInterface dialogInterface, int which) {
        			dialogInterface.dismiss();
        		}
        	});
        	
        	dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.yes), new AudioFileClearConfirmListener(this));
        	
        	dialog.show();
        	break;
        }
	        
        case R.id.image_overlay_audiofile:
        	((ViewPager) getActivity().findViewById(R.id.view_pager)).setCurrentItem(3, true);
        	break;
        	
        case R.id.path_overlay:
        	// With several files the user first chooses between picking one file's name and
        	// applying the conversion to all of them; a single file goes straight to
        	// filenameToTag.
        	if (multipleFiles) {
        		selectionListDialog();
        	}
        	else {
                // The third argument is false: these files take the generic writer, not the ID3v1
                // one.
                systemObject.filenameToTag(getActivity(), audiofile_list, false);
        	}
        	break;
        	
        	
        case R.id.artist_checkbox:
        	// if the checkbox is checked, the edittext is enabled
        	// else it is cleared and disabled
        	if (artist_checkbox.isChecked()) {
        		// Every checkbox case below follows this pattern, swapping between the disabled
        		// hint and a per-field enabled hint, hint1 to hint12 in field order.
        		artist.setEnabled(true);
        		artist.setHint(getString(R.string.hint1));
        	}
        	else {
        		artist.setText("");
        		artist.setEnabled(false);
        		artist.setHint(getString(R.string.hint));
        	}
        	break;
        	
        case R.id.album_artist_checkbox:
        	// if the checkbox is checked, the edittext is enabled
        	// else it is cleared and disabled
        	if (album_artist_checkbox.isChecked()) {
        		album_artist.setEnabled(true);
        		album_artist.setHint(getString(R.string.hint2));
        	}
        	else {
        		album_artist.setText("");
        		album_artist.setEnabled(false);
        		album_artist.setHint(getString(R.string.hint_album_artist));
        	}
        	break;
        	
        case R.id.album_checkbox:
        	// if the checkbox is checked, the edittext is enabled
        	// else it is cleared and disabled
        	if (album_checkbox.isChecked()) {
        		album.setEnabled(true);
        		album.setHint(getString(R.string.hint3));
        	}
        	else {
        		album.setText("");
        		album.setEnabled(false);
        		album.setHint(getString(R.string.hint_album));
        	}
        	break;
        	
        case R.id.title_checkbox:
        	// if the checkbox is checked, the edittext is enabled
        	// else it is cleared and disabled
        	if (title_checkbox.isChecked()) {
        		title.setEnabled(true);
        		title.setHint(getString(R.string.hint4));
        	}
        	else {
        		title.setText("");
        		title.setEnabled(false);
        		title.setHint(getString(R.string.hint_title));
        	}
        	break;
        	
        case R.id.genre_checkbox:
        	// if the checkbox is checked, the edittext is enabled
        	// else it is cleared and disabled
        	if (genre_checkbox.isChecked()) {
        		genre.setEnabled(true);
        		genre.setHint(getString(R.string.hint5));
        	}
        	else {
        		genre.setText("");
        		genre.setEnabled(false);
        		genre.setHint(getString(R.string.hint_genre));
        	}
        	break;
        	
        case R.id.year_checkbox:
        	// if the checkbox is checked, the edittext is enabled
        	// else it is cleared and disabled
        	if (year_checkbox.isChecked()) {
        		year.setEnabled(true);
        		year.setHint(getString(R.string.hint6));
        	}
        	else {
        		year.setText("");
        		year.setEnabled(false);
        		year.setHint(getString(R.string.hint_year));
        	}
        	break;
        	
        case R.id.disc_no_checkbox:
        	// if the checkbox is checked, the edittext is enabled
        	// else it is cleared and disabled
        	if (disc_no_checkbox.isChecked()) {
        		disc_no.setEnabled(true);
        		disc_no.setHint(getString(R.string.hint7));
        	}
        	else {
        		disc_no.setText("");
        		disc_no.setEnabled(false);
        		disc_no.setHint(getString(R.string.hint_disc_no));
        	}
        	break;
        	
        case R.id.track_checkbox:
        	// if the checkbox is checked, the edittext is enabled
        	// else it is cleared and disabled
        	if (track_checkbox.isChecked()) {
        		track.setEnabled(true);
        		track.setHint(getString(R.string.hint8));
        	}
        	else {
        		track.setText("");
        		track.setEnabled(false);
        		track.setHint(getString(R.string.hint_track));
        	}
        	break;
        	
        case R.id.composer_checkbox:
        	// if the checkbox is checked, the edittext is enabled
        	// else it is cleared and disabled
        	if (composer_checkbox.isChecked()) {
        		composer.setEnabled(true);
        		composer.setHint(getString(R.string.hint9));
        	}
        	else {
        		composer.setText("");
        		composer.setEnabled(false);
        		composer.setHint(getString(R.string.hint_composer));
        	}
        	break;
        	
        case R.id.label_checkbox:
        	// if the checkbox is checked, the edittext is enabled
        	// else it is cleared and disabled
        	if (label_checkbox.isChecked()) {
        		label.setEnabled(true);
        		label.setHint(getString(R.string.hint10));
        	}
        	else {
        		label.setText("");
        		label.setEnabled(false);
        		label.setHint(getString(R.string.hint_label));
        	}
        	break;
        	
        case R.id.artistsort_checkbox:
        	// if the checkbox is checked, the edittext is enabled
        	// else it is cleared and disabled
        	if (artistsort_checkbox.isChecked()) {
        		artistsort.setEnabled(true);
        		artistsort.setHint(getString(R.string.hint11));
        	}
        	else {
        		artistsort.setText("");
        		artistsort.setEnabled(false);
        		artistsort.setHint(getString(R.string.hint_artistsort));
        	}
        	break;
        	
        case R.id.comment_checkbox:
        	// if the checkbox is checked, the edittext is enabled
        	// else it is cleared and disabled
        	if (comment_checkbox.isChecked()) {
        		comment.setEnabled(true);
        		comment.setHint(getString(R.string.hint12));
        	}
        	else {
        		comment.setText("");
        		comment.setEnabled(false);
        		comment.setHint(getString(R.string.hint_comment));
        	}
        	break;
        	
        case R.id.encoding:
        	setEncoding();
        	break;
        }

    }
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		
	    // Every case runs the same logic on its own field. Gaining focus hides the action buttons
	    // and the cover image with GONE, so the fields take the freed space; losing focus brings
	    // them back.
	    switch (v.getId()) {
	    case R.id.artist:
        	// if the artist textview is focused, all buttons are invisible
        	// else they are visible
        	if (artist.hasFocus()) {
        		setButtonsInvisible();
        		Audiofile_Image.setVisibility(View.GONE);
        	}
        	else {
        		setButtonsVisible();
        		// The keyboard is hidden only if none of the twelve fields holds focus at that
        		// moment, so it is not closed while focus is still inside the form.
        		if (!editTextHasFocus())
        			minimizeKeyboard(v);
        		Audiofile_Image.setVisibility(View.VISIBLE);
        	}
	        break;
	    case R.id.album_artist:
	    	// if the album_artist textview is focused, all buttons are invisible
        	// else they are visible
        	if (album_artist.hasFocus()) {
        		setButtonsInvisible();
        		Audiofile_Image.setVisibility(View.GONE);
        	}
        	else {
        		setButtonsVisible();
        		if (!editTextHasFocus())
        			minimizeKeyboard(v);
        		Audiofile_Image.setVisibility(View.VISIBLE);
        	}
	        break;
	    case R.id.album:
	    	// if the album textview is focused, all buttons are invisible
        	// else they are visible
        	if (album.hasFocus()) {
        		setButtonsInvisible();
        		Audiofile_Image.setVisibility(View.GONE);
        	}
        	else {
        		setButtonsVisible();
        		if (!editTextHasFocus())
        			minimizeKeyboard(v);
        		Audiofile_Image.setVisibility(View.VISIBLE);
        	}
	        break;
	    case R.id.title:
	    	// if the title textview is focused, all buttons are invisible
        	// else they are visible
        	if (title.hasFocus()) {
        		setButtonsInvisible();
        		Audiofile_Image.setVisibility(View.GONE);
        	}
        	else {
        		setButtonsVisible();
        		if (!editTextHasFocus())
        			minimizeKeyboard(v);
        		Audiofile_Image.setVisibility(View.VISIBLE);
        	}
	        break;
	    case R.id.genre:
	    	// if the genre textview is focused, all buttons are invisible
        	// else they are visible
        	if (genre.hasFocus()) {
        		setButtonsInvisible();
        		Audiofile_Image.setVisibility(View.GONE);
        	}
        	else {
        		setButtonsVisible();
        		if (!editTextHasFocus())
        			minimizeKeyboard(v);
        		Audiofile_Image.setVisibility(View.VISIBLE);
        	}
	        break;
	    case R.id.year:
	    	// if the year textview is focused, all buttons are invisible
        	// else they are visible
        	if (year.hasFocus()) {
        		setButtonsInvisible();
        		Audiofile_Image.setVisibility(View.GONE);
        	}
        	else {
        		setButtonsVisible();
        		if (!editTextHasFocus())
        			minimizeKeyboard(v);
        		Audiofile_Image.setVisibility(View.VISIBLE);
        	}
	        break;
	        
	    case R.id.disc_no:
	    	// if the disc_no textview is focused, all buttons are invisible
        	// else they are visible
        	if (disc_no.hasFocus()) {
        		setButtonsInvisible();
        		Audiofile_Image.setVisibility(View.GONE);
        	}
        	else {
        		setButtonsVisible();
        		if (!editTextHasFocus())
        			minimizeKeyboard(v);
        		Audiofile_Image.setVisibility(View.VISIBLE);
        	}
	        break;
	    case R.id.track:
	    	// if the track textview is focused, all buttons are invisible
        	// else they are visible
        	if (track.hasFocus()) {
        		setButtonsInvisible();
        		Audiofile_Image.setVisibility(View.GONE);
        	}
        	else {
        		setButtonsVisible();
        		if (!editTextHasFocus())
        			minimizeKeyboard(v);
        		Audiofile_Image.setVisibility(View.VISIBLE);
        	}
	        break;
	    case R.id.composer:
	    	// if the composer textview is focused, all buttons are invisible
        	// else they are visible
        	if (composer.hasFocus()) {
        		setButtonsInvisible();
        		Audiofile_Image.setVisibility(View.GONE);
        	}
        	else {
        		setButtonsVisible();
        		if (!editTextHasFocus())
        			minimizeKeyboard(v);
        		Audiofile_Image.setVisibility(View.VISIBLE);
        	}
	        break;
	    case R.id.label:
	    	// if the label textview is focused, all buttons are invisible
        	// else they are visible
        	if (label.hasFocus()) {
        		setButtonsInvisible();
        		Audiofile_Image.setVisibility(View.GONE);
        	}
        	else {
        		setButtonsVisible();
        		if (!editTextHasFocus())
        			minimizeKeyboard(v);
        		Audiofile_Image.setVisibility(View.VISIBLE);
        	}
	        break;
	    case R.id.artistsort:
	    	// if the artistsort textview is focused, all buttons are invisible
        	// else they are visible
        	if (artistsort.hasFocus()) {
        		setButtonsInvisible();
        		Audiofile_Image.setVisibility(View.GONE);
        	}
        	else {
        		setButtonsVisible();
        		if (!editTextHasFocus())
        			minimizeKeyboard(v);
        		Audiofile_Image.setVisibility(View.VISIBLE);
        	}
	        break;
	    case R.id.comment:
	    	// if the comment textview is focused, all buttons are invisible
        	// else they are visible
        	if (comment.hasFocus()) {
        		setButtonsInvisible();
        		Audiofile_Image.setVisibility(View.GONE);
        	}
        	else {
        		setButtonsVisible();
        		if (!editTextHasFocus())
        			minimizeKeyboard(v);
        		Audiofile_Image.setVisibility(View.VISIBLE);
        	}
	        break;
	    }
	}
	
	/**
	 * Checks all twelve fields with no early exit and returns true if any one of them has focus.
	 */
	private boolean editTextHasFocus() {
		boolean focused = false;
		
		if (artist.hasFocus())
			focused = true;
		
		if (album_artist.hasFocus())
			focused = true;
		
		if (album.hasFocus())
			focused = true;
		
		if (title.hasFocus())
			focused = true;
		
		if (genre.hasFocus())
			focused = true;
		
		if (year.hasFocus())
			focused = true;
		
		if (disc_no.hasFocus())
			focused = true;
		
		if (track.hasFocus())
			focused = true;
		
		if (composer.hasFocus())
			focused = true;
		
		if (label.hasFocus())
			focused = true;
		
		if (artistsort.hasFocus())
			focused = true;
		
		if (comment.hasFocus())
			focused = true;
		
		return focused;
	}
	
	/**
	 * Hides the soft keyboard for the window of the given view; flag 0 requests no special hide
	 * behavior.
	 */
	private void minimizeKeyboard(View v) {
		InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}
	
	/**
	 * GONE rather than INVISIBLE takes these buttons and their labels out of the layout while a
	 * field is edited; clear_all_fields, encoding and the overlay buttons are left as they are.
	 */
	private void setButtonsInvisible() {
		save.setVisibility(View.GONE);
    	autotag.setVisibility(View.GONE);
    	cancel.setVisibility(View.GONE);
    	refresh.setVisibility(View.GONE);
    	access_musicbrainz.setVisibility(View.GONE);
    	refresh_text.setVisibility(View.GONE);
    	access_musicbrainz_text.setVisibility(View.GONE);
	}
	
	private void setButtonsVisible() {
		// Mirrors onCreateView: autotag comes back only when the list holds exactly one file, and
		// otherwise stays INVISIBLE, which keeps its layout space.
		if (audiofile_list.size() == 1) {
			save.setVisibility(View.VISIBLE);
    		autotag.setVisibility(View.VISIBLE);
    		cancel.setVisibility(View.VISIBLE);
			refresh.setVisibility(View.VISIBLE);
			access_musicbrainz.setVisibility(View.VISIBLE);
			refresh_text.setVisibility(View.VISIBLE);
			access_musicbrainz_text.setVisibility(View.VISIBLE);
		}
		else {
			save.setVisibility(View.VISIBLE);
			autotag.setVisibility(View.INVISIBLE);
			cancel.setVisibility(View.VISIBLE);
			refresh.setVisibility(View.VISIBLE);
			access_musicbrainz.setVisibility(View.VISIBLE);
			refresh_text.setVisibility(View.VISIBLE);
			access_musicbrainz_text.setVisibility(View.VISIBLE);
		}
	}
	
	private void setEncoding() {
		// The dialog position selects the charset by index, so the order of entries in the
		// encoding_list array resource must match the cases below. The first entry clears the
		// choice and leaves the text as it is; every other entry stores a charset name and
		// converts the field text at once.
		final String[] encoding_list = res.getStringArray(R.array.encoding_list);

    	AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
    	alert.setTitle(getString(R.string.select_encoding));

    	alert.setItems(encoding_list, new DialogInterface.OnClickListener() {
    	
    		public void onClick(DialogInterface dialog, int position) {
    			
				switch (position) {
				case 0:
					charset_type = null;
					break;
		
				case 1:
					charset_type = "ISO-8859-1";
					convertChars();
					break;
		
				case 2:
					charset_type = "ISO-8859-2";
					convertChars();
					break;
		
				case 3:
					charset_type = "ISO-8859-3";
					convertChars();
					break;
				
				case 4:
					charset_type = "ISO-8859-4";
					convertChars();
					break;
		
				case 5:
					charset_type = "ISO-8859-5";
					convertChars();
					break;
				
				case 6:
					charset_type = "ISO-8859-6";
					convertChars();
					break;
		
				case 7:
					charset_type = "ISO-8859-7";
					convertChars();
					break;
				
				case 8:
					charset_type = "ISO-8859-8";
					convertChars();
					break;
					
				case 9:
					charset_type = "ISO-8859-9";
					convertChars();
					break;
			
				case 10:
					charset_type = "ISO-8859-13";
					convertChars();
					break;
			
				case 11:
					charset_type = "ISO-8859-15";
					convertChars();
					break;
			
				case 12:
					// Example: with US-ASCII, "Café" encodes to bytes in which é becomes '?', so
					// the fields end up showing "Caf?".
					charset_type = "US-ASCII";
					convertChars();
					break;
				}
			}
    	});
    
		AlertDialog alert1 = alert.create();
		alert1.show();
	}

	/**
	 * Each field is encoded to bytes in charset_type and decoded back with the platform default
	 * charset, so the result depends on both charsets. It is only called from setEncoding, right
	 * after a non-null charset name is stored. An unsupported name throws
	 * UnsupportedEncodingException, which is printed and ends the conversion, leaving the earlier
	 * fields converted and the later ones untouched.
	 */
	final void convertChars() {
		try {
			artist.setText(new String(artist.getText().toString().getBytes(charset_type)));
			album_artist.setText(new String(album_artist.getText().toString().getBytes(charset_type)));
			album.setText(new String(album.getText().toString().getBytes(charset_type)));
			title.setText(new String(title.getText().toString().getBytes(charset_type)));
			genre.setText(new String(genre.getText().toString().getBytes(charset_type)));
			year.setText(new String(year.getText().toString().getBytes(charset_type)));
			disc_no.setText(new String(disc_no.getText().toString().getBytes(charset_type)));
			track.setText(new String(track.getText().toString().getBytes(charset_type)));
			composer.setText(new String(composer.getText().toString().getBytes(charset_type)));
			label.setText(new String(label.getText().toString().getBytes(charset_type)));
			artistsort.setText(new String(artistsort.getText().toString().getBytes(charset_type)));
			comment.setText(new String(comment.getText().toString().getBytes(charset_type)));
		} catch (UnsupportedEncodingException e) { e.printStackTrace(); }
	}
	
	/**
	 * Offers the files by bare name, the part after the last '/': "/music/a.mp3" gives "a.mp3",
	 * and a path with no slash is kept whole because lastIndexOf returns -1 and the substring
	 * starts at 0. The list keeps audiofile_list's order, so a tapped position is also that file's
	 * index there; AudioFileSelectListener handles the tap with this fragment.
	 */
	final void pathlistDialog() {
    	ArrayList<String> path_list = new ArrayList<String>();
    	
    	for (String full_path_name: audiofile_list) {
    		String file_name = full_path_name.substring(full_path_name.lastIndexOf("/") + 1);
    		path_list.add(file_name);
    	}
    	
    	String[] file_list = path_list.toArray(new String[path_list.size()]);
    	
    	AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
    	alert.setTitle(getString(R.string.select_file_name));

    	alert.setItems(file_list, new AudioFileSelectListener(this));
    
		AlertDialog alert1 = alert.create();
		alert1.show();
	}

	private void selectionListDialog() {

		// Entries come from the filename_to_tag_list array resource and are matched by index. The
		// first opens pathlistDialog to choose one file; the second runs filenameToTag on all
		// files, using a new System object and the activity stored in onCreateView.
		final String[] selection_list = res.getStringArray(R.array.filename_to_tag_list);

		AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());

		alert.setItems(selection_list, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int pos) {
				switch (pos) {
				case 0:
					pathlistDialog();
					break;

				case 1:
					System object1 = new System(
							Application.getAppContext());
					object1.filenameToTag(fragmentactivity, audiofile_list, false);
					break;
				}
			}
		});

		AlertDialog alert1 = alert.create();
		alert1.show();
	}
	
	/**
	 * Builds two parallel lists of twelve entries, the tag values and whether to write each one,
	 * and passes them as a pair to AudioFileSaveTask. For a single file every flag is true; for
	 * several files a flag is true only if its checkbox is ticked.
	 */
	private void save() {
		
		ArrayList<String> tag_list = new ArrayList<String>();
		ArrayList<Boolean> checked_list = new ArrayList<Boolean>();
		
		// All flags start true for a single file or all false for several, and the checkbox block
		// below then sets the ticked ones. Example: a multi-file edit with only genre and year
		// ticked ends with true at indexes 4 and 5 and false everywhere else.
		for (int i = 0; i < 12; i++) {
			
			if (!checkbox_visibility)
				checked_list.add(true);
			
			if (checkbox_visibility) {
				checked_list.add(false);
			}
		}
		
		if (checkbox_visibility) {
			if (artist_checkbox.isChecked()) {
				checked_list.set(0, true);	
			}
			if (album_artist_checkbox.isChecked()) {
				checked_list.set(1, true);	
			}
			if (album_checkbox.isChecked()) {
				checked_list.set(2, true);	
			}
			if (title_checkbox.isChecked()) {
				checked_list.set(3, true);	
			}
			if (genre_checkbox.isChecked()) {
				checked_list.set(4, true);	
			}
			if (year_checkbox.isChecked()) {
				checked_list.set(5, true);	
			}
			if (disc_no_checkbox.isChecked()) {
				checked_list.set(6, true);	
			}
			if (track_checkbox.isChecked()) {
				checked_list.set(7, true);	
			}
			if (composer_checkbox.isChecked()) {
				checked_list.set(8, true);	
			}
			if (label_checkbox.isChecked()) {
				checked_list.set(9, true);	
			}
			if (artistsort_checkbox.isChecked()) {
				checked_list.set(10, true);	
			}
			if (comment_checkbox.isChecked()) {
				checked_list.set(11, true);	
			}	
		}
		
		// The add order must match the flag indexes above: artist 0, album artist 1, album 2,
		// title 3, genre 4, year 5, disc 6, track 7, composer 8, label 9, artist sort 10, comment
		// 11.
		tag_list.add(String.valueOf(artist.getText()));
		tag_list.add(String.valueOf(album_artist.getText()));
		tag_list.add(String.valueOf(album.getText()));
		tag_list.add(String.valueOf(title.getText()));
		tag_list.add(String.valueOf(genre.getText()));
		tag_list.add(String.valueOf(year.getText()));
		tag_list.add(String.valueOf(disc_no.getText()));
		
		// An empty track field is saved as "0" rather than an empty string; every other empty
		// field stays empty.
		if (String.valueOf(track.getText()).equals(""))
		    tag_list.add("0");
		else
			tag_list.add(String.valueOf(track.getText()));
		
		tag_list.add(String.valueOf(composer.getText()));
		tag_list.add(String.valueOf(label.getText()));
		tag_list.add(String.valueOf(artistsort.getText()));
		tag_list.add(String.valueOf(comment.getText()));
		
		// do character conversion only if a charset was chosen
		if (charset_type != null) {
			// Same encode-then-decode step as convertChars, applied to the collected values, so
			// text already converted in the encoding dialog goes through it again here. The try
			// sits inside the loop, so a failure on one value is printed, leaves that value
			// unchanged, and the loop goes on.
			for (int i = 0; i < tag_list.size(); ++i) {
				try {
					tag_list.set(i, new String((tag_list.get(i)).getBytes(charset_type)));
				} catch (UnsupportedEncodingException e) { e.printStackTrace(); }
			}
		}
		
		// Index 0 holds the tag values and index 1 the flags; the raw ArrayList element type lets
		// both lists travel in one task argument.
		ArrayList<ArrayList> main_list = new ArrayList<ArrayList>();
		main_list.add(tag_list);
		main_list.add(checked_list);
		
		// In multi-file mode at least one ticked field is required; otherwise a toast is shown and
		// nothing is saved. A single-file save always starts the task.
		if (checkbox_visibility) {
			boolean flag = false;
			
			for (Boolean list_item: checked_list) {
				if (list_item)
					flag = true;
			}
			
			if (flag) {
	            new AudioFileSaveTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, main_list);
			}
			else
				Toast.makeText(getActivity(), "Select a field(s) to be edited across all selected files!", Toast.LENGTH_SHORT).show();
		}
		else {
            new AudioFileSaveTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, main_list);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	/**
	 * True only when an active network exists and reports itself connected; no active network
	 * gives false.
	 */
	public boolean checkNetworkState() {
		ConnectivityManager connMgr = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		
		return ((networkInfo != null) && (networkInfo.isConnected())) ? true : false;
	}

    @Override
    public void onStart() {
    	super.onStart();
    	
    	// Starting the session here and ending it in onStop keeps analytics sessions paired with
    	// the fragment's started lifetime.
    	FlurryAgent.onStartSession(getActivity(), "YOUR_FLURRY_API_KEY");
    }

    @Override
    public void onStop() {
    	super.onStop();
    	
    	FlurryAgent.onEndSession(getActivity());
    }
	
    /**
     * Locks the activity to its current orientation: portrait stays portrait, and any other
     * reported orientation is locked as plain landscape.
     */
    final void lockOrientation() {
		if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		else
			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }
	
	/**
	 * Releases the lock only when the system auto-rotate setting equals 1. A missing setting
	 * counts as off, and while auto-rotate is off the locked orientation stays. The null check
	 * lets this run after the fragment has detached from its activity.
	 */
	final void unlockOrientation() {
		if (getActivity() != null) {
			Boolean autoRotateOn = false;
			
			try {
				autoRotateOn = (Settings.System.getInt(getActivity().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION) == 1);
			} catch (Settings.SettingNotFoundException e) { }
			
			if (autoRotateOn) {
				getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			}
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dismisses each of the four dialogs that is still showing, so none outlives the
		// activity's window. Each one is null-checked because any of them may never have been
		// created.
		if (pDialog != null && pDialog.isShowing())
			pDialog.dismiss();

		if (pDialog_populate1 != null && pDialog_populate1.isShowing())
			pDialog_populate1.dismiss();

		if (pDialog_populate2 != null && pDialog_populate2.isShowing())
			pDialog_populate2.dismiss();

		if (aDialog != null && aDialog.isShowing())
			aDialog.dismiss();
	}
}
