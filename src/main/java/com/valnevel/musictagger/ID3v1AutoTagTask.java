package com.valnevel.musictagger;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import java.io.IOException;
import java.util.ArrayList;

import org.jaudiotagger.audio.exceptions.CannotReadException;
import org.jaudiotagger.audio.exceptions.CannotWriteException;
import org.jaudiotagger.audio.exceptions.InvalidAudioFrameException;
import org.jaudiotagger.audio.exceptions.ReadOnlyFileException;
import org.jaudiotagger.tag.TagException;
import org.musicbrainz.MBWS2Exception;

// Autotag (fingerprint) an MP3.
class ID3v1AutoTagTask extends
		AsyncTask<ArrayList<String>, String, ArrayList<ArrayList>> {
	/**
	 * The dialog listeners set these flags on the UI thread, and doInBackground polls them.
	 */
	volatile boolean yes = false;
	volatile boolean no = false;
	volatile boolean failed = false;
	volatile boolean canceled = false;
	volatile boolean stop = false;
	ArrayList<String> taginfo_list = new ArrayList<String>();
	ArrayList<Boolean> edit_checklist = new ArrayList<Boolean>();

	Bitmap downloaded_art;

	final edit_interface_ID3v1 outer;
	ID3v1AutoTagTask(final edit_interface_ID3v1 outer) { this.outer = outer; }

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		// Orientation lock
		outer.lockOrientation();

		// There is one edit flag for each of the twelve tag fields: all are true when the
		// checkboxes are hidden, and all are false when they are shown.
		for (int i = 0; i < 12; i++) {
			if (outer.checkbox_visibility == false) {
				edit_checklist.add(true);
			}

			if (outer.checkbox_visibility == true) {
				edit_checklist.add(false);
			}
		}

		outer.aDialog = new AlertDialog.Builder(outer.getActivity()).create();

		outer.aDialog.setMessage(outer.getString(R.string.autotag_alert));

		outer.aDialog.setButton(AlertDialog.BUTTON_NEGATIVE,
				outer.getString(R.string.no), new AutoTagNoListener(this));

		outer.aDialog.setButton(AlertDialog.BUTTON_POSITIVE,
				outer.getString(R.string.yes), new AutoTagYesListener(this));

		outer.aDialog.show();

	}

	@Override
	protected ArrayList<ArrayList> doInBackground(ArrayList<String>... params) {

		// Wait for the user's answer to the confirmation prompt.
		while (!yes && !no && !stop) {

			try {

				if (!outer.aDialog.isShowing() && !yes && !no) {
					canceled = true;
					stop = true;
				}

				Thread.sleep(100);
				java.lang.System.out.println("AUTOTAG ID3V1 IS SLEEPING ");
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		if (canceled == false) {
			try {

				ArrayList<String> metadata = new ArrayList<String>();

				// Only the first file in mp3_list is identified.
				metadata = outer.echonestObject.identifyMusic(outer.mp3_list
						.get(0));

				// Further checks to see whether there is metadata from
				// MusicBrainz.
				if (metadata == null) {
					publishProgress(outer.getString(R.string.metadata_check));
					failed = true;
				} else {
					publishProgress(outer.getString(R.string.meta_check));

					taginfo_list = outer.musicbrainzObject
							.getMetaData_art_alb_song(metadata);
				}

				// Check the first property of the MusicBrainz result, the artist.
				if ((metadata != null && !metadata.isEmpty())
						&& (taginfo_list.get(0).equals("No Artist Match")
								|| taginfo_list.get(0).equals("No Album Match") || taginfo_list
									.get(0).equals("No Track Match"))) {

					publishProgress(outer.getString(R.string.meta_check_no_album));

					taginfo_list = outer.musicbrainzObject
							.getMetaData_art_song(metadata);

					// If second run of MusicBrainz doesn't return any artist or
					// track match then Echonest data was incorrect.
					if ((taginfo_list.get(0).equals("No Artist Match") || taginfo_list
							.get(0).equals("No Track Match"))) {
						publishProgress(outer
								.getString(R.string.musicbrainz_no_match));
						failed = true;
					}
				}

				// Only write when MusicBrainz returned tag data.
				if (taginfo_list.size() > 2) {

					// Set the tag parameters to the values from
					// Echonest/MusicBrainz.
					if (yes == true) {
						publishProgress(outer.getString(R.string.saving));

						// A null last argument is passed here. Only the fields whose edit flag is
						// true get written.
						outer.systemObject.writeMetaDataID3v1(edit_checklist,
								taginfo_list, outer.mp3_list, null);

						// Scan file once metadata has been written.
						outer.systemObject.mediaScan(outer.getActivity(),
								outer.mp3_list);

					}

					// Display tag fields without saving to file.
					if (no == true) {

					}

				}

			} catch (CannotWriteException e) {
				e.printStackTrace();
				failed = true;

			} catch (IOException e) {
				e.printStackTrace();
				failed = true;
			} catch (CannotReadException e) {
				e.printStackTrace();
				failed = true;
			} catch (ReadOnlyFileException e) {
				e.printStackTrace();
				failed = true;
			} catch (InvalidAudioFrameException e) {
				e.printStackTrace();
				failed = true;
			} catch (TagException e) {
				e.printStackTrace();
				failed = true;
			} catch (MBWS2Exception e) {
				e.printStackTrace();
				failed = true;
			} catch (Throwable e) {
				e.printStackTrace();
				failed = true;
				java.lang.System.out.print("THROWABLE ERROR");
			}

		}

		return null;
	}

	@Override
	protected void onProgressUpdate(String... p) {
		super.onProgressUpdate(p);

		// This assumes a Yes or No listener has already created pDialog.
		outer.pDialog.setMessage(p[0]);

	}

	@Override
	protected void onPostExecute(ArrayList<ArrayList> result) {
		super.onPostExecute(result);

		if (taginfo_list.size() > 2) {
			outer.artist.setText(taginfo_list.get(0));
			outer.album.setText(taginfo_list.get(2));
			outer.title.setText(taginfo_list.get(3));
			outer.year.setText(taginfo_list.get(5));
			outer.track.setText(taginfo_list.get(7));
			outer.comment.setText(taginfo_list.get(11));
		}

		if (downloaded_art != null) {
			outer.ID3v1_Image.setImageBitmap(downloaded_art);
			outer.systemObject
					.bitmap_animator(outer.ID3v1_Image);
		}

		if (outer.pDialog != null && outer.pDialog.isShowing()) {
			outer.pDialog.dismiss();
		}

		// Can only run this dialog if the fragments activity is not null.
		if (outer.getActivity() != null) {
			outer.aDialog = new AlertDialog.Builder(outer.getActivity())
					.create();

			if (failed == true && canceled == false) {
				outer.aDialog.setMessage(outer.getString(R.string.autotag_fail));

				outer.aDialog.setButton(AlertDialog.BUTTON_NEUTRAL,
						outer.getString(R.string.dismiss),
						new AutoTagFailedListener(this));

				outer.aDialog.show();

			} else if (failed == false && canceled == false) {
				outer.aDialog.setMessage(outer
						.getString(R.string.autotag_success));

				outer.aDialog.setButton(AlertDialog.BUTTON_NEUTRAL,
						outer.getString(R.string.dismiss),
						new AutoTagSucceededListener(this));

				outer.aDialog.show();
			}

		}

		// Orientation unlock
		outer.unlockOrientation();

	}

}
