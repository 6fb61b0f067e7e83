/*
 * Edits the ID3v1 fields (artist, album, title, year, track, comment) of one or more audio files
 * whose paths arrive in the hosting activity's intent. onCreateView reads that path list and wires
 * every button, field and checkbox to this fragment, which is its own click, long-click and focus
 * listener. onActivityCreated and the refresh button start the populate and album-art tasks, which
 * are handed this fragment. Saving is refused unless the ID3v1 checkbox is ticked. With several
 * files, each field also needs its own checkbox, and save() packs the field texts and per-field
 * flags into one list for the save task. Progress dialogs live in shared fields and sets, and
 * onDestroy dismisses any that are still showing.
 */
package com.valnevel.musictagger;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.Settings;
import android.provider.Settings.SettingNotFoundException;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.a.a.c;
import com.a.a.d;
import com.flurry.android.FlurryAgent;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class edit_interface_ID3v1 extends Fragment implements
		View.OnClickListener, OnFocusChangeListener, OnLongClickListener {

	// initialize value
	boolean ID3v1checkbox = false;
	ScrollView ID3v1_Scrollview;
	ImageView ID3v1_Image;
	EditText artist, album, title, year, track, comment;
	Button save, cancel, autotag, encoding, image_overlay, path_overlay,
			refresh, access_musicbrainz;
	CheckBox ID3v1_checkbox;
	TextView refresh_text, access_musicbrainz_text;
	/**
	 * Paths of the files being edited, taken from whichever intent extra is present. Index order
	 * is the order used by the path-picker dialog.
	 */
	ArrayList<String> mp3_list;
	CheckBox artist_checkbox, album_checkbox, title_checkbox, year_checkbox,
			track_checkbox, comment_checkbox;
	/**
	 * Set to true only when more than one file is being edited. It then selects the per-field
	 * checkbox mode in save() and at startup.
	 */
	Boolean checkbox_visibility = false;
	/**
	 * pDialog_populate2 is reassigned by each checkbox or save task that starts, so a second task
	 * replaces the first task's reference.
	 */
	ProgressDialog pDialog, pDialog_populate1, pDialog_populate2;
	AlertDialog aDialog;
	boolean multipleFiles;
	System systemObject = new System(Application.getAppContext());
	EchoNest echonestObject = new EchoNest();
	MusicBrainz musicbrainzObject = new MusicBrainz();
	/**
	 * Java charset name chosen in setEncoding. While it is null, save() skips re-encoding the
	 * field texts.
	 */
	String charset_type = null;
	/**
	 * Each set holds the progress dialogs that are currently shown for its dialog field. A task
	 * adds its dialog before show() and removes it after dismissing it.
	 */
	Set<ProgressDialog> progressDialogHashSet = new HashSet<ProgressDialog>();
	Set<ProgressDialog> progressDialogHashSet_1 = new HashSet<ProgressDialog>();
	Set<ProgressDialog> progressDialogHashSet_2 = new HashSet<ProgressDialog>();
	Resources res;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		res = this.getResources();
		// The path list can come from any of five launchers. Each extra key is tried in turn until
		// one gives a non-null list.
		View rootView = inflater.inflate(R.layout.activity_main_edit_interface_id3v1, container, false);
		Intent intent = getActivity().getIntent();
		mp3_list = intent.getStringArrayListExtra("com.valnevel.musictagger.ARRAYLIST");
		if (mp3_list == null) {
			mp3_list = intent.getStringArrayListExtra("com.valnevel.musictagger.FILE_BROWSER_ARRAYLIST");
		}
		if (mp3_list == null) {
			mp3_list = intent.getStringArrayListExtra("com.valnevel.musictagger.EDIT_ALBUMS_ARRAYLIST");
		}
		if (mp3_list == null) {
			mp3_list = intent.getStringArrayListExtra("com.valnevel.musictagger.EDIT_GENRES_ARRAYLIST");
		}
		if (mp3_list == null) {
			mp3_list = intent.getStringArrayListExtra("com.valnevel.musictagger.INTENT_LAUNCHER_ARRAYLIST");
			// Only the intent-launcher route chooses a starting page. It defaults to page 1 when
			// the page extra is absent and moves the activity's ViewPager there.
			int page = intent.getIntExtra("com.valnevel.musictagger.INTENT_LAUNCHER_PAGE", 1);
			ViewPager pager = (ViewPager) getActivity().findViewById(R.id.pager);
			pager.setCurrentItem(page, true);
		}
		// Joins at most the first 10 paths, each followed by " * ". For example, 12 paths show
		// only the first 10, and 2 paths give "a * b * ".
		String flatten = "";
		int count = 0;
		for (String s : mp3_list) {
			String s1 = s + " * ";
			flatten += s1;
			count++;
			if (count == 10) {
				break;
			}
		}
		TextView pathlist_textview = (TextView) rootView.findViewById(R.id.path_textview);
		pathlist_textview.setText(flatten);
		pathlist_textview.setSelected(true);
		artist = (EditText) rootView.findViewById(R.id.artist);
		album = (EditText) rootView.findViewById(R.id.album);
		title = (EditText) rootView.findViewById(R.id.title);
		year = (EditText) rootView.findViewById(R.id.year);
		track = (EditText) rootView.findViewById(R.id.track);
		comment = (EditText) rootView.findViewById(R.id.comment);
		ID3v1_Image = (ImageView) rootView.findViewById(R.id.ID3v1_layout_image);
		ID3v1_Scrollview = (ScrollView) rootView.findViewById(R.id.ID3v1_Scrollview);

		ID3v1_checkbox = (CheckBox) rootView.findViewById(R.id.ID3v1_checkbox);
		ID3v1_checkbox.setOnClickListener(this);
		artist.setSelected(true);
		album.setSelected(true);
		title.setSelected(true);
		year.setSelected(true);
		track.setSelected(true);
		comment.setSelected(true);
		// Devices at or below API 16 get a 120-pixel left padding on the ID3v1 checkbox.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
			ID3v1_checkbox.setPadding(120, 0, 0, 0);
		}

		save = (Button) rootView.findViewById(R.id.save);
		save.setOnClickListener(this);
		save.setOnLongClickListener(this);
		cancel = (Button) rootView.findViewById(R.id.cancel);
		cancel.setOnClickListener(this);
		autotag = (Button) rootView.findViewById(R.id.autotag);
		autotag.setOnClickListener(this);
		refresh = (Button) rootView.findViewById(R.id.refresh_path_list);
		refresh.setOnClickListener(this);
		access_musicbrainz = (Button) rootView.findViewById(R.id.access_musicbrainz);
		access_musicbrainz.setOnClickListener(this);
		refresh_text = (TextView) rootView.findViewById(R.id.refresh_path_list_text);
		access_musicbrainz_text = (TextView) rootView.findViewById(R.id.access_musicbrainz_text);
		encoding = (Button) rootView.findViewById(R.id.encoding);
		encoding.setOnClickListener(this);
		image_overlay = (Button) rootView.findViewById(R.id.ID3v1_image_overlay);
		image_overlay.setOnClickListener(this);
		path_overlay = (Button) rootView.findViewById(R.id.path_overlay);
		path_overlay.setOnClickListener(this);
		path_overlay.setOnLongClickListener(this);

		artist.setOnFocusChangeListener(this);
		album.setOnFocusChangeListener(this);
		title.setOnFocusChangeListener(this);
		year.setOnFocusChangeListener(this);
		track.setOnFocusChangeListener(this);
		comment.setOnFocusChangeListener(this);

		// Multi-file mode shows one checkbox per field and disables each field until its box is
		// ticked. The hints show the unchecked wording, and autotag is hidden because it works on
		// one file only.
		if (mp3_list.size() > 1) {
			multipleFiles = true;
			artist_checkbox = (CheckBox) rootView
					.findViewById(R.id.artist_checkbox);
			artist_checkbox.setOnClickListener(this);
			album_checkbox = (CheckBox) rootView
					.findViewById(R.id.album_checkbox);
			album_checkbox.setOnClickListener(this);
			title_checkbox = (CheckBox) rootView
					.findViewById(R.id.title_checkbox);
			title_checkbox.setOnClickListener(this);
			year_checkbox = (CheckBox) rootView
					.findViewById(R.id.year_checkbox);
			year_checkbox.setOnClickListener(this);
			track_checkbox = (CheckBox) rootView
					.findViewById(R.id.track_checkbox);
			track_checkbox.setOnClickListener(this);
			comment_checkbox = (CheckBox) rootView
					.findViewById(R.id.comment_checkbox);
			comment_checkbox.setOnClickListener(this);
			checkbox_visibility = true;
			artist_checkbox.setVisibility(View.VISIBLE);
			album_checkbox.setVisibility(View.VISIBLE);
			title_checkbox.setVisibility(View.VISIBLE);
			year_checkbox.setVisibility(View.VISIBLE);
			track_checkbox.setVisibility(View.VISIBLE);
			comment_checkbox.setVisibility(View.VISIBLE);
			artist.setHint(getString(R.string.checkbox_unchecked_artist));
			album.setHint(getString(R.string.checkbox_unchecked_album));
			title.setHint(getString(R.string.checkbox_unchecked_title));
			year.setHint(getString(R.string.checkbox_unchecked_year));
			track.setHint(getString(R.string.checkbox_unchecked_track));
			comment.setHint(getString(R.string.checkbox_unchecked_comment));
			artist.setEnabled(false);
			album.setEnabled(false);
			title.setEnabled(false);
			year.setEnabled(false);
			track.setEnabled(false);
			comment.setEnabled(false);
			autotag.setVisibility(View.INVISIBLE);
		} else {
			multipleFiles = false;
		}
		return rootView;
	}

	/**
	 * Both tasks start in parallel on the thread pool once the activity exists, because they use
	 * the views set up in onCreateView.
	 */
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		new ID3v1PopulateTask(this)
				.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 0);
		new ID3v1AlbumArtTask(this)
				.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 0);
	}

	/**
	 * Closes the hosting activity with the left-out exit animation.
	 */
	public void closeActivity() {
		getActivity().finish();
		getActivity().overridePendingTransition(R.anim.left_out,
				R.anim.hold);
	}

	/**
	 * Runs the fade only when the view is not already visible, so a repeated call does nothing.
	 */
	private void fadeIn(View view) {
		if (view.getVisibility() == View.INVISIBLE
				|| view.getVisibility() == View.GONE)
			new c(view).a();
	}

	/**
	 * Runs the fade only when the view is currently visible.
	 */
	private void fadeOut(View view) {
		if (view.getVisibility() == View.VISIBLE) {
			new d(view).a();
		}
	}

	// TODO which String to convert to byte array
	final void convertChars() {
		try {
			artist.setText(new String(artist.getText().toString()
					.getBytes(charset_type)));
			album.setText(new String(album.getText().toString()
					.getBytes(charset_type)));
			title.setText(new String(title.getText().toString()
					.getBytes(charset_type)));
			year.setText(new String(year.getText().toString()
					.getBytes(charset_type)));
			track.setText(new String(track.getText().toString()
					.getBytes(charset_type)));
			comment.setText(new String(comment.getText().toString()
					.getBytes(charset_type)));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.save:
			Log.d("NAV", "save is pressed");
			save();

			break;
		case R.id.autotag:
			Log.d("NAV", "autotag is pressed");
			// Autotag needs a connected network. Without one, only a toast is shown.
			if (checkNetworkState() == true) {
				new ID3v1AutoTagTask(this)
						.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR); // start
																			// autotag
			} else {
				// alert for no network
				Toast.makeText(getActivity(), getString(R.string.no_network),
						Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.cancel:
			Log.d("NAV", "cancel is pressed");
			getActivity().finish();
			getActivity().overridePendingTransition(
					R.anim.hold,
					R.anim.left_out);

			break;
		case R.id.path_overlay:
			// With several files the user first picks between the per-file list and
			// filename-to-tag for all files. A single file goes straight to filename-to-tag.
			if (multipleFiles) {
				selectionListDialog();
			} else {
				systemObject.filenameToTag(getActivity(), mp3_list,
						true);
			}
			break;
		case R.id.ID3v1_image_overlay:
			// Moves the activity's pager to page 3.
			ViewPager pager = (ViewPager) getActivity().findViewById(R.id.pager);
			pager.setCurrentItem(3, true);
			break;
		case R.id.ID3v1_checkbox:

			// Both tasks run at once. The checkbox task shows or hides the field area and the
			// disclaimer, while ID3v1ToggleTask acts on the tag itself.
			new checkbox().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			new ID3v1ToggleTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			break;
		case R.id.refresh_path_list:

			// Re-reads the tags and album art from the files, exactly as at start-up.
			new ID3v1PopulateTask(this)
					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 0);
			new ID3v1AlbumArtTask(this)
					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 0);
			break;
		case R.id.access_musicbrainz:
			if (checkNetworkState()) {
				Intent intent = new Intent(
						"com.valnevel.musictagger.MUSICBRAINZ_SEARCH");
				// A single file is sent as the "filename" extra. Several files are sent as the
				// "filenames" list, so the receiving activity must check both keys.
				if (!multipleFiles) {
					intent.putExtra("filename", mp3_list.get(0));
				} else {
					intent.putStringArrayListExtra("filenames", mp3_list);
				}
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.pull_up_from_bottom,
						R.anim.push_out_to_bottom);
			} else {
				// alert for no network
				Toast.makeText(getActivity(), getString(R.string.no_network),
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.encoding:
			setEncoding();
			break;
		// In multi-file mode, ticking a field's checkbox enables the field for editing. Unticking
		// it clears the text and disables the field again, so an unticked field never carries
		// stale text into save().
		case R.id.artist_checkbox:
			if (artist_checkbox.isChecked()) {
				artist.setEnabled(true);
				artist.setHint(getString(R.string.checkbox_checked_artist));
				java.lang.System.out.println("checkbox artist is checked");
			} else {
				artist.setText("");
				artist.setEnabled(false);
				artist.setHint(getString(R.string.checkbox_unchecked_artist));
				java.lang.System.out.println("checkbox artist is unchecked");
			}

			break;
		case R.id.album_checkbox:
			if (album_checkbox.isChecked()) {
				album.setEnabled(true);
				album.setHint(getString(R.string.checkbox_checked_album));
			} else {
				album.setText("");
				album.setEnabled(false);
				album.setHint(getString(R.string.checkbox_unchecked_album));
			}

			break;
		case R.id.title_checkbox:
			if (title_checkbox.isChecked()) {
				title.setEnabled(true);
				title.setHint(getString(R.string.checkbox_checked_title));
			} else {
				title.setText("");
				title.setEnabled(false);
				title.setHint(getString(R.string.checkbox_unchecked_title));
			}

			break;
		case R.id.year_checkbox:
			if (year_checkbox.isChecked()) {
				year.setEnabled(true);
				year.setHint(getString(R.string.checkbox_checked_year));
			} else {
				year.setText("");
				year.setEnabled(false);
				year.setHint(getString(R.string.checkbox_unchecked_year));
			}

			break;
		case R.id.track_checkbox:
			if (track_checkbox.isChecked()) {
				track.setEnabled(true);
				track.setHint(getString(R.string.checkbox_checked_track));
			} else {
				track.setText("");
				track.setEnabled(false);
				track.setHint(getString(R.string.checkbox_unchecked_track));
			}

			break;
		case R.id.comment_checkbox:
			if (comment_checkbox.isChecked()) {
				comment.setEnabled(true);
				comment.setHint(getString(R.string.checkbox_checked_comment));
			} else {
				comment.setText("");
				comment.setEnabled(false);
				comment.setHint(getString(R.string.checkbox_unchecked_comment));
			}

			break;

		default:
			break;
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// A field gaining focus hides the buttons and the image to make room for typing. Losing
		// focus brings them back.
		switch (v.getId()) {
		case R.id.artist:
			if (artist.hasFocus()) {
				setButtonsInvisible();
				ID3v1_Image.setVisibility(View.GONE);
			} else {
				setButtonsVisible();
				// If focus has already moved to another of the six fields, the keyboard stays up.
				// It is hidden only when none of them holds focus.
				if (editTextHasFocus() != true) {
					minimizeKeyboard(v);
				}
				ID3v1_Image.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.album:
			if (album.hasFocus()) {
				setButtonsInvisible();
				ID3v1_Image.setVisibility(View.GONE);
			} else {
				setButtonsVisible();
				if (editTextHasFocus() != true) {
					minimizeKeyboard(v);
				}
				ID3v1_Image.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.title:
			if (title.hasFocus()) {
				setButtonsInvisible();
				ID3v1_Image.setVisibility(View.GONE);
			} else {
				setButtonsVisible();
				if (editTextHasFocus() != true) {
					minimizeKeyboard(v);
				}
				ID3v1_Image.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.year:
			if (year.hasFocus()) {
				setButtonsInvisible();
				ID3v1_Image.setVisibility(View.GONE);
			} else {
				setButtonsVisible();
				if (editTextHasFocus() != true) {
					minimizeKeyboard(v);
				}
				ID3v1_Image.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.track:
			if (track.hasFocus()) {
				setButtonsInvisible();
				ID3v1_Image.setVisibility(View.GONE);
			} else {
				setButtonsVisible();
				if (editTextHasFocus() != true) {
					minimizeKeyboard(v);
				}
				ID3v1_Image.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.comment:
			if (comment.hasFocus()) {
				setButtonsInvisible();
				ID3v1_Image.setVisibility(View.GONE);
			} else {
				setButtonsVisible();
				if (editTextHasFocus() != true) {
					minimizeKeyboard(v);
				}
				ID3v1_Image.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Returns true when any one of the six edit fields holds focus.
	 */
	private boolean editTextHasFocus() {

		boolean artistFocus = artist.hasFocus();
		boolean albumFocus = album.hasFocus();
		boolean titleFocus = title.hasFocus();
		boolean yearFocus = year.hasFocus();
		boolean trackFocus = track.hasFocus();
		boolean commentFocus = comment.hasFocus();
		if (artistFocus == true || albumFocus == true || titleFocus == true
				|| yearFocus == true || trackFocus == true
				|| commentFocus == true) {
			return true;// hasFocus
		} else {
			return false; // nofocus
		}
	}

	private void minimizeKeyboard(View v) {
		// minimize the keyboard after losing focus
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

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
		// The buttons come back in the same way for one file or several, except that autotag stays
		// INVISIBLE unless exactly one file is being edited.
		if (mp3_list.size() == 1) {
			save.setVisibility(View.VISIBLE);
			autotag.setVisibility(View.VISIBLE);
			cancel.setVisibility(View.VISIBLE);
			refresh.setVisibility(View.VISIBLE);
			access_musicbrainz.setVisibility(View.VISIBLE);
			refresh_text.setVisibility(View.VISIBLE);
			access_musicbrainz_text.setVisibility(View.VISIBLE);
		} else {
			save.setVisibility(View.VISIBLE);
			autotag.setVisibility(View.INVISIBLE);
			cancel.setVisibility(View.VISIBLE);
			refresh.setVisibility(View.VISIBLE);
			access_musicbrainz.setVisibility(View.VISIBLE);
			refresh_text.setVisibility(View.VISIBLE);
			access_musicbrainz_text.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Maps the chosen dialog row to a label on the encoding button and a Java charset name for
	 * save(). For example, row 2 shows "UTF-8" and sets charset_type to "UTF8". Rows other than 0
	 * to 3 change nothing.
	 */
	private void setEncoding() {
		final String[] encodings = res
				.getStringArray(R.array.encoding);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(getString(R.string.select_encoding));
		builder.setItems(encodings, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				// Get the dialog selection
				switch (which) {
				case 0:
					encoding.setText("ISO 8859-1");
					charset_type = "ISO8859_1";
					break;

				case 1:
					encoding.setText("US-ASCII");
					charset_type = "ASCII";
					break;

				case 2:
					encoding.setText("UTF-8");
					charset_type = "UTF8";
					break;

				case 3:
					encoding.setText("UTF-16");
					charset_type = "UTF16";
					break;

				default:
					break;

				}
			}

		});
		AlertDialog alert = builder.create();
		alert.show();

	}

	/**
	 * Lists only the file names, cut after the last '/'. For example, "/sdcard/Music/a.mp3"
	 * becomes "a.mp3", and a path with no slash is kept whole because lastIndexOf gives -1 and the
	 * cut starts at 0. Rows keep mp3_list order, so the listener's index matches mp3_list.
	 */
	final void pathlistDialog() {
		List<String> subList = new ArrayList<String>();
		for (String s : mp3_list) {
			String substring = s.substring(s.lastIndexOf("/") + 1,
					s.length());
			subList.add(substring);
		}
		String[] filenamesArray = subList.toArray(new String[subList.size()]);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(getString(R.string.select_file));
		builder.setItems(filenamesArray, new Mp3SelectListener(this));
		AlertDialog alert = builder.create();
		alert.show();
	}

	private void selectionListDialog() {
		final String[] selections = res
				.getStringArray(R.array.selection_list);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		builder.setItems(selections, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				// Get the dialog selection
				switch (which) {
				case 0:
					pathlistDialog();
					break;

				case 1:
					systemObject.filenameToTag(getActivity(),
							mp3_list, true);

					break;

				default:
					break;
				}
			}

		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	private void save() {
		ArrayList<Boolean> checkbox_values = new ArrayList<Boolean>();
		ArrayList<String> metadata = new ArrayList<String>();
		// Starts with six flags in field order: artist, album, title, year, track, comment. They
		// are all true for one file, where every field is written, and all false for several files
		// until the matching per-field checkboxes turn them on.
		for (int x = 0; x < 6; x++) {
			if (checkbox_visibility == false) {
				checkbox_values.add(true);
			}
			if (checkbox_visibility == true) {
				checkbox_values.add(false);
			}
		}
		if (ID3v1_checkbox.isChecked()) {
			if (checkbox_visibility == true) {
				// initialize values
				if (artist_checkbox.isChecked()) {
					checkbox_values.set(0, true);
				}
				if (album_checkbox.isChecked()) {
					checkbox_values.set(1, true);
				}
				if (title_checkbox.isChecked()) {
					checkbox_values.set(2, true);
				}
				if (year_checkbox.isChecked()) {
					checkbox_values.set(3, true);
				}
				if (track_checkbox.isChecked()) {
					checkbox_values.set(4, true);
				}
				if (comment_checkbox.isChecked()) {
					checkbox_values.set(5, true);
				}
			}

			metadata.add(String.valueOf(artist.getText()));
			metadata.add(String.valueOf(album.getText()));
			metadata.add(String.valueOf(title.getText()));
			metadata.add(String.valueOf(year.getText()));
			// An empty track field is saved as "0" rather than as an empty string.
			if (String.valueOf(track.getText()).equals("")) {
				metadata.add("0");
			} else {
				metadata.add(String.valueOf(track.getText()));
			}
			metadata.add(String.valueOf(comment.getText()));
			// Each of the six texts is re-encoded through charset_type bytes. A value whose
			// charset is unsupported is left as it was after printing the stack trace.
			if (charset_type != null) {
				for (int x = 0; x < metadata.size(); x++) {
					try {
						metadata.set(x, new String(metadata.get(x).getBytes(
								charset_type)));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			}
			// The save task receives a list of two lists: index 0 holds the six texts and index 1
			// holds the six matching flags.
			ArrayList<ArrayList> bigList = new ArrayList<ArrayList>();
			bigList.add(metadata);
			bigList.add(checkbox_values);
			if (checkbox_visibility == true) {
				// In multi-file mode at least one field must be ticked. Otherwise the task is not
				// started and a toast explains why.
				boolean atLeastOne = false;
				for (Boolean checkbox_value : checkbox_values) {
					if (checkbox_value) {
						atLeastOne = true;
					}
				}
				if (atLeastOne) {
					new ID3v1SaveTask(this)
							.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, bigList);
				} else {
					Toast.makeText(getActivity(),
							getString(R.string.single_must_be_checked),
							Toast.LENGTH_SHORT).show();
				}
			} else {
				new ID3v1SaveTask(this)
						.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, bigList);
			}
		} else {
			Toast.makeText(getActivity(), getString(R.string.must_be_checked),
					Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public boolean onLongClick(View v) {
		switch (v.getId()) {
		case R.id.save:
			// A long press on save copies to ID3v2 only when the ID3v1 checkbox is ticked and
			// exactly one file is being edited. It then vibrates for 500 ms as confirmation.
			if (ID3v1_checkbox.isChecked()) {
				if (mp3_list.size() == 1) {
					new ID3v1CopyToId3v2Task(this)
							.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

					// vibrate phone
					Vibrator vibrator = (android.os.Vibrator) getActivity().getSystemService(
							Context.VIBRATOR_SERVICE);
					vibrator.vibrate(500);
				} else {
					// more than one file selected alert box
					Toast.makeText(getActivity(), getString(R.string.one_file_permitted),
							Toast.LENGTH_SHORT).show();
				}

			} else {
				// alert for not checked box
				Toast.makeText(getActivity(),
						getString(R.string.must_be_checked_advanced),
						Toast.LENGTH_SHORT).show();

			}
			break;

		default:
			break;
		}
		// Returning true consumes the long press, so the ordinary save click does not also fire.
		return true;
	}

	/**
	 * Returns true only when an active network exists and is connected. A null active network
	 * counts as offline.
	 */
	public boolean checkNetworkState() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getActivity()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isConnected()) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	class autoTag extends AsyncTask<ArrayList<String>, Void, Integer> {

		public autoTag() {
			pDialog = new ProgressDialog(getActivity());
		}

		@Override
		protected void onPreExecute() {
			pDialog.setTitle(getString(R.string.loading));
			pDialog.setIndeterminate(true);
			pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialogHashSet.add(pDialog);
			pDialog.show();
		}

		@Override
		protected Integer doInBackground(ArrayList<String>... arraylist) {
			return 0;
		}

		@Override
		protected void onPostExecute(Integer number) {
			if (pDialog != null && pDialog.isShowing()) {
				pDialog.dismiss();
			}
			progressDialogHashSet.remove(pDialog);
		}

	}

	/**
	 * Shows a horizontal progress dialog and then, on the UI thread, shows or hides the field area
	 * to match the ID3v1 checkbox.
	 */
	class checkbox extends AsyncTask<String, Void, Void> {

		@Override
		protected void onPreExecute() {
			pDialog_populate2 = new ProgressDialog(getActivity());
			pDialog_populate2.setTitle(getString(R.string.loading));
			pDialog_populate2.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialogHashSet_2.add(pDialog_populate2);
			pDialog_populate2.show();
		}

		@Override
		protected Void doInBackground(String... params) {
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// allows for alterations to be allowed
			if (ID3v1_checkbox.isChecked()) {
				ID3v1_Scrollview.setVisibility(View.VISIBLE);
				// The disclaimer appears only on ticking, not on unticking.
				alertDialog();
			} else {
				ID3v1_Scrollview.setVisibility(View.GONE);
			}
			if (pDialog_populate2 != null && pDialog_populate2.isShowing()) {
				pDialog_populate2.dismiss();
			}
			progressDialogHashSet_2.remove(pDialog_populate2);

		}

	}

	/**
	 * Builds the ID3v1 disclaimer with a "don't show again" box. Because it cannot be cancelled,
	 * the user must press OK or Cancel.
	 */
	final void alertDialog() {
		// Get the layout inflater
		LayoutInflater inflater;
		AlertDialog.Builder builder;
		int theme;
		// The Material dialog theme is used from LOLLIPOP onward and the Holo theme before it.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			theme = android.R.style.Theme_Material_Dialog;
		} else {
			theme = android.R.style.Theme_Holo_Dialog;
		}
		builder = new AlertDialog.Builder(
				new ContextThemeWrapper(getActivity(), theme));
		inflater = LayoutInflater.from(getActivity());
		final View dialoglayout = inflater.inflate(
				R.layout.dialog_dontshowagain, null);
		final CheckBox dontShowAgain = (CheckBox) dialoglayout
				.findViewById(R.id.dontShowAgain);
		builder.setView(dialoglayout);

		builder.setCancelable(false);
		// Add the buttons
		builder.setTitle(getString(R.string.disclaimer));
		builder.setMessage(getString(R.string.edit_metadata_id3v1));
		builder.setPositiveButton(getString(R.string.OK),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

						// remember the choice not to show this dialog again
						if (dontShowAgain.isChecked()) {
							// The choice is saved only when OK is pressed with the box ticked.
							// From then on, the check at the end of this method skips creating the
							// dialog at all.
							SharedPreferences settings = getActivity()
									.getSharedPreferences(
											"ID3v1_Alert",
											Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = settings.edit();
							editor.putBoolean("ID3v1_DONT_SHOW", true);
							editor.commit();
						}
					}
				});
		builder.setNegativeButton(getString(R.string.Cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						// Cancel undoes the tick, hiding the field area and unchecking the box so
						// that later saves are refused.
						ID3v1_checkbox.setChecked(false);
						ID3v1_Scrollview.setVisibility(View.GONE);
						// The tag was already created on ticking, so it is deleted again.
						new ID3v1ToggleTask(edit_interface_ID3v1.this)
								.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					}
				});

		// only show this alertdialog if pref isn't set.
		if (getActivity().getSharedPreferences("ID3v1_Alert",
				Context.MODE_PRIVATE).getBoolean("ID3v1_DONT_SHOW", false)) {
			// dialog is disabled and will not show
		} else {

			// Create the AlertDialog
			AlertDialog dialog = builder.create();
			dialog.show();
		}

	}

	class save extends AsyncTask<ArrayList<?>, Void, Void> {

		@Override
		protected void onPreExecute() {
			lockOrientation();
			pDialog_populate2 = new ProgressDialog(getActivity());
			pDialog_populate2.setTitle(getString(R.string.loading));
			pDialog_populate2.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialogHashSet_2.add(pDialog_populate2);
			pDialog_populate2.show();
		}

		@Override
		protected Void doInBackground(ArrayList<?>... bigArray) {
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			Toast.makeText(getActivity(), getString(R.string.ID3v1_update),
					Toast.LENGTH_SHORT).show();
			unlockOrientation();
			if (pDialog_populate2 != null && pDialog_populate2.isShowing()) {
				pDialog_populate2.dismiss();
			}
			progressDialogHashSet_2.remove(pDialog_populate2);

		}

	}

	class copytoID3v2 extends AsyncTask<String, Void, Void> {

		@Override
		protected void onPreExecute() {
			lockOrientation();
		}

		@Override
		protected Void doInBackground(String... params) {
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			unlockOrientation();
		}

	}

	@Override
	public void onStart() {
		super.onStart();
		// Starts the analytics session for the hosting activity. onStop ends it, so the two calls
		// stay paired with the fragment's visible lifetime.
		FlurryAgent.onStartSession(getActivity(), "YOUR_FLURRY_API_KEY");
	}

	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(getActivity());
	}

	/**
	 * Pins the activity to its current orientation so that a rotation cannot recreate it while
	 * work is running. Any orientation that is not portrait is pinned as landscape.
	 */
	final void lockOrientation() {
		// Stop the screen orientation changing
		int currentOrientation = getActivity().getResources()
				.getConfiguration().orientation;
		if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
			getActivity().setRequestedOrientation(
					ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			getActivity().setRequestedOrientation(
					ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
	}

	/**
	 * Hands orientation back to the sensor only when the system auto-rotate setting equals 1. A
	 * missing setting counts as off, and the orientation then stays pinned. Nothing happens if the
	 * fragment is no longer attached to an activity.
	 */
	final void unlockOrientation() {
		Boolean unlock;
		// Turn the preference for screen rotation back on
		if (getActivity() != null) {
			try {
				unlock = Settings.System.getInt(getActivity()
						.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION) == 1;
			} catch (SettingNotFoundException snfe) {
				unlock = false;
			}

			if (unlock) {
				getActivity().setRequestedOrientation(
						ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			}
		}
	}

	/**
	 * Dismisses every dialog that is still showing, so none of them outlives the activity window
	 * it belongs to.
	 */
	public void onDestroy() {
		super.onDestroy();
		if (pDialog != null && pDialog.isShowing()) {
			pDialog.dismiss();
		}
		if (pDialog_populate1 != null && pDialog_populate1.isShowing()) {
			pDialog_populate1.dismiss();
		}
		if (pDialog_populate2 != null && pDialog_populate2.isShowing()) {
			pDialog_populate2.dismiss();
		}
		if (aDialog != null && aDialog.isShowing()) {
			aDialog.dismiss();
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
}
