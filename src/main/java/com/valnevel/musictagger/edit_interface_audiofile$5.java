/*
 * Routes a two-item choice: index 0 opens the fragment's path list dialog, index 1 passes
 * audiofile_list to filenameToTag; other indices do nothing.
 */
package com.valnevel.musictagger;

import android.content.DialogInterface;

class edit_interface_audiofile$5
        implements DialogInterface.OnClickListener
{
    final edit_interface_audiofile fragment;

    edit_interface_audiofile$5(edit_interface_audiofile fragment)
    {
        this.fragment = fragment;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        switch (which)
        {
            case 0:
                fragment.pathlistDialog();
                break;
            case 1:
                fragment.systemObject.filenameToTag(fragment.getActivity(), fragment.audiofile_list, false);
                break;
            default:
                break;
        }
    }
}
