package com.valnevel.musictagger;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import java.io.File;
import java.util.ArrayList;

/**
 * Started from file_browser's long-press: fetches the lyrics of each file online by its tags and
 * writes them into the file. "Full Name" searches by artist, album and title, "Title-Name" by
 * artist and title only. At the end it reports how many files got lyrics, how many songs have
 * none online, and how many failed (lookup error or unreadable file).
 */
public class lyricsRetrivalTask extends AsyncTask<Void, String, Void> {

	file_browser activity;
	String mode;
	ArrayList<String> paths;
	ProgressDialog pDialog;
	int written, not_found, errors;

	public lyricsRetrivalTask(file_browser activity) {
		this.activity = activity;
	}

	public void ok_to_go(String mode, ArrayList<String> paths) {
		this.mode = mode;
		this.paths = paths;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		activity.lockOrientation();
		pDialog = new ProgressDialog(activity);
		pDialog.setTitle(activity.getString(R.string.fetching_lyrics));
		pDialog.setMessage(activity.getString(R.string.please_wait));
		pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pDialog.setMax(paths.size());
		pDialog.setCancelable(false);
		pDialog.show();
	}

	@Override
	protected Void doInBackground(Void... voids) {
		GetLyrics lyricsObject = new GetLyrics();
		ArrayList<String> changed = new ArrayList<String>();
		for (int i = 0; i < paths.size(); i++) {
			String path = paths.get(i);
			publishProgress(new File(path).getName());
			try {
				boolean isMP3 = path.toLowerCase().endsWith(".mp3");
				ArrayList<String> tags = isMP3 ? activity.systemObject.readMetaDataID3v2(path)
						: activity.systemObject.readMetaData_AudioFile(path);
				// tags: 0 artist, 2 album, 3 title; later searches wait a little (caution)
				String lyrics = lyricsObject.grabLyrics(tags.get(0),
						mode.equals("Full Name") ? tags.get(2) : null, tags.get(3), i > 0);
				if (lyrics == null) {
					not_found++;
				} else if (lyrics.equals("LOOKUP ERROR")) {
					errors++;
				} else {
					if (isMP3)
						activity.systemObject.writeLyricsID3v2(path, lyrics);
					else
						activity.systemObject.writeLyrics_AudioFile(path, lyrics);
					changed.add(path);
					written++;
				}
			} catch (Throwable thrown) {
				thrown.printStackTrace();
				errors++;
			}
		}
		if (!changed.isEmpty())
			activity.systemObject.mediaScan(activity, changed);
		return null;
	}

	@Override
	protected void onProgressUpdate(String... name) {
		pDialog.setMessage(name[0]);
		pDialog.setProgress(written + not_found + errors);
	}

	@Override
	protected void onPostExecute(Void result) {
		if (pDialog.isShowing())
			pDialog.dismiss();
		activity.unlockOrientation();
		new AlertDialog.Builder(activity)
				.setTitle(activity.getString(R.string.fetching_lyrics))
				.setMessage(activity.getString(R.string.lyrics_task_result, written, not_found, errors))
				.setPositiveButton(activity.getString(R.string.ok), null)
				.show();
	}
}
