/*
 * Reacts to the negative answer of the auto-tag prompt: it releases the task's waiting loop for a
 * lookup without writing and swaps the prompt for a progress dialog that cannot be canceled.
 */
package com.valnevel.musictagger;

import android.app.ProgressDialog;
import android.content.DialogInterface;

class AudioFileAutoTagNoListener
        implements DialogInterface.OnClickListener
{
    final AudioFileAutoTagTask task;

    AudioFileAutoTagNoListener(AudioFileAutoTagTask task)
    {
        this.task = task;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        // Set before dismissing so the task's poll never sees a closed prompt with no answer and
        // cancels.
        task.no = true;
        task.fragment.aDialog.dismiss();
        task.fragment.pDialog = new ProgressDialog(task.fragment.getActivity());
        task.fragment.pDialog.setTitle(task.fragment.getString(R.string.autotag));
        task.fragment.pDialog.setMessage(task.fragment.getString(R.string.save_tag_msg));
        task.fragment.pDialog.setIndeterminate(false);
        task.fragment.pDialog.setCancelable(false);
        task.fragment.pDialog.show();
    }
}
