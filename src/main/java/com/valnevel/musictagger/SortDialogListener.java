/*
 * Handles the sort dialog by refreshing the owner's list in the chosen order and then storing that
 * same key in globalsortOrder.
 */
package com.valnevel.musictagger;

import android.content.DialogInterface;

class SortDialogListener implements DialogInterface.OnClickListener{
	
	final autotag owner;
	SortDialogListener(autotag autotag) {
		this.owner=autotag;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Choice indexes 0 to 4 map to title, artist, album, track and date_modified. Any other
		// index falls through the switch and changes nothing.
		switch(which){
			case 0: //Title
				owner.refresh("title");
				owner.globalsortOrder="title";
				break;
			case 1: //Artist
				owner.refresh("artist");
				owner.globalsortOrder="artist";
				break;
			case 2: //Album
				owner.refresh("album");
				owner.globalsortOrder="album";
				break;
			case 3: //Track
				owner.refresh("track");
				owner.globalsortOrder="track";
				break;
			case 4: //Date Modified
				owner.refresh("date_modified");
				owner.globalsortOrder="date_modified";
				break;
		}
		
	}
}
