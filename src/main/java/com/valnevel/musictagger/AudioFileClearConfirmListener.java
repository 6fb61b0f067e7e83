/*
 * Confirms the clear-all action by starting the fragment's clearAllFields task on the shared
 * thread pool rather than the serial executor.
 */
package com.valnevel.musictagger;

import android.content.DialogInterface;
import android.os.AsyncTask;

class AudioFileClearConfirmListener implements DialogInterface.OnClickListener
{
    final edit_interface_audiofile fragment;

    AudioFileClearConfirmListener(edit_interface_audiofile fragment)
    {
        this.fragment = fragment;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        new edit_interface_audiofile$clearAllFields(this.fragment).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
