package com.valnevel.musictagger;

import android.content.DialogInterface;

class edit_interface_audiofile$autoTag$4
        implements DialogInterface.OnClickListener
{
    final edit_interface_audiofile$autoTag task;

    edit_interface_audiofile$autoTag$4(edit_interface_audiofile$autoTag task)
    {
        this.task = task;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        // Closes the result dialog after a successful lookup; nothing else changes.
        task.fragment.aDialog.dismiss();
    }
}
