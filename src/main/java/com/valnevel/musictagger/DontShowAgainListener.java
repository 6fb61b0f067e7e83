/*
 * When its button is tapped, saves the don't-show-again checkbox state to private preferences,
 * then opens a non-cancelable ID3v1 notice with a single Dismiss button.
 */
package com.valnevel.musictagger;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.CheckBox;

// Don't show ID3v1 alert again listener.
class DontShowAgainListener implements DialogInterface.OnClickListener {

	final edit_interface_ID3v1 outer;
	final CheckBox dontShowAgain;
	DontShowAgainListener(final edit_interface_ID3v1 outer, final CheckBox dontShowAgain) { 
		this.outer = outer; 
		this.dontShowAgain = dontShowAgain;
	}
	public void onClick(DialogInterface dialog, int which) {

		// Read at click time, so the stored flag matches the box as it was when the button was
		// pressed.
		boolean isChecked = dontShowAgain.isChecked();
		SharedPreferences settings = outer.getActivity()
				.getSharedPreferences("ID3v1_Alert",
						Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("ID3v1_DONT_SHOW", isChecked);
		// commit writes synchronously before the next dialog opens.
		editor.commit();

		// Alert dialog handling.
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(
				outer.getActivity());
		alertDialog.setMessage(outer.getString(R.string.id3v1_enable_alert));
		// The back key cannot close this notice; only the Dismiss button can.
		alertDialog.setCancelable(false);
		alertDialog.setNeutralButton(outer.getString(R.string.dismiss), new DismissAlertListener(this));
		alertDialog.show();

	}

}
