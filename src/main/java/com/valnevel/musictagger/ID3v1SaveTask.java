/*
 * Writes one set of ID3v1 values to every file in the owning screen's mp3_list whose path ends in
 * "mp3", one file at a time. onPreExecute locks orientation and shows a progress dialog.
 * doInBackground writes each file, posts the current file name through publishProgress and runs a
 * media scan over the files at the end. onPostExecute closes the dialog and reports errors: with a
 * single file, one alert per error code; with multiple files, a single alert built from per-error
 * lists of failed paths. It then unlocks orientation and calls alertDialog. The execute argument
 * must be a list whose first element holds the tag strings and whose second holds the Boolean
 * delete flags.
 */
package com.valnevel.musictagger;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import org.jaudiotagger.audio.exceptions.CannotReadException;
import org.jaudiotagger.audio.exceptions.CannotWriteException;
import org.jaudiotagger.audio.exceptions.InvalidAudioFrameException;
import org.jaudiotagger.audio.exceptions.ReadOnlyFileException;
import org.jaudiotagger.tag.TagException;

/**
 * save the metadata to the mp3 files
 */
class ID3v1SaveTask extends AsyncTask<ArrayList<ArrayList>, String, ArrayList<String>> {

    /**
     * Unlike the read task, several of these can be set in one run, since the loop keeps going
     * after a failed file; each holds its fixed code once any file failed that way.
     */
    String cannot_read_exception;
    String file_not_found_exception;
    String io_exception;
    String tag_exception;
    String read_only_file_exception;
    String invalid_audio_frame_exception;
    String cannot_write_exception;
    String out_of_memory;
    String throwable_exception;
    final edit_interface_ID3v1 editInterface;

    /**
     * Paths of failed files, one list per error kind; they are only read in multi-file mode, where
     * they reach errorAlert together.
     */
    ArrayList<String> cannot_read_exception_list = new ArrayList<>();
    ArrayList<String> cannot_write_exception_list = new ArrayList<>();
    ArrayList<String> file_not_found_exception_list = new ArrayList<>();
    ArrayList<String> io_exception_list = new ArrayList<>();
    ArrayList<String> tag_exception_list = new ArrayList<>();
    ArrayList<String> read_only_file_exception_list = new ArrayList<>();
    ArrayList<String> invalid_audio_frame_exception_list = new ArrayList<>();
    ArrayList<String> out_of_memory_exception_list = new ArrayList<>();
    ArrayList<String> throwable_exception_list = new ArrayList<>();

    ID3v1SaveTask(edit_interface_ID3v1 editInterface) {
        this.editInterface = editInterface;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        editInterface.lockOrientation();

        editInterface.pDialog = new ProgressDialog(editInterface.getActivity());
        editInterface.pDialog.setTitle(editInterface.getString(R.string.progress_saving_tags));
        editInterface.pDialog.setMessage(editInterface.getString(R.string.progress_please_wait));
        editInterface.pDialog.setIndeterminate(false);
        editInterface.pDialog.setCancelable(false);
        editInterface.pDialog.show();
        // Stored in the set so onPostExecute closes every dialog in it that is still showing.
        editInterface.progressDialogHashSet.add(editInterface.pDialog);
    }

    @Override
    protected ArrayList<String> doInBackground(ArrayList<ArrayList>... params) {

        // list for segregating mp3 files from the rest
        ArrayList<String> non_mp3_files = new ArrayList<>();
        ArrayList<String> mp3_files = new ArrayList<>();
        // A path shorter than three characters gives regionMatches a negative offset, which
        // returns false, so such a path goes to non_mp3_files.
        for (String mp3 : editInterface.mp3_list) {
            // The match is on the path ending, not on a dot extension, and ignores case, so
            // "song.MP3" and "xmp3" are both kept.
            if (mp3.regionMatches(true, mp3.length() - 3, "mp3", 0, 3)) {
                mp3_files.add(mp3);
            } else {
                non_mp3_files.add(mp3);
            }
        }

        // retrieving the metadata messages to write to the mp3
        ArrayList<String> tags = new ArrayList<>();
        ArrayList<Boolean> delete_accompany = new ArrayList<>();
        // Both lists are copied out of the raw params list, so their element types are not checked
        // here; a wrong element type would only fail later when an element is used as a String or
        // Boolean.
        tags.addAll(params[0].get(0));
        delete_accompany.addAll(params[0].get(1));

        // looping through mp3 files to write the metadata to
        for (String mp3 : mp3_files) {

            // publishing what file's tag is being written
            String filename = "(" + mp3.substring(mp3.lastIndexOf("/") + 1) + ")";
            // publishProgress hands the message to onProgressUpdate on the UI thread. For
            // "/sdcard/Music/song.mp3" it shows "(song.mp3)"; with no "/" in the path, lastIndexOf
            // gives -1, so the whole path is used.
            publishProgress(filename + "\n" + editInterface.getString(R.string.progress_writing_tags));

            // writing metadata to the mp3 file
            ArrayList<String> temp_list = new ArrayList<>();
            // Each write gets a one-element list, so a failure is caught per file and the loop
            // goes on with the next file instead of ending at the first error.
            temp_list.add(mp3);
            try {
                editInterface.systemObject.writeMetaDataID3v1(delete_accompany, tags, temp_list, null);
            } catch (CannotReadException e) {
                cannot_read_exception = "CANNOT_READ";
                // CANNOT_READ and FILE_NOT_FOUND record the path only in multi-file mode; the
                // other kinds always record it, but outside multi-file mode onPostExecute never
                // reads the lists.
                if (editInterface.multipleFiles) {
                    cannot_read_exception_list.add(mp3);
                }
                e.printStackTrace();
            } catch (FileNotFoundException e) {
                file_not_found_exception = "FILE_NOT_FOUND";
                if (editInterface.multipleFiles) {
                    file_not_found_exception_list.add(mp3);
                }
                e.printStackTrace();
            } catch (IOException e) {
                io_exception = "IOEXCEPTION";
                io_exception_list.add(mp3);
                e.printStackTrace();
            } catch (TagException e) {
                tag_exception = "TAG_EXCEPTION";
                tag_exception_list.add(mp3);
                e.printStackTrace();
            } catch (ReadOnlyFileException e) {
                read_only_file_exception = "READ_ONLY";
                read_only_file_exception_list.add(mp3);
                e.printStackTrace();
            } catch (InvalidAudioFrameException e) {
                invalid_audio_frame_exception = "INVALID_AUDIO_FRAME";
                invalid_audio_frame_exception_list.add(mp3);
                e.printStackTrace();
            } catch (CannotWriteException e) {
                cannot_write_exception = "CANNOT_WRITE";
                cannot_write_exception_list.add(mp3);
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                out_of_memory = "OUT_OF_MEMORY";
                out_of_memory_exception_list.add(mp3);
                e.printStackTrace();
            } catch (Throwable e) {
                throwable_exception = "UNKNOWN_ERROR";
                throwable_exception_list.add(mp3);
                e.printStackTrace();
            }
        }

        // update all mp3 files
        editInterface.systemObject.mediaScan(editInterface.getActivity(), mp3_files);

        // The null return is never read; onPostExecute works only from the fields set above.
        return null;
    }

    @Override
    protected void onProgressUpdate(String... values) {
        super.onProgressUpdate(values);

        // Runs on the UI thread, so it may update the dialog created in onPreExecute.
        editInterface.pDialog.setMessage(values[0]);
    }

    @Override
    protected void onPostExecute(ArrayList<String> result) {
        super.onPostExecute(result);

        // dismiss the progress dialog
        for(ProgressDialog pDialog : editInterface.progressDialogHashSet) {
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }
        }

        // display errors to the user
        if (!editInterface.multipleFiles) {
            // Single-file mode shows one alert per error code that was set, in the order of these
            // checks.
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
            if (cannot_write_exception != null) {
                editInterface.systemObject.errorAlert(cannot_write_exception, editInterface.getActivity(), null, false);
            }
            if (out_of_memory != null) {
                editInterface.systemObject.errorAlert(out_of_memory, editInterface.getActivity(), null, false);
            }
            if (throwable_exception != null) {
                editInterface.systemObject.errorAlert(throwable_exception, editInterface.getActivity(), null, false);
            }
        } else {
            // errorAlert receives the lists in this fixed order, which differs from the order of
            // the catch blocks; reordering these additions changes which position each error kind
            // occupies.
            ArrayList<ArrayList> list_of_lists = new ArrayList<>();
            list_of_lists.add(read_only_file_exception_list);
            list_of_lists.add(file_not_found_exception_list);
            list_of_lists.add(cannot_read_exception_list);
            list_of_lists.add(cannot_write_exception_list);
            list_of_lists.add(io_exception_list);
            list_of_lists.add(tag_exception_list);
            list_of_lists.add(invalid_audio_frame_exception_list);
            list_of_lists.add(out_of_memory_exception_list);
            list_of_lists.add(throwable_exception_list);
            editInterface.systemObject.errorAlert(null, editInterface.getActivity(), list_of_lists, true);
        }

        editInterface.unlockOrientation();

        // Called after the errors are shown and orientation is unlocked, on every run, whether or
        // not any file failed.
        editInterface.alertDialog();
    }
}
