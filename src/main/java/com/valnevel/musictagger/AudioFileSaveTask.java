/*
 * Saves edited tags to every file in the fragment's file list on a background thread, with a
 * non-cancelable progress dialog and orientation locked until it finishes. onPreExecute builds the
 * dialog on the UI thread. doInBackground then writes the files one by one, non-mp3 files through
 * writeMetaData_AudioFile first and mp3 files through writeMetaDataID3v2 after, and reports each
 * filename through publishProgress. onPostExecute dismisses dialogs, reports failures and unlocks
 * orientation. Failures are kept in per-category fields shared between the worker and the
 * UI-thread callbacks: one flag string per category for a single file, or one path list per
 * category when multipleFiles is set.
 */
package com.valnevel.musictagger;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import org.jaudiotagger.audio.exceptions.CannotReadException;
import org.jaudiotagger.audio.exceptions.CannotWriteException;
import org.jaudiotagger.audio.exceptions.InvalidAudioFrameException;
import org.jaudiotagger.audio.exceptions.ReadOnlyFileException;
import org.jaudiotagger.tag.TagException;

/**
 * Takes one argument holding the tag field names and flags, publishes progress messages as
 * strings, and returns a result that nothing reads.
 */
class AudioFileSaveTask extends AsyncTask<ArrayList<ArrayList>, String, ArrayList<String>> {
    final edit_interface_audiofile audioFileFragment;
    /**
     * Each flag stays null unless some file failed in that category; it then holds a fixed code
     * passed to errorAlert, set again on each failure but not counted. A task instance runs only
     * once under AsyncTask, so these never need resetting.
     */
    String cannot_read_exception;
    String cannot_write_exception;
    String file_not_found_exception;
    String invalid_audio_frame_exception;
    String io_exception;
    String out_of_memory;
    String read_only_file_exception;
    String tag_exception;
    String throwable_exception;
    /**
     * Per-category lists of failing paths, filled only when multipleFiles is true; a path lands in
     * exactly one list per write attempt because the catch clauses are exclusive.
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

    AudioFileSaveTask(edit_interface_audiofile fragment) {
        this.audioFileFragment = fragment;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Paired with the unlockOrientation call at the end of onPostExecute; both run on the UI
        // thread.
        audioFileFragment.lockOrientation();
        audioFileFragment.pDialog = new ProgressDialog(audioFileFragment.getActivity());
        audioFileFragment.pDialog.setTitle(audioFileFragment.getString(R.string.media_scan_dialog_title));
        audioFileFragment.pDialog.setMessage(audioFileFragment.getString(R.string.tag_save_progress_dialog_message));
        audioFileFragment.pDialog.setIndeterminate(false);
        audioFileFragment.pDialog.setCancelable(false);
        audioFileFragment.pDialog.show();
        // The dialog is registered in the fragment's set so onPostExecute can dismiss it along
        // with any other dialog still showing there.
        audioFileFragment.progressDialogHashSet.add(audioFileFragment.pDialog);
    }

    @Override
    protected ArrayList<String> doInBackground(ArrayList<ArrayList>... arrayListArray) {
        int index;
        ArrayList<String> audiofiles = new ArrayList<>();
        ArrayList<String> mp3files = new ArrayList<>();
        // Separate mp3 files from all the files
        for (String audiofile : audioFileFragment.audiofile_list) {
            // The split is by suffix only and ignores case, so "song.MP3" goes down the ID3v2
            // path, and so does "foo.notmp3".
            if (audiofile.toLowerCase(Locale.ROOT).endsWith("mp3")) {
                mp3files.add(audiofile);
            } else {
                audiofiles.add(audiofile);
            }
        }

        ArrayList<String> audiofile_tagFields = new ArrayList<>();
        ArrayList<Boolean> audiofile_tagsValues = new ArrayList<>();
        // arrayListArray[0] must hold at least two lists: index 0 the tag field names and index 1
        // the Boolean flags. Both are copied once and reused for every file, and the raw ArrayList
        // type means their element types are not checked here.
        audiofile_tagFields.addAll(arrayListArray[0].get(0));
        audiofile_tagsValues.addAll(arrayListArray[0].get(1));

        for (String audiofile : audiofiles) {
            ArrayList<String> audiofile_list = new ArrayList<>();
            audiofile_list.add(audiofile);

            // The display name is everything after the last slash. For example,
            // /sdcard/Music/a.flac gives 13 + 1 = 14 and so a.flac, while a path with no slash
            // gives -1 + 1 = 0 and the whole path.
            index = audiofile.lastIndexOf("/") + 1;
            String filename = "(" + audiofile.substring(index) + ")\n";
            // publishProgress hands the text to onProgressUpdate on the UI thread, shown as
            // "(a.flac)" on one line with the saving message below.
            publishProgress(filename + audioFileFragment.getString(R.string.tag_save_progress_dialog_message));
            try {
                audioFileFragment.systemObject.writeMetaData_AudioFile(audiofile_tagsValues, audiofile_tagFields, audiofile_list, null);
            } catch (CannotReadException ex) {
                cannot_read_exception = "CANNOT_READ";
                if (audioFileFragment.multipleFiles) {
                    cannot_read_exception_list.add(audiofile);
                }
                ex.printStackTrace();
            } catch (FileNotFoundException ex) {
                file_not_found_exception = "FILE_NOT_FOUND";
                if (audioFileFragment.multipleFiles) {
                    file_not_found_exception_list.add(audiofile);
                }
                ex.printStackTrace();
            } catch (IOException ex) {
                io_exception = "IOEXCEPTION";
                if (audioFileFragment.multipleFiles) {
                    io_exception_list.add(audiofile);
                }
                ex.printStackTrace();
            } catch (TagException ex) {
                tag_exception = "TAG_EXCEPTION";
                if (audioFileFragment.multipleFiles) {
                    tag_exception_list.add(audiofile);
                }
                ex.printStackTrace();
            } catch (ReadOnlyFileException ex) {
                read_only_file_exception = "READ_ONLY";
                if (audioFileFragment.multipleFiles) {
                    read_only_file_exception_list.add(audiofile);
                }
                ex.printStackTrace();
            } catch (InvalidAudioFrameException ex) {
                invalid_audio_frame_exception = "INVALID_AUDIO_FRAME";
                if (audioFileFragment.multipleFiles) {
                    invalid_audio_frame_exception_list.add(audiofile);
                }
                ex.printStackTrace();
            } catch (CannotWriteException ex) {
                cannot_write_exception = "CANNOT_WRITE";
                if (audioFileFragment.multipleFiles) {
                    cannot_write_exception_list.add(audiofile);
                }
                ex.printStackTrace();
            } catch (OutOfMemoryError ex) {
                out_of_memory = "OUT_OF_MEMORY";
                if (audioFileFragment.multipleFiles) {
                    out_of_memory_exception_list.add(audiofile);
                }
                ex.printStackTrace();
            } catch (Throwable ex) {
                throwable_exception = "UNKNOWN_ERROR";
                if (audioFileFragment.multipleFiles) {
                    throwable_exception_list.add(audiofile);
                }
                ex.printStackTrace();
            }
        }

        // Media Scan
        audioFileFragment.systemObject.mediaScan(audioFileFragment.getActivity(), audiofiles);

        // The non-mp3 group has already been scanned before any mp3 file is written, so each group
        // gets its own scan once its writes finish.
        if (!mp3files.isEmpty()) {
            for (String mp3file : mp3files) {
                ArrayList<String> mp3_list = new ArrayList<>();
                mp3_list.add(mp3file);
                index = mp3file.lastIndexOf("/") + 1;
                String filename = "(" + mp3file.substring(index) + ")\n";
                publishProgress(filename + audioFileFragment.getString(R.string.tag_save_progress_dialog_message));
                try {
                    // Same field names and flags as the non-mp3 path, but this writer also takes
                    // the activity.
                    audioFileFragment.systemObject.writeMetaDataID3v2(audioFileFragment.getActivity(), audiofile_tagsValues, audiofile_tagFields, mp3_list);
                } catch (CannotReadException ex) {
                    cannot_read_exception = "CANNOT_READ";
                    if (audioFileFragment.multipleFiles) {
                        cannot_read_exception_list.add(mp3file);
                    }
                    ex.printStackTrace();
                } catch (FileNotFoundException ex) {
                    file_not_found_exception = "FILE_NOT_FOUND";
                    if (audioFileFragment.multipleFiles) {
                        file_not_found_exception_list.add(mp3file);
                    }
                    ex.printStackTrace();
                } catch (IOException ex) {
                    io_exception = "IOEXCEPTION";
                    if (audioFileFragment.multipleFiles) {
                        io_exception_list.add(mp3file);
                    }
                    ex.printStackTrace();
                } catch (TagException ex) {
                    tag_exception = "TAG_EXCEPTION";
                    if (audioFileFragment.multipleFiles) {
                        tag_exception_list.add(mp3file);
                    }
                    ex.printStackTrace();
                } catch (ReadOnlyFileException ex) {
                    read_only_file_exception = "READ_ONLY";
                    if (audioFileFragment.multipleFiles) {
                        read_only_file_exception_list.add(mp3file);
                    }
                    ex.printStackTrace();
                } catch (InvalidAudioFrameException ex) {
                    invalid_audio_frame_exception = "INVALID_AUDIO_FRAME";
                    if (audioFileFragment.multipleFiles) {
                        invalid_audio_frame_exception_list.add(mp3file);
                    }
                    ex.printStackTrace();
                } catch (CannotWriteException ex) {
                    cannot_write_exception = "CANNOT_WRITE";
                    if (audioFileFragment.multipleFiles) {
                        cannot_write_exception_list.add(mp3file);
                    }
                    ex.printStackTrace();
                } catch (OutOfMemoryError ex) {
                    out_of_memory = "OUT_OF_MEMORY";
                    if (audioFileFragment.multipleFiles) {
                        out_of_memory_exception_list.add(mp3file);
                    }
                    ex.printStackTrace();
                } catch (Throwable ex) {
                    throwable_exception = "UNKNOWN_ERROR";
                    if (audioFileFragment.multipleFiles) {
                        throwable_exception_list.add(mp3file);
                    }
                    ex.printStackTrace();
                }
            } // for each mp3 file
            // Media Scan
            audioFileFragment.systemObject.mediaScan(audioFileFragment.getActivity(), mp3files);
        } // if mp3 files are present;

        // The result is always null; onPostExecute reads the failure fields, not its argument.
        return null;
    }

    @Override
    protected void onProgressUpdate(String... values) {
        super.onProgressUpdate(values);
        // values holds the single string passed by each publishProgress call, which replaces the
        // previous message.
        audioFileFragment.pDialog.setMessage(values[0]);
    }

    @Override
    protected void onPostExecute(ArrayList<String> al) {
        super.onPostExecute(al);
        // Every dialog in the shared set that is still showing is closed, not only the one this
        // task created.
        for (ProgressDialog pDialog : audioFileFragment.progressDialogHashSet) {
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }
        }
        // With one file, each category that occurred gets its own alert, in the order checked
        // below; the lists stay empty in this mode because the catch clauses fill them only when
        // multipleFiles is set.
        if (!audioFileFragment.multipleFiles) {
            if (cannot_read_exception != null) {
                audioFileFragment.systemObject.errorAlert(cannot_read_exception, audioFileFragment.getActivity(), null, false);
            }
            if (file_not_found_exception != null) {
                audioFileFragment.systemObject.errorAlert(file_not_found_exception, audioFileFragment.getActivity(), null, false);
            }
            if (io_exception != null) {
                audioFileFragment.systemObject.errorAlert(io_exception, audioFileFragment.getActivity(), null, false);
            }
            if (tag_exception != null) {
                audioFileFragment.systemObject.errorAlert(tag_exception, audioFileFragment.getActivity(), null, false);
            }
            if (read_only_file_exception != null) {
                audioFileFragment.systemObject.errorAlert(read_only_file_exception, audioFileFragment.getActivity(), null, false);
            }
            if (invalid_audio_frame_exception != null) {
                audioFileFragment.systemObject.errorAlert(invalid_audio_frame_exception, audioFileFragment.getActivity(), null, false);
            }
            if (cannot_write_exception != null) {
                audioFileFragment.systemObject.errorAlert(cannot_write_exception, audioFileFragment.getActivity(), null, false);
            }
            if (out_of_memory != null) {
                audioFileFragment.systemObject.errorAlert(out_of_memory, audioFileFragment.getActivity(), null, false);
            }
            if (throwable_exception != null) {
                audioFileFragment.systemObject.errorAlert(throwable_exception, audioFileFragment.getActivity(), null, false);
            }
        } else {
            // The lists carry no labels, so their position in allExceptions is the only thing that
            // tells the categories apart; this order, read-only first and unknown last, differs
            // from the catch order above.
            ArrayList<ArrayList> allExceptions = new ArrayList<>();
            allExceptions.add(read_only_file_exception_list);
            allExceptions.add(file_not_found_exception_list);
            allExceptions.add(cannot_read_exception_list);
            allExceptions.add(cannot_write_exception_list);
            allExceptions.add(io_exception_list);
            allExceptions.add(tag_exception_list);
            allExceptions.add(invalid_audio_frame_exception_list);
            allExceptions.add(out_of_memory_exception_list);
            allExceptions.add(throwable_exception_list);
            audioFileFragment.systemObject.errorAlert(null, audioFileFragment.getActivity(),
                    allExceptions, true);
        }
        // Undoes the lockOrientation from onPreExecute.
        audioFileFragment.unlockOrientation();
    }
}
