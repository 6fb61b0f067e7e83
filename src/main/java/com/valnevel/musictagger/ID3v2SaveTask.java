/*
 * Writes one set of tag edits to every path in the fragment's file list on a background thread,
 * with one write call per file. doInBackground splits the paths into mp3 names and others and
 * takes the keys and flags from the first argument. It writes each group with its own writer and
 * then media-scans that group. Each failure is recorded twice: as a code per kind and as the path
 * in a per-kind list. onProgressUpdate shows the current file name in the dialog. onPostExecute
 * dismisses the dialogs, shows per-code alerts for a single file or one combined alert for
 * several, and unlocks the orientation.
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

class ID3v2SaveTask extends AsyncTask<ArrayList<ArrayList>,String,ArrayList<String>> {

    /**
     * Failure codes, one per kind. Unlike the populate task, several can be set in one run,
     * because many files are written. A code stays set once any file hits that kind.
     */
    String cannot_read_exception, cannot_write_exception, file_not_found_exception,
            io_exception, tag_exception, read_only_file_exception,invalid_audio_frame_exception,
            out_of_memory, throwable_exception ;
    final edit_interface_ID3v2 fragment;
    /**
     * Per-kind lists of the paths that failed, in the order they were written. These are read only
     * in the multiple-files branch of onPostExecute.
     */
    ArrayList<String> cannot_read_exception_list = new ArrayList<String>();
    ArrayList<String> cannot_write_exception_list = new ArrayList<String>();
    ArrayList<String> file_not_found_exception_list = new ArrayList<String>();
    ArrayList<String> io_exception_list = new ArrayList<String>();
    ArrayList<String> tag_exception_list = new ArrayList<String>();
    ArrayList<String> read_only_file_exception_list = new ArrayList<String>();
    ArrayList<String> invalid_audio_frame_exception_list = new ArrayList<String>();
    ArrayList<String> out_of_memory_exception_list = new ArrayList<String>();
    ArrayList<String> throwable_exception_list = new ArrayList<String>();

    ID3v2SaveTask(edit_interface_ID3v2 fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        fragment.lockOrientation();
        // Kept in its own field because onProgressUpdate rewrites this dialog's message. It is
        // separate from the populate task's pDialog_populate1 and its set.
        fragment.pDialog = new ProgressDialog(fragment.getActivity());
        fragment.pDialog.setTitle(fragment.getString(R.string.saving));
        fragment.pDialog.setMessage(fragment.getString(R.string.please_wait));
        fragment.pDialog.setIndeterminate(false);
        fragment.pDialog.setCancelable(false);
        fragment.pDialog.show();
        fragment.progressDialogHashSet.add(fragment.pDialog); // Kept so all progress dialogs can be dismissed later.
    }

    @Override
    protected ArrayList<String> doInBackground(ArrayList<ArrayList>... arrayLists) {

        ArrayList<String> audio_file_paths = new ArrayList<String>();
        ArrayList<String> mp3_paths = new ArrayList<String>();
        // Every selected path is written, not just the one shown.
        for (String selected_file : fragment.mp3_list) {
            // This split matches an "mp3" suffix without a dot, ignoring case like the reader in
            // populate, so "x.MP3" is sent to the ID3v2 writer.
            if (selected_file.toLowerCase(Locale.ROOT).endsWith("mp3")) {
                mp3_paths.add(selected_file);
            } else audio_file_paths.add(selected_file);
        }
        ArrayList<String> keys = new ArrayList<String>();
        ArrayList<Boolean> values = new ArrayList<Boolean>();
        // arrayLists[0] must be a list whose element 0 holds the keys and element 1 the boolean
        // flags. The raw ArrayList types mean addAll does not check element types, so a wrong type
        // only fails later where the elements are used.
        keys.addAll(arrayLists[0].get(0));
        values.addAll(arrayLists[0].get(1));

        // Each file gets its own one-element list and try block. This ties a failure to its path
        // and lets the following files still be written.
        for (String s : mp3_paths) {
            ArrayList<String> file_to_write = new ArrayList<String>();
            // Shows the part after the last '/'. For example, "/sdcard/Music/a.mp3" gives
            // "(a.mp3)" on its own line, followed by the writing text. A path with no '/' gives
            // lastIndexOf -1, so the whole path is shown.
            publishProgress("(" + s.substring(s.lastIndexOf("/") + 1) + ")" + "\n" + fragment.getString(R.string.progress_writing_tags));
            file_to_write.add(s);
            try {
                fragment.systemObject.writeMetaDataID3v2(fragment.getActivity(), values, keys, file_to_write);
            } catch (CannotWriteException e) {
                cannot_write_exception = "CANNOT_WRITE";
                cannot_write_exception_list.add(s);
                e.printStackTrace();
            } catch (CannotReadException e) {
                cannot_read_exception = "CANNOT_READ";
                // In this loop, cannot-read and file-not-found paths are listed only when
                // multipleFiles is set. Every other kind is always listed, but the lists are only
                // read in the multiple-files case.
                if(fragment.multipleFiles) {
                    cannot_read_exception_list.add(s);
                }
                e.printStackTrace();
            } catch (FileNotFoundException e) {
                file_not_found_exception = "FILE_NOT_FOUND";
                if(fragment.multipleFiles) {
                    file_not_found_exception_list.add(s);
                }
                e.printStackTrace();
            } catch (IOException e) {
                io_exception = "IOEXCEPTION";
                io_exception_list.add(s);
                e.printStackTrace();
            } catch (TagException e) {
                tag_exception = "TAG_EXCEPTION";
                tag_exception_list.add(s);
                e.printStackTrace();
            } catch (ReadOnlyFileException e) {
                read_only_file_exception = "READ_ONLY";
                read_only_file_exception_list.add(s);
                e.printStackTrace();
            } catch (InvalidAudioFrameException e) {
                invalid_audio_frame_exception = "INVALID_AUDIO_FRAME";
                invalid_audio_frame_exception_list.add(s);
                e.printStackTrace();
            }catch (OutOfMemoryError e) {
                out_of_memory = "OUT_OF_MEMORY";
                out_of_memory_exception_list.add(s);
                e.printStackTrace();
            }catch (Throwable throwable) {
                throwable_exception = "UNKNOWN_ERROR";
                throwable_exception_list.add(s);
                throwable.printStackTrace();
            }
        }
        // Scans every mp3 path, including those whose write failed. It runs even when the list is
        // empty.
        fragment.systemObject.mediaScan(fragment.getActivity(), mp3_paths); // Media scanning to update the values.
        // The loop alone would already skip an empty list. The scan after it still runs either
        // way.
        if (!audio_file_paths.isEmpty()) {
            for (String s : audio_file_paths) {
                ArrayList<String> file_to_write = new ArrayList<String>();
                publishProgress("(" + s.substring(s.lastIndexOf("/") + 1) + ")" + "\n" + fragment.getString(R.string.progress_writing_tags));
                file_to_write.add(s);
                try {
                    fragment.systemObject.writeMetaData_AudioFile(values, keys, file_to_write,null);
                } catch (CannotWriteException e) {
                    cannot_write_exception = "CANNOT_WRITE";
                    cannot_write_exception_list.add(s);
                    e.printStackTrace();
                } catch (CannotReadException e) {
                    cannot_read_exception = "CANNOT_READ";
                    cannot_read_exception_list.add(s);
                    e.printStackTrace();
                } catch (FileNotFoundException e) {
                    file_not_found_exception = "FILE_NOT_FOUND";
                    file_not_found_exception_list.add(s);
                    e.printStackTrace();
                } catch (IOException e) {
                    io_exception = "IOEXCEPTION";
                    io_exception_list.add(s);
                    e.printStackTrace();
                } catch (TagException e) {
                    tag_exception = "TAG_EXCEPTION";
                    tag_exception_list.add(s);
                    e.printStackTrace();
                } catch (ReadOnlyFileException e) {
                    read_only_file_exception = "READ_ONLY";
                    read_only_file_exception_list.add(s);
                    e.printStackTrace();
                } catch (InvalidAudioFrameException e) {
                    invalid_audio_frame_exception = "INVALID_AUDIO_FRAME";
                    invalid_audio_frame_exception_list.add(s);
                    e.printStackTrace();
                }catch (OutOfMemoryError e) {
                    out_of_memory = "OUT_OF_MEMORY";
                    out_of_memory_exception_list.add(s);
                    e.printStackTrace();
                }catch (Throwable throwable) {
                    throwable_exception = "UNKNOWN_ERROR";
                    throwable_exception_list.add(s);
                    throwable.printStackTrace();
                }
            }
        }
        fragment.systemObject.mediaScan(fragment.getActivity(), audio_file_paths); // Media scanning to update the values.
        // The result is always null, so onPostExecute receives null and never reads it.
        return null;
    }

    @Override
    protected void onProgressUpdate(String... messages) {
        super.onProgressUpdate(messages);
        // Runs on the UI thread. Each publishProgress call passes one string, so only messages[0]
        // is used.
        fragment.pDialog.setMessage(messages[0]);
    }

    @Override
    protected void onPostExecute(ArrayList<String> file_to_be_updated) {
        super.onPostExecute(file_to_be_updated);
        // The dialogs are closed before any alert is shown, so an alert never sits under a
        // progress dialog.
        for (ProgressDialog pDialog : fragment.progressDialogHashSet) {
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }
        }
        // For a single file, each set code gives its own alert, in this fixed order, with
        // cannot-write checked after invalid-frame.
        if (!fragment.multipleFiles) {
            if (cannot_read_exception != null) {
                fragment.systemObject.errorAlert(cannot_read_exception, fragment.getActivity(), null, false);
            }
            if (file_not_found_exception != null) {
                fragment.systemObject.errorAlert(file_not_found_exception, fragment.getActivity(), null, false);
            }
            if (io_exception != null) {
                fragment.systemObject.errorAlert(io_exception, fragment.getActivity(), null, false);
            }
            if (tag_exception != null) {
                fragment.systemObject.errorAlert(tag_exception, fragment.getActivity(), null, false);
            }
            if (read_only_file_exception != null) {
                fragment.systemObject.errorAlert(read_only_file_exception, fragment.getActivity(), null, false);
            }
            if (invalid_audio_frame_exception != null) {
                fragment.systemObject.errorAlert(invalid_audio_frame_exception, fragment.getActivity(), null, false);
            }
            if (cannot_write_exception != null) {
                fragment.systemObject.errorAlert(cannot_write_exception, fragment.getActivity(), null, false);
            }
            if (out_of_memory != null) {
                fragment.systemObject.errorAlert(out_of_memory, fragment.getActivity(), null, false);
            }
            if (throwable_exception != null) {
                fragment.systemObject.errorAlert(throwable_exception, fragment.getActivity(), null, false);
            }
        }
        else {
            // Only the position of each list marks its kind, so this order is what the combined
            // errorAlert call receives. The call is made even when every list is empty.
            ArrayList<ArrayList> combined = new ArrayList<ArrayList>();
            combined.add(read_only_file_exception_list);
            combined.add(file_not_found_exception_list);
            combined.add(cannot_read_exception_list);
            combined.add(cannot_write_exception_list);
            combined.add(io_exception_list);
            combined.add(tag_exception_list);
            combined.add(invalid_audio_frame_exception_list);
            combined.add(out_of_memory_exception_list);
            combined.add(throwable_exception_list);
            fragment.systemObject.errorAlert(null,fragment.getActivity(),combined,true);
        }
        // Last step, releasing the lock taken in onPreExecute after the dialogs and alerts are
        // handled.
        fragment.unlockOrientation();
    }
}
