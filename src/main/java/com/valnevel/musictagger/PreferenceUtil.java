/*
 * Keeps a single Uri as a string in a private preferences file and reads it back, returning null
 * if none was ever stored.
 */
package com.valnevel.musictagger;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

public class PreferenceUtil {
	public static void setPersistedUri(Context context, Uri uri) {
		SharedPreferences persistedUri = context.getSharedPreferences("PERSISTED_URI", Context.MODE_PRIVATE);
		SharedPreferences.Editor prefEdit = persistedUri.edit();
		// uri must not be null, since toString is called on it.
		prefEdit.putString("persisted_uri", uri.toString());
		// commit writes synchronously, so a getPersistedUri call straight after sees the new
		// value.
		prefEdit.commit();
	}

	public static Uri getPersistedUri(Context context) {
		SharedPreferences persistedUri = context.getSharedPreferences("PERSISTED_URI", Context.MODE_PRIVATE);
		String strPersistedUri = persistedUri.getString("persisted_uri", null);

		return (strPersistedUri != null ? Uri.parse(strPersistedUri) : null);
	}
}
