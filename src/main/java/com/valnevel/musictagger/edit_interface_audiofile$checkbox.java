/*
 * An AsyncTask with a private constructor whose background step does nothing and returns null.
 */
package com.valnevel.musictagger;

import android.os.AsyncTask;

class edit_interface_audiofile$checkbox
        extends AsyncTask<String, Integer, String>
{
    final edit_interface_audiofile fragment;

    private edit_interface_audiofile$checkbox(edit_interface_audiofile fragment)
    {
        this.fragment = fragment;
    }

    protected String doInBackground(String... strings){return null;};
}
