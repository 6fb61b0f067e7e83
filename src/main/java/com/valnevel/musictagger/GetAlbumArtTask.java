/*
 * Loads the cover image of one entry of the owner's mp3_list off the UI thread and shows it in the
 * owner's ID3v2_Image view. onPreExecute locks orientation and shows a non-cancelable progress
 * dialog that it also records in progressDialogHashSet_2. doInBackground picks the MP3 or the
 * generic artwork reader by file extension and records any failure in a per-type string field.
 * onPostExecute raises an alert for each set field, shows the image or a placeholder, dismisses
 * every dialog in the set and unlocks orientation.
 */
package com.valnevel.musictagger;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import java.io.FileNotFoundException;
import java.io.IOException;

import org.jaudiotagger.audio.exceptions.CannotReadException;
import org.jaudiotagger.audio.exceptions.InvalidAudioFrameException;
import org.jaudiotagger.audio.exceptions.ReadOnlyFileException;
import org.jaudiotagger.tag.TagException;

class GetAlbumArtTask extends AsyncTask<Integer, Integer, Bitmap> {

    final edit_interface_ID3v2 owner;
    /**
     * Each error field stays null unless the matching failure is caught; its value is the code
     * string later passed to errorAlert, such as "CANNOT_READ".
     */
    String cannot_read_exception;
    String file_not_found_exception;
    String io_exception;
    String tag_exception;
    String read_only_file_exception;
    String invalid_audio_frame_exception;
    String out_of_memory;
    String throwable_exception;

    GetAlbumArtTask(edit_interface_ID3v2 id3v){
        owner = id3v;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        owner.lockOrientation();
        // The dialog is stored on the owner and also added to progressDialogHashSet_2, so
        // onPostExecute dismisses it through the set even if pDialog_populate2 has since been
        // replaced by another run.
        owner.pDialog_populate2 = new ProgressDialog(owner.getActivity());
        owner.pDialog_populate2.setTitle(owner.getString(R.string.pd_process_files_title));
        owner.pDialog_populate2.setMessage(owner.getString(R.string.pd_tag_files_text2));
        owner.pDialog_populate2.setIndeterminate(false);
        owner.pDialog_populate2.setCancelable(false);
        owner.pDialog_populate2.show();
        owner.progressDialogHashSet_2.add(owner.pDialog_populate2);
    }

    /**
     * This method handles the retrieval of album art or cover art if it is available for the file
     * at the given index of mp3_list. MP3 files use the ID3v2 based retrieval, all other files the
     * generic audio file retrieval. On any error null is returned.
     * @param arg0 Integer
     * @return Bitmap
     */
    @Override
    protected Bitmap doInBackground(Integer... arg0) {
        // execute must be given at least one Integer that is a valid index into owner.mp3_list,
        // because these lines run outside the try blocks.
        Integer integer = arg0[0];
        String check_file_format  = owner.mp3_list.get(integer);
        Bitmap art;

        // The name is lowercased before the test, so "Track.MP3" takes the ID3v2 path; any other
        // name, including one with no extension, goes to getArtwork_AudioFile.
        if (check_file_format.toLowerCase().endsWith(".mp3")) {
            try {
                // Each catch sets art to null and records a code, so every failure returns a null
                // bitmap; OutOfMemoryError is caught before Throwable so that it gets its own
                // code.
                art = owner.systemObject.getArtwork(check_file_format);
            } catch (CannotReadException e) {
                cannot_read_exception = "CANNOT_READ";
                art = null;
                e.printStackTrace();
            } catch (FileNotFoundException e) {
                file_not_found_exception = "FILE_NOT_FOUND";
                art = null;
                e.printStackTrace();
            } catch (IOException e) {
                io_exception = "IOEXCEPTION";
                art = null;
                e.printStackTrace();
            } catch (TagException e) {
                tag_exception = "TAG_EXCEPTION";
                art = null;
                e.printStackTrace();
            } catch (ReadOnlyFileException e) {
                read_only_file_exception = "READ_ONLY";
                art = null;
                e.printStackTrace();
            } catch (InvalidAudioFrameException e) {
                invalid_audio_frame_exception = "INVALID_AUDIO_FRAME";
                art = null;
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                out_of_memory = "OUT_OF_MEMORY";
                art = null;
                e.printStackTrace();
            } catch (Throwable e) {
                throwable_exception = "UNKNOWN_ERROR";
                art = null;
                e.printStackTrace();
            }

        } else {
            try {
                art = owner.systemObject.getArtwork_AudioFile(check_file_format);
            } catch (CannotReadException e) {
                cannot_read_exception = "CANNOT_READ";
                art = null;
                e.printStackTrace();
            } catch (FileNotFoundException e) {
                file_not_found_exception = "FILE_NOT_FOUND";
                art = null;
                e.printStackTrace();
            } catch (IOException e) {
                io_exception = "IOEXCEPTION";
                art = null;
                e.printStackTrace();
            } catch (TagException e) {
                tag_exception = "TAG_EXCEPTION";
                art = null;
                e.printStackTrace();
            } catch (ReadOnlyFileException e) {
                read_only_file_exception = "READ_ONLY";
                art = null;
                e.printStackTrace();
            } catch (InvalidAudioFrameException e) {
                invalid_audio_frame_exception = "INVALID_AUDIO_FRAME";
                art = null;
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                out_of_memory = "OUT_OF_MEMORY";
                art = null;
                e.printStackTrace();
            } catch (Throwable e) {
                throwable_exception = "UNKNOWN_ERROR";
                art = null;
                e.printStackTrace();
            }
        }
        return art;

    }

    @Override
    protected void onPostExecute(Bitmap result) {
        super.onPostExecute(result);

        // Only one reader call runs per task and at most one catch fires, so at most one of these
        // alerts appears.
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

        if (out_of_memory != null) {
            owner.systemObject.errorAlert(out_of_memory, owner.getActivity(), null, false);
        }

        if (throwable_exception != null) {
            owner.systemObject.errorAlert(throwable_exception, owner.getActivity(), null, false);
        }

        // The placeholder is set first so that a null result, from a failure or a file without
        // art, never leaves a previously shown image in the view.
        owner.ID3v2_Image.setImageResource(R.drawable.ic_menu_no_image_grey);
        if(result != null){
            owner.ID3v2_Image.setImageBitmap(result);
        }

        owner.systemObject.bitmap_animator(owner.ID3v2_Image);

        // Every dialog in the set is dismissed, not only the one created in onPreExecute, and
        // isShowing keeps a dialog from being dismissed twice.
        for(ProgressDialog pDialog: owner.progressDialogHashSet_2){
            if(pDialog.isShowing()){
                pDialog.dismiss();
            }
        }
        // Pairs with the lockOrientation call in onPreExecute.
        owner.unlockOrientation();
    }
}
