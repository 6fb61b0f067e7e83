/*
 * Asks for and checks Android runtime permissions. requestPermission either sends the system
 * request at once or first shows an explanation dialog whose OK button sends the same request,
 * while checkPermission only reads the current grant state.
 */
package com.valnevel.musictagger;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class Permissions {
	/**
	 * The request code comes back with the permission result, so the caller can tell which request
	 * it answers, and the two codes must stay distinct.
	 */
	public final static int REQUEST_READ_EXTERNAL_STORAGE_PERMISSION = 1;
	public final static int REQUEST_WRITE_EXTERNAL_STORAGE_PERMISSION = 2;

	/**
	 * The context must be an Activity, because it is cast to one; any other context throws a
	 * ClassCastException.
	 */
	public static void requestPermission(final Context context, final String permission, final int requestCode) {
		if (ActivityCompat.shouldShowRequestPermissionRationale(((Activity)context), permission)) {
			// Show dialog
			AlertDialog alertDialog = new AlertDialog.Builder(context).create();

			// The dialog cannot be cancelled, so OK, which always makes the request, is the only
			// way to close it.
			alertDialog.setCancelable(false);
			alertDialog.setTitle(context.getResources().getString(R.string.dialog_permission_required));
			alertDialog.setMessage(context.getResources().getString(R.string.dialog_permission_description));
			alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getResources().getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					ActivityCompat.requestPermissions(((Activity)context), new String[] { permission }, requestCode);
				}
			});

			alertDialog.show();
		}
		else { // Directly request permission
			ActivityCompat.requestPermissions(((Activity)context), new String[] { permission }, requestCode);
		}
	}

	public static boolean checkPermission(final Context context, final String permission) {
		return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
	}
}
