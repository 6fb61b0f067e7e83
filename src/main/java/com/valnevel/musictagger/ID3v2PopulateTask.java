/*
 * Loads the tag fields of one selected audio file into the edit fragment's views, reading the file
 * on a background thread. onPreExecute locks the orientation and shows a progress dialog, which it
 * also registers in the fragment's dialog set. doInBackground picks the file by the index passed
 * to execute and reads it with the ID3v2 reader for ".mp3" names or the generic audio reader
 * otherwise. Any failure becomes a code string stored in a field. onPostExecute, back on the UI
 * thread, shows an alert for the code, then fills or clears the twelve fields, dismisses the
 * dialogs in the set and unlocks the orientation.
 */
package com.valnevel.musictagger;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import org.jaudiotagger.audio.exceptions.CannotReadException;
import org.jaudiotagger.audio.exceptions.InvalidAudioFrameException;
import org.jaudiotagger.audio.exceptions.ReadOnlyFileException;
import org.jaudiotagger.tag.TagException;

class ID3v2PopulateTask extends AsyncTask<Integer,Integer,ArrayList<String>>{

    /**
     * Failure codes, each null until its catch clause sets it in doInBackground, and read in
     * onPostExecute. A run makes only one reader call, and each catch sets a single field, so at
     * most one of these is non-null.
     */
    String cannot_read_exception,file_not_found_exception,io_exception,
            tag_exception,read_only_file_exception,
            invalid_audio_frame_exception,out_of_memory,
            throwable_exception;
    /**
     * The owning edit fragment; the task reads its file list and reader object and writes its
     * views, dialog fields and orientation lock.
     */
    final edit_interface_ID3v2 fragment;

    ID3v2PopulateTask(edit_interface_ID3v2 fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Paired with unlockOrientation as the last step of onPostExecute, so the lock lasts for
        // the whole read.
        fragment.lockOrientation();
        fragment.pDialog_populate1 = new ProgressDialog(fragment.getActivity());
        fragment.pDialog_populate1.setTitle(fragment.getString(R.string.loading_data));
        fragment.pDialog_populate1.setMessage(fragment.getString(R.string.please_wait));
        fragment.pDialog_populate1.setIndeterminate(false);
        // With cancelable false the back key does not close the dialog; it stays until
        // onPostExecute dismisses it.
        fragment.pDialog_populate1.setCancelable(false);
        fragment.pDialog_populate1.show();
        fragment.progressDialogHashSet_1.add(fragment.pDialog_populate1);  // To cancel all progress dialogs

    }

    @Override
    protected ArrayList<String> doInBackground(Integer... integers) {
        // The caller must pass at least one index, and it must be within mp3_list. Only the first
        // argument is read, and with none this line throws.
        Integer i = integers[0];
        String file_path = fragment.mp3_list.get(i);
        // Starts empty, so if the reader throws, doInBackground returns an empty list, and
        // onPostExecute treats that like a file with no tag.
        ArrayList<String> extracted_data_from_mp3 = new ArrayList<String>();

        // The suffix check lowercases with the default locale and needs the dot, so "Song.MP3"
        // goes to the ID3v2 reader and "demomp3" to the generic reader. The save task's split,
        // which needs no dot, would send that second name to the ID3v2 writer.
        if(file_path.toLowerCase().endsWith(".mp3")) {
            // Catch order matters here. FileNotFoundException extends IOException, so it must come
            // first or the compiler rejects its clause as unreachable. OutOfMemoryError is listed
            // ahead of the Throwable catch-all, which turns every other exception or error into
            // UNKNOWN_ERROR. Each clause only records a code and prints the trace, leaving the
            // list empty.
            try{
                extracted_data_from_mp3 = fragment.systemObject.readMetaDataID3v2(file_path);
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
            }catch (OutOfMemoryError e) {
                out_of_memory = "OUT_OF_MEMORY";
                e.printStackTrace();
            }catch (Throwable throwable) {
                throwable_exception = "UNKNOWN_ERROR";
                throwable.printStackTrace();
            }
        } else {
            try {
                // Same handling as the mp3 branch, but for the generic reader used for every other
                // extension.
                extracted_data_from_mp3 = fragment.systemObject.readMetaData_AudioFile(file_path);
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
            }catch (OutOfMemoryError e) {
                out_of_memory = "OUT_OF_MEMORY";
                e.printStackTrace();
            }catch (Throwable throwable) {
                throwable_exception = "UNKNOWN_ERROR";
                throwable.printStackTrace();
            }
        }
        // Either the reader's list (possibly null or empty) or the initial empty list after a
        // failure.
        return extracted_data_from_mp3;
    }

    @Override
    protected void onPostExecute(ArrayList<String> mp3Infolist) {
        super.onPostExecute(mp3Infolist);
        // The alerts are checked in a fixed order and come before any field update. Since at most
        // one code is set, this shows at most one alert per run.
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
        if (out_of_memory != null) {
            fragment.systemObject.errorAlert(out_of_memory, fragment.getActivity(), null, false);
        }

        if (throwable_exception != null) {
            fragment.systemObject.errorAlert(throwable_exception, fragment.getActivity(), null, false);
        }

        // A null list never comes from doInBackground, which starts from an empty list and only
        // replaces it with the reader's result, so it comes only from a reader that returns null.
        // Null and an empty list both clear the fields.
        if (mp3Infolist == null || mp3Infolist.isEmpty()) {
            // This runs for both null and empty lists. For null, only this block applies: the text
            // is cleared and the checkbox unchecked, but each field keeps its enabled state and
            // hint.
            fragment.artist.setText(""); // ARTIST
            fragment.album_artist.setText(""); // ALBUM ARTIST
            fragment.album.setText("");  // ALBUM
            fragment.title.setText("");  // TITLE
            fragment.genre.setText("");  // GENRE
            fragment.year.setText("");   // YEAR
            fragment.disc_no.setText("");    // DISC NUMBER
            fragment.track.setText("");  // TRACK
            fragment.composer.setText("");   // COMPOSER
            fragment.label.setText("");  // ALBUMLABEL

            fragment.artistsort.setText("");    // ARTIST-SORT
            fragment.comment.setText("");   // COMMENT
            fragment.ID3v2_checkbox.setChecked(false);
        }
        if (mp3Infolist != null) {
                if (!mp3Infolist.isEmpty()) {
                    fragment.ID3v2_checkbox.setChecked(true);
                    // The reader's list must hold at least twelve entries in this fixed order. A
                    // shorter non-empty list throws at the first missing index, before the enable
                    // step and before the dialogs are dismissed.
                    fragment.artist.setText(mp3Infolist.get(0)); // ARTIST
                    fragment.album_artist.setText(mp3Infolist.get(1)); // ALBUM ARTIST
                    fragment.album.setText(mp3Infolist.get(2));  // ALBUM
                    fragment.title.setText(mp3Infolist.get(3));  // TITLE
                    fragment.genre.setText(mp3Infolist.get(4));  // GENRE
                    fragment.year.setText(mp3Infolist.get(5));   // YEAR
                    fragment.disc_no.setText(mp3Infolist.get(6));    // DISC NUMBER
                    fragment.track.setText(mp3Infolist.get(7));  // TRACK
                    fragment.composer.setText(mp3Infolist.get(8));   // COMPOSER
                    fragment.label.setText(mp3Infolist.get(9));  // ALBUMLABEL
                    fragment.artistsort.setText(mp3Infolist.get(10));    // ARTIST-SORT
                    fragment.comment.setText(mp3Infolist.get(11));   // COMMENT
                    // The fields are enabled only when a single file is being edited. With
                    // multipleFiles set, their enabled state is left unchanged.
                    if (!fragment.multipleFiles) {
                        fragment.artist.setEnabled(true);
                        fragment.album_artist.setEnabled(true);
                        fragment.album.setEnabled(true);
                        fragment.title.setEnabled(true);
                        fragment.genre.setEnabled(true);
                        fragment.year.setEnabled(true);
                        fragment.disc_no.setEnabled(true);
                        fragment.track.setEnabled(true);
                        fragment.composer.setEnabled(true);
                        fragment.label.setEnabled(true);
                        fragment.artistsort.setEnabled(true);
                        fragment.comment.setEnabled(true);
                    }
                } else {
                    // This branch is reached for an empty list, including every failed read. The
                    // checkbox is unchecked a second time here, and each field gets the
                    // empty-fields hint so the cleared text still shows something.
                    fragment.ID3v2_checkbox.setChecked(false);
                    fragment.artist.setHint(fragment.getString(R.string.hint_empty_fields));
                    fragment.album_artist.setHint(fragment.getString(R.string.hint_empty_fields));
                    fragment.album.setHint(fragment.getString(R.string.hint_empty_fields));
                    fragment.title.setHint(fragment.getString(R.string.hint_empty_fields));
                    fragment.genre.setHint(fragment.getString(R.string.hint_empty_fields));
                    fragment.year.setHint(fragment.getString(R.string.hint_empty_fields));
                    fragment.disc_no.setHint(fragment.getString(R.string.hint_empty_fields));
                    fragment.track.setHint(fragment.getString(R.string.hint_empty_fields));
                    fragment.composer.setHint(fragment.getString(R.string.hint_empty_fields));
                    fragment.label.setHint(fragment.getString(R.string.hint_empty_fields));
                    fragment.artistsort.setHint(fragment.getString(R.string.hint_empty_fields));
                    fragment.comment.setHint(fragment.getString(R.string.hint_empty_fields));

                    // No tag present: the text fields are disabled.
                    fragment.artist.setEnabled(false);
                    fragment.album_artist.setEnabled(false);
                    fragment.album.setEnabled(false);
                    fragment.title.setEnabled(false);
                    fragment.genre.setEnabled(false);
                    fragment.year.setEnabled(false);
                    fragment.disc_no.setEnabled(false);
                    fragment.track.setEnabled(false);
                    fragment.composer.setEnabled(false);
                    fragment.label.setEnabled(false);
                    fragment.artistsort.setEnabled(false);
                    fragment.comment.setEnabled(false);

                }
                }
                // This dismisses every dialog in the set that is still showing, not only the one
                // this run created. The set itself is not cleared here.
                for (ProgressDialog pDialog : fragment.progressDialogHashSet_1) {
                    if (pDialog.isShowing()) {
                        pDialog.dismiss();
                    }
                }
                // Last step, releasing the lock taken in onPreExecute; it is reached only if the
                // field updates above did not throw.
                fragment.unlockOrientation();
            }
}
