/*
 * Clears the tags and artwork of the fragment's audio files. onPreExecute locks orientation, shows
 * a progress dialog and blanks the twelve text fields; doInBackground splits the paths by an mp3
 * suffix and writes twelve empty values with every field checked through two writers, deleting
 * artwork and running a media scan for each group. Each caught failure kind sets its own code
 * field, and onPostExecute raises an error alert for each set field, resets the cover to a
 * placeholder, closes the progress dialog and unlocks orientation.
 */
package com.valnevel.musictagger;

import android.app.ProgressDialog;
import android.content.ContentUris;
import android.net.Uri;
import android.os.AsyncTask;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.jaudiotagger.audio.exceptions.CannotReadException;
import org.jaudiotagger.audio.exceptions.CannotWriteException;
import org.jaudiotagger.audio.exceptions.InvalidAudioFrameException;
import org.jaudiotagger.audio.exceptions.ReadOnlyFileException;
import org.jaudiotagger.tag.TagException;

class edit_interface_audiofile$clearAllFields
        extends AsyncTask
{
    /**
     * Each holds an error code once its failure kind is caught and stays null otherwise; at most
     * one is set per run, since one try block stops at the first exception.
     */
    String out_of_memory;
    String invalid_audio_frame_exception;
    String read_only_file_exception;
    String tag_exception;
    String io_exception;
    String file_not_found_exception;
    String cannot_read_exception;
    String cannot_write_exception;
    String throwable_exception;
    final edit_interface_audiofile fragment;

    edit_interface_audiofile$clearAllFields(edit_interface_audiofile fragment)
    {
        this.fragment = fragment;
    }

    protected Object doInBackground(Object... params)
    {
        ArrayList<String> files = new ArrayList();
        ArrayList mp3Files = new ArrayList();
        // mp3 files are collected separately and cleared through the ID3v2 writer
        for (String path : fragment.audiofile_list)
        {
            // Case-sensitive and without the dot: "a.mp3" lands here, while "song.MP3" goes to the
            // other group.
            if (path.endsWith("mp3")) {
                mp3Files.add(path);
            }
            else {
                files.add(path);
            }
        }
        ArrayList<String> emptyValues = new ArrayList();
        ArrayList<Boolean> checklist = new ArrayList();
        int i = 0;
        // Twelve empty strings with every checkbox true, so all twelve fields are overwritten with
        // blanks.
        while (i < 12)
        {
            emptyValues.add("");
            checklist.add(Boolean.valueOf(true));
            i += 1;
        }
        try
        {
            // Order matters: tags are cleared, then artwork is deleted, then a media scan runs so
            // the media store reflects both changes; the other files first, then the mp3 files.
            fragment.systemObject.writeMetaData_AudioFile(checklist, emptyValues, files, null);
            fragment.systemObject.deleteArtwork_AudioFile(files, null);
            fragment.systemObject.mediaScan(fragment.getActivity(), files);
            // The mp3 group follows the others, so a failure in the first group leaves the mp3
            // files untouched.
            fragment.systemObject.writeMetaDataID3v2(fragment.getActivity(), checklist, emptyValues, mp3Files);
            fragment.systemObject.deleteArtwork(mp3Files, null);
            fragment.systemObject.mediaScan(fragment.getActivity(), mp3Files);
            if (fragment.album_id_for_autotag != null)
            {
                for (String id : fragment.album_id_for_autotag)
                {
                    Long albumId = Long.parseLong(id);
                    Uri albumArtUri = ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), albumId.longValue());
                    InputStream albumArtStream = fragment.getActivity().getContentResolver().openInputStream(albumArtUri);
                    if (albumArtStream != null) {
                        albumArtStream.close();
                    }
                }
            }
        }
        catch (CannotReadException e)
        {
            this.cannot_read_exception = "CANNOT_READ";
            e.printStackTrace();
        }
        catch (FileNotFoundException e)
        {
            // Caught before IOException, its superclass, so it keeps its own code.
            this.file_not_found_exception = "FILE_NOT_FOUND";
            e.printStackTrace();
        }
        catch (IOException e)
        {
            this.io_exception = "IOEXCEPTION";
            e.printStackTrace();
        }
        catch (TagException e)
        {
            this.tag_exception = "TAG_EXCEPTION";
            e.printStackTrace();
        }
        catch (ReadOnlyFileException e)
        {
            this.read_only_file_exception = "READ_ONLY";
            e.printStackTrace();
        }
        catch (InvalidAudioFrameException e)
        {
            this.invalid_audio_frame_exception = "INVALID_AUDIO_FRAME";
            e.printStackTrace();
        }
        catch (CannotWriteException e)
        {
            this.cannot_write_exception = "CANNOT_WRITE";
            e.printStackTrace();
        }
        catch (OutOfMemoryError e)
        {
            // OutOfMemoryError is not an Exception, so it is listed before the Throwable clause to
            // get its own code.
            this.out_of_memory = "OUT_OF_MEMORY";
            e.printStackTrace();
        }
        catch (Throwable e)
        {
            this.throwable_exception = "UNKNOWN_ERROR";
            e.printStackTrace();
        }
        // The result is unused; onPostExecute reads the code fields.
        return null;
    }

    protected void onPostExecute(Object result)
    {
        super.onPostExecute(result);
        // The placeholder replaces the cover whether or not the clear succeeded.
        fragment.Audiofile_Image.setImageResource(R.drawable.ic_insert_photo_black_128dp);
        // Each code is tested in turn, so every set field raises its own alert.
        if (this.cannot_read_exception != null) {
            fragment.systemObject.errorAlert(this.cannot_read_exception, fragment.getActivity(), null, false);
        }
        if (this.file_not_found_exception != null) {
            fragment.systemObject.errorAlert(this.file_not_found_exception, fragment.getActivity(), null, false);
        }
        if (this.io_exception != null) {
            fragment.systemObject.errorAlert(this.io_exception, fragment.getActivity(), null, false);
        }
        if (this.tag_exception != null) {
            fragment.systemObject.errorAlert(this.tag_exception, fragment.getActivity(), null, false);
        }
        if (this.read_only_file_exception != null) {
            fragment.systemObject.errorAlert(this.read_only_file_exception, fragment.getActivity(), null, false);
        }
        if (this.invalid_audio_frame_exception != null) {
            fragment.systemObject.errorAlert(this.invalid_audio_frame_exception, fragment.getActivity(), null, false);
        }
        if (this.cannot_write_exception != null) {
            fragment.systemObject.errorAlert(this.cannot_write_exception, fragment.getActivity(), null, false);
        }
        if (this.out_of_memory != null) {
            fragment.systemObject.errorAlert(this.out_of_memory, fragment.getActivity(), null, false);
        }
        if (this.throwable_exception != null) {
            fragment.systemObject.errorAlert(this.throwable_exception, fragment.getActivity(), null, false);
        }
        // This is the progress dialog created in onPreExecute.
        if (fragment.pDialog.isShowing()) {
            fragment.pDialog.dismiss();
        }
        // Pairs with the lock taken in onPreExecute.
        fragment.unlockOrientation();
    }

    protected void onPreExecute()
    {
        super.onPreExecute();
        fragment.lockOrientation();
        fragment.pDialog = new ProgressDialog(fragment.getActivity());
        fragment.pDialog.setTitle(fragment.getString(R.string.saving));
        fragment.pDialog.setMessage(fragment.getString(R.string.please_wait));
        fragment.pDialog.setIndeterminate(false);
        fragment.pDialog.setCancelable(false);
        fragment.pDialog.show();
        // The fields are blanked on the UI thread before any file is touched, so they read empty
        // even if the write later fails.
        fragment.artist.setText("");
        fragment.album_artist.setText("");
        fragment.album.setText("");
        fragment.title.setText("");
        fragment.genre.setText("");
        fragment.year.setText("");
        fragment.disc_no.setText("");
        fragment.track.setText("");
        fragment.composer.setText("");
        fragment.label.setText("");
        fragment.artistsort.setText("");
        fragment.comment.setText("");
    }
}
