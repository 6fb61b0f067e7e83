/*
 * Runs autotag for the editor fragment. onPreExecute locks orientation, builds the twelve-flag
 * edit checklist and shows a yes/no prompt whose listeners set the volatile yes or no flag.
 * doInBackground polls for that answer and identifies the first file. It then looks up metadata
 * and either writes tags and art into the files on yes or only fetches art on no. onPostExecute
 * fills the editor fields, shows the art, closes the progress dialog, reports the outcome and
 * unlocks orientation.
 */
package com.valnevel.musictagger;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.jaudiotagger.audio.exceptions.CannotReadException;
import org.jaudiotagger.audio.exceptions.CannotWriteException;
import org.jaudiotagger.audio.exceptions.InvalidAudioFrameException;
import org.jaudiotagger.audio.exceptions.ReadOnlyFileException;
import org.jaudiotagger.tag.TagException;
import org.musicbrainz.MBWS2Exception;

class ID3v2AutoTagTask extends AsyncTask<ArrayList<String>, String, ArrayList<ArrayList>> {
   Bitmap downloaded_art;
   final edit_interface_ID3v2 fragment;
   /**
    * yes and no are written by the prompt's listeners on the UI thread and read by the polling
    * loop on the worker thread, hence volatile.
    */
   volatile boolean yes = false;
   volatile boolean no = false;
   boolean failed = false;
   boolean canceled = false;
   boolean stop = false;
   /**
    * onPostExecute reads indices 0 to 11 from this list. It stays empty when the prompt was
    * canceled or identification returned null, so no field is touched then.
    */
   ArrayList<String> taginfo_list = new ArrayList<>();
   ArrayList<Boolean> edit_checklist = new ArrayList<>();

   ID3v2AutoTagTask(edit_interface_ID3v2 fragment) {
      this.fragment = fragment;
   }

   protected void onPreExecute() {
      super.onPreExecute();
      // Paired with unlockOrientation at the end of onPostExecute, which also runs when the prompt
      // was canceled.
      this.fragment.lockOrientation();

      // Twelve flags, all true when the fragment's checkboxes are hidden and all false when they
      // are shown; exactly one of the two tests holds on each pass.
      for(int i = 0; i < 12; ++i) {
         if(!this.fragment.checkbox_visibility) {
            this.edit_checklist.add(Boolean.valueOf(true));
         }

         if(this.fragment.checkbox_visibility) {
            this.edit_checklist.add(Boolean.valueOf(false));
         }
      }

      this.fragment.aDialog = (new AlertDialog.Builder(this.fragment.getActivity())).create();
      this.fragment.aDialog.setMessage(this.fragment.getString(R.string.autotag_alert));
      this.fragment.aDialog.setButton(AlertDialog.BUTTON_NEGATIVE, this.fragment.getString(R.string.no), new ID3v2AutoTagNoListener(this));
      // The negative button is the "no" path and the positive button the "yes" path.
      this.fragment.aDialog.setButton(AlertDialog.BUTTON_POSITIVE, this.fragment.getString(R.string.yes), new ID3v2AutoTagYesListener(this));
      this.fragment.aDialog.show();
   }

   /**
    * Always returns null; the outcome is left in taginfo_list, downloaded_art and the failed and
    * canceled flags for onPostExecute.
    */
   protected ArrayList<ArrayList> doInBackground(ArrayList<String>... lists) {
      // Wait until the user answers the dialog or dismisses it
      while(!this.yes && !this.no && !this.stop) {
         try {
            // A closed prompt with neither answer set was dismissed without a button, so the task
            // is marked canceled and skips all lookups.
            if(!this.fragment.aDialog.isShowing() && !this.yes && !this.no) {
               this.canceled = true;
               this.stop = true;
            }

            // Polls every 100 ms; an interrupt is only logged and the loop keeps waiting.
            Thread.sleep(100L);
            java.lang.System.out.println("AUTOTAG ID3V2 IS SLEEPING ");
         } catch (InterruptedException e) {
            e.printStackTrace();
         }
      }

      if(!this.canceled) {
         // Every exception in this block, down to the final Throwable catch, is only logged and
         // sets failed, so onPostExecute shows the failure dialog.
         try {
            ArrayList<String> list = new ArrayList<>();
            list = this.fragment.echonestObject.identifyMusic(this.fragment.mp3_list.get(0));
            // A null result sets failed, and the later steps are skipped because taginfo_list
            // stays empty and the next test needs list to be non-null.
            if(list == null) {
               this.publishProgress(new String[]{this.fragment.getString(R.string.metadata_check)});
               this.failed = true;
            } else {
               this.publishProgress(new String[]{this.fragment.getString(R.string.meta_check)});
               this.taginfo_list = this.fragment.musicbrainzObject.getMetaData_art_alb_song(list);
            }

            // Index 0 holds a no-match marker when the artist, album and song query fails. The
            // lookup is then retried with artist and song only, and the run fails only if that
            // also reports no artist or track match.
            if(list != null && !list.isEmpty() && (this.taginfo_list.get(0).equals("No Artist Match") || this.taginfo_list.get(0).equals("No Album Match") || this.taginfo_list.get(0).equals("No Track Match"))) {
               this.publishProgress(new String[]{this.fragment.getString(R.string.meta_check_no_album)});
               this.taginfo_list = this.fragment.musicbrainzObject.getMetaData_art_song(list);
               if(this.taginfo_list.get(0).equals("No Artist Match") || this.taginfo_list.get(0).equals("No Track Match")) {
                  this.publishProgress(new String[]{this.fragment.getString(R.string.musicbrainz_no_match)});
                  this.failed = true;
               }
            }

            if(this.taginfo_list.size() > 2) {
               // Yes path: tags are written for mp3_list and the media store is rescanned, then
               // cover art is downloaded. When a path comes back, the image is embedded, the
               // returned bitmap is kept for display and the files are rescanned again.
               if(this.yes) {
                  this.publishProgress(new String[]{this.fragment.getString(R.string.log_pDialog_write_mp3)});
                  this.fragment.systemObject.writeMetaDataID3v2(this.fragment.getActivity(), this.edit_checklist, this.taginfo_list, this.fragment.mp3_list);
                  this.fragment.systemObject.mediaScan(this.fragment.getActivity(), this.fragment.mp3_list);
                  this.publishProgress(new String[]{this.fragment.getString(R.string.log_pDialog_download)});
                  String artPath = this.fragment.musicbrainzObject.downloadCoverArt(this.taginfo_list, true);
                  if(artPath != null) {
                     // With album_id_for_autotag null, no database art is deleted; otherwise only
                     // its first id is used.
                     if(this.fragment.album_id_for_autotag != null) {
                        this.fragment.deleteDatabaseArt(this.fragment.album_id_for_autotag.get(0));
                     }

                     File artFile = new File(artPath);
                     this.downloaded_art = this.fragment.systemObject.writeArtwork(artFile, this.fragment.mp3_list, null);
                     this.fragment.systemObject.mediaScan(this.fragment.getActivity(), this.fragment.mp3_list);
                  } else {
                     this.publishProgress(new String[]{this.fragment.getString(R.string.log_pDialog_no_art)});
                  }
               }

               // No path: the files are left unchanged, and the downloaded art is only decoded
               // into a bitmap for the editor's image view.
               if(this.no) {
                  this.publishProgress(new String[]{this.fragment.getString(R.string.log_pDialog_download)});
                  String artPath = this.fragment.musicbrainzObject.downloadCoverArt(this.taginfo_list, true);
                  if(artPath != null) {
                     File artFile = new File(artPath);
                     FileInputStream artStream = new FileInputStream(artFile);
                     try {
                        this.downloaded_art = BitmapFactory.decodeStream(artStream, null, null);
                     } finally {
                        artStream.close();
                     }
                  } else {
                     this.publishProgress(new String[]{this.fragment.getString(R.string.log_pDialog_no_art)});
                  }
               }
            }
         } catch (CannotWriteException e) {
            e.printStackTrace();
            this.failed = true;
         } catch (IOException e) {
            e.printStackTrace();
            this.failed = true;
         } catch (CannotReadException e) {
            e.printStackTrace();
            this.failed = true;
         } catch (ReadOnlyFileException e) {
            e.printStackTrace();
            this.failed = true;
         } catch (InvalidAudioFrameException e) {
            e.printStackTrace();
            this.failed = true;
         } catch (TagException e) {
            e.printStackTrace();
            this.failed = true;
         } catch (MBWS2Exception e) {
            e.printStackTrace();
            this.failed = true;
         } catch (Throwable e) {
            e.printStackTrace();
            java.lang.System.out.print("THROWABLE ERROR");
            this.failed = true;
         }
      }

      return null;
   }

   protected void onProgressUpdate(String... messages) {
      super.onProgressUpdate(messages);
      // pDialog exists here: updates are published only after a yes or no answer. The listener
      // that set that answer creates pDialog in the same UI-thread click handler, before this
      // update can run.
      this.fragment.pDialog.setMessage(messages[0]);
   }

   protected void onPostExecute(ArrayList<ArrayList> result) {
      super.onPostExecute(result);
      // The twelve entries map in order to artist, album artist, album, title, genre, year, disc
      // number, track, composer, label, artist sort and comment; for example, index 7 fills track.
      if(this.taginfo_list.size() > 2) {
         this.fragment.artist.setText(this.taginfo_list.get(0));
         this.fragment.album_artist.setText(this.taginfo_list.get(1));
         this.fragment.album.setText(this.taginfo_list.get(2));
         this.fragment.title.setText(this.taginfo_list.get(3));
         this.fragment.genre.setText(this.taginfo_list.get(4));
         this.fragment.year.setText(this.taginfo_list.get(5));
         this.fragment.disc_no.setText(this.taginfo_list.get(6));
         this.fragment.track.setText(this.taginfo_list.get(7));
         this.fragment.composer.setText(this.taginfo_list.get(8));
         this.fragment.label.setText(this.taginfo_list.get(9));
         this.fragment.artistsort.setText(this.taginfo_list.get(10));
         this.fragment.comment.setText(this.taginfo_list.get(11));
      }

      if(this.downloaded_art != null) {
         this.fragment.ID3v2_Image.setImageBitmap(this.downloaded_art);
         this.fragment.systemObject.bitmap_animator(this.fragment.ID3v2_Image);
      }

      if(this.fragment.pDialog != null && this.fragment.pDialog.isShowing()) {
         this.fragment.pDialog.dismiss();
      }

      // When the fragment is detached, getActivity is null and no result dialog is built, but
      // orientation is still unlocked below.
      if(this.fragment.getActivity() != null) {
         this.fragment.aDialog = (new AlertDialog.Builder(this.fragment.getActivity())).create();
         // A canceled prompt gets no result dialog at all; otherwise failed chooses between the
         // failure and success messages, each closed by its dismiss button.
         if(this.failed && !this.canceled) {
            this.fragment.aDialog.setMessage(this.fragment.getString(R.string.autotag_fail));
            this.fragment.aDialog.setButton(AlertDialog.BUTTON_NEUTRAL, this.fragment.getString(R.string.dismiss), new ID3v2AutoTagFailedListener(this));
            this.fragment.aDialog.show();
         } else if(!this.failed && !this.canceled) {
            this.fragment.aDialog.setMessage(this.fragment.getString(R.string.autotag_success));
            this.fragment.aDialog.setButton(AlertDialog.BUTTON_NEUTRAL, this.fragment.getString(R.string.dismiss), new ID3v2AutoTagSucceededListener(this));
            this.fragment.aDialog.show();
         }
      }

      this.fragment.unlockOrientation();
   }
}
