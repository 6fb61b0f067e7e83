/*
 * Writes the tag values the activity received to one selected song file in the background, behind
 * a modal progress dialog. onPreExecute locks the orientation and shows the dialog stored in the
 * activity's pDialog field. doInBackground picks the writer by file extension, records a failure
 * as an error code string and requests a media scan of the file. onPostExecute dismisses the
 * dialog and either shows an alert for the recorded error or finishes the activity on success,
 * then restores rotation.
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

class select_songs$save extends AsyncTask<Integer, String, String> {
    private select_songs activity;

    select_songs$save(final select_songs a)
    {
        activity = a;
    }

    /**
     * One field per failure kind; at most one gets set, because the single try block ends at its
     * first exception, and onPostExecute reports the first non-null in this order.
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
        // Stored on the activity so its onDestroy can dismiss the dialog if the activity goes away
        // mid-task.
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

        final ArrayList<String> MetaData  = new ArrayList<String>();
        final ArrayList<String> mOpenedFile = new ArrayList<String>();

        final ArrayList<Boolean> checked = new ArrayList<Boolean>();

        // Twelve flags, all true, passed to each writer as the selection of fields to write.
        for(int i = 0; i<12; i++)
        {
            checked.add(true);
        }

        // Builds the six-entry subset at indexes 0, 2, 3, 5, 7 and 11 for the ID3v1 writer; the
        // full list goes to the ID3v2 and audio-file writers. The activity's list therefore needs
        // at least 12 entries.
        MetaData.add(activity.MetaData.get(0));
        MetaData.add(activity.MetaData.get(2));
        MetaData.add(activity.MetaData.get(3));
        MetaData.add(activity.MetaData.get(5));
        MetaData.add(activity.MetaData.get(7));
        MetaData.add(activity.MetaData.get(11));

        // input[0] is the tapped row's position in song_paths, which after a search refers to the
        // filtered list.
        mOpenedFile.add(activity.song_paths.get(input[0]));

        try
        {
            // Case-sensitive checks with no else: a path ending in none of these writes nothing
            // and still reaches onPostExecute as a success.
            if(mOpenedFile.get(0).endsWith("mp3"))
            {
                // Phase text goes through publishProgress because the dialog may only be touched
                // on the UI thread, in onProgressUpdate.
                publishProgress(activity.getString(R.string.progress_dialog_tagging_id3v2));
                activity.systemObject.writeMetaDataID3v2(activity, checked, activity.MetaData,mOpenedFile);

                publishProgress(activity.getString(R.string.progress_dialog_tagging_id3v1));
                activity.systemObject.writeMetaDataID3v1(checked,MetaData,mOpenedFile,null);
            }

            if(mOpenedFile.get(0).endsWith("flac") || mOpenedFile.get(0).endsWith("m4a"))
            {
                publishProgress(activity.getString(R.string.progress_dialog_tagging_vorbis));
                activity.systemObject.writeMetaData_AudioFile(checked,activity.MetaData,mOpenedFile,null);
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
            // The final catch takes everything else, including errors, so doInBackground never
            // throws out of the write step.
            throwable_exception = "UNKNOWN_ERROR";
            t.printStackTrace();
        }

        // Reached after a success or a caught failure, so the media store re-reads the file either
        // way.
        activity.systemObject.mediaScan(activity,mOpenedFile);
        return null;
    }

    @Override
    protected void onProgressUpdate(final String... message)
    {
        super.onProgressUpdate(message);
        activity.pDialog.setMessage(message[0]);
    }


    @Override
    protected void onPostExecute(final String unused)
    {
        super.onPostExecute(unused);

        // Guards against the dialog having been dismissed already.
        if(activity.pDialog.isShowing())
        {
            activity.pDialog.dismiss();
        }

        // Only one branch runs, and only the case with no recorded error finishes the activity, so
        // after an alert the user stays on the list.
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
        // Runs after the alert or finish in every outcome.
        activity.unlockOrientation();
    }
}
