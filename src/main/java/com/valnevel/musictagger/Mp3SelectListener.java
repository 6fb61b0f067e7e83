package com.valnevel.musictagger;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.TextView;
import android.widget.Toast;

// Mp3 select task when an item in the dialog is clicked.
class Mp3SelectListener implements DialogInterface.OnClickListener {

	final edit_interface_ID3v1 outer;
	Mp3SelectListener(final edit_interface_ID3v1 outer) { this.outer = outer; }

	public void onClick(DialogInterface dialog, int position) {

		// The list entry at the tapped position is checked by a case-insensitive extension test,
		// so "SONG.MP3" passes while any non-MP3 entry only shows a toast.
		if (!outer.mp3_list.get(position).toLowerCase()
				.endsWith(".mp3")) {

			Toast.makeText(outer.getActivity(),
					outer.getString(R.string.mp3_list_error), Toast.LENGTH_SHORT)
					.show();

		} else {

			// The path line names the file now shown.
			((TextView) outer.getActivity().findViewById(R.id.path_textview))
					.setText(outer.mp3_list.get(position));

			// Both tasks get the same position and run in parallel on the thread pool, so neither
			// waits for the other to finish.
			new ID3v1PopulateTask(outer).executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, position);

			new ID3v1AlbumArtTask(outer).executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, position);
		}

	}

}
