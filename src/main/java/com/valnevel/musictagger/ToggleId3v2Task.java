/*
 * Adds or removes ID3v2 tags on the MP3 files in the owner's mp3_list off the UI thread, depending
 * on the owner's ID3v2 checkbox. onPreExecute runs on the UI thread: it copies the checkbox state
 * into owner.ID3v2checkbox, sets the edit fields' hints and enabled state, and shows a
 * non-cancelable progress dialog. doInBackground reads that copied flag and processes each MP3 one
 * at a time, publishing its name to the dialog and recording failures by type. onPostExecute
 * reports the failures and shows a success toast only when none was recorded. Orientation stays
 * locked from onPreExecute until the end of onPostExecute.
 */
package com.valnevel.musictagger;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import org.jaudiotagger.audio.exceptions.CannotReadException;
import org.jaudiotagger.audio.exceptions.CannotWriteException;
import org.jaudiotagger.audio.exceptions.InvalidAudioFrameException;
import org.jaudiotagger.audio.exceptions.ReadOnlyFileException;
import org.jaudiotagger.tag.TagException;

class ToggleId3v2Task extends AsyncTask<String, String, String>{

    final edit_interface_ID3v2 owner;

    /**
     * A field is set to its code string once any file fails with that type; the fields decide both
     * the single-file alerts and whether the success toast appears.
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

    /**
     * These lists hold the paths of failed files and feed the combined alert used when
     * owner.multipleFiles is true; the cannot-read and file-not-found lists are filled only in
     * that mode, and the others are filled in both modes.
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

    /**
     * The constructor for the ToggleId3v2Task.
     * @param id3v edit_interface_ID3v2
     */

    ToggleId3v2Task(edit_interface_ID3v2 id3v){
        owner = id3v;
    }

    /**
     * Progress dialog pDialog is used to indicate to the user that tagging is underway. The tagging
     * is run in another thread to ensure the UI is not blocked. The dialog cannot be cancelled.
     * The edit fields get their hints and enabled state according to the ID3v2 checkbox.
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        owner.lockOrientation();
        owner.pDialog = new ProgressDialog(owner.getActivity());
        owner.pDialog.setTitle(owner.getString(R.string.pd_tag_files_title));
        owner.pDialog.setMessage(owner.getString(R.string.pd_tag_files_text2));
        owner.pDialog.setIndeterminate(false);
        owner.pDialog.setCancelable(false);
        owner.pDialog.show();
        // The checkbox is read here on the UI thread and copied into owner.ID3v2checkbox, which
        // doInBackground reads instead of the view; this copy must be made before the background
        // work starts.
        if(owner.ID3v2_checkbox.isChecked()){
            owner.ID3v2checkbox = true;
            owner.artist.setHint(owner.getString(R.string.ma_edit_text_01));
            owner.album_artist.setHint(owner.getString(R.string.ma_edit_text_02));
            owner.album.setHint(owner.getString(R.string.ma_edit_text_03));
            owner.title.setHint(owner.getString(R.string.ma_edit_text_07));
            owner.genre.setHint(owner.getString(R.string.ma_edit_text_08));
            owner.year.setHint(owner.getString(R.string.ma_edit_text_09));
            owner.disc_no.setHint(owner.getString(R.string.ma_edit_text_11));
            owner.track.setHint(owner.getString(R.string.ma_edit_text_12));
            owner.composer.setHint(owner.getString(R.string.ma_edit_text_05));
            owner.label.setHint(owner.getString(R.string.ma_edit_text_10));
            owner.artistsort.setHint(owner.getString(R.string.ma_edit_text_15));
            owner.comment.setHint(owner.getString(R.string.ma_edit_text_14));
            // When several files are selected and tags are being added, the fields keep their
            // current enabled state; the branch for removing tags disables them whether one file
            // or many are selected.
            if(!owner.multipleFiles){
                owner.artist.setEnabled(true);
                owner.album_artist.setEnabled(true);
                owner.album.setEnabled(true);
                owner.title.setEnabled(true);
                owner.genre.setEnabled(true);
                owner.year.setEnabled(true);
                owner.disc_no.setEnabled(true);
                owner.track.setEnabled(true);
                owner.composer.setEnabled(true);
                owner.label.setEnabled(true);
                owner.artistsort.setEnabled(true);
                owner.comment.setEnabled(true);
            }
        }else{
            owner.ID3v2checkbox = false;
            owner.artist.setHint(owner.getString(R.string.ma_edit_multi));
            owner.album_artist.setHint(owner.getString(R.string.ma_edit_multi));
            owner.album.setHint(owner.getString(R.string.ma_edit_multi));
            owner.title.setHint(owner.getString(R.string.ma_edit_multi));
            owner.genre.setHint(owner.getString(R.string.ma_edit_multi));
            owner.year.setHint(owner.getString(R.string.ma_edit_multi));
            owner.disc_no.setHint(owner.getString(R.string.ma_edit_multi));
            owner.track.setHint(owner.getString(R.string.ma_edit_multi));
            owner.composer.setHint(owner.getString(R.string.ma_edit_multi));
            owner.label.setHint(owner.getString(R.string.ma_edit_multi));
            owner.artistsort.setHint(owner.getString(R.string.ma_edit_multi));
            owner.comment.setHint(owner.getString(R.string.ma_edit_multi));
            owner.artist.setEnabled(false);
            owner.album_artist.setEnabled(false);
            owner.album.setEnabled(false);
            owner.title.setEnabled(false);
            owner.genre.setEnabled(false);
            owner.year.setEnabled(false);
            owner.disc_no.setEnabled(false);
            owner.track.setEnabled(false);
            owner.composer.setEnabled(false);
            owner.label.setEnabled(false);
            owner.artistsort.setEnabled(false);
            owner.comment.setEnabled(false);
        }
    }

    /**
     * This method handles the tagging of the mp3 files that are provided as mp3_list. If
     * ID3v2checkbox is true then the user has indicated that ID3v2 tags should be created for the file, false
     * means that they should be removed. The mediaScan utilities are called once all files are processed so that the
     * information is available to other media player apps. Errors are recorded per file for the
     * final report.
     * @param arg0 String
     * @return String
     */
    @Override
    protected String doInBackground(String... arg0) {
        ArrayList<String> check_file_format_flac = new ArrayList<>();
        // Paths are split into two lists first, so that the progress messages and the tagging
        // loops cover only MP3 names.
        ArrayList<String> check_file_format_mp3 = new ArrayList<>();
        ArrayList<String> mediascanlist;

        // Only names ending in "mp3" are processed; the check ignores case, so "SONG.MP3" is
        // processed too. Other names go to the other list, which is never used afterwards. An
        // empty mp3_list gives no work and an empty media scan.
        for (String aMp3_list : owner.mp3_list) {
            if (aMp3_list.toLowerCase(Locale.ROOT).endsWith("mp3")) {
                check_file_format_mp3.add(aMp3_list);
            } else {
                check_file_format_flac.add(aMp3_list);
            }
        }
        // mediascanlist is the same list object as check_file_format_mp3, not a copy, so only
        // names ending in "mp3" are scanned.
        mediascanlist = check_file_format_mp3;

        if (owner.ID3v2checkbox) {
            for (String aCheck_file_format_mp3 : check_file_format_mp3) {
                // create the ID3v2 tag for this file
                ArrayList<String> list = new ArrayList<String>();
                // The progress text is the part after the last "/", in brackets, followed by a
                // line break and a message; "/music/a.mp3" gives "(a.mp3)". A name without "/"
                // gives lastIndexOf -1, so substring(0) shows the whole name.
                publishProgress("(" + aCheck_file_format_mp3.substring(aCheck_file_format_mp3.lastIndexOf("/") + 1) + ")\n" + owner.getString(R.string.pd_tag_files_text4));
                list.add(aCheck_file_format_mp3);
                try {
                    // Each file goes in its own one-element list, so a failure is attributed to
                    // exactly that path and the loop carries on with the next file.
                    owner.systemObject.createID3v2(list, null);
                } catch (CannotReadException e) {
                    cannot_read_exception = "CANNOT_READ";
                    // Unlike the later catches, this path is added to its list only in multi-file
                    // mode; in single-file mode only the code string is kept.
                    if (owner.multipleFiles) {
                        cannot_read_exception_list.add(aCheck_file_format_mp3);
                    }
                    e.printStackTrace();
                } catch (FileNotFoundException e) {
                    file_not_found_exception = "FILE_NOT_FOUND";
                    if (owner.multipleFiles) {
                        file_not_found_exception_list.add(aCheck_file_format_mp3);
                    }
                    e.printStackTrace();
                } catch (IOException e) {
                    // FileNotFoundException is a subtype of IOException and is caught first, so a
                    // missing file gets FILE_NOT_FOUND rather than IOEXCEPTION.
                    io_exception = "IOEXCEPTION";
                    io_exception_list.add(aCheck_file_format_mp3);
                    e.printStackTrace();
                } catch (TagException e) {
                    tag_exception = "TAG_EXCEPTION";
                    tag_exception_list.add(aCheck_file_format_mp3);
                    e.printStackTrace();
                } catch (ReadOnlyFileException e) {
                    read_only_file_exception = "READ_ONLY";
                    read_only_file_exception_list.add(aCheck_file_format_mp3);
                    e.printStackTrace();
                } catch (InvalidAudioFrameException e) {
                    invalid_audio_frame_exception = "INVALID_AUDIO_FRAME";
                    invalid_audio_frame_exception_list.add(aCheck_file_format_mp3);
                    e.printStackTrace();
                } catch (CannotWriteException e) {
                    cannot_write_exception = "CANNOT_WRITE";
                    cannot_write_exception_list.add(aCheck_file_format_mp3);
                    e.printStackTrace();
                } catch (OutOfMemoryError e) {
                    out_of_memory = "OUT_OF_MEMORY";
                    out_of_memory_exception_list.add(aCheck_file_format_mp3);
                    e.printStackTrace();
                } catch (Throwable e) {
                    throwable_exception = "UNKNOWN_ERROR";
                    throwable_exception_list.add(aCheck_file_format_mp3);
                    e.printStackTrace();
                }
            }
            // The scan runs once after the loop and covers every MP3 path, including those that
            // failed.
            owner.systemObject.mediaScan(owner.getActivity(), mediascanlist);
        } else {
            // Removal uses the same per-file loop; with no MP3 names neither loop runs, and
            // mediaScan gets an empty list.
            for (String aCheck_file_format_mp3 : check_file_format_mp3) {
                // remove the ID3v2 tag from this file
                ArrayList<String> list = new ArrayList<String>();
                publishProgress("(" + aCheck_file_format_mp3.substring(aCheck_file_format_mp3.lastIndexOf("/") + 1) + ")\n" + owner.getString(R.string.pd_de_tag_files_text2));
                list.add(aCheck_file_format_mp3);
                try {
                    owner.systemObject.deleteID3v2(list, null);
                } catch (CannotReadException e) {
                    cannot_read_exception = "CANNOT_READ";
                    if (owner.multipleFiles) {
                        cannot_read_exception_list.add(aCheck_file_format_mp3);
                    }
                    e.printStackTrace();
                } catch (FileNotFoundException e) {
                    file_not_found_exception = "FILE_NOT_FOUND";
                    if (owner.multipleFiles) {
                        file_not_found_exception_list.add(aCheck_file_format_mp3);
                    }
                    e.printStackTrace();
                } catch (IOException e) {
                    io_exception = "IOEXCEPTION";
                    io_exception_list.add(aCheck_file_format_mp3);
                    e.printStackTrace();
                } catch (TagException e) {
                    tag_exception = "TAG_EXCEPTION";
                    tag_exception_list.add(aCheck_file_format_mp3);
                    e.printStackTrace();
                } catch (ReadOnlyFileException e) {
                    read_only_file_exception = "READ_ONLY";
                    read_only_file_exception_list.add(aCheck_file_format_mp3);
                    e.printStackTrace();
                } catch (InvalidAudioFrameException e) {
                    invalid_audio_frame_exception = "INVALID_AUDIO_FRAME";
                    invalid_audio_frame_exception_list.add(aCheck_file_format_mp3);
                    e.printStackTrace();
                } catch (CannotWriteException e) {
                    cannot_write_exception = "CANNOT_WRITE";
                    cannot_write_exception_list.add(aCheck_file_format_mp3);
                    e.printStackTrace();
                } catch (OutOfMemoryError e) {
                    out_of_memory = "OUT_OF_MEMORY";
                    out_of_memory_exception_list.add(aCheck_file_format_mp3);
                    e.printStackTrace();
                } catch (Throwable e) {
                    throwable_exception = "UNKNOWN_ERROR";
                    throwable_exception_list.add(aCheck_file_format_mp3);
                    e.printStackTrace();
                }

            }
            owner.systemObject.mediaScan(owner.getActivity(), mediascanlist);
        }
        return null;
    }

    /**
     * This method updates the progress dialog while the tagging or de-tagging process is underway.
     * @param progress String
     */
    @Override
    protected void onProgressUpdate(final String... progress) {
        super.onProgressUpdate(progress);
        // Only the first argument is shown; each publishProgress call above passes exactly one
        // string.
        owner.pDialog.setMessage(progress[0]);
    }

    /**
     * This method dismisses the pDialog once the background process is complete. Errors are
     * reported one by one for a single file, or as a combined list for multiple files.
     * @param result String
     */
    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // flacIssue becomes true when any error was recorded, so a success toast below is shown
        // only when no errors were reported.
        Boolean flacIssue = null;

        // Only the dialog currently held in owner.pDialog is dismissed here.
        if (owner.pDialog.isShowing()) {
            owner.pDialog.dismiss();
        }

        // In single-file mode each non-null code gives one alert, in the order below; the fields
        // hold no count, so repeated failures of one type still give a single alert.
        if(!owner.multipleFiles){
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

        } else {
            // The nine lists are passed in this order, which differs from the field order above,
            // together with a null code and true as the last argument.
            ArrayList<ArrayList> multiExceptionList = new ArrayList<>();
            multiExceptionList.add(read_only_file_exception_list);
            multiExceptionList.add(file_not_found_exception_list);
            multiExceptionList.add(cannot_read_exception_list);
            multiExceptionList.add(cannot_write_exception_list);
            multiExceptionList.add(io_exception_list);
            multiExceptionList.add(tag_exception_list);
            multiExceptionList.add(invalid_audio_frame_exception_list);
            multiExceptionList.add(out_of_memory_exception_list);
            multiExceptionList.add(throwable_exception_list);
            // In multi-file mode this call is made even when every list is empty.
            owner.systemObject.errorAlert(null, owner.getActivity(), multiExceptionList, true);
        }

        if(flacIssue == null){
            // For example, one TagException in a run of ten files sets tag_exception, so flacIssue
            // is true and no toast appears, whatever happened to the other nine files.
            flacIssue = cannot_read_exception != null || file_not_found_exception != null
                    || io_exception != null || tag_exception != null
                    || read_only_file_exception != null || invalid_audio_frame_exception != null
                    || cannot_write_exception != null || out_of_memory != null
                    || throwable_exception != null;
        }

        // The toast is chosen from the checkbox view as it is now, not from the
        // owner.ID3v2checkbox copy that doInBackground used.
        if(owner.ID3v2_checkbox.isChecked() && !flacIssue) {
            Toast.makeText(owner.getActivity(), owner.getString(R.string.ma_tag_success), Toast.LENGTH_SHORT).show();
        } else if (!owner.ID3v2_checkbox.isChecked() && !flacIssue){
            Toast.makeText(owner.getActivity(), owner.getString(R.string.ma_de_tag_success), Toast.LENGTH_SHORT).show();
        }

        // Unlocking comes after all alerts and the toast and pairs with the lock taken in
        // onPreExecute.
        owner.unlockOrientation();
    }

}
