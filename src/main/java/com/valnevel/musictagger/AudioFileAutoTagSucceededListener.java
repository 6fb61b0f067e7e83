/*
 * Handles the neutral button of the alert shown after a successful auto-tag run by dismissing the
 * fragment's current alert dialog.
 */
package com.valnevel.musictagger;

import android.content.DialogInterface;

class AudioFileAutoTagSucceededListener
        implements DialogInterface.OnClickListener
{
    final AudioFileAutoTagTask task;

    AudioFileAutoTagSucceededListener(AudioFileAutoTagTask task)
    {
        this.task = task;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        task.fragment.aDialog.dismiss();
    }
}
