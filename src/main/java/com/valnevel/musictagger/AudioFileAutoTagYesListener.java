/*
 * Reacts to the positive answer of the auto-tag prompt: it lets the waiting task go on to write
 * tags and artwork, and shows a progress dialog that cannot be canceled.
 */
package com.valnevel.musictagger;

import android.app.ProgressDialog;
import android.content.DialogInterface;

class AudioFileAutoTagYesListener
        implements DialogInterface.OnClickListener
{
    final AudioFileAutoTagTask task;

    AudioFileAutoTagYesListener(AudioFileAutoTagTask task)
    {
        this.task = task;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        // Set before dismissing so the task's poll never reads the closed prompt as a cancel.
        task.yes = true;
        task.fragment.aDialog.dismiss();
        task.fragment.pDialog = new ProgressDialog(task.fragment.getActivity());
        task.fragment.pDialog.setTitle(task.fragment.getString(R.string.autotag));
        task.fragment.pDialog.setMessage(task.fragment.getString(R.string.save_tag_msg));
        task.fragment.pDialog.setIndeterminate(false);
        task.fragment.pDialog.setCancelable(false);
        task.fragment.pDialog.show();
    }
}
