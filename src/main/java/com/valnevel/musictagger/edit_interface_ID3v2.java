/*
 * Shows an editor for the tag fields of one or more audio files whose paths arrive through the
 * host activity's Intent, and routes the editor's button, checkbox, focus and long-press events to
 * dialogs and background tasks. onCreateView must run first: it reads the path list, binds the
 * twelve text fields and, when there is more than one path, enables per-field checkboxes that gate
 * which fields a save writes. onActivityCreated then starts the loading tasks. save gathers twelve
 * values and twelve write flags into two parallel lists and hands them to a save task. Each task
 * and listener class receives this fragment, so they share its fields, such as mp3_list, the
 * widgets and the dialog references that onDestroy dismisses.
 */
package com.valnevel.musictagger;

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
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.Settings;
import android.provider.Settings.SettingNotFoundException;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * One instance serves as click, focus-change and long-click listener for its own widgets, and each
 * callback dispatches on the view id, so a new widget needs both a listener registration in
 * onCreateView and a matching case in the callback.
 */
public class edit_interface_ID3v2 extends Fragment implements View.OnClickListener, View.OnFocusChangeListener, View.OnLongClickListener {

	/**
	 * The twelve editable fields; save reads them in this declared order, which fixes the index of
	 * each value and flag in the lists it builds.
	 */
	EditText artist, album_artist, album, title, genre, year, disc_no, track, composer, label, artistsort, comment;
	/**
	 * Per-field checkboxes C10 to C21 are looked up only when more than one path is given; with a
	 * single path they stay null, so code that reads them must first check checkbox_visibility, as
	 * save does.
	 */
	CheckBox artist_checkbox, album_artist_checkbox, album_checkbox, title_checkbox, genre_checkbox, year_checkbox;
	CheckBox disc_no_checkbox, track_checkbox, composer_checkbox, label_checkbox, artistsort_checkbox, comment_checkbox, ID3v2_checkbox;

	/**
	 * Dialog references shared with the background tasks; onDestroy dismisses whichever of these
	 * is still showing.
	 */
	ProgressDialog pDialog, pDialog_populate1, pDialog_populate2;
	Button save, cancel, refresh, access_musicbrainz, autotag, encoding, image_overlay_ID3v2, path_overlay;
	ImageView ID3v2_Image;
	TextView refresh_text, access_musicbrainz_text;
	/**
	 * multipleFiles is set in onCreateView to whether more than one path was received, and selects
	 * the branches in onClick for the path and MusicBrainz buttons.
	 */
	boolean multipleFiles, ID3v2checkbox = false;
	Resources res;
	/**
	 * True exactly when the per-field checkboxes are shown; save uses it to choose whether its
	 * write flags start as all true or all false.
	 */
	Boolean checkbox_visibility = false;
	ArrayList<String> mp3_list;
	/**
	 * System here is a project class, not java.lang.System, which is why console output in this
	 * file spells out java.lang.System.
	 */
	System systemObject = new System(Application.getAppContext());
	EchoNest echonestObject = new EchoNest();
	MusicBrainz musicbrainzObject = new MusicBrainz();
	/**
	 * Replaced in onCreateView by the album id list paired with whichever path extra is found, and
	 * may end up null when that extra is absent.
	 */
	ArrayList<String> album_id_for_autotag = new ArrayList<String>();
	FragmentActivity fragmentactivity;
	/**
	 * Stays null until the user picks an entry in the setEncoding dialog, which sets it just
	 * before calling convertChars.
	 */
	String charset_type = null;
	/**
	 * Kept so onDestroy can dismiss it if it is still showing.
	 */
	AlertDialog aDialog;
	Set<ProgressDialog> progressDialogHashSet = new HashSet<>();
	Set<ProgressDialog> progressDialogHashSet_1 = new HashSet<>();
	Set<ProgressDialog> progressDialogHashSet_2 = new HashSet<>();

	@SuppressWarnings("unchecked")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Cached for the string-array lookups in setEncoding and selectionListDialog.
		res = getResources();
		View view = inflater.inflate(R.layout.edit_interface_layout_id3v2, container, false);
		Intent intent = getActivity().getIntent();
		// Path-list extras are tried in a fixed order and the first non-null list wins; each
		// source's album id list is read from its paired key ending in 1, replacing the earlier
		// value even when that paired extra is absent.
		mp3_list = intent.getStringArrayListExtra("com.valnevel.musictagger.ARRAYLIST");
		album_id_for_autotag = intent.getStringArrayListExtra("com.valnevel.musictagger.ARRAYLIST1");

		if(mp3_list==null) {
			mp3_list = intent.getStringArrayListExtra("com.valnevel.musictagger.FILE_BROWSER_ARRAYLIST");
			album_id_for_autotag = intent.getStringArrayListExtra("com.valnevel.musictagger.FILE_BROWSER_ARRAYLIST1");
		}

		if (mp3_list==null) {
			mp3_list = intent.getStringArrayListExtra("com.valnevel.musictagger.EDIT_ALBUMS_ARRAYLIST");
			album_id_for_autotag = intent.getStringArrayListExtra("com.valnevel.musictagger.EDIT_ALBUMS_ARRAYLIST1");
		}

		if (mp3_list==null) {
			mp3_list = intent.getStringArrayListExtra("com.valnevel.musictagger.EDIT_GENRES_ARRAYLIST");
			album_id_for_autotag = intent.getStringArrayListExtra("com.valnevel.musictagger.EDIT_GENRES_ARRAYLIST1");
		}

		// The launcher extra has no paired album id list, so album_id_for_autotag keeps whatever
		// the previous lookups left, which is null when no list extra was found before this one.
		if (mp3_list==null)
			mp3_list = intent.getStringArrayListExtra("com.valnevel.musictagger.INTENT_LAUNCHER_ARRAYLIST");

		// When no list extra is present at all, the path of the Intent's data URI becomes the only
		// entry, so every later step can rely on mp3_list holding at least one path.
		if (mp3_list==null){
			mp3_list = new ArrayList<String>();
			mp3_list.add(intent.getData().getPath());
		}
		java.lang.System.out.println(mp3_list.get(0));

		// Builds the scrolling header from at most the first ten paths, each followed by " * ";
		// for paths a and b the text is "a * b * ", and an eleventh path is never shown because
		// the loop breaks once count reaches 10.
		String filenames = "";
		int count = 0;
		for (String temp_filename : mp3_list) {
			String format_filename = temp_filename + " * ";
			filenames = filenames + format_filename;
			count = count + 1;
			if ( count == 10 )
				break;
		}

		TextView filenames_TV = (TextView)view.findViewById(R.id.filenames);
		filenames_TV.setText(filenames);
		filenames_TV.setSelected(true);
		artist = (EditText) view.findViewById(R.id.artist);
		album_artist = (EditText) view.findViewById(R.id.album_artist);
		album = (EditText) view.findViewById(R.id.album);
		title = (EditText) view.findViewById(R.id.title);
		genre = (EditText) view.findViewById(R.id.genre);
		year = (EditText) view.findViewById(R.id.year);
		disc_no = (EditText) view.findViewById(R.id.discno);
		track = (EditText) view.findViewById(R.id.track);
		composer = (EditText) view.findViewById(R.id.composer);
		label = (EditText) view.findViewById(R.id.label);
		artistsort = (EditText) view.findViewById(R.id.artistsort);
		comment = (EditText) view.findViewById(R.id.comment);
		ID3v2_Image = (ImageView) view.findViewById(R.id.albumart);
		// The C5 checkbox controls whether a tag is present; its clicks reach onClick case C5, and
		// save and onLongClick refuse to act while it is unchecked.
		ID3v2_checkbox = (CheckBox)view.findViewById(R.id.C5);
		ID3v2_checkbox.setOnClickListener(this);
		
        //setting scrolling for long text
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

		//extra left padding for the checkbox on API 16 and below
		if(android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.JELLY_BEAN)
			ID3v2_checkbox.setPadding(120, 0, 0, 0);

		save = (Button) view.findViewById(R.id.save);
		save.setOnClickListener(this);
		// Only the save button gets a long-click listener, and onLongClick handles only its id.
		save.setOnLongClickListener(this);
		cancel = (Button) view.findViewById(R.id.cancel);
		cancel.setOnClickListener(this);
		autotag = (Button) view.findViewById(R.id.AutoTag);
		autotag.setOnClickListener(this);
		refresh = (Button) view.findViewById(R.id.refresh);
		refresh.setOnClickListener(this);
		access_musicbrainz = (Button) view.findViewById(R.id.musicbrainz);
		access_musicbrainz.setOnClickListener(this);
		refresh_text = (TextView)view.findViewById(R.id.refresh_title);
		access_musicbrainz_text = (TextView)view.findViewById(R.id.musicbrainz_title);
		encoding = (Button) view.findViewById(R.id.encoding);
		encoding.setOnClickListener(this);
		image_overlay_ID3v2 = (Button)view.findViewById(R.id.image_button_ID3v2);
		image_overlay_ID3v2.setOnClickListener(this);
		path_overlay = (Button)view.findViewById(R.id.path_button);
		path_overlay.setOnClickListener(this);
		// Every field reports focus changes so onFocusChange can hide the action buttons and album
		// art while any field is being edited.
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

		// Multiple-file mode: each field starts disabled with its unchecked hint until its
		// checkbox is ticked, so only ticked fields are edited and written; autotag becomes
		// INVISIBLE, which keeps its space in the layout.
		if (mp3_list.size() > 1) {
			multipleFiles = true;
			artist_checkbox = (CheckBox)view.findViewById(R.id.C10);
			artist_checkbox.setOnClickListener(this);
			album_artist_checkbox = (CheckBox)view.findViewById(R.id.C11);
			album_artist_checkbox.setOnClickListener(this);
			album_checkbox = (CheckBox)view.findViewById(R.id.C12);
			album_checkbox.setOnClickListener(this);
			title_checkbox = (CheckBox)view.findViewById(R.id.C13);
			title_checkbox.setOnClickListener(this);
			genre_checkbox = (CheckBox)view.findViewById(R.id.C14);
			genre_checkbox.setOnClickListener(this);
			year_checkbox = (CheckBox)view.findViewById(R.id.C15);
			year_checkbox.setOnClickListener(this);
			disc_no_checkbox = (CheckBox)view.findViewById(R.id.C16);
			disc_no_checkbox.setOnClickListener(this);
			track_checkbox = (CheckBox)view.findViewById(R.id.C17);
			track_checkbox.setOnClickListener(this);
			composer_checkbox = (CheckBox)view.findViewById(R.id.C18);
			composer_checkbox.setOnClickListener(this);
			label_checkbox = (CheckBox)view.findViewById(R.id.C19);
			label_checkbox.setOnClickListener(this);
			artistsort_checkbox = (CheckBox)view.findViewById(R.id.C20);
			artistsort_checkbox.setOnClickListener(this);
			comment_checkbox = (CheckBox)view.findViewById(R.id.C21);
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
			artist.setHint(getString(R.string.checkbox_unchecked_artist));
			album_artist.setHint(getString(R.string.checkbox_unchecked_album_artist));
			album.setHint(getString(R.string.checkbox_unchecked_album));
			title.setHint(getString(R.string.checkbox_unchecked_title));
			genre.setHint(getString(R.string.checkbox_unchecked_genre));
			year.setHint(getString(R.string.checkbox_unchecked_year));
			disc_no.setHint(getString(R.string.checkbox_unchecked_discno));
			track.setHint(getString(R.string.checkbox_unchecked_track));
			composer.setHint(getString(R.string.checkbox_unchecked_composer));
			label.setHint(getString(R.string.checkbox_unchecked_label));
			artistsort.setHint(getString(R.string.checkbox_unchecked_artistsort));
			comment.setHint(getString(R.string.checkbox_unchecked_comment));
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
			autotag.setVisibility(Button.INVISIBLE);
		}
		else
			multipleFiles = false;
		
		fragmentactivity = getActivity();
		
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedinstance) {
		super.onActivityCreated(savedinstance);
		
		// Both loading tasks run on THREAD_POOL_EXECUTOR so they proceed in parallel instead of
		// queuing on the default serial executor; the trailing 0 is the single varargs argument
		// each task receives.
		new ID3v2PopulateTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 0);
		new GetAlbumArtTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 0);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void onClick(View v) {
		ViewPager mViewPager;

		switch (v.getId()) {
		// Switches the host pager to page index 3 with a smooth scroll.
		case (R.id.image_button_ID3v2) :
			mViewPager = (ViewPager)getActivity().findViewById(R.id.pager);
			mViewPager.setCurrentItem(3, true);
			break;
		case (R.id.path_button) :
			// A single file goes straight to filenameToTag with false as its last argument, while
			// several files first open selectionListDialog, whose choice is handled by
			// ID3v2PathOptionListener.
			if( multipleFiles == false )
				systemObject.filenameToTag(getActivity(), mp3_list, false);
			else
				selectionListDialog();
			break;
		case (R.id.AutoTag) :
			Log.d("NAV", "autotag is pressed");
			// Autotag starts only when checkNetworkState reports a connected network; the empty
			// ArrayList array is passed as the task's varargs.
			if (checkNetworkState())
				new ID3v2AutoTagTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new ArrayList[0]);
			else
				Toast.makeText(getActivity(), getString(R.string.network_error), Toast.LENGTH_SHORT).show();
			break;
		case (R.id.save) :
            Log.d("NAV", "save is pressed");
            save();
			break;
		case (R.id.cancel) :
			Log.d("NAV", "cancel is pressed");
			// overridePendingTransition is called directly after finish so the slide animation
			// applies to this exit.
			getActivity().finish();
			getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			break;
		case (R.id.encoding) :
			setEncoding();
			break;
		case (R.id.refresh) :
			// Re-runs the same pair of tasks that onActivityCreated starts, again on the thread
			// pool.
			new ID3v2PopulateTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 0);
			new GetAlbumArtTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 0);
			break;
		case (R.id.musicbrainz) :
			if (checkNetworkState()) {
				// Sends an implicit Intent with this action; one path travels as the string extra
				// "filename" and several as the list extra "filenames", so the receiver must read
				// the key that matches the count.
				Intent intent = new Intent("com.valnevel.musictagger.MUSICBRAINZ_SEARCH");
				if(!multipleFiles)
					intent.putExtra("filename", mp3_list.get(0));
				else
					intent.putStringArrayListExtra("filenames", mp3_list);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
			else
				Toast.makeText(getActivity(), getString(R.string.network_error), Toast.LENGTH_SHORT).show();
			break;
		case (R.id.C5) :
			// Clicking the tag checkbox starts ToggleId3v2Task with an empty String varargs array.
			new ToggleId3v2Task(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
			break;
		case (R.id.C10) :
			// C10 to C21 all follow this pattern: ticking enables the field and shows its checked
			// hint, and unticking clears the text, disables the field and restores the unchecked
			// hint, so a field that is switched off leaves no stale text behind.
			if (artist_checkbox.isChecked()) {
				artist.setEnabled(true);
				artist.setHint(getString(R.string.checkbox_checked_artist));
				java.lang.System.out.println("checkbox artist is checked");
			}
			else {
				artist.setText("");
				artist.setEnabled(false);
				artist.setHint(getString(R.string.checkbox_unchecked_artist));
				java.lang.System.out.println("checkbox artist is unchecked");
			}
			break;
		case (R.id.C11) :
			if (album_artist_checkbox.isChecked()) {
				album_artist.setEnabled(true);
				album_artist.setHint(getString(R.string.checkbox_checked_album_artist));
			}
			else {
				album_artist.setText("");
				album_artist.setEnabled(false);
				album_artist.setHint(getString(R.string.checkbox_unchecked_album_artist));
			}
			break;
		case (R.id.C12) :
			if (album_checkbox.isChecked()) {
				album.setEnabled(true);
				album.setHint(getString(R.string.checkbox_checked_album));
			}
			else {
				album.setText("");
				album.setEnabled(false);
				album.setHint(getString(R.string.checkbox_unchecked_album));
			}
			break;
		case (R.id.C13) :
			if (title_checkbox.isChecked()) {
				title.setEnabled(true);
				title.setHint(getString(R.string.checkbox_checked_title));
			}
			else {
				title.setText("");
				title.setEnabled(false);
				title.setHint(getString(R.string.checkbox_unchecked_title));
			}
			break;
		case (R.id.C14) :
			if (genre_checkbox.isChecked()) {
				genre.setEnabled(true);
				genre.setHint(getString(R.string.checkbox_checked_genre));
			}
			else {
				genre.setText("");
				genre.setEnabled(false);
				genre.setHint(getString(R.string.checkbox_unchecked_genre));
			}
			break;
		case (R.id.C15) :
			if (year_checkbox.isChecked()) {
				year.setEnabled(true);
				year.setHint(getString(R.string.checkbox_checked_year));
			}
			else {
				year.setText("");
				year.setEnabled(false);
				year.setHint(getString(R.string.checkbox_unchecked_year));
			}
			break;
		case (R.id.C16) :
			if (disc_no_checkbox.isChecked()) {
				disc_no.setEnabled(true);
				disc_no.setHint(getString(R.string.checkbox_checked_discno));
			}
			else {
				disc_no.setText("");
				disc_no.setEnabled(false);
				disc_no.setHint(getString(R.string.checkbox_unchecked_discno));
			}
			break;
		case (R.id.C17) :
			if (track_checkbox.isChecked()) {
				track.setEnabled(true);
				track.setHint(getString(R.string.checkbox_checked_track));
			}
			else {
				track.setText("");
				track.setEnabled(false);
				track.setHint(getString(R.string.checkbox_unchecked_track));
			}
			break;
		case (R.id.C18) :
			if (composer_checkbox.isChecked()) {
				composer.setEnabled(true);
				composer.setHint(getString(R.string.checkbox_checked_composer));
			}
			else {
				composer.setText("");
				composer.setEnabled(false);
				composer.setHint(getString(R.string.checkbox_unchecked_composer));
			}
			break;
		case (R.id.C19) :
			if (label_checkbox.isChecked()) {
				label.setEnabled(true);
				label.setHint(getString(R.string.checkbox_checked_label));
			}
			else {
				label.setText("");
				label.setEnabled(false);
				label.setHint(getString(R.string.checkbox_unchecked_label));
			}
			break;
		case (R.id.C20) :
			if (artistsort_checkbox.isChecked()) {
				artistsort.setEnabled(true);
				artistsort.setHint(getString(R.string.checkbox_checked_artistsort));
			}
			else {
				artistsort.setText("");
				artistsort.setEnabled(false);
				artistsort.setHint(getString(R.string.checkbox_unchecked_artistsort));
			}
			break;
		case (R.id.C21) :
			if (comment_checkbox.isChecked()) {
				comment.setEnabled(true);
				comment.setHint(getString(R.string.checkbox_checked_comment));
			}
			else {
				comment.setText("");
				comment.setEnabled(false);
				comment.setHint(getString(R.string.checkbox_unchecked_comment));
			}
			break;
		}
	}
	
	@Override
	public void onFocusChange(View view, boolean has_focus) {

		// Each case works the same way. Gaining focus hides the action buttons and the album art
		// while a field is edited. Losing focus restores them and hides the keyboard only if no
		// other field now holds focus, so moving from one field to the next keeps the keyboard
		// open.
		switch (view.getId()) {
		case (R.id.artist) :
			if (artist.hasFocus()) {
				
				setButtonsInvisible();
				
                ID3v2_Image.setVisibility(ImageView.GONE);
			}
			else {
				
				setButtonsVisible();
				
				if (!editTextHasFocus())
					minimizeKeyboard(view);
				
                ID3v2_Image.setVisibility(ImageView.VISIBLE);
			}
			break;
		case (R.id.album_artist) :
			if (album_artist.hasFocus()) {
				setButtonsInvisible();
				
                ID3v2_Image.setVisibility(ImageView.GONE);
			}
			else {
				setButtonsVisible();
				
				if (!editTextHasFocus())
					minimizeKeyboard(view);
				
                ID3v2_Image.setVisibility(ImageView.VISIBLE);
			}
			break;
		case (R.id.album) :
			if (album.hasFocus()) {
				setButtonsInvisible();
				
                ID3v2_Image.setVisibility(ImageView.GONE);
			}
			else {
				setButtonsVisible();
				
				if (!editTextHasFocus())
					minimizeKeyboard(view);
				
                ID3v2_Image.setVisibility(ImageView.VISIBLE);
			}
			break;
		case (R.id.title) :
			if (title.hasFocus()) {
				setButtonsInvisible();
				
                ID3v2_Image.setVisibility(ImageView.GONE);
			}
			else {
				setButtonsVisible();
				
				if (!editTextHasFocus())
					minimizeKeyboard(view);
				
                ID3v2_Image.setVisibility(ImageView.VISIBLE);
			}
			break;
		case (R.id.genre) :
			if (genre.hasFocus()) {
				setButtonsInvisible();
				
                ID3v2_Image.setVisibility(ImageView.GONE);
			}
			else {
				setButtonsVisible();
				
				if (!editTextHasFocus())
					minimizeKeyboard(view);
				
                ID3v2_Image.setVisibility(ImageView.VISIBLE);
			}
			break;
		case (R.id.year) :
			if (year.hasFocus()) {
				setButtonsInvisible();
				
                ID3v2_Image.setVisibility(ImageView.GONE);
			}
			else {
				setButtonsVisible();
				
				if (!editTextHasFocus())
					minimizeKeyboard(view);
				
                ID3v2_Image.setVisibility(ImageView.VISIBLE);
			}
			break;
		case (R.id.discno) :
			if (disc_no.hasFocus()) {
				setButtonsInvisible();
				
                ID3v2_Image.setVisibility(ImageView.GONE);
			}
			else {
				setButtonsVisible();
				
				if (!editTextHasFocus())
					minimizeKeyboard(view);
				
                ID3v2_Image.setVisibility(ImageView.VISIBLE);
			}
			break;
		case (R.id.track) :
			if (track.hasFocus()) {
				setButtonsInvisible();
				
                ID3v2_Image.setVisibility(ImageView.GONE);
			}
			else {
				setButtonsVisible();
				
				if (!editTextHasFocus())
					minimizeKeyboard(view);
				
                ID3v2_Image.setVisibility(ImageView.VISIBLE);
			}
			break;
		case (R.id.composer) :
			if (composer.hasFocus()) {
				setButtonsInvisible();
				
                ID3v2_Image.setVisibility(ImageView.GONE);
			}
			else {
				setButtonsVisible();
				
				if (!editTextHasFocus())
					minimizeKeyboard(view);
				
                ID3v2_Image.setVisibility(ImageView.VISIBLE);
			}
			break;
		case (R.id.label) :
			if (label.hasFocus()) {
				setButtonsInvisible();
				
                ID3v2_Image.setVisibility(ImageView.GONE);
			}
			else {
				setButtonsVisible();
				
				if (!editTextHasFocus())
					minimizeKeyboard(view);
				
                ID3v2_Image.setVisibility(ImageView.VISIBLE);
			}
			break;
		case (R.id.artistsort) :
			if (artistsort.hasFocus()) {
				setButtonsInvisible();
				
                ID3v2_Image.setVisibility(ImageView.GONE);
			}
			else {
				setButtonsVisible();
				
				if (!editTextHasFocus())
					minimizeKeyboard(view);
				
                ID3v2_Image.setVisibility(ImageView.VISIBLE);
			}
			break;
		case (R.id.comment) :
			if (comment.hasFocus()) {
				setButtonsInvisible();
				
                ID3v2_Image.setVisibility(ImageView.GONE);
			}
			else {
				setButtonsVisible();
				
				if (!editTextHasFocus())
					minimizeKeyboard(view);
				
                ID3v2_Image.setVisibility(ImageView.VISIBLE);
			}
			break;
		}
	}
	
	/**
	 * Returns true if any of the twelve fields holds focus, folding each hasFocus result into the
	 * running value with a conditional expression.
	 */
	private boolean editTextHasFocus() {
		boolean return_value = artist.hasFocus();
		return_value = album_artist.hasFocus() ? true : return_value;
		return_value = album.hasFocus() ? true : return_value;
		return_value = title.hasFocus() ? true : return_value;
		return_value = genre.hasFocus() ? true : return_value;
		return_value = year.hasFocus() ? true : return_value;
		return_value = disc_no.hasFocus() ? true : return_value;
		return_value = track.hasFocus() ? true : return_value;
		return_value = composer.hasFocus() ? true : return_value;
		return_value = label.hasFocus() ? true : return_value;
		return_value = artistsort.hasFocus() ? true : return_value;
		return_value = comment.hasFocus() ? true : return_value;
		return return_value;
	}
	
	/**
	 * Hides the soft keyboard of the window that the given view belongs to, with no flags.
	 */
	private void minimizeKeyboard(View view) {
		InputMethodManager inputmgr = (InputMethodManager)getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputmgr.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * GONE removes the buttons and their labels from the layout, unlike INVISIBLE; the encoding,
	 * image and path buttons are left visible.
	 */
	public void setButtonsInvisible() {

		save.setVisibility(Button.GONE);
		autotag.setVisibility(Button.GONE);
		cancel.setVisibility(Button.GONE);
		refresh.setVisibility(Button.GONE);
		access_musicbrainz.setVisibility(Button.GONE);
		refresh_text.setVisibility(Button.GONE);
		access_musicbrainz_text.setVisibility(Button.GONE);
	}
	

	public void setButtonsVisible() {

		// Restores the same widgets that setButtonsInvisible hides, except that autotag returns
		// only for a single path, matching the INVISIBLE state onCreateView gives it in
		// multiple-file mode.
		if (mp3_list.size() == 1) {
			save.setVisibility(Button.VISIBLE);
			autotag.setVisibility(Button.VISIBLE);
			cancel.setVisibility(Button.VISIBLE);
			refresh.setVisibility(Button.VISIBLE);
			access_musicbrainz.setVisibility(Button.VISIBLE);
			refresh_text.setVisibility(Button.VISIBLE);
			access_musicbrainz_text.setVisibility(Button.VISIBLE);
		}
		else {
			save.setVisibility(Button.VISIBLE);
			autotag.setVisibility(Button.INVISIBLE);
			cancel.setVisibility(Button.VISIBLE);
			refresh.setVisibility(Button.VISIBLE);
			access_musicbrainz.setVisibility(Button.VISIBLE);
			refresh_text.setVisibility(Button.VISIBLE);
			access_musicbrainz_text.setVisibility(Button.VISIBLE);
		}
	}
	
	@Override
	public boolean onLongClick(View view) {
		switch (view.getId()) {
		case (R.id.save) :
			// A long press on save copies tags only when the tag checkbox is ticked and exactly
			// one path is loaded, then vibrates for 500 ms; otherwise it shows the matching error
			// toast.
			if (ID3v2_checkbox.isChecked()) {
				if(mp3_list.size() == 1){
					new CopyToId3v1Task(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
					Vibrator vib = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
					vib.vibrate(500);
				}
				else
					Toast.makeText(getActivity(), getString(R.string.single_file_error), Toast.LENGTH_SHORT).show();
			}
			else
				Toast.makeText(getActivity(), getString(R.string.ID3v2_setID3v1_tag_error), Toast.LENGTH_SHORT).show();
			break;
		}
		// Returning true consumes the long press, so the plain click on save is not also
		// performed.
		return true;
	}
	
	
	private void setEncoding() {
		// Dialog positions 0 to 5 map to charset names in a fixed order that must match the order
		// of R.array.charsets; any other position changes nothing.
		String[] encoding = res.getStringArray(R.array.charsets);
		AlertDialog.Builder encodingdialog = new AlertDialog.Builder(getActivity());
		encodingdialog.setTitle(getString(R.string.button_choose_charset));
		encodingdialog.setItems(encoding, new DialogInterface.OnClickListener() {
					
					public void onClick(DialogInterface dialog, int which) {
						
						switch (which) {
						
						case 0:
							charset_type = "ISO-8859-1";
							
							convertChars();
							
							break;
						case 1:
							charset_type = "UTF-16";
							
							convertChars();
							
							break;
						case 2:
							charset_type = "UTF-16BE";
							
							convertChars();
							
							break;
						case 3:
							charset_type = "UTF-8";
							
							convertChars();
							
							break;
						case 4:
							charset_type = "CP1252";
							
							convertChars();
							
							break;
						case 5:
							charset_type = "x-UTF-16LE-BOM";
							
							convertChars();
							
							break;
						default:
							break;
						}
					}
				});
		AlertDialog alertEncodingDialog = encodingdialog.create();
		alertEncodingDialog.show();
	}
	
	/**
	 * Encodes each field's current text into bytes of charset_type and decodes those bytes with
	 * the platform default charset, which on Android is UTF-8. For example, the two characters
	 * "Ã©" encoded as ISO-8859-1 give bytes C3 A9, which decode in UTF-8 to "é". An unsupported
	 * charset fails on the first field and leaves every field unchanged.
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
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Lists only the text after the last slash of each path, so "/sdcard/a.mp3" shows as "a.mp3"
	 * and a path with no slash shows whole; items keep the order of mp3_list, so a chosen index
	 * also indexes mp3_list for ID3v2FileSelectListener.
	 */
	final void pathlistDialog() {
		ArrayList<String> pathname = new ArrayList<>();
		for (String temp : mp3_list) {
			pathname.add(temp.substring(temp.lastIndexOf("/") + 1));
		}
		String[] pathlist = pathname.toArray(new String[pathname.size()]);
		AlertDialog.Builder pathdialog = new AlertDialog.Builder(getActivity());
		pathdialog.setTitle(getString(R.string.save_dialog_artdialog));
		pathdialog.setItems(pathlist, new ID3v2FileSelectListener(this));
		AlertDialog alertpathDialog = pathdialog.create();
		alertpathDialog.show();
	}
	
	/**
	 * The options from R.array.selections are handled by ID3v2PathOptionListener, which receives
	 * this fragment.
	 */
	private void selectionListDialog() {
		String[] options = res.getStringArray(R.array.selections);
		AlertDialog.Builder selectionlist = new AlertDialog.Builder(getActivity());
		selectionlist.setItems(options, new ID3v2PathOptionListener(this));
		AlertDialog alertselectionListDialog = selectionlist.create();
		alertselectionListDialog.show();
	}

	@SuppressWarnings("unchecked")
	private void save() {
		// Two parallel twelve-entry lists, one of field values and one of write flags, indexed
		// artist, album artist, album, title, genre, year, disc, track, composer, label, artist
		// sort, comment.
		ArrayList<Boolean> checkedBOX = new ArrayList<>();
		ArrayList<String> param_values = new ArrayList<>();

		boolean checked = false;
		int i=0;
		// Flags start all true in single-file mode, so every field is written, and all false in
		// multiple-file mode, so only fields whose checkbox is ticked below get written.
		while(i<12) {
			if(!checkbox_visibility)
				checkedBOX.add(true);
			if(checkbox_visibility)
				checkedBOX.add(false);
			i++;
		}

		// Nothing is saved unless the tag checkbox is ticked; the else branch shows a toast
		// instead.
		if (ID3v2_checkbox.isChecked()) {
			if (checkbox_visibility) {
				if (artist_checkbox.isChecked())
					checkedBOX.set(0, true);
				if (album_artist_checkbox.isChecked())
					checkedBOX.set(1, true);
				if (album_checkbox.isChecked())
					checkedBOX.set(2, true);
				if (title_checkbox.isChecked())
					checkedBOX.set(3, true);
				if (genre_checkbox.isChecked())
					checkedBOX.set(4, true);
				if (year_checkbox.isChecked())
					checkedBOX.set(5, true);
				if (disc_no_checkbox.isChecked())
					checkedBOX.set(6, true);
				if (track_checkbox.isChecked())
					checkedBOX.set(7, true);
				if (composer_checkbox.isChecked())
					checkedBOX.set(8, true);
				if (label_checkbox.isChecked())
					checkedBOX.set(9, true);
				if (artistsort_checkbox.isChecked())
					checkedBOX.set(10, true);
				if (comment_checkbox.isChecked())
					checkedBOX.set(11, true);
			}
			param_values.add(String.valueOf(artist.getText()));
			param_values.add(String.valueOf(album_artist.getText()));
			param_values.add(String.valueOf(album.getText()));
			param_values.add(String.valueOf(title.getText()));
			param_values.add(String.valueOf(genre.getText()));
			param_values.add(String.valueOf(year.getText()));
			param_values.add(String.valueOf(disc_no.getText()));
			// An empty track field is sent as "0", while every other empty field is sent as an
			// empty string.
			if(String.valueOf(track.getText()).equals(""))
				param_values.add("0");
			else
				param_values.add(String.valueOf(track.getText()));
			param_values.add(String.valueOf(composer.getText()));
			param_values.add(String.valueOf(label.getText()));
			param_values.add(String.valueOf(artistsort.getText()));
			param_values.add(String.valueOf(comment.getText()));
			// The raw outer list holds the values at index 0 and the flags at index 1, and is
			// passed to the save task as a single varargs element.
			ArrayList<ArrayList> paramList = new ArrayList<>();
			paramList.add(param_values);
			paramList.add(checkedBOX);
			// In multiple-file mode at least one flag must be true; with all twelve checkboxes
			// unticked the task is not started and a toast is shown.
			if (checkbox_visibility) {
				for (Boolean check : checkedBOX) {
					if (check) {
						checked = true;
						break;
					}
				}
				if (checked)
					new ID3v2SaveTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, paramList);
				else
					Toast.makeText(getActivity(),
							getString(R.string.atleast_one_checkbox_error),
							Toast.LENGTH_SHORT).show();
			} else
				new ID3v2SaveTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, paramList);
		}
		else
			Toast.makeText(getActivity(), getString(R.string.ID3v2_tag_select_error), Toast.LENGTH_SHORT).show();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Method for checking network connectivity
	 *
	 */
	public boolean checkNetworkState() {
		// A null active network means no connection, which makes the method return false without
		// calling isConnected.
		ConnectivityManager connMgr = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connMgr.getActiveNetworkInfo();
		return (info != null && info.isConnected());
	}

	@Override
	public void onStart() {
		super.onStart();
		// Each analytics session opened here is closed in onStop, keeping the pair aligned with
		// the fragment's visible lifetime.
		FlurryAgent.onStartSession(getActivity(), "YOUR_FLURRY_API_KEY");
	}

	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(getActivity());
	}

	final void deleteDatabaseArt(String albumid) {
		try {
			Long his = Long.parseLong(albumid);
			Uri artworkUri = ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), his);
			getActivity().getContentResolver().delete(artworkUri, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Pins the activity to its current orientation; any value other than portrait, including an
	 * undefined one, is pinned to landscape.
	 */
	final void lockOrientation() {
		int orientation = getActivity().getResources().getConfiguration().orientation;
		if (orientation == Configuration.ORIENTATION_PORTRAIT)
			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		else
			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	}
	
	/**
	 * Returns the activity to sensor rotation only when the system auto-rotate setting equals 1; a
	 * missing setting counts as off and leaves the lock in place. The null check lets this run
	 * safely after the fragment has been detached.
	 */
	final void unlockOrientation() {
		if(getActivity() != null) {
			Boolean canRotate;
			try {
				int rotL = android.provider.Settings.System.getInt(getActivity().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
				canRotate = ( rotL == 1);
			} catch (SettingNotFoundException e) {
				canRotate = false;
			}
			if (canRotate)
				getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}
	}
	
	/**
	 * Dismisses any dialog still showing so that no dialog window outlives the destroyed fragment.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();

		if(pDialog != null && pDialog.isShowing())
			pDialog.dismiss();
		if(pDialog_populate1 != null && pDialog_populate1.isShowing())
			pDialog_populate1.dismiss();
		if(pDialog_populate2 != null && pDialog_populate2.isShowing())
			pDialog_populate2.dismiss();
		if(aDialog != null && aDialog.isShowing())
			aDialog.dismiss();
	}
}
