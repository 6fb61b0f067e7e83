/*
 * Shows the results of an auto-tag run as a list whose rows come from six parallel string lists
 * passed in as intent extras. Each row shows title, artist, album and a log message colored by
 * which outcome string it matches, and album art loads on a serial background executor. Tapping a
 * row reads that file's tags on the thread-pool executor and fills a popup dialog with them.
 * Screen orientation is locked while the read runs. The screen finishes at once if
 * external-storage write permission is missing.
 */
package com.valnevel.musictagger;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;

import org.jaudiotagger.audio.exceptions.CannotReadException;
import org.jaudiotagger.audio.exceptions.InvalidAudioFrameException;
import org.jaudiotagger.audio.exceptions.ReadOnlyFileException;
import org.jaudiotagger.tag.TagException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.concurrent.RejectedExecutionException;

public class tagged extends AppCompatActivity implements AdapterView.OnItemClickListener {

	imageAdapter adapter = null;

	ListView l;

	/**
	 * The six lists are parallel: index i in each describes the same song, and both the adapter
	 * and the tag dialog index them by list position.
	 */
	ArrayList<String> songs = new ArrayList<String>();
	ArrayList<String> artist = new ArrayList<String>();
	ArrayList<String> song_paths = new ArrayList<String>();
	ArrayList<String> album_id = new ArrayList<String>();
	ArrayList<String> album = new ArrayList<String>();
	ArrayList<String> log = new ArrayList<String>();

	@SuppressWarnings("unchecked")
	protected void onCreate(Bundle savedInstanceState) {

		Intent intent = getIntent();

		// The sender must supply all six extras; a missing one comes back null and the size calls
		// below would throw.
		songs = intent.getStringArrayListExtra("com.valnevel.musictagger.AUTOTAG_ARRAYLIST2");
		artist = intent.getStringArrayListExtra("com.valnevel.musictagger.AUTOTAG_ARRAYLIST3");
		song_paths = intent.getStringArrayListExtra("com.valnevel.musictagger.AUTOTAG_ARRAYLIST");
		album_id = intent.getStringArrayListExtra("com.valnevel.musictagger.AUTOTAG_ARRAYLIST1");
		album = intent.getStringArrayListExtra("com.valnevel.musictagger.AUTOTAG_ARRAYLIST4");
		log = intent.getStringArrayListExtra("com.valnevel.musictagger.AUTOTAG_ARRAYLIST5");

		java.lang.System.out.println("tagged songs array size:" + songs.size());
		java.lang.System.out.println("tagged artist array size:" + artist.size());
		java.lang.System.out.println("tagged song_paths array size:" + song_paths.size());
		java.lang.System.out.println("tagged album_id array size:" + album_id.size());
		java.lang.System.out.println("tagged album array size:" + album.size());
		java.lang.System.out.println("tagged log array size:" + log.size());

		super.onCreate(savedInstanceState);

		setContentView(R.layout.tagged);
		// Without write permission the screen closes before the list or click handler is set up.
		if (!Permissions.checkPermission(
				tagged.this,
				"android.permission.WRITE_EXTERNAL_STORAGE")) {
			finish();
		} else {
			// Any failure while installing the toolbar as action bar is only logged, and the list
			// is still shown.
			try {
				final Toolbar toolbar=(Toolbar)findViewById(R.id.toolbarmain);
				setSupportActionBar(toolbar);
			} catch (Exception e){
				e.printStackTrace();
			}
			l = (ListView) findViewById(R.id.lp_list);

			// The adapter is handed this activity and reads every row's text from the activity's
			// lists; songs sets the row count.
			adapter = new imageAdapter(tagged.this, tagged.this, songs, artist, album_id, album, log);

			l.setAdapter(adapter);
			l.setOnItemClickListener(this);
		}
	}

	public void onItemClick(AdapterView<?> arg0, View convertview,
			final int position, long arg3) {

		// The tapped row position is also the index into song_paths used by the tag read.
		tagPopupDialog(position);

		for (String logArray : log) {
			java.lang.System.out.println(logArray);
		}

	}

	/**
	 * The tag read runs in the background while the dialog is shown at once, so the fields keep
	 * the layout's text until the read completes.
	 */
	private void tagPopupDialog(final int position ) {

		int theme;
		// Material dialog theme on API 21 and up, Holo below.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			theme = android.R.style.Theme_Material_Dialog;
		} else {
			theme = android.R.style.Theme_Holo_Dialog;
		}

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.tagged_popup, null);

		AlertDialog.Builder builder = new AlertDialog.Builder(
				new ContextThemeWrapper(tagged.this, theme));
		builder.setView(layout);

		final TextView Artist = (TextView) layout
				.findViewById(R.id.popup_artist);
		final TextView Album_artist = (TextView) layout
				.findViewById(R.id.popup_album_artist);
		final TextView Album = (TextView) layout
				.findViewById(R.id.popup_album_name);
		final TextView Title = (TextView) layout
				.findViewById(R.id.popup_title);
		final TextView Genre = (TextView) layout
				.findViewById(R.id.popup_genre);
		final TextView Year = (TextView) layout
				.findViewById(R.id.popup_year);
		final TextView Disc_no = (TextView) layout
				.findViewById(R.id.popup_disc_no);
		final TextView Track = (TextView) layout
				.findViewById(R.id.popup_track);
		final TextView Composer = (TextView) layout
				.findViewById(R.id.popup_composer);
		final TextView Label = (TextView) layout
				.findViewById(R.id.popup_label);
		final TextView Artist_sort = (TextView) layout
				.findViewById(R.id.popup_artist_sort);
		final TextView Comment = (TextView) layout
				.findViewById(R.id.popup_comment);

		// Uses the thread-pool executor so the read is not queued behind the album-art tasks the
		// adapter puts on the serial executor.
		new AsyncTask<Integer, Integer, ArrayList<String>>() {

			ProgressDialog pDialog;
			// One string per failure kind; each stays null unless its catch sets it, and
			// onPostExecute shows an alert for every non-null one.
			String cannot_read_exception, file_not_found_exception, io_exception, tag_exception, read_only_file_exception, invalid_audio_frame_exception, out_of_memory, throwable_exception;

			// System here is the app's own class in this package, which shadows java.lang.System;
			// that is why printing elsewhere spells out java.lang.System.
			System systemObject = new System(tagged.this);

			private boolean error = false;
			private ArrayList<String> taginfo = new ArrayList<String>();

			@Override
			protected void onPreExecute() {

				super.onPreExecute();

				// Orientation is pinned before the progress dialog shows, so a rotation cannot
				// recreate the activity while the task still holds its views and dialog.
				lockOrientation();

				pDialog = new ProgressDialog(tagged.this);

				pDialog.setTitle(getString(R.string.reading_tag));
				pDialog.setMessage(getString(R.string.pwait));
				pDialog.setIndeterminate(false);
				pDialog.setCancelable(false);
				pDialog.show();

			}

			@Override
			protected ArrayList<String> doInBackground(
					Integer... pos) {

				final int i = pos[0];

				String songPath = song_paths.get(i);

				// Lower-casing first makes the check case-insensitive: "Song.MP3" goes to the
				// ID3v2 reader, while ".flac" or ".m4a" use the generic reader.
				if (songPath.toLowerCase().endsWith(".mp3")) {

					try {

						taginfo = systemObject.readMetaDataID3v2(songPath);

					} catch (CannotReadException e) {
						e.printStackTrace();
						error = true;
						cannot_read_exception = "CANNOT_READ";
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						error = true;
						file_not_found_exception = "FILE_NOT_FOUND";
					} catch (IOException e) {
						e.printStackTrace();
						error = true;
						io_exception = "IOEXCEPTION";
					} catch (TagException e) {
						e.printStackTrace();
						error = true;
						tag_exception = "TAG_EXCEPTION";
					} catch (ReadOnlyFileException e) {
						e.printStackTrace();
						error = true;
						read_only_file_exception = "READ_ONLY";
					} catch (InvalidAudioFrameException e) {
						e.printStackTrace();
						error = true;
						invalid_audio_frame_exception = "INVALID_AUDIO_FRAME";
					} catch (OutOfMemoryError e) {
						e.printStackTrace();
						error = true;
						out_of_memory = "OUT_OF_MEMORY";
					} catch (Throwable e) {
						e.printStackTrace();
						error = true;
						throwable_exception = "UNKNOWN_ERROR";
					}
				} else {

					try {
						taginfo = systemObject.readMetaData_AudioFile(songPath);

					} catch (CannotReadException e) {
						e.printStackTrace();
						error = true;
						cannot_read_exception = "CANNOT_READ";
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						error = true;
						file_not_found_exception = "FILE_NOT_FOUND";
					} catch (IOException e) {
						e.printStackTrace();
						error = true;
						io_exception = "IOEXCEPTION";
					} catch (TagException e) {
						e.printStackTrace();
						error = true;
						tag_exception = "TAG_EXCEPTION";
					} catch (ReadOnlyFileException e) {
						e.printStackTrace();
						error = true;
						read_only_file_exception = "READ_ONLY";
					} catch (InvalidAudioFrameException e) {
						e.printStackTrace();
						error = true;
						invalid_audio_frame_exception = "INVALID_AUDIO_FRAME";
					} catch (OutOfMemoryError e) {
						e.printStackTrace();
						error = true;
						out_of_memory = "OUT_OF_MEMORY";
					} catch (Throwable e) {
						e.printStackTrace();
						error = true;
						throwable_exception = "UNKNOWN_ERROR";
					}
				}

				// On failure the assignment never happened, so taginfo is still the empty list it
				// started as, and error keeps it from being read.
				return taginfo;
			}

			@Override
			protected void onPostExecute(ArrayList<String> result) {

				super.onPostExecute(result);

				// Only one catch runs per read, so at most one of these alerts appears.
				if (cannot_read_exception != null) {
					systemObject.errorAlert(cannot_read_exception, tagged.this,
							null, false);
				}

				if (file_not_found_exception != null) {
					systemObject.errorAlert(file_not_found_exception,
							tagged.this, null, false);
				}

				if (io_exception != null) {
					systemObject.errorAlert(io_exception, tagged.this, null,
							false);
				}
				if (tag_exception != null) {
					systemObject.errorAlert(tag_exception, tagged.this, null,
							false);
				}
				if (read_only_file_exception != null) {
					systemObject.errorAlert(read_only_file_exception,
							tagged.this, null, false);
				}
				if (invalid_audio_frame_exception != null) {
					systemObject.errorAlert(invalid_audio_frame_exception,
							tagged.this, null, false);
				}
				if (out_of_memory != null) {
					systemObject.errorAlert(out_of_memory, tagged.this, null,
							false);
				}
				if (throwable_exception != null) {
					systemObject.errorAlert(throwable_exception, tagged.this,
							null, false);
				}

				if (error == false) {

					// The reader's list needs at least twelve entries in this fixed order: artist,
					// album artist, album, title, genre, year, disc, track, composer, label,
					// artist sort, comment.
					if (taginfo != null) {

						Artist.setText(taginfo.get(0));
						Album_artist.setText(taginfo.get(1));
						Album.setText(taginfo.get(2));
						Title.setText(taginfo.get(3));
						Genre.setText(taginfo.get(4));
						Year.setText(taginfo.get(5));
						Disc_no.setText(taginfo.get(6));
						Track.setText(taginfo.get(7));
						Composer.setText(taginfo.get(8));
						Label.setText(taginfo.get(9));
						Artist_sort.setText(taginfo.get(10));
						Comment.setText(taginfo.get(11));

					}

				}

				// The progress dialog is dismissed on both success and failure, before the
				// orientation lock is released.
				if (pDialog.isShowing()) {
					pDialog.dismiss();
				}

				unlockOrientation();

			}

		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[] {
				position});

		// onPreExecute already ran synchronously inside executeOnExecutor, so the progress dialog
		// is up first and this dialog opens on top of it.
		builder.create().show();

	}

	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Pins the current orientation; any value other than portrait is treated as landscape.
	 */
	final void lockOrientation() {
		int currentOrientation = getResources().getConfiguration().orientation;
		if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
	}

	/**
	 * Returns to sensor rotation only when the system auto-rotate setting equals 1; otherwise the
	 * lock from lockOrientation stays in place.
	 */
	final void unlockOrientation() {
		Boolean autoRotatePrefNone;
		try {
			autoRotatePrefNone = (Settings.System.getInt(
					getContentResolver(),
					android.provider.Settings.System.ACCELEROMETER_ROTATION) == 1);
		} catch (Settings.SettingNotFoundException e) {
			// A missing setting counts as auto-rotate off.
			autoRotatePrefNone = false;
		}
		if (autoRotatePrefNone) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

		// The custom transition is set after the back handling starts the finish.
		overridePendingTransition(R.anim.activity_in,
				R.anim.activity_out);
	}

	/**
	 * Binds one list row per song, filling text from the owning activity's lists and loading each
	 * row's album art from the media store in the background.
	 */
	static class imageAdapter extends ArrayAdapter<String> {

		Context context;

		ArrayList<String> songarray;
		ArrayList<String> artistarray;
		ArrayList<String> album_idarray;
		ArrayList<String> albumarray;
		ArrayList<String> logarray;

		private final tagged activity;

		imageAdapter(tagged activity, Context context,
				ArrayList<String> songarray, ArrayList<String> artistarray,
				ArrayList<String> album_idarray, ArrayList<String> albumarray,
				ArrayList<String> logarray) {

			// songarray fixes the row count; getView fills every view itself rather than relying
			// on ArrayAdapter's text binding.
			super(context, R.layout.taggedlistlayout, R.id.ptitle, songarray);
			this.activity = activity;
			this.context = context;
			this.songarray = songarray;
			this.artistarray = artistarray;
			this.album_idarray = album_idarray;
			this.albumarray = albumarray;
			this.logarray = logarray;

		}

		@SuppressWarnings("unchecked")
		@Override
		public View getView(final int position, View row, ViewGroup parent) {

			MyViewHOlder holder = null;

			// Rows are inflated only once and their looked-up views are cached in a holder stored
			// as the row's tag; recycled rows reuse that holder.
			if (row == null) {

				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				row = inflater.inflate(R.layout.taggedlistlayout, parent, false);
				holder = new MyViewHOlder(this, row);
				row.setTag(holder);

			} else {

				holder = (MyViewHOlder) row.getTag();

			}

			holder.Title.setText(activity.songs.get(position));
			holder.description.setText(activity.artist.get(position));
			holder.album.setText(activity.album.get(position));

			holder.logtext.setText(activity.log.get(position));
			// The color is reset to the layout's original first, because a recycled row may still
			// carry the color set for an earlier position.
			holder.logtext.setTextColor(holder.defaultLogColor);
			
		    holder.album.setSelected(true);
		    holder.description.setSelected(true);
		    holder.logtext.setSelected(true);

			// Messages equal to the song-tagged or date-added strings turn green, picture-added or
			// removed-losses turn orange, and any other text keeps the default color.
			if (activity.log.get(position).equals(activity.getString(R.string.song_tagged))) {

				holder.logtext.setTextColor(Color.GREEN);

			} else if (activity.log.get(position).equals(
					activity.getString(R.string.date_added))){

				holder.logtext.setTextColor(Color.GREEN);

			} else if (activity.log.get(position).equals(activity.getString(R.string.picture_added))){

				holder.logtext.setTextColor(Color.parseColor("#C66E07"));

			} else if (activity.log.get(position).equals(
					activity.getString(R.string.external_removedlosses))){
				holder.logtext.setTextColor(Color.parseColor("#C66E07"));

			}

			// This red chain runs after the green and orange one, so a message matching both would
			// end red.
			if (activity.log.get(position).equals(
					activity.getString(R.string.nosdcardpermission))) {

				holder.logtext.setTextColor(Color.RED);

			} else if (activity.log.get(position).equals(activity.getString(R.string.pictures_missing))){

				holder.logtext.setTextColor(Color.RED);

			} else if (activity.log.get(position).equals(activity.getString(R.string.genrekeynotsupported))){

				holder.logtext.setTextColor(Color.RED);

			} else if (activity.log.get(position).equals(
					activity.getString(R.string.low_space))){

				holder.logtext.setTextColor(Color.RED);

			} else if (activity.log.get(position).equals(
					activity.getString(R.string.space_error))){
				holder.logtext.setTextColor(Color.RED);

			} else if (activity.log.get(position).equals(
					activity.getString(R.string.no_internet))){
				holder.logtext.setTextColor(Color.RED);

			} else if (activity.log.get(position).equals(
					activity.getString(R.string.error))){

				holder.logtext.setTextColor(Color.RED);

			}

			// tag the position
			holder.position = position;

			// The launcher icon stands in until the cover loads, so a recycled row does not keep
			// showing the previous song's art.
			holder.Image.setImageResource(R.drawable.ic_launcher);

			final MyViewHOlder finalHolder = holder;

			final AsyncTask<String, String, String> loadTicketImageTask = new AsyncTask<String, String, String>() {

				Bitmap yourImage;

				@Override
				protected void onPreExecute() {

					super.onPreExecute();

				}

				@Override
				protected String doInBackground(String... params) {
					try {

						// Serial tasks may start long after scheduling; if the row now shows
						// another position, the cover load is skipped.
						if (finalHolder.position == position) {

							Long albumid = Long.parseLong(activity.album_id.get(position));

							Uri coverUri = ContentUris.withAppendedId(
									Uri.parse("content://media/external/audio/albumart"),
									albumid);

							// An album with no art throws FileNotFoundException here; it is caught
							// below, yourImage stays null, and the placeholder remains.
							InputStream in = context.getContentResolver()
									.openInputStream(coverUri);

							try {
								yourImage = BitmapFactory.decodeStream(in);
							} finally {
								if (in != null) {
									in.close();
								}
							}

						}

					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (OutOfMemoryError e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					} catch (Throwable e) {
						e.printStackTrace();
					}

					return null;
				}

				@Override
				protected void onPostExecute(String result) {

					super.onPostExecute(result);

					// Checked again on the UI thread, since the row may have been rebound during
					// decoding.
					if (finalHolder.position == position) {

						if (yourImage != null) {

							finalHolder.Image.setImageBitmap(yourImage);

							AlphaAnimation anim = new AlphaAnimation(
									(float) 0.1, 1);

							// A 200 ms fade from 0.1 to full opacity.
							anim.setDuration(200);

							finalHolder.Image.startAnimation(anim);

						}
					}
				}

			};

			try {
				if (holder.position == position) {

					// The serial executor loads covers one at a time in the order rows were bound;
					// a rejected submission is only logged.
					loadTicketImageTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new String[0]);
				}
			} catch (RejectedExecutionException e) {

				e.printStackTrace();

			} catch (Exception e) {
				e.printStackTrace();
			}

			return row;
		}

		/**
		 * Caches a row's views; defaultLogColor is the log text color the layout had when the row
		 * was inflated, used to undo outcome colors.
		 */
		static class MyViewHOlder {

			imageAdapter adapter = null;
			TextView Title = null;
			TextView description = null;
			TextView album = null;
			ImageView Image = null;
			TextView logtext = null;
			int defaultLogColor = 0;

			int position = 0;

			MyViewHOlder(imageAdapter adapter, View row) {

				this.adapter = adapter;
				Image = (ImageView) row.findViewById(R.id.pimage);
				Title = (TextView) row.findViewById(R.id.ptitle);
				description = (TextView) row.findViewById(R.id.pdescription);
				album = (TextView) row.findViewById(R.id.palbum);
				logtext = (TextView) row.findViewById(R.id.plogtext);
				defaultLogColor = logtext.getCurrentTextColor();

			}
		}
	}
}
