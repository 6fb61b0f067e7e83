/*
 * Handles a pick from a list dialog by starting two tasks on the parallel thread pool, one filling
 * fields and one loading album art, both given the chosen index.
 */
package com.valnevel.musictagger;

import android.content.DialogInterface;
import android.os.AsyncTask;

class AudioFileSelectListener implements DialogInterface.OnClickListener
{
    final edit_interface_audiofile fragment;

    AudioFileSelectListener(edit_interface_audiofile fragment)
    {
        this.fragment = fragment;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        new AudioFilePopulateTask(this.fragment).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[] { which });
        new AudioFileAlbumArtTask(this.fragment).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[] { which });
    }
}
