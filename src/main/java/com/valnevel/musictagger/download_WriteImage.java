/*
 * Downloads the chosen full-size image and writes it as artwork into every audio file the activity
 * was opened for, then reports failures. onPreExecute shows a non-cancelable progress dialog.
 * doInBackground downloads to one fixed file, splits the paths into MP3 and other files, clears
 * media-store album art for each album ID, and writes each file in turn while publishing its name,
 * then requests a media scan of each group. Failures are recorded in per-kind fields and lists
 * instead of being thrown, so one bad file does not stop the rest. onPostExecute closes the
 * dialog, raises the alerts, and finishes the activity only when the image existed and nothing
 * failed.
 */
package com.valnevel.musictagger;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import org.jaudiotagger.audio.exceptions.CannotReadException;
import org.jaudiotagger.audio.exceptions.CannotWriteException;
import org.jaudiotagger.audio.exceptions.InvalidAudioFrameException;
import org.jaudiotagger.audio.exceptions.ReadOnlyFileException;
import org.jaudiotagger.tag.TagException;

/**
 * Execute with the grid position of the chosen image as the only argument; it indexes the
 * activity's imageURLs list.
 */
class download_WriteImage extends AsyncTask<Integer, String, String> {

    private final image_search_result activity;

    download_WriteImage(image_search_result activity) {
        this.activity = activity;
    }

    /**
     * Created in onPreExecute and updated in onProgressUpdate on the UI thread, so doInBackground
     * changes its message only through publishProgress.
     */
    ProgressDialog pDialog;
    image_search searchImage = new image_search();

    /**
     * Set by any write failure; together with fileexists it decides whether the thumbnails are
     * deleted and the activity is finished.
     */
    boolean error = false;
    /**
     * Stays false when the download left no file, which skips all writing and leads to the network
     * toast in onPostExecute.
     */
    boolean fileexists = false;

    /**
     * Each field holds a fixed code for its failure kind once that kind has happened at least
     * once; these drive the single-file alerts.
     */
    String cannot_read_exception;
    String file_not_found_exception;
    String cannot_write_exception;
    String io_exception;
    String tag_exception;
    String read_only_file_exception;
    String invalid_audio_frame_exception;
    String out_of_memory;
    String throwable_exception;

    /**
     * Paths that failed, grouped by failure kind; they are passed together in one list for the
     * several-files alert.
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

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        pDialog = new ProgressDialog(activity);
        pDialog.setTitle(activity.getString(R.string.Download));
        pDialog.setMessage(activity.getString(R.string.Hold_on));
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(false);
        pDialog.show();
    }

    protected String doInBackground(Integer... args) {
        String url = activity.imageURLs.get(args[0]);
        // The same path is used for every download, so each run overwrites the previous image.
        String destinationFile = Environment.getExternalStorageDirectory() +
                "/Music Tagger/" +  "bingimg.jpg";
        File image = new File(destinationFile);

        try {
            publishProgress(activity.getString(R.string.Downloading_Artwork));
            // A failed download is logged and removes the image file, so writing does not go
            // ahead.
            searchImage.downloadImage(url, destinationFile);
        } catch (Exception e){
            e.printStackTrace();
            image.delete();
        }
        // Writing goes ahead only if the image file exists.
        if(image.exists())
        {
            fileexists = true;

            //Format File
            ArrayList<String> flac_file_list = new ArrayList<>();
            ArrayList<String> mp3_file_list = new ArrayList<>();

            // Any path not ending in "mp3", compared case-insensitively, goes to the second group,
            // which is written through writeArtwork_AudioFile instead of writeArtwork.
            for(String Audio_File_Path : activity.Audio_File_Paths) {
                if (Audio_File_Path.toLowerCase().endsWith("mp3")) {
                    mp3_file_list.add(Audio_File_Path);
                } else {
                    flac_file_list.add(Audio_File_Path);
                }
            }

            // Album art rows are removed before any file is written, whatever the later writes do.
            for(String Album_ID : activity.Album_IDs) {
                activity.deleteDatabaseArt(Album_ID);
            }

            for(String Audio_File_Path : mp3_file_list)
            {
                // Each file gets its own one-element list and its own try block, so a failure is
                // tied to that single path and the loop moves on.
                ArrayList<String> path = new ArrayList<>();
                path.add(Audio_File_Path);
                // The progress text is the file name after the last slash; for example,
                // "/sdcard/Music/a.mp3" gives "(a.mp3)", a newline, then the writing message.
                publishProgress("(" + Audio_File_Path.substring(
                        Audio_File_Path.lastIndexOf("/") + 1) + ")\n"
                        + activity.getString(R.string.Writing_Artwork));

                try {
                    activity.systemObject.writeArtwork(image, path, null);
                } catch (CannotReadException e) {
                    cannot_read_exception = "CANNOT_READ";
                    // For these two kinds the path is listed only when several files are open;
                    // with a single file they are reported through the code field alone.
                    if(activity.multipleFiles) {
                        cannot_read_exception_list.add(Audio_File_Path);
                    }
                    error = true;
                    e.printStackTrace();
                } catch (FileNotFoundException e) {
                    file_not_found_exception = "FILE_NOT_FOUND";
                    if(activity.multipleFiles) {
                        file_not_found_exception_list.add(Audio_File_Path);
                    }
                    error = true;
                    e.printStackTrace();
                } catch (IOException e) {
                    io_exception = "IOEXCEPTION";
                    io_exception_list.add(Audio_File_Path);
                    error = true;
                    e.printStackTrace();
                } catch (TagException e) {
                    tag_exception = "TAG_EXCEPTION";
                    tag_exception_list.add(Audio_File_Path);
                    error = true;
                    e.printStackTrace();
                } catch (ReadOnlyFileException e) {
                    read_only_file_exception = "READ_ONLY";
                    read_only_file_exception_list.add(Audio_File_Path);
                    error = true;
                    e.printStackTrace();
                } catch (InvalidAudioFrameException e) {
                    invalid_audio_frame_exception = "INVALID_AUDIO_FRAME";
                    invalid_audio_frame_exception_list.add(Audio_File_Path);
                    error = true;
                    e.printStackTrace();
                } catch (CannotWriteException e) {
                    cannot_write_exception = "CANNOT_WRITE";
                    cannot_write_exception_list.add(Audio_File_Path);
                    error=true;
                    e.printStackTrace();
                } catch (OutOfMemoryError e) {
                    out_of_memory = "OUT_OF_MEMORY";
                    out_of_memory_exception_list.add(Audio_File_Path);
                    error=true;
                    e.printStackTrace();
                } catch (Throwable e) {
                    throwable_exception = "UNKNOWN_ERROR";
                    throwable_exception_list.add(Audio_File_Path);
                    error=true;
                    e.printStackTrace();
                }
            }

            // The MP3 group is scanned after all of its writes, whatever their outcome.
            activity.systemObject.mediaScan(activity, mp3_file_list);

            if(!flac_file_list.isEmpty()) {
                for (String Audio_File_Path : flac_file_list) {
                    ArrayList<String> path = new ArrayList<>();
                    path.add(Audio_File_Path);
                    publishProgress("(" + Audio_File_Path.substring(
                            Audio_File_Path.lastIndexOf("/") + 1) + ")\n"
                            + activity.getString(R.string.Writing_Artwork));

                    try {
                        activity.systemObject.writeArtwork_AudioFile(image, path, null);
                    } catch (CannotReadException e) {
                        cannot_read_exception = "CANNOT_READ";
                        cannot_read_exception_list.add(Audio_File_Path);
                        error=true;
                        e.printStackTrace();
                    } catch (FileNotFoundException e) {
                        file_not_found_exception = "FILE_NOT_FOUND";
                        file_not_found_exception_list.add(Audio_File_Path);
                        error=true;
                        e.printStackTrace();
                    } catch (IOException e) {
                        io_exception = "IOEXCEPTION";
                        io_exception_list.add(Audio_File_Path);
                        error=true;
                        e.printStackTrace();
                    } catch (TagException e) {
                        tag_exception = "TAG_EXCEPTION";
                        tag_exception_list.add(Audio_File_Path);
                        error=true;
                        e.printStackTrace();
                    } catch (ReadOnlyFileException e) {
                        read_only_file_exception = "READ_ONLY";
                        read_only_file_exception_list.add(Audio_File_Path);
                        error=true;
                        e.printStackTrace();
                    } catch (InvalidAudioFrameException e) {
                        invalid_audio_frame_exception = "INVALID_AUDIO_FRAME";
                        invalid_audio_frame_exception_list.add(Audio_File_Path);
                        error=true;
                        e.printStackTrace();
                    } catch (CannotWriteException e) {
                        cannot_write_exception = "CANNOT_WRITE";
                        cannot_write_exception_list.add(Audio_File_Path);
                        error=true;
                        e.printStackTrace();
                    } catch (OutOfMemoryError e) {
                        out_of_memory = "OUT_OF_MEMORY";
                        out_of_memory_exception_list.add(Audio_File_Path);
                        error=true;
                        e.printStackTrace();
                    } catch (Throwable e) {
                        throwable_exception = "UNKNOWN_ERROR";
                        throwable_exception_list.add(Audio_File_Path);
                        error=true;
                        e.printStackTrace();
                    }
                }
                // The second group is scanned only when it has entries, after all of its writes.
                activity.systemObject.mediaScan(activity, flac_file_list);
            }
        }
        // The thumbnails are removed only when the download worked and no write failed; otherwise
        // they remain and the grid can still load them.
        if(!error && fileexists){
            activity.deleteThumbnails();
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(String... arg) {
        super.onProgressUpdate(arg);
        // arg[0] is the single string that each publishProgress call passes.
        pDialog.setMessage(arg[0]);
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        if (pDialog.isShowing())
            pDialog.dismiss();

        // With a single file, one alert is raised for each failure kind whose code was set, in the
        // order below.
        if(!activity.multipleFiles) {
            if(cannot_read_exception != null) {
                activity.systemObject.errorAlert(cannot_read_exception, activity, null, false);
            }

            if(file_not_found_exception != null) {
                activity.systemObject.errorAlert(file_not_found_exception, activity, null, false);
            }

            if(io_exception != null) {
                activity.systemObject.errorAlert(io_exception, activity, null, false);
            }

            if(tag_exception != null) {
                activity.systemObject.errorAlert(tag_exception, activity, null, false);
            }

            if(read_only_file_exception != null) {
                activity.systemObject.errorAlert(read_only_file_exception, activity, null, false);
            }

            if(invalid_audio_frame_exception != null) {
                activity.systemObject.errorAlert(invalid_audio_frame_exception, activity, null, false);
            }

            if(cannot_write_exception != null) {
                activity.systemObject.errorAlert(cannot_write_exception, activity, null, false);
            }

            if(out_of_memory != null) {
                activity.systemObject.errorAlert(out_of_memory, activity, null, false);
            }

            if(throwable_exception != null) {
                activity.systemObject.errorAlert(throwable_exception, activity, null, false);
            }

        }else {
            // The order is read-only, not found, cannot read, cannot write, IO, tag, invalid
            // frame, out of memory, then unknown; errorAlert receives the lists in this order with
            // a null code and the multiple flag true.
            ArrayList<ArrayList> multipleFileExceptionArray = new ArrayList<>();

            multipleFileExceptionArray.add(read_only_file_exception_list);
            multipleFileExceptionArray.add(file_not_found_exception_list);
            multipleFileExceptionArray.add(cannot_read_exception_list);
            multipleFileExceptionArray.add(cannot_write_exception_list);
            multipleFileExceptionArray.add(io_exception_list);
            multipleFileExceptionArray.add(tag_exception_list);
            multipleFileExceptionArray.add(invalid_audio_frame_exception_list);
            multipleFileExceptionArray.add(out_of_memory_exception_list);
            multipleFileExceptionArray.add(throwable_exception_list);

            // This call is made even when every list is empty.
            activity.systemObject.errorAlert(null, activity, multipleFileExceptionArray, true);
        }

        // Finishing the activity returns the user past the grid only after a fully successful run;
        // on any failure the grid stays open.
        if(!error && fileexists){
            activity.finish();
        }

        // No image file means no write ran, so no error field or list was filled and only this
        // toast explains the failure; the activity stays open.
        if(!fileexists)
        {
            Toast.makeText(activity,
                    this.activity.getString(R.string.Error_Might_Be_Due_To_Network_Lag),
                    Toast.LENGTH_SHORT).show();
        }
    }
}
