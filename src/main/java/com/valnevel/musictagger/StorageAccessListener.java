/*
 * Dialog button handler that calls triggerStorageAccessFramework on the autotag instance it was
 * built with, ignoring which button was pressed.
 */
package com.valnevel.musictagger;

import android.content.DialogInterface;

class StorageAccessListener implements DialogInterface.OnClickListener {
	
	final autotag tagger;
	
	StorageAccessListener(autotag tagger) {
		this.tagger = tagger;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		tagger.triggerStorageAccessFramework();
	}
}
