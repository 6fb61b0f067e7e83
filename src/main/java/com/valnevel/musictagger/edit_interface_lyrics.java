/*
 * Lets the user view and edit the lyrics of one audio file, picked from whichever of several
 * intent extras is present, or else from the intent's data URI. onCreateView builds the file list,
 * shows up to ten names and sets isMP3 from the first path's extension, which decides between the
 * ID3v2 and the general read/write calls. onActivityCreated starts populate to load the lyrics.
 * The buttons and the options dialog start save_lyrics, clear_lyrics, a refresh, a charset
 * re-decode or an online lookup. Only index 0 of the list is ever read or written. populate,
 * save_lyrics and clear_lyrics share pDialog and lock the orientation until they finish.
 */
package com.valnevel.musictagger;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;

import org.jaudiotagger.audio.exceptions.CannotReadException;
import org.jaudiotagger.audio.exceptions.InvalidAudioFrameException;
import org.jaudiotagger.audio.exceptions.ReadOnlyFileException;
import org.jaudiotagger.tag.TagException;

public class edit_interface_lyrics extends Fragment implements View.OnClickListener, View.OnFocusChangeListener {

	EditText artistName_field, albumName_field, songName_field, lyrics_field;
	Button save, options, grab_lyrics;
	/**
	 * Shared progress dialog. populate, save_lyrics and clear_lyrics each replace it with a new
	 * one, so onDestroy can only dismiss the one created most recently.
	 */
	ProgressDialog pDialog;
	/**
	 * Paths from the launching intent; every read and write in this class uses only the element at
	 * index 0.
	 */
	ArrayList<String> audiofile_list;
	Resources res;
	String artistName, albumName, songName;
	/**
	 * This System is a type of this app, not java.lang.System, which is why console output
	 * elsewhere is written as java.lang.System.out.
	 */
	System systemObject = new System(Application.getAppContext());
	GetLyrics lyricsObject = new GetLyrics();
	/**
	 * Stays null until an item is chosen in setEncoding; convertChars is only called right after
	 * it has been set.
	 */
	String charset_type = null;
	/**
	 * Decided once from the first path; selects the ID3v2 read/write calls over the general
	 * audio-file ones.
	 */
	boolean isMP3 = false;
	ImageView holo_disabled;
	TextView text_disabled;
	RelativeLayout relativelayout;	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		res = getResources();
		
		View view = inflater.inflate(R.layout.tab_edit_interface_lyrics, container, false);
		
		Intent i = getActivity().getIntent();
		// The extras are tried in a fixed order and the first non-null list wins; later keys are
		// read only while the list is still null.
		audiofile_list = i.getStringArrayListExtra("com.valnevel.musictagger.ARRAYLIST");
		
		if (audiofile_list == null)
			audiofile_list = i.getStringArrayListExtra("com.valnevel.musictagger.FILE_BROWSER_ARRAYLIST");
		if (audiofile_list == null)
			audiofile_list = i.getStringArrayListExtra("com.valnevel.musictagger.EDIT_ALBUMS_ARRAYLIST");
		if (audiofile_list == null)
			audiofile_list = i.getStringArrayListExtra("com.valnevel.musictagger.EDIT_GENRES_ARRAYLIST");
		if (audiofile_list == null)
			audiofile_list = i.getStringArrayListExtra("com.valnevel.musictagger.INTENT_LAUNCHER_ARRAYLIST");
		
		// With none of the extras present, the file comes from the intent's data URI, giving a
		// one-element list.
		if (audiofile_list == null) {
			audiofile_list = new ArrayList<String>();
			audiofile_list.add(i.getData().getPath());
		}

		java.lang.System.out.println(audiofile_list.get(0));
		
		// populate filename list
		String t = "";
		// Every path is followed by the leader, so two files give "a.mp3 * b.mp3 * ", with a
		// trailing separator.
		String leader = " * ";
		String final_string = "";
		
		Iterator<String> iterator = audiofile_list.iterator();
		int count = 0;
		
		while (iterator.hasNext()) {
			t = (iterator.next())+ leader;
			final_string = final_string + t;
			count++;
			// count is checked after appending, so with 12 files the loop appends ten names and
			// then stops.
			if (count == 10)
				break; //only support up to 10 files in the string
		}
		
		TextView filenames = (TextView)view.findViewById(R.id.filenames);
		filenames.setText(final_string);
		// A TextView's marquee only scrolls while the view is selected or focused, if the layout
		// sets marquee ellipsizing.
		filenames.setSelected(true);
		
		save = (Button)view.findViewById(R.id.lyrics_save);
		save.setOnClickListener(this);
		
		options = (Button)view.findViewById(R.id.lyrics_listoptions);
		options.setOnClickListener(this);
		
		grab_lyrics = (Button)view.findViewById(R.id.grab_lyrics);
		grab_lyrics.setOnClickListener(this);
		
		lyrics_field = (EditText)view.findViewById(R.id.lyrics_field);
		// Lets onFocusChange hide the save and grab buttons while the lyrics are being typed.
		lyrics_field.setOnFocusChangeListener(this);
		
		relativelayout = (RelativeLayout)view.findViewById(R.id.lyrics);
		// Clicking the background moves focus to the layout, which takes focus off lyrics_field;
		// onFocusChange then hides the keyboard and brings the buttons back.
		relativelayout.setOnClickListener(this);
		
		//if file is an mp3 then process it accordingly
		if (audiofile_list.get(0).endsWith(".mp3")) {
			isMP3 = true;
		} else
			isMP3 = false;
		
		//disable editing of multiple files at once
		if (audiofile_list.size() >= 2) {
			holo_disabled = (ImageView)view.findViewById(R.id.lyrics_holo_disabled);
			text_disabled = (TextView)view.findViewById(R.id.holo_disabled_text);
			
			holo_disabled.setVisibility(View.VISIBLE);
			text_disabled.setVisibility(View.VISIBLE);
			holo_disabled.requestFocus();
			holo_disabled.setOnClickListener(this);
		}
		
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
				
				//populate all fields w/ data
				populate populate_data = new populate();
				// On the thread-pool executor the task can run alongside the other AsyncTasks here
				// instead of waiting in the default serial queue.
				populate_data.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		
	}

	@Override
	public void onClick(View v) {

		// Dispatches clicks on the layout views this fragment registered itself on in
		// onCreateView.
		switch (v.getId()) {
		
		case R.id.lyrics_holo_disabled:
			holo_disabled.requestFocus();
			break;
		
		case R.id.lyrics:
			relativelayout.requestFocus();
			break;
		
		case R.id.lyrics_save:
			
			save_lyrics save = new save_lyrics();
			save.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			
			break;
			
		case R.id.lyrics_listoptions:
			optionsListDialog();
			break;
			
		// The network check runs before the search dialog opens, so without a connection only a
		// toast appears.
		case R.id.grab_lyrics:
			
			// check if connected to the internet
			if (checkNetworkState())
				lyricsSearchDialog();
			else
				Toast.makeText(getActivity(), getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
			break;

		}
		
	}
	
	/**
	 * Writes the field's text to the first file and then requests a media scan of that file.
	 * Errors are recorded in flags in the background and reported on the UI thread in
	 * onPostExecute.
	 */
	public class save_lyrics extends AsyncTask<ArrayList<String>, Void, Void> {
		
		@Override
		protected void onPreExecute() {
		    super.onPreExecute();
		    
		    // Holding the current orientation keeps a rotation from recreating the activity while
		    // this task's dialog and views are still in use.
		    lockOrientation();
		    
			pDialog = new ProgressDialog(getActivity());
			pDialog.setTitle(getString(R.string.please_wait));
			pDialog.setMessage(getString(R.string.saving_changes));
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
			pDialog.show();
	    
		}

		/**
		 * The field text is read here, inside doInBackground, and written unchanged; an empty
		 * field writes empty lyrics.
		 */
		@Override
		protected Void doInBackground(ArrayList<String> ... thread) {
			
			try {				
				//SAVE LYRICS
				String n = lyrics_field.getText().toString();
					
						// check file for lyrics and overwrite current lyrics
						if (isMP3)
							systemObject.writeLyricsID3v2(audiofile_list.get(0), n);
						else
							systemObject.writeLyrics_AudioFile(audiofile_list.get(0), n);
						
						//scan file to reflect changes as lyrics will be added to ID3 tag as well
						ArrayList<String> s = new ArrayList<String>();
						s.add(audiofile_list.get(0));
						systemObject.mediaScan(getActivity(), s);
				
			} catch (CannotReadException cannotread) {
				cannot_read_exception = true;
				cannotread.printStackTrace();
			} catch (FileNotFoundException filenotfound) {
				file_not_found_exception = true;
				filenotfound.printStackTrace();
			} catch (IOException ioexception) {
				io_exception = true;
				ioexception.printStackTrace();
			} catch (TagException tag) {
				tag_exception = true;
				tag.printStackTrace();
			} catch (ReadOnlyFileException readonly) {
				read_only_file_exception = true;
				readonly.printStackTrace();
			} catch (InvalidAudioFrameException invalid_frame) {
				invalid_audio_frame_exception = true;
				invalid_frame.printStackTrace();
			} catch (OutOfMemoryError o) {
				out_of_memory = true;
				o.printStackTrace();
			} catch (Throwable thrown) {
				throwable_exception = true;
				thrown.printStackTrace();
			}
			
			return null;
		}
		
		/**
		 * Each flag is written in doInBackground and read in onPostExecute, which AsyncTask runs
		 * after the background work returns.
		 */
		boolean cannot_read_exception, file_not_found_exception, io_exception, tag_exception,
		read_only_file_exception, invalid_audio_frame_exception, out_of_memory, throwable_exception;
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (pDialog.isShowing())
				pDialog.dismiss();
			
			// Stays null when no flag is set. Each flag that is set overwrites it, so with several
			// flags the return value of the last errorAlert call decides.
			Boolean alert = null;
			
			if (cannot_read_exception)
				alert = systemObject.errorAlert("CANNOT_READ", getActivity(), null, false);
			
			if (file_not_found_exception)
				alert = systemObject.errorAlert("FILE_NOT_FOUND", getActivity(), null, false);
			
			if (io_exception)
				alert = systemObject.errorAlert("IOEXCEPTION", getActivity(), null, false);
			
			if (tag_exception)
				alert = systemObject.errorAlert("TAG_EXCEPTION", getActivity(), null, false);
			
			if (read_only_file_exception)
				alert = systemObject.errorAlert("READ_ONLY", getActivity(), null, false);
			
			if (invalid_audio_frame_exception)
				alert = systemObject.errorAlert("INVALID_AUDIO_FRAME", getActivity(), null, false);
			
			if (out_of_memory)
				alert = systemObject.errorAlert("OUT_OF_MEMORY", getActivity(), null, false);
			
			if (throwable_exception)
				alert = systemObject.errorAlert("UNKNOWN_ERROR", getActivity(), null, false);
			
			//show toast stating changes were saved
			if (alert == null || alert == false)
				Toast.makeText(getActivity(), getString(R.string.changes_saved), Toast.LENGTH_SHORT).show();

			
			// Called on both the success path and the error path, so the orientation lock set in
			// onPreExecute is always released.
			unlockOrientation();
		}
	
	}
	
	// create charset dialog
	final void setEncoding() {

		final String[] items_array = res.getStringArray(R.array.charset_names);

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(getString(R.string.choose_encoding));
		builder.setItems(items_array,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						switch (item) {
						case 0:
							charset_type = "UTF-8";
							convertChars();
							java.lang.System.out.println("ENCODING SELECTED: "
									+ charset_type);
							break;
						case 1:
							charset_type = "ISO-8859-1";
							convertChars();
							java.lang.System.out.println("ENCODING SELECTED: "
									+ charset_type);
							break;
						case 2:
							charset_type = "ISO-8859-5";
							convertChars();
							java.lang.System.out.println("ENCODING SELECTED: "
									+ charset_type);
							break;
						case 3:
							charset_type = "ISO-8859-6";
							convertChars();
							java.lang.System.out.println("ENCODING SELECTED: "
									+ charset_type);
							break;
						case 4:
							charset_type = "ISO-8859-11";
							convertChars();
							java.lang.System.out.println("ENCODING SELECTED: "
									+ charset_type);
							break;
						case 5:
							charset_type = "EUC-KR";
							convertChars();
							java.lang.System.out.println("ENCODING SELECTED: "
									+ charset_type);
							break;
						case 6:
							charset_type = "EUC-JP";
							convertChars();
							java.lang.System.out.println("ENCODING SELECTED: "
									+ charset_type);
							break;
						case 7:
							charset_type = "GB2312";
							convertChars();
							java.lang.System.out.println("ENCODING SELECTED: "
									+ charset_type);
							break;
						}
					}
				});

		AlertDialog theAlertDialog = builder.create();
		theAlertDialog.show();

	}

	/**
	 * Encodes the field text into bytes using charset_type and decodes them with the platform
	 * default charset, UTF-8 on Android. Choosing UTF-8 gives back the same text. With ISO-8859-1,
	 * "é" becomes the single byte 0xE9, which is not valid UTF-8 alone and decodes to a
	 * replacement character. Only the field changes; nothing is written until the user saves.
	 */
	final void convertChars() {

		String n = lyrics_field.getText().toString();

		try {
			byte[] StringBytes = n.getBytes(charset_type);
			String value = null;
			value = new String(StringBytes);

			lyrics_field.setText(value);

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The three options map to positions 0 to 2. Refresh starts a new populate, which replaces any
	 * unsaved edits in the field with the lyrics read from the file.
	 */
	private void optionsListDialog() {
		
		final String[] items_array = res.getStringArray(R.array.lyrics_options);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(getString(R.string.options));
		builder.setItems(items_array,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						switch (item) {
						case 0: // Clear lyrics

							clear_lyrics clear_lyrics = new clear_lyrics();
							clear_lyrics.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
							
							break; 
						
						case 1: // Encoding selector
							setEncoding();
							break; 
							
						case 2: // Refresh
							new populate().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
							break; 

						} // end switch

					}

				});

		AlertDialog theAlertDialog = builder.create();
		theAlertDialog.show();
		
	}
	
	/**
	 * Returns true only when an active network exists and reports itself connected; with no active
	 * network the getter returns null and the result is false.
	 */
	public boolean checkNetworkState() {
		//check if device is connected to the internet
    	ConnectivityManager cn = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo nf = cn.getActiveNetworkInfo();
        if (nf != null && nf.isConnected()) {
            return true;
        } else {
            return false;
        }
    }
	
	/**
	 * Shows a themed input dialog for artist, album and song. On OK the trimmed values go to
	 * downloadLyrics, whose result is written into lyrics_field.
	 */
	private void lyricsSearchDialog() {		
		
		int input_theme;
		
		// Material dialogs are used from API 21 on; older devices fall back to Holo.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
			input_theme = android.R.style.Theme_Material_Dialog;
		else
			input_theme = android.R.style.Theme_Holo_Dialog;
		
		LayoutInflater li = (LayoutInflater) getActivity().getSystemService(
		Context.LAYOUT_INFLATER_SERVICE);

		View view = li.inflate(R.layout.input_dialog_layout_lyrics, null);

		AlertDialog.Builder builder = new AlertDialog.Builder(
				new ContextThemeWrapper(getActivity(), input_theme));

		builder.setView(view);
		builder.setCancelable(false);

		builder.setTitle(getString(R.string.lyrics_search));

		artistName_field = (EditText) view
				.findViewById(R.id.artist_name_input);
		albumName_field = (EditText) view
				.findViewById(R.id.album_name_input);
		songName_field = (EditText) view.findViewById(R.id.song_name_input);

		// Only artist and song are prefilled, from the artistName and songName fields; the album
		// input starts empty.
		artistName_field.setText(artistName);
		songName_field.setText(songName);

		// Declared final so the OK listener can use it. It is filled in the order artist, album,
		// song, matching the indices 0, 1 and 2 that downloadLyrics reads.
		final ArrayList <String> edit_data_lyrics = new ArrayList <String>();
		
		builder.setPositiveButton(getString(R.string.ok),
		                new DialogInterface.OnClickListener() {
		            
					@Override
					public void onClick(DialogInterface dialog, int id) {
						
						//get artist name
						edit_data_lyrics.add(String.valueOf(
								artistName_field.getText()).trim());
						
						//get album name
						edit_data_lyrics.add(String.valueOf(
								albumName_field.getText()).trim());
						
						//get song name
						edit_data_lyrics.add(String.valueOf(
								songName_field.getText()).trim());
						
						downloadLyrics lyrics = new downloadLyrics();
						// The list travels as the single varargs element, which is why
						// doInBackground indexes edit_data_lyrics[0].
						lyrics.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, edit_data_lyrics);
							
						}
		                });
		
		builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int id) {
		            	//do nothing
		                }
		            });

		AlertDialog theAlertDialog = builder.create();
		theAlertDialog.show();
	}
	
	@Override
	public void onStart() {
        super.onStart();
        // Each onStart opens an analytics session that the matching onStop closes.
        FlurryAgent.onStartSession(getActivity(), "FLURRY_API_KEY");
	}
	
	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(getActivity());
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// The branch is chosen from lyrics_field.hasFocus() rather than the hasFocus argument.
		switch (v.getId()) {
			case R.id.lyrics_field:
			
				// Hides the save and grab buttons while the field is being edited. When focus
				// leaves, the keyboard is closed with v's window token and both buttons come back.
				if (lyrics_field.hasFocus()) {
					save.setVisibility(View.GONE);
					grab_lyrics.setVisibility(View.GONE);
				} else {
					// close keyboard
					InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					// show save button again
					save.setVisibility(View.VISIBLE);
					grab_lyrics.setVisibility(View.VISIBLE);
				}
				break;
		}
	}

	/**
	 * Fetches lyrics in the background and puts them in the field. Its progressDialog is its own
	 * field, not pDialog, and this task does not lock the orientation.
	 */
	public class downloadLyrics extends AsyncTask<ArrayList<String>, String, String>  {
		@Override
		
		protected void onPreExecute() {
		    super.onPreExecute();

			progressDialog = new ProgressDialog(getActivity());
			progressDialog.setTitle(getString(R.string.downloading_lyrics));
			progressDialog.setMessage(getString(R.string.please_wait));
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(false);
			progressDialog.show();
	    
		}

		@Override
		protected String doInBackground(ArrayList<String> ... edit_data_lyrics) {
			
			//get info from array
			String artist_name = edit_data_lyrics[0].get(0);
			String album_name = edit_data_lyrics[0].get(1);
			String song_name = edit_data_lyrics[0].get(2);
			
			try {
				// If grabLyrics throws, Lyrics keeps its null default and error is set; the two
				// are then told apart in onPostExecute.
				Lyrics = lyricsObject.grabLyrics(artist_name, album_name, song_name, false);
			} catch (Exception e) {
				e.printStackTrace();
				error = true;
			}
			
			return null;

		} //end background

		ProgressDialog progressDialog;
		String Lyrics;
		boolean error = false;
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
			try {
				//change lyrics field text to the new value
				if (Lyrics != null && !error && !Lyrics.equals("LOOKUP ERROR")) {
					lyrics_field.setText(Lyrics);
					Toast.makeText(getActivity(), getString(R.string.added_lyrics), Toast.LENGTH_LONG).show();
				}
				else if (Lyrics == null && !error) {
					Toast.makeText(getActivity(), getString(R.string.no_lyrics_found), Toast.LENGTH_SHORT).show();
				}
					
					
				if (Lyrics != null && Lyrics.equals("LOOKUP ERROR")) {
					Toast.makeText(getActivity(), getString(R.string.unable_to_connect), Toast.LENGTH_SHORT).show();
				}
				
				if (error) {
					Toast.makeText(getActivity(), getString(R.string.error_fetching_lyrics), Toast.LENGTH_SHORT).show();
				}
				
				// Dismissed after the toasts inside the same try block, so an exception thrown by
				// an earlier statement skips the dismiss.
				if (progressDialog.isShowing())
					progressDialog.dismiss();
				
			} catch (Exception e) {
				e.printStackTrace();	
			}
		 
		} //end post
	
	} //end class
	
	/**
	 * Loads the lyrics of the first file into the field. The value read in doInBackground is
	 * discarded. onPostExecute calls the same retrieve method again on the UI thread and uses that
	 * result, guarded by the System object's error state.
	 */
	public class populate extends AsyncTask<Void, Void, Void>  {
	
		boolean mediametadatareceiver_error;
	
		@Override
		protected void onPreExecute() {
		    super.onPreExecute();
		    
		    lockOrientation();
		    
			pDialog = new ProgressDialog(getActivity());
			pDialog.setTitle(getString(R.string.loading_data));
			pDialog.setMessage(getString(R.string.please_wait));
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
			pDialog.show();
	    
		}

		@Override
		protected Void doInBackground(Void...voids) {
			
			try {
					// retrieve lyrics
					if (isMP3)
						systemObject.retrieveLyricsID3v2(audiofile_list.get(0));
					else
						systemObject.retrieveLyrics_AudioFile(audiofile_list.get(0));
					
			} catch (OutOfMemoryError o) {
			} catch (Throwable thrown) {
			}
			
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
			// check if metadata retrieval working right
			mediametadatareceiver_error = systemObject.errorCheck();
			
			//retrieve string values
			if (systemObject.getErrorCheck(getActivity())[0].length() > 0) {
			if (isMP3) {
				lyrics_field.setText(systemObject.retrieveLyricsID3v2(audiofile_list.get(0)));
				// Puts the cursor at the start so the field opens at the top of the lyrics rather
				// than at the end.
				lyrics_field.setSelection(0);
			}
			else {
				lyrics_field.setText(systemObject.retrieveLyrics_AudioFile(audiofile_list.get(0)));
				lyrics_field.setSelection(0);
			}}
			else if (mediametadatareceiver_error && !systemObject.getErrorCheck(getActivity())[0].equals("FINISHED"))
				Toast.makeText(getActivity(), getString(R.string.unable_to_load_tags), Toast.LENGTH_LONG).show();
			
			if (pDialog.isShowing())
				pDialog.dismiss();
			
			unlockOrientation();
		}
	
	}
	
	/**
	 * Clears the lyrics by writing an empty string to the first file through the same calls and
	 * error flags as save_lyrics.
	 */
	public class clear_lyrics extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
		    super.onPreExecute();
		    
		    lockOrientation();
		    
			pDialog = new ProgressDialog(getActivity());
			pDialog.setTitle(getString(R.string.saving_changes));
			pDialog.setMessage(getString(R.string.please_wait));
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
			pDialog.show();
			
			// Set on the UI thread before doInBackground reads it, so the write always receives ""
			// and never null.
			cleared_lyrics = "";
		    
		}

		boolean cannot_read_exception, file_not_found_exception, io_exception, tag_exception,
		read_only_file_exception, invalid_audio_frame_exception, out_of_memory, throwable_exception;
		String cleared_lyrics;
		
		@Override
		protected Void doInBackground(Void ... voids) {
			
			try {
				
				//clear lyrics
				
					if (isMP3)
						systemObject.writeLyricsID3v2(audiofile_list.get(0), cleared_lyrics);
					else
						systemObject.writeLyrics_AudioFile(audiofile_list.get(0), cleared_lyrics);
					
						//scan file to reflect changes as lyrics will be added to ID3 tag as well
						ArrayList<String> s = new ArrayList<String>();
						s.add(audiofile_list.get(0));
						systemObject.mediaScan(getActivity(), s);
					
			} catch (CannotReadException cannotread) {
				cannot_read_exception = true;
				cannotread.printStackTrace();
			} catch (FileNotFoundException filenotfound) {
				file_not_found_exception = true;
				filenotfound.printStackTrace();
			} catch (IOException ioexception) {
				io_exception = true;
				ioexception.printStackTrace();
			} catch (TagException tag) {
				tag_exception = true;
				tag.printStackTrace();
			} catch (ReadOnlyFileException readonly) {
				read_only_file_exception = true;
				readonly.printStackTrace();
			} catch (InvalidAudioFrameException invalid_frame) {
				invalid_audio_frame_exception = true;
				invalid_frame.printStackTrace();
			} catch (OutOfMemoryError o) {
				out_of_memory = true;
				o.printStackTrace();
			} catch (Throwable thrown) {
				throwable_exception = true;
				thrown.printStackTrace();
			}
			
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
			//clear out lyrics field
			lyrics_field.setText("");
			
			if (pDialog.isShowing())
				pDialog.dismiss();
			
			Boolean alert = null;
			
			if (cannot_read_exception)
				alert = systemObject.errorAlert("CANNOT_READ", getActivity(), null, false);
			
			if (file_not_found_exception)
				alert = systemObject.errorAlert("FILE_NOT_FOUND", getActivity(), null, false);
			
			if (io_exception)
				alert = systemObject.errorAlert("IOEXCEPTION", getActivity(), null, false);
			
			if (tag_exception)
				alert = systemObject.errorAlert("TAG_EXCEPTION", getActivity(), null, false);
			
			if (read_only_file_exception)
				alert = systemObject.errorAlert("READ_ONLY", getActivity(), null, false);
			
			if (invalid_audio_frame_exception)
				alert = systemObject.errorAlert("INVALID_AUDIO_FRAME", getActivity(), null, false);
			
			if (out_of_memory)
				alert = systemObject.errorAlert("OUT_OF_MEMORY", getActivity(), null, false);
			
			if (throwable_exception)
				alert = systemObject.errorAlert("UNKNOWN_ERROR", getActivity(), null, false);
			
			//show toast stating lyrics were cleared
			if (alert == null || alert == false)
				Toast.makeText(getActivity(), getString(R.string.lyrics_cleared), Toast.LENGTH_SHORT).show();

			
			unlockOrientation();
		}
	
	}
	
	/**
	 * Fixes the current orientation. Any value other than portrait maps to plain landscape, so a
	 * device held in reverse landscape is locked to normal landscape.
	 */
	final void lockOrientation() {
	if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
	getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	} else {
	getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	}
	}

	final void unlockOrientation() {
	// The activity may already be gone when a task finishes, so nothing is touched when
	// getActivity() returns null.
	if (getActivity() != null) {
	Boolean autoRotateOn = false;
	try {
	// The system auto-rotate setting counts as on only when it equals 1; a missing setting counts
	// as off.
	autoRotateOn = (Settings.System.getInt(getActivity().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION) == 1);
	} catch (Settings.SettingNotFoundException e) {
	autoRotateOn = false;
	}
	// Sensor rotation comes back only when auto-rotate is on; otherwise the orientation set by
	// lockOrientation stays in force.
	if (autoRotateOn == true) {
	getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
	}
	}
	}

	@Override
	public void onDestroy() {
	    super.onDestroy();
	    // Dismisses the dialog last stored in pDialog if it is still showing when the fragment is
	    // destroyed.
	    if(pDialog != null && pDialog.isShowing())
	    	pDialog.dismiss();
	}
	
}
