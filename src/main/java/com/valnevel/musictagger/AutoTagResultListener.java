package com.valnevel.musictagger;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

class AutoTagResultListener implements DialogInterface.OnClickListener {
	final AutoTagTask task;
	AutoTagResultListener(AutoTagTask task) {
		this.task = task;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Exit and Cleanup
		task.tagger.refresh(task.tagger.globalsortOrder);
		task.tagger.before_tagged_launch();
		// Clear every selection so no song stays checked once the tagged results screen opens.
		for (int i = 0; i < task.tagger.checked_state.size(); i++) {
			task.tagger.checked_state.set(i, false);
		}
		task.tagger.autotag_button.setVisibility(View.INVISIBLE);
		task.tagger.organise_music.setVisible(false);
		task.tagger.unlockOrientation();
		// The six lists go out under numbered keys, so the receiving screen must read the same key
		// names for paths, album ids, songs, artists, albums and log.
		Intent intent = new Intent(
				"com.valnevel.musictagger.TAGGED");
		intent.putStringArrayListExtra(
				"com.valnevel.musictagger.AUTOTAG_ARRAYLIST",
				task.tagger.new_song_paths);
		intent.putStringArrayListExtra(
				"com.valnevel.musictagger.AUTOTAG_ARRAYLIST1",
				task.tagger.new_album_ids);
		intent.putStringArrayListExtra(
				"com.valnevel.musictagger.AUTOTAG_ARRAYLIST2",
				task.tagger.new_songs);
		intent.putStringArrayListExtra(
				"com.valnevel.musictagger.AUTOTAG_ARRAYLIST3",
				task.tagger.new_artists);
		intent.putStringArrayListExtra(
				"com.valnevel.musictagger.AUTOTAG_ARRAYLIST4",
				task.tagger.new_albums);
		intent.putStringArrayListExtra(
				"com.valnevel.musictagger.AUTOTAG_ARRAYLIST5",
				task.tagger.log);
		task.tagger.startActivity(intent);
		// The two resource ids set the animations for entering and leaving this screen.
		task.tagger.overridePendingTransition(
				2130968588, 2130968587);
	}
}
