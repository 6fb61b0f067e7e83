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

/**
 * Identifies the first file in mp3_list, fetches its metadata and cover art, and can write them to
 * every file in the list. The result is always null; outcomes go through fields.
 */
class ID3v2AutoTagTask extends AsyncTask<ArrayList<String>, String, ArrayList<ArrayList>> {
   Bitmap downloaded_art;
   final edit_interface_ID3v2 this$0;
   volatile boolean yes = false;
   volatile boolean no = false;
   boolean failed = false;
   boolean canceled = false;
   boolean stop = false;
   ArrayList<String> taginfo_list = new ArrayList<>();
   ArrayList<Boolean> edit_checklist = new ArrayList<>();

   ID3v2AutoTagTask(edit_interface_ID3v2 fragment) {
      this.this$0 = fragment;
   }

   protected void onPreExecute() {
      super.onPreExecute();
      // Orientation stays locked until onPostExecute, so a rotation cannot recreate the fragment
      // mid-task.
      this.this$0.lockOrientation();

      // Builds one flag for each of the 12 tag fields. Every flag is true when checkboxes are
      // hidden and false when they are shown.
      for(int i = 0; i < 12; ++i) {
         if(!this.this$0.checkbox_visibility) {
            this.edit_checklist.add(Boolean.valueOf(true));
         }

         if(this.this$0.checkbox_visibility) {
            this.edit_checklist.add(Boolean.valueOf(false));
         }
      }

      this.this$0.aDialog = (new AlertDialog.Builder(this.this$0.getActivity())).create();
      this.this$0.aDialog.setMessage(this.this$0.getString(R.string.autotag_alert));
      this.this$0.aDialog.setButton(AlertDialog.BUTTON_NEGATIVE, this.this$0.getString(R.string.no), new ID3v2AutoTagNoListener(this));
      // The negative button is the "no" path and the positive button the "yes" path.
      this.this$0.aDialog.setButton(AlertDialog.BUTTON_POSITIVE, this.this$0.getString(R.string.yes), new ID3v2AutoTagYesListener(this));
      this.this$0.aDialog.show();
   }

   protected ArrayList<ArrayList> doInBackground(ArrayList<String>... lists) {
      // Wait until the user answers the dialog or dismisses it
      while(!this.yes && !this.no && !this.stop) {
         try {
            if(!this.this$0.aDialog.isShowing() && !this.yes && !this.no) {
               this.canceled = true;
               this.stop = true;
            }

            Thread.sleep(100L);
            java.lang.System.out.println("AUTOTAG ID3V2 IS SLEEPING ");
         } catch (InterruptedException e) {
            e.printStackTrace();
         }
      }

      if(!this.canceled) {
         try {
            ArrayList<String> list = new ArrayList<>();
            // Only the first file is identified, even when several are selected.
            list = this.this$0.echonestObject.identifyMusic(this.this$0.mp3_list.get(0));
            // A null result marks the run failed. taginfo_list stays empty, so nothing is written.
            if(list == null) {
               this.publishProgress(new String[]{this.this$0.getString(R.string.metadata_check)});
               this.failed = true;
            } else {
               this.publishProgress(new String[]{this.this$0.getString(R.string.meta_check)});
               this.taginfo_list = this.this$0.musicbrainzObject.getMetaData_art_alb_song(list);
            }

            // If the artist+album+song lookup reports no match in slot 0, this retries with
            // artist+song only. If that also misses, the run is failed.
            if(list != null && !list.isEmpty() && (this.taginfo_list.get(0).equals("No Artist Match") || this.taginfo_list.get(0).equals("No Album Match") || this.taginfo_list.get(0).equals("No Track Match"))) {
               this.publishProgress(new String[]{this.this$0.getString(R.string.meta_check_no_album)});
               this.taginfo_list = this.this$0.musicbrainzObject.getMetaData_art_song(list);
               if(this.taginfo_list.get(0).equals("No Artist Match") || this.taginfo_list.get(0).equals("No Track Match")) {
                  this.publishProgress(new String[]{this.this$0.getString(R.string.musicbrainz_no_match)});
                  this.failed = true;
               }
            }

            // Needs more than 2 entries to count as real tag data. onPostExecute later reads
            // indexes 0 to 11, so a match must have 12 entries.
            if(this.taginfo_list.size() > 2) {
               if(this.yes) {
                  this.publishProgress(new String[]{this.this$0.getString(R.string.log_pDialog_write_mp3)});
                  // The tags are scanned into the media store before the art is fetched, so the
                  // library shows the new tags even when art download fails.
                  this.this$0.systemObject.writeMetaDataID3v2(this.this$0.getActivity(), this.edit_checklist, this.taginfo_list, this.this$0.mp3_list);
                  this.this$0.systemObject.mediaScan(this.this$0.getActivity(), this.this$0.mp3_list);
                  this.publishProgress(new String[]{this.this$0.getString(R.string.log_pDialog_download)});
                  String artPath = this.this$0.musicbrainzObject.downloadCoverArt(this.taginfo_list, true);
                  if(artPath != null) {
                     // Clears the cached album art for the old album id so the media store does
                     // not keep showing the old cover.
                     if(this.this$0.album_id_for_autotag != null) {
                        this.this$0.deleteDatabaseArt(this.this$0.album_id_for_autotag.get(0));
                     }

                     File artFile = new File(artPath);
                     this.downloaded_art = this.this$0.systemObject.writeArtwork(artFile, this.this$0.mp3_list, null);
                     this.this$0.systemObject.mediaScan(this.this$0.getActivity(), this.this$0.mp3_list);
                  } else {
                     this.publishProgress(new String[]{this.this$0.getString(R.string.log_pDialog_no_art)});
                  }
               }

               if(this.no) {
                  this.publishProgress(new String[]{this.this$0.getString(R.string.log_pDialog_download)});
                  String artPath = this.this$0.musicbrainzObject.downloadCoverArt(this.taginfo_list, true);
                  if(artPath != null) {
                     File artFile = new File(artPath);
                     FileInputStream artStream = new FileInputStream(artFile);
                     // For "no", the art is only decoded for preview and never written to the
                     // files.
                     try {
                        this.downloaded_art = BitmapFactory.decodeStream(artStream, null, null);
                     } finally {
                        artStream.close();
                     }
                  } else {
                     this.publishProgress(new String[]{this.this$0.getString(R.string.log_pDialog_no_art)});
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
      // pDialog is set by the yes/no handlers. A canceled run publishes nothing, so this is not
      // reached then.
      this.this$0.pDialog.setMessage(messages[0]);
   }

   protected void onPostExecute(ArrayList<ArrayList> result) {
      super.onPostExecute(result);
      // Fills all 12 fields in tag order: artist, album artist, album, title, genre, year, disc,
      // track, composer, label, artist sort, comment.
      if(this.taginfo_list.size() > 2) {
         this.this$0.artist.setText(this.taginfo_list.get(0));
         this.this$0.album_artist.setText(this.taginfo_list.get(1));
         this.this$0.album.setText(this.taginfo_list.get(2));
         this.this$0.title.setText(this.taginfo_list.get(3));
         this.this$0.genre.setText(this.taginfo_list.get(4));
         this.this$0.year.setText(this.taginfo_list.get(5));
         this.this$0.disc_no.setText(this.taginfo_list.get(6));
         this.this$0.track.setText(this.taginfo_list.get(7));
         this.this$0.composer.setText(this.taginfo_list.get(8));
         this.this$0.label.setText(this.taginfo_list.get(9));
         this.this$0.artistsort.setText(this.taginfo_list.get(10));
         this.this$0.comment.setText(this.taginfo_list.get(11));
      }

      if(this.downloaded_art != null) {
         this.this$0.ID3v2_Image.setImageBitmap(this.downloaded_art);
         this.this$0.systemObject.bitmap_animator(this.this$0.ID3v2_Image);
      }

      if(this.this$0.pDialog != null && this.this$0.pDialog.isShowing()) {
         this.this$0.pDialog.dismiss();
      }

      // getActivity is null if the fragment was detached, so no result dialog is built then.
      if(this.this$0.getActivity() != null) {
         this.this$0.aDialog = (new AlertDialog.Builder(this.this$0.getActivity())).create();
         // A canceled run shows no result dialog at all.
         if(this.failed && !this.canceled) {
            this.this$0.aDialog.setMessage(this.this$0.getString(R.string.autotag_fail));
            this.this$0.aDialog.setButton(AlertDialog.BUTTON_NEUTRAL, this.this$0.getString(R.string.dismiss), new ID3v2AutoTagFailedListener(this));
            this.this$0.aDialog.show();
         } else if(!this.failed && !this.canceled) {
            this.this$0.aDialog.setMessage(this.this$0.getString(R.string.autotag_success));
            this.this$0.aDialog.setButton(AlertDialog.BUTTON_NEUTRAL, this.this$0.getString(R.string.dismiss), new ID3v2AutoTagSucceededListener(this));
            this.this$0.aDialog.show();
         }
      }

      // Always undone here, pairing with the lock in onPreExecute.
      this.this$0.unlockOrientation();
   }
}
