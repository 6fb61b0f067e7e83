/*
 * Dialog button listener for the main tag editing screen: pressing any button, whichever it is,
 * asks that activity to open the system folder picker.
 */
package com.valnevel.musictagger;

import android.content.DialogInterface;

class MainExtSdListener implements DialogInterface.OnClickListener {
    final edit_interface_main activity;

    MainExtSdListener(edit_interface_main activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.triggerStorageAccessFramework();
    }
}
