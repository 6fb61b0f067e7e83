/*
 * Dialog button listener for the audio-file editing screen: pressing any button, whichever it is,
 * asks that activity to open the system folder picker.
 */
package com.valnevel.musictagger;

import android.content.DialogInterface;

class AudioFileMainExtSdListener implements DialogInterface.OnClickListener {
    final edit_interface_audiofile_main activity;

    AudioFileMainExtSdListener(edit_interface_audiofile_main activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.triggerStorageAccessFramework();
    }
}
