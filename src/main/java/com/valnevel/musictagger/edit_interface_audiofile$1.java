/*
 * Click listener whose handler returns at once, for a dialog button that needs no action beyond
 * the dialog closing.
 */
package com.valnevel.musictagger;

import android.content.DialogInterface;

class edit_interface_audiofile$1 implements DialogInterface.OnClickListener
{
    final edit_interface_audiofile fragment;

    edit_interface_audiofile$1(edit_interface_audiofile fragment)
    {
        this.fragment = fragment;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        return;
    }
}
