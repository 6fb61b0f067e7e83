/*
 * Reads the ID3v1 tag of one file from the owning screen's mp3_list and shows it in that screen's
 * text fields. onPreExecute, on the UI thread, locks orientation and shows a non-cancelable
 * progress dialog. doInBackground reads the tag through systemObject and records any failure as a
 * code string in a field instead of throwing. onPostExecute alerts for that code, fills or clears
 * the fields, closes the dialog and unlocks orientation. All state is held on the shared
 * edit_interface_ID3v1, and the task must be executed with one Integer: the index into mp3_list of
 * the file to read.
 */
package com.valnevel.musictagger;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import org.jaudiotagger.audio.exceptions.CannotReadException;
import org.jaudiotagger.audio.exceptions.InvalidAudioFrameException;
import org.jaudiotagger.audio.exceptions.ReadOnlyFileException;
import org.jaudiotagger.tag.TagException;

/**
 * setup the activity to show the tag information
 */
class ID3v1PopulateTask extends AsyncTask<Integer, Integer, ArrayList<String>> {

    /**
     * Each of these stays null unless its catch in doInBackground sets it to a fixed code;
     * onPostExecute shows an alert for every non-null one. Because a run reads a single file, at
     * most one is set per run.
     */
    String cannot_read_exception;
    String file_not_found_exception;
    String io_exception;
    String tag_exception;
    String read_only_file_exception;
    String invalid_audio_frame_exception;
    String out_of_memory;
    String throwable_exception;
    final edit_interface_ID3v1 editInterface;

    ID3v1PopulateTask(edit_interface_ID3v1 editInterface) {
        this.editInterface = editInterface;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        editInterface.lockOrientation();
        editInterface.pDialog_populate1 = new ProgressDialog(editInterface.getActivity());
        editInterface.pDialog_populate1.setTitle(editInterface.getString(R.string.progress_visualize));
        editInterface.pDialog_populate1.setMessage(editInterface.getString(R.string.progress_please_wait));
        editInterface.pDialog_populate1.setIndeterminate(false);
        editInterface.pDialog_populate1.setCancelable(false);
        editInterface.pDialog_populate1.show();
        // Adding the dialog to the set lets onPostExecute close every dialog in it that is still
        // showing, not only the one held in pDialog_populate1.
        editInterface.progressDialogHashSet_1.add(editInterface.pDialog_populate1);
    }

    @Override
    protected ArrayList<String> doInBackground(Integer... params) {
        // Starting from an empty list means a failure below returns an empty result, which
        // onPostExecute treats the same as a file without ID3v1 data.
        ArrayList<String> results = new ArrayList<>();
        int i = params[0];
        // An index outside mp3_list also lands in the catches, as UNKNOWN_ERROR through the
        // Throwable branch. The FileNotFoundException catch must stay above the IOException one,
        // because it is a subclass and the reversed order does not compile.
        try {
            results = editInterface.systemObject.readMetaDataID3v1(editInterface.mp3_list.get(i));
        } catch (CannotReadException e) {
            cannot_read_exception = "CANNOT_READ";
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            file_not_found_exception = "FILE_NOT_FOUND";
            e.printStackTrace();
        } catch (IOException e) {
            io_exception = "IOEXCEPTION";
            e.printStackTrace();
        } catch (TagException e) {
            tag_exception = "TAG_EXCEPTION";
            e.printStackTrace();
        } catch (ReadOnlyFileException e) {
            read_only_file_exception = "READ_ONLY";
            e.printStackTrace();
        } catch (InvalidAudioFrameException e) {
            invalid_audio_frame_exception = "INVALID_AUDIO_FRAME";
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            // OutOfMemoryError is an Error, not an Exception, so only this branch and the
            // Throwable one can catch it; listing it first gives it its own code.
            out_of_memory = "OUT_OF_MEMORY";
            e.printStackTrace();
        } catch (Throwable e) {
            throwable_exception = "UNKNOWN_ERROR";
            e.printStackTrace();
        }
        return results;
    }

    @Override
    protected void onPostExecute(ArrayList<String> result) {
        super.onPostExecute(result);

        if (cannot_read_exception != null) {
            editInterface.systemObject.errorAlert(cannot_read_exception, editInterface.getActivity(), null, false);
        }
        if (file_not_found_exception != null) {
            editInterface.systemObject.errorAlert(file_not_found_exception, editInterface.getActivity(), null, false);
        }
        if (io_exception != null) {
            editInterface.systemObject.errorAlert(io_exception, editInterface.getActivity(), null, false);
        }
        if (tag_exception != null) {
            editInterface.systemObject.errorAlert(tag_exception, editInterface.getActivity(), null, false);
        }
        if (read_only_file_exception != null) {
            editInterface.systemObject.errorAlert(read_only_file_exception, editInterface.getActivity(), null, false);
        }
        if (invalid_audio_frame_exception != null) {
            editInterface.systemObject.errorAlert(invalid_audio_frame_exception, editInterface.getActivity(), null, false);
        }
        if (out_of_memory != null) {
            editInterface.systemObject.errorAlert(out_of_memory, editInterface.getActivity(), null, false);
        }
        if (throwable_exception != null) {
            editInterface.systemObject.errorAlert(throwable_exception, editInterface.getActivity(), null, false);
        }

        // A null result only gets these cleared fields and an unchecked box, while an empty list
        // also goes on to the else branch below, which adds hints and disables the fields.
        if (result == null || result.isEmpty()) {
            editInterface.artist.setText("");
            editInterface.album.setText("");
            editInterface.title.setText("");
            editInterface.year.setText("");
            editInterface.track.setText("");
            editInterface.comment.setText("");
            editInterface.ID3v1_checkbox.setChecked(false);
        }
        if (result != null) {
            if (!result.isEmpty()) {
                editInterface.ID3v1_checkbox.setChecked(true);
                // A non-empty result is read by position, so readMetaDataID3v1 must return at
                // least six entries in the order artist, album, title, year, track, comment; fewer
                // would throw here on the UI thread.
                editInterface.artist.setText(result.get(0));
                editInterface.album.setText(result.get(1));
                editInterface.title.setText(result.get(2));
                editInterface.year.setText(result.get(3));
                editInterface.track.setText(result.get(4));
                editInterface.comment.setText(result.get(5));
                // With multipleFiles set, the fields are filled but their enabled state is left as
                // it was.
                if (!editInterface.multipleFiles) {
                    editInterface.artist.setEnabled(true);
                    editInterface.album.setEnabled(true);
                    editInterface.title.setEnabled(true);
                    editInterface.year.setEnabled(true);
                    editInterface.track.setEnabled(true);
                    editInterface.comment.setEnabled(true);
                }
            } else {
                editInterface.ID3v1_checkbox.setChecked(false);
                editInterface.artist.setHint(editInterface.getString(R.string.hint_empty_fields));
                editInterface.album.setHint(editInterface.getString(R.string.hint_empty_fields));
                editInterface.title.setHint(editInterface.getString(R.string.hint_empty_fields));
                editInterface.year.setHint(editInterface.getString(R.string.hint_empty_fields));
                editInterface.track.setHint(editInterface.getString(R.string.hint_empty_fields));
                editInterface.comment.setHint(editInterface.getString(R.string.hint_empty_fields));
                editInterface.artist.setEnabled(false);
                editInterface.album.setEnabled(false);
                editInterface.title.setEnabled(false);
                editInterface.year.setEnabled(false);
                editInterface.track.setEnabled(false);
                editInterface.comment.setEnabled(false);
            }
        }

        // dismiss the progress dialog
        for(ProgressDialog pDialog : editInterface.progressDialogHashSet_1) {
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }
        }

        // Pairs with lockOrientation in onPreExecute; reached only if nothing above throws.
        editInterface.unlockOrientation();
    }
}
