/*
 * Reads the tag fields of one audio file, chosen by its index in the fragment's audiofile_list,
 * off the UI thread and loads them into the fragment's twelve text fields. onPreExecute locks the
 * orientation and shows a non-cancelable progress dialog registered in progressDialogHashSet_1.
 * doInBackground uses a reader picked by extension and keeps any failure as a code string in a
 * field. onPostExecute raises alerts for those codes, fills, clears or disables the fields, then
 * closes that set's dialogs and unlocks the orientation. AsyncTask's ordering of these steps lets
 * the fields carry error codes across threads.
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

class AudioFilePopulateTask extends AsyncTask<Integer, Integer, ArrayList<String>> {
   /**
    * Error codes, one per kind of failure. Each stays null unless doInBackground catches that
    * kind, and onPostExecute alerts on every non-null one. A run passes through one try block, so
    * at most one is set.
    */
   String cannot_read_exception;
   String file_not_found_exception;
   String invalid_audio_frame_exception;
   String io_exception;
   String out_of_memory;
   String read_only_file_exception;
   String tag_exception;
   String throwable_exception;
   final edit_interface_audiofile fragment;

   AudioFilePopulateTask(edit_interface_audiofile fragment) {
      super();
      this.fragment = fragment;
   }

   protected ArrayList<String> doInBackground(Integer... params) {
      // Both lookups sit outside the try blocks, so the first argument must be a valid index into
      // audiofile_list. A missing or out-of-range position throws rather than becoming an error
      // code.
      Integer position = params[0];
      String path = fragment.audiofile_list.get(position);
      // Because the list starts empty, any caught failure returns an empty list rather than null,
      // which sends onPostExecute down its clear-and-disable path. Null reaches it only if a
      // reader itself returns null.
      ArrayList<String> metadata = new ArrayList<>();
      // MP3 files are read through their ID3v2 tag, other formats through the generic audio file reader
      if(path.toLowerCase().endsWith(".mp3")) {
         // toLowerCase makes the test case-insensitive. For example, "Track.MP3" takes this ID3v2
         // branch, while "track.flac" goes to readMetaData_AudioFile.
         try {
            metadata = fragment.systemObject.readMetaDataID3v2(path);
         } catch (CannotReadException e) {
            this.cannot_read_exception = "CANNOT_READ";
            e.printStackTrace();
         } catch (FileNotFoundException e) {
            // This handler must precede the IOException one, because FileNotFoundException is its
            // subclass; reversed, Java rejects the later catch as unreachable.
            this.file_not_found_exception = "FILE_NOT_FOUND";
            e.printStackTrace();
         } catch (IOException e) {
            this.io_exception = "IOEXCEPTION";
            e.printStackTrace();
         } catch (TagException e) {
            this.tag_exception = "TAG_EXCEPTION";
            e.printStackTrace();
         } catch (ReadOnlyFileException e) {
            this.read_only_file_exception = "READ_ONLY";
            e.printStackTrace();
         } catch (InvalidAudioFrameException e) {
            this.invalid_audio_frame_exception = "INVALID_AUDIO_FRAME";
            e.printStackTrace();
         } catch (OutOfMemoryError e) {
            this.out_of_memory = "OUT_OF_MEMORY";
            e.printStackTrace();
         } catch (Throwable e) {
            this.throwable_exception = "UNKNOWN_ERROR";
            e.printStackTrace();
         }
      } else {
         try {
            metadata = fragment.systemObject.readMetaData_AudioFile(path);
         } catch (CannotReadException e) {
            this.cannot_read_exception = "CANNOT_READ";
            e.printStackTrace();
         } catch (FileNotFoundException e) {
            this.file_not_found_exception = "FILE_NOT_FOUND";
            e.printStackTrace();
         } catch (IOException e) {
            this.io_exception = "IOEXCEPTION";
            e.printStackTrace();
         } catch (TagException e) {
            this.tag_exception = "TAG_EXCEPTION";
            e.printStackTrace();
         } catch (ReadOnlyFileException e) {
            this.read_only_file_exception = "READ_ONLY";
            e.printStackTrace();
         } catch (InvalidAudioFrameException e) {
            this.invalid_audio_frame_exception = "INVALID_AUDIO_FRAME";
            e.printStackTrace();
         } catch (OutOfMemoryError e) {
            this.out_of_memory = "OUT_OF_MEMORY";
            e.printStackTrace();
         } catch (Throwable e) {
            this.throwable_exception = "UNKNOWN_ERROR";
            e.printStackTrace();
         }
      }

      return metadata;
   }

   /**
    * Runs on the UI thread with doInBackground's result. It raises alerts for recorded errors,
    * updates the twelve fields, then closes the loading dialogs and releases the orientation.
    */
   protected void onPostExecute(ArrayList<String> metadata) {
      super.onPostExecute(metadata);
      // The alerts are raised before the fields are touched. Since a run sets at most one code, at
      // most one alert appears per load.
      if(this.cannot_read_exception != null) {
         fragment.systemObject.errorAlert(this.cannot_read_exception, fragment.getActivity(), null, false);
      }

      if(this.file_not_found_exception != null) {
         fragment.systemObject.errorAlert(this.file_not_found_exception, fragment.getActivity(), null, false);
      }

      if(this.io_exception != null) {
         fragment.systemObject.errorAlert(this.io_exception, fragment.getActivity(), null, false);
      }

      if(this.tag_exception != null) {
         fragment.systemObject.errorAlert(this.tag_exception, fragment.getActivity(), null, false);
      }

      if(this.read_only_file_exception != null) {
         fragment.systemObject.errorAlert(this.read_only_file_exception, fragment.getActivity(), null, false);
      }

      if(this.invalid_audio_frame_exception != null) {
         fragment.systemObject.errorAlert(this.invalid_audio_frame_exception, fragment.getActivity(), null, false);
      }

      if(this.out_of_memory != null) {
         fragment.systemObject.errorAlert(this.out_of_memory, fragment.getActivity(), null, false);
      }

      if(this.throwable_exception != null) {
         fragment.systemObject.errorAlert(this.throwable_exception, fragment.getActivity(), null, false);
      }

      // There are three outcomes. A non-empty list fills the fields, an empty list clears and
      // disables them with a hint, and null clears their text without changing their enabled state.
      if(metadata == null || metadata.isEmpty()) {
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
      if(metadata != null) {
         if(!metadata.isEmpty()) {
            // A non-empty list must hold at least twelve entries in this fixed order, from index 0
            // for artist through 11 for comment. A list of, say, five entries fills artist through
            // genre and then throws on get(5).
            fragment.artist.setText(metadata.get(0));
            fragment.album_artist.setText(metadata.get(1));
            fragment.album.setText(metadata.get(2));
            fragment.title.setText(metadata.get(3));
            fragment.genre.setText(metadata.get(4));
            fragment.year.setText(metadata.get(5));
            fragment.disc_no.setText(metadata.get(6));
            fragment.track.setText(metadata.get(7));
            fragment.composer.setText(metadata.get(8));
            fragment.label.setText(metadata.get(9));
            fragment.artistsort.setText(metadata.get(10));
            fragment.comment.setText(metadata.get(11));
            // The fields are re-enabled only in single-file mode. With multipleFiles set, their
            // enabled state is left as it was.
            if(!fragment.multipleFiles) {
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
            // The hint can show because the block above already emptied each field's text, and a
            // TextView draws its hint only while its text is empty.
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
            // Disabling stops editing of a file that yielded no tags. Only the single-file branch
            // above turns the fields back on.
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

      // Only the dialogs of progressDialogHashSet_1 are dismissed. The artwork task's dialogs in
      // the separate progressDialogHashSet_2 stay up until that task finishes.
      for(ProgressDialog dialog : fragment.progressDialogHashSet_1) {
         if(dialog.isShowing()) {
            dialog.dismiss();
         }
      }

      // Pairs with lockOrientation in onPreExecute and runs last, after the fields and dialogs are
      // settled.
      fragment.unlockOrientation();
   }

   protected void onPreExecute() {
      super.onPreExecute();
      fragment.lockOrientation();
      // Each run replaces pDialog_populate1 with a new dialog. Registering it in
      // progressDialogHashSet_1 below is what lets onPostExecute dismiss it.
      fragment.pDialog_populate1 = new ProgressDialog(fragment.getActivity());
      fragment.pDialog_populate1.setTitle(fragment.getString(R.string.loading_data));
      fragment.pDialog_populate1.setMessage(fragment.getString(R.string.please_wait));
      fragment.pDialog_populate1.setIndeterminate(false);
      fragment.pDialog_populate1.setCancelable(false);
      fragment.pDialog_populate1.show();
      fragment.progressDialogHashSet_1.add(fragment.pDialog_populate1);
   }
}
