/*
 * Starts an AutoTagTask for the owning autotag whenever a button of the dialog this listener is
 * attached to is pressed.
 */
package com.valnevel.musictagger;

import android.content.DialogInterface;
import android.os.AsyncTask;

import java.util.ArrayList;

class AutoTagDialogListener implements DialogInterface.OnClickListener{
	final autotag owner;
	
	AutoTagDialogListener(autotag autotag){
		this.owner=autotag;
	}
	
	/**
	 * The button index is ignored. The task is queued on the serial executor, so it waits behind
	 * any earlier serial tasks, and it receives an empty argument array.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		//Executing the songs
		new AutoTagTask(owner).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new ArrayList[0]);
		
	}

}
