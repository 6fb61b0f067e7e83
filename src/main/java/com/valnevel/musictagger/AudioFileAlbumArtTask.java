/*
 * Loads the album artwork of one audio file, chosen by its index in the fragment's audiofile_list,
 * off the UI thread and shows it in the fragment's image view. onPreExecute locks the orientation
 * and shows a non-cancelable progress dialog registered in progressDialogHashSet_2. doInBackground
 * reads the artwork with a reader picked by file extension and keeps any failure as a code string
 * in a field. onPostExecute closes that set's dialogs, raises alerts for the codes, shows the
 * artwork or a placeholder and unlocks the orientation. AsyncTask runs these steps in that order,
 * which lets the fields carry error codes from the background thread to the UI thread.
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

class AudioFileAlbumArtTask extends AsyncTask<Integer, Integer, Bitmap> {
   /**
    * Error codes, one per kind of failure. Each stays null unless doInBackground catches that
    * kind, and onPostExecute shows an alert for every non-null one. A run passes through a single
    * try block, so at most one of them is set.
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

   AudioFileAlbumArtTask(edit_interface_audiofile fragment) {
      super();
      this.fragment = fragment;
   }

   protected Bitmap doInBackground(Integer... params) {
      // Both lookups sit outside the try blocks, so the first argument must be a valid index into
      // audiofile_list. A missing or out-of-range position throws instead of becoming an error
      // code.
      Integer position = params[0];
      String path = fragment.audiofile_list.get(position);
      // The extension test below is case-insensitive. For example, "Song.MP3" lowers to "song.mp3"
      // and takes the getArtwork branch, while "song.flac" takes getArtwork_AudioFile.
      Bitmap artwork;
      // MP3 files use the ID3 artwork reader, other formats the generic audio file reader
      if(!path.toLowerCase().endsWith(".mp3")) {
         try {
            artwork = fragment.systemObject.getArtwork_AudioFile(path);
            return artwork;
         } catch (CannotReadException e) {
            this.cannot_read_exception = "CANNOT_READ";
            e.printStackTrace();
            artwork = null;
         } catch (FileNotFoundException e) {
            // This handler must come before the IOException one, because FileNotFoundException is
            // its subclass; in the other order Java rejects the later catch as unreachable.
            this.file_not_found_exception = "FILE_NOT_FOUND";
            e.printStackTrace();
            artwork = null;
         } catch (IOException e) {
            this.io_exception = "IOEXCEPTION";
            e.printStackTrace();
            artwork = null;
         } catch (TagException e) {
            this.tag_exception = "TAG_EXCEPTION";
            e.printStackTrace();
            artwork = null;
         } catch (ReadOnlyFileException e) {
            this.read_only_file_exception = "READ_ONLY";
            e.printStackTrace();
            artwork = null;
         } catch (InvalidAudioFrameException e) {
            this.invalid_audio_frame_exception = "INVALID_AUDIO_FRAME";
            e.printStackTrace();
            artwork = null;
         } catch (OutOfMemoryError e) {
            // OutOfMemoryError is caught ahead of the final Throwable handler, so running out of
            // memory gets its own code rather than UNKNOWN_ERROR.
            this.out_of_memory = "OUT_OF_MEMORY";
            e.printStackTrace();
            artwork = null;
         } catch (Throwable e) {
            this.throwable_exception = "UNKNOWN_ERROR";
            e.printStackTrace();
            artwork = null;
         }
      } else {
         try {
            artwork = fragment.systemObject.getArtwork(path);
            return artwork;
         } catch (CannotReadException e) {
            this.cannot_read_exception = "CANNOT_READ";
            e.printStackTrace();
            artwork = null;
         } catch (FileNotFoundException e) {
            this.file_not_found_exception = "FILE_NOT_FOUND";
            e.printStackTrace();
            artwork = null;
         } catch (IOException e) {
            this.io_exception = "IOEXCEPTION";
            e.printStackTrace();
            artwork = null;
         } catch (TagException e) {
            this.tag_exception = "TAG_EXCEPTION";
            e.printStackTrace();
            artwork = null;
         } catch (ReadOnlyFileException e) {
            this.read_only_file_exception = "READ_ONLY";
            e.printStackTrace();
            artwork = null;
         } catch (InvalidAudioFrameException e) {
            this.invalid_audio_frame_exception = "INVALID_AUDIO_FRAME";
            e.printStackTrace();
            artwork = null;
         } catch (OutOfMemoryError e) {
            this.out_of_memory = "OUT_OF_MEMORY";
            e.printStackTrace();
            artwork = null;
         } catch (Throwable e) {
            this.throwable_exception = "UNKNOWN_ERROR";
            e.printStackTrace();
            artwork = null;
         }
      }

      // This line is reached only through a catch, because every successful read returns inside
      // its try, so the result here is always null.
      return artwork;
   }

   protected void onPostExecute(Bitmap bitmap) {
      super.onPostExecute(bitmap);

      // Dismisses every dialog in the set that is still showing, not only the one this run
      // created. Dialogs stay in the set after dismissal, and the isShowing check skips those
      // already closed.
      for(ProgressDialog dialog : fragment.progressDialogHashSet_2) {
         if(dialog.isShowing()) {
            dialog.dismiss();
         }
      }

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

      // The placeholder is set first, so a null result leaves the default icon instead of whatever
      // image the view held before.
      fragment.Audiofile_Image.setImageResource(R.drawable.ic_insert_photo_black_128dp);
      if(bitmap != null) {
         fragment.Audiofile_Image.setImageBitmap(bitmap);
      }

      // The animation and the orientation unlock run whether or not artwork was found.
      // unlockOrientation pairs with the lockOrientation call in onPreExecute.
      fragment.systemObject.bitmap_animator(fragment.Audiofile_Image);
      fragment.unlockOrientation();
   }

   protected void onPreExecute() {
      super.onPreExecute();
      fragment.lockOrientation();
      // Each run replaces the reference in pDialog_populate2 with a new dialog. Adding it to
      // progressDialogHashSet_2 below is what lets onPostExecute find and dismiss it.
      fragment.pDialog_populate2 = new ProgressDialog(fragment.getActivity());
      fragment.pDialog_populate2.setTitle(fragment.getString(R.string.loading_data));
      fragment.pDialog_populate2.setMessage(fragment.getString(R.string.please_wait));
      fragment.pDialog_populate2.setIndeterminate(false);
      fragment.pDialog_populate2.setCancelable(false);
      fragment.pDialog_populate2.show();
      fragment.progressDialogHashSet_2.add(fragment.pDialog_populate2);
   }
}
