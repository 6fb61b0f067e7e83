package com.valnevel.musictagger;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

public class MediaStoreUtil {

	// Get content URI for a file, inserting a new entry if none exists
	public static Uri getUriFromFile(Context context, String path) {
		final ContentResolver resolver = context.getApplicationContext().getContentResolver();

		// Results are sorted newest first, so if there are duplicate rows for the same path, the
		// most recent entry's ID is used.
		Cursor cursor = resolver.query(MediaStore.Files.getContentUri("external"),
				new String[] { MediaStore.MediaColumns._ID },
				MediaStore.MediaColumns.DATA + "=?",
				new String[] {path}, "date_added desc");
		// A null cursor is not handled here and would throw.
		cursor.moveToFirst();

		Uri uri;
		// No row matches this path, so a new Files row is added and the URI from insert is
		// returned. That URI may be null.
		if (cursor.isAfterLast()) {
			cursor.close();
			ContentValues values = new ContentValues();
			values.put(MediaStore.MediaColumns.DATA, path);

			uri = resolver.insert(MediaStore.Files.getContentUri("external"), values);
		} else {
			final int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
			uri = MediaStore.Files.getContentUri("external")
					.buildUpon().appendPath(Integer.toString(id)).build();
			cursor.close();

		}
		return uri;
	}

	// Get Album ID for audio file
	public static int getAlbumIdFromAudioFile(Context context, File audioFile){
		final ContentResolver contentResolver = context.getApplicationContext().getContentResolver();
		Cursor cursor = null;
		int album_id = 0;

		// First query the media library
		cursor = contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[] { "album_id" },  "_data=?", new String[]{audioFile.getAbsolutePath()}, null);

		// The row added here is marked as music with a placeholder title, so MediaStore gives it
		// an album ID. It is not removed afterwards.
		if(cursor==null || !cursor.moveToFirst()){ // Album ID for audio file not found. Need to create a dummy entry.
			if(cursor!=null){
				cursor.close();
			}

			// Create Content Values

			ContentValues values = new ContentValues();

			values.put(MediaStore.Audio.Media.DATA, audioFile.getAbsolutePath());
			values.put(MediaStore.Audio.Media.TITLE, "{MediaWrite Workaround}");
			values.put(MediaStore.Audio.Media.SIZE, audioFile.length());
			values.put(MediaStore.Audio.Media.MIME_TYPE,"audio/mpeg");
			values.put(MediaStore.Audio.Media.IS_MUSIC,true);

			// Insert Entry
			contentResolver.insert(
					MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
					values);
		}

		// Query the media library again, now that a value exists
		cursor = contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[] { "album_id" },  "_data=?", new String[]{audioFile.getAbsolutePath()}, null);

		if(cursor==null || !cursor.moveToFirst()){ // Not found, return 0
			album_id = 0;
			if(cursor!=null){
				cursor.close();
			}
		} else {
			album_id = cursor.getInt(0);
			cursor.close();
		}

		return album_id;

	}

}
