/*
 * Embeds the chosen image file as artwork into one selected song file in the background, behind a
 * modal progress dialog. doInBackground first deletes the media store's cached album art for the
 * song's album id. It then picks the artwork writer by file extension, records a failure as an
 * error code string and requests a media scan. onPostExecute dismisses the dialog and restores
 * rotation, then shows an alert for the recorded error or finishes the activity on success.
 */
package com.valnevel.musictagger;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import org.jaudiotagger.audio.exceptions.CannotReadException;
import org.jaudiotagger.audio.exceptions.CannotWriteException;
import org.jaudiotagger.audio.exceptions.InvalidAudioFrameException;
import org.jaudiotagger.audio.exceptions.ReadOnlyFileException;
import org.jaudiotagger.tag.TagException;

class select_songs$writeArt extends AsyncTask<Integer, String, String> {
    private select_songs activity;

    select_songs$writeArt(final select_songs a)
    {
        activity = a;
    }

    /**
     * One field per failure kind; the single try block stops at its first exception, so at most
     * one is set, and onPostExecute reports the first non-null in this order.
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

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
        activity.lockOrientation();
        // Kept on the activity so its onDestroy can dismiss the dialog if the activity is torn
        // down mid-task.
        activity.pDialog = new ProgressDialog(activity);
        activity.pDialog.setTitle(activity.getString(R.string.progress_dialog_tagging_title));
        activity.pDialog.setMessage(activity.getString(R.string.progress_dialog_tagging_message));
        activity.pDialog.setIndeterminate(false);
        activity.pDialog.setCancelable(false);
        activity.pDialog.show();
    }

    @Override
    protected String doInBackground(final Integer... input)
    {
        final ArrayList<String> mOpenedFile = new ArrayList<String>();
        // input[0] indexes the visible, possibly filtered, lists, the same ones the tapped row
        // showed.
        mOpenedFile.add(activity.song_paths.get(input[0]));
        // imagefilepath comes from the launching intent.
        final File file = new File(activity.imagefilepath);
        // Clearing the cached art entry means later album-art lookups, such as the list's
        // loadimage, stop returning the old picture; every song sharing this album id loses the
        // entry, not only this file. A failed delete is logged and the write still proceeds.
        activity.deleteDatabaseArt(activity.album_id.get(input[0]));

        try
        {
            // Case-sensitive dispatch with no else; no progress phases are published, so the
            // dialog keeps its initial message throughout.
            if(mOpenedFile.get(0).endsWith("mp3"))
            {
                activity.systemObject.writeArtwork(file, mOpenedFile, null);
            }

            if(mOpenedFile.get(0).endsWith("flac") || mOpenedFile.get(0).endsWith("m4a"))
            {
                activity.systemObject.writeArtwork_AudioFile(file, mOpenedFile, null);
            }
        }

        catch (final CannotReadException c)
        {
            cannot_read_exception = "CANNOT_READ";
            c.printStackTrace();
        }

        catch (final FileNotFoundException f)
        {
            // Caught ahead of IOException, its superclass, so a missing file gets its own code.
            file_not_found_exception = "FILE_NOT_FOUND";
            f.printStackTrace();
        }

        catch (final IOException i)
        {
            io_exception = "IOEXCEPTION";
            i.printStackTrace();
        }

        catch (final TagException t)
        {
            tag_exception = "TAG_EXCEPTION";
            t.printStackTrace();
        }


        catch (final ReadOnlyFileException r)
        {
            read_only_file_exception = "READ_ONLY";
            r.printStackTrace();
        }

        catch (final InvalidAudioFrameException i)
        {
            invalid_audio_frame_exception = "INVALID_AUDIO_FRAME";
            i.printStackTrace();
        }


        catch (final CannotWriteException c)
        {
            cannot_write_exception = "CANNOT_WRITE";
            c.printStackTrace();
        }

        catch (final OutOfMemoryError o)
        {
            out_of_memory = "OUT_OF_MEMORY";
            o.printStackTrace();
        }

        catch (final Throwable t)
        {
            // The final catch takes everything else, including errors, so the method never throws
            // out of the write step.
            throwable_exception = "UNKNOWN_ERROR";
            t.printStackTrace();
        }

        // Reached after a success or a caught failure, so the media store re-reads the file either
        // way.
        activity.systemObject.mediaScan(activity,mOpenedFile);

        return null;
    }

    @Override
    protected void onPostExecute(final String unused)
    {
        super.onPostExecute(unused);

        if(activity.pDialog.isShowing())
        {
            activity.pDialog.dismiss();
        }

        // Unlocked before the alert or finish here.
        activity.unlockOrientation();

        // Only one branch runs; only the case with no recorded error finishes the activity and
        // returns to the caller.
        if(cannot_read_exception!=null)
        {
            activity.systemObject.errorAlert(cannot_read_exception,activity,null,false);
        }

        else if(file_not_found_exception!=null)
        {
            activity.systemObject.errorAlert(file_not_found_exception,activity,null,false);
        }

        else if(io_exception!=null)
        {
            activity.systemObject.errorAlert(io_exception,activity,null,false);
        }

        else if(tag_exception!=null)
        {
            activity.systemObject.errorAlert(tag_exception,activity,null,false);
        }

        else if(read_only_file_exception!=null)
        {
            activity.systemObject.errorAlert(read_only_file_exception,activity,null,false);
        }

        else if(invalid_audio_frame_exception!=null)
        {
            activity.systemObject.errorAlert(invalid_audio_frame_exception,activity,null,false);
        }

        else if(cannot_write_exception!=null)
        {
            activity.systemObject.errorAlert(cannot_write_exception,activity,null,false);
        }

        else if(out_of_memory!=null)
        {
            activity.systemObject.errorAlert(out_of_memory,activity,null,false);
        }

        else if(throwable_exception!=null)
        {
            activity.systemObject.errorAlert(throwable_exception,activity,null,false);
        }

        else
        {
            activity.finish();
        }
    }
}
