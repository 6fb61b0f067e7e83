/*
 * Confirmation handler that starts saving tags. On click it copies the current format text into
 * the shared syntax array and launches a MetadataSaveTask with the file list, resources, context
 * and both flags given at construction.
 */
package com.valnevel.musictagger;

import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.widget.EditText;

import java.util.ArrayList;

class SaveConfirmListener implements OnClickListener {

    final System outer;
    final String[] syntax;
    final EditText formatField;
    final Boolean multipleFiles;
    final boolean isID3v1;
    final ArrayList filelist;
    final Resources res;
    final Context context;

    SaveConfirmListener(System outer, String[] syntax, EditText formatField, Boolean multipleFiles, boolean isID3v1, ArrayList filelist, Resources res, Context context) {
        this.outer = outer;
        this.syntax = syntax;
        this.formatField = formatField;
        this.multipleFiles = multipleFiles;
        this.isID3v1 = isID3v1;
        this.filelist = filelist;
        this.res = res;
        this.context = context;
    }

    public void onClick(DialogInterface dialog, int which) {
        // The format is captured as a String at click time in slot 0 of the same array the task
        // receives; THREAD_POOL_EXECUTOR lets the task run alongside other AsyncTasks rather than
        // queue serially.
        this.syntax[0] = this.formatField.getText().toString();
        (new MetadataSaveTask(this.outer, this.context, this.res, this.filelist, this.syntax, this.isID3v1, this.multipleFiles)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new ArrayList[0]);
    }
}
