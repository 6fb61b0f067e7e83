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
 * Copies the ID3v2 fields of the first file in mp3_list into ID3v1 tags on every file in the list.
 * Errors are kept as single codes, so only the first failure ends the whole copy.
 */
class CopyToId3v1Task extends AsyncTask<String, String, String>{

    ArrayList<String> taginfo_ID3v2 = new ArrayList<>();
    String cannot_read_exception;
    String file_not_found_exception;
    String io_exception;
    String tag_exception;
    String read_only_file_exception;
    String invalid_audio_frame_exception;
    String cannot_write_exception;
    String out_of_memory;
    String throwable_exception;

    /**
     * The constructor for the CopyToId3v1Task.
     * @param id3v edit_interface_ID3v2
     */
    CopyToId3v1Task(edit_interface_ID3v2 id3v){
        owner = id3v;
    }

    /**
     * Declared after the constructor, but as a final field it is still assigned exactly once, in
     * that constructor.
     */
    final edit_interface_ID3v2 owner;
    /**
     * Progress dialog pDialog is used to indicate to the user that copying is underway. The
     * copying is run in another thread to ensure the UI is not blocked. The dialog cannot be cancelled.
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        owner.lockOrientation();
        // run the progress bar whilst do in background is running
        owner.pDialog = new ProgressDialog(owner.getActivity());
        owner.pDialog.setTitle(owner.getString(R.string.pd_copy_tags_title));
        owner.pDialog.setMessage(owner.getString(R.string.pd_tag_files_text2));
        owner.pDialog.setIndeterminate(false);
        owner.pDialog.setCancelable(false);
        owner.pDialog.show();
    }

    /**
     * This method copies metadata from the ID3v2 tags of the first file in mp3_list to ID3v1
     * tags for the files in mp3_list. Only the fields that ID3v1 supports are taken over, all of
     * them marked to be written. Afterwards the first file is passed to mediaScan so that the
     * information is available to other media player apps.
     * @param arg0 String
     * @return String
     */
    @Override
    protected String doInBackground(String... arg0) {
        try {
            // An empty mp3_list throws here; the Throwable catch turns this into UNKNOWN_ERROR.
            taginfo_ID3v2 = owner.systemObject.readMetaDataID3v2(owner.mp3_list.get(0));
            ArrayList<String> id3v1_details = new ArrayList<>();

            // These indices into the ID3v2 metadata list select the fields ID3v1 can hold, and
            // their order must match what writeMetaDataID3v1 expects. A list shorter than 12
            // entries throws IndexOutOfBoundsException, which is reported as UNKNOWN_ERROR.
            id3v1_details.add(taginfo_ID3v2.get(0));
            id3v1_details.add(taginfo_ID3v2.get(2));
            id3v1_details.add(taginfo_ID3v2.get(3));
            id3v1_details.add(taginfo_ID3v2.get(5));
            id3v1_details.add(taginfo_ID3v2.get(7));
            id3v1_details.add(taginfo_ID3v2.get(11));

            // One true flag for each value, so all six fields are written.
            ArrayList<Boolean> boolean_check = new ArrayList<>();
            for(int i = 0; i < id3v1_details.size(); i++){
                boolean_check.add(true);
            }

            ArrayList<String> mediascanlist = new ArrayList<>();

            // This check comes after taginfo_ID3v2 has already been indexed, so a null result
            // fails above as a NullPointerException and never reaches this branch.
            if (taginfo_ID3v2 != null) {
                owner.systemObject.writeMetaDataID3v1(boolean_check, id3v1_details, owner.mp3_list, null);
            }

            // Only the first file is scanned, although every file in mp3_list was written.
            mediascanlist.add(owner.mp3_list.get(0));
            owner.systemObject.mediaScan(owner.getActivity(), mediascanlist);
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
        } catch (CannotWriteException e) {
            cannot_write_exception = "CANNOT_WRITE";
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            out_of_memory = "OUT_OF_MEMORY";
            e.printStackTrace();
        } catch (Throwable e) {
            throwable_exception = "UNKNOWN_ERROR";
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        // Errors are reported only after the dialog is gone, so the alerts are not hidden behind
        // it.
        if (owner.pDialog.isShowing()) {
            owner.pDialog.dismiss();
        }

        if (cannot_read_exception != null) {
            owner.systemObject.errorAlert(cannot_read_exception, owner.getActivity(), null, false);
        }

        if (file_not_found_exception != null) {
            owner.systemObject.errorAlert(file_not_found_exception, owner.getActivity(), null, false);
        }

        if (io_exception != null) {
            owner.systemObject.errorAlert(io_exception, owner.getActivity(), null, false);
        }

        if (tag_exception != null) {
            owner.systemObject.errorAlert(tag_exception, owner.getActivity(), null, false);
        }

        if (read_only_file_exception != null) {
            owner.systemObject.errorAlert(read_only_file_exception, owner.getActivity(), null, false);
        }

        if (invalid_audio_frame_exception != null) {
            owner.systemObject.errorAlert(invalid_audio_frame_exception, owner.getActivity(), null, false);
        }

        if (cannot_write_exception != null) {
            owner.systemObject.errorAlert(cannot_write_exception, owner.getActivity(), null, false);
        }

        if (out_of_memory != null) {
            owner.systemObject.errorAlert(out_of_memory, owner.getActivity(), null, false);
        }

        if (throwable_exception != null) {
            owner.systemObject.errorAlert(throwable_exception, owner.getActivity(), null, false);
        }
        // Reached on every path that finishes normally, so the lock taken in onPreExecute is
        // released.
        owner.unlockOrientation();
    }
}
