package com.valnevel.musictagger;

import android.content.DialogInterface;

// Path/Filename options listener.
class PathOptionListener implements DialogInterface.OnClickListener {
	final edit_interface_ID3v1 outer;
	PathOptionListener(final edit_interface_ID3v1 outer) { this.outer = outer; }
	/**
	 * Only items 0 and 1 do anything, and any other index is ignored.
	 */
	public void onClick(DialogInterface dialog, int which) {

		switch (which) {
		case 0:
			// Open the path list dialog.
			outer.pathlistDialog();
			break;
		case 1:
			// Fill the tags from the MP3 filenames.
			outer.systemObject.filenameToTag(outer.getActivity(), outer.mp3_list,
					true);
			break;
		}

	}

}
