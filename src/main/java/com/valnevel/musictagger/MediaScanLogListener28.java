/*
 * Prints each completed media scan's path and the Uri the scanner returned to standard output;
 * java.lang.System is spelled out because the package's own System class shadows that name.
 */
package com.valnevel.musictagger;

import android.media.MediaScannerConnection;
import android.net.Uri;

class MediaScanLogListener28 implements
		MediaScannerConnection.OnScanCompletedListener {
	public void onScanCompleted(String path, Uri uri) {
		java.lang.System.out.println("MediaScanWorkfile " + path
				+ " was scanned successfully: " + uri);
	}

	final System system;

	MediaScanLogListener28(System system) {

		this.system = system;

	}

}
