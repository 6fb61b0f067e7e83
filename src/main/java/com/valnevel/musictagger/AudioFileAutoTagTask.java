/*
 * Auto-tags the fragment's audio files from an identification of the first one, in three phases.
 * On the UI thread, onPreExecute builds a twelve-entry field checklist and shows a yes/no prompt;
 * the worker thread then polls every 100 ms until a listener sets yes or no, or the prompt closes
 * unanswered, which cancels the run. Otherwise it identifies the file through echonestObject,
 * looks up metadata through musicbrainzObject with an artist/title fallback and fetches cover art,
 * writing tags and artwork to the files only on yes. onPostExecute fills the fragment's fields,
 * shows any art and reports success or failure in a new alert.
 */
package com.valnevel.musictagger;

import android.app.AlertDialog;
import android.content.ContentUris;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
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

class AudioFileAutoTagTask
        extends AsyncTask<ArrayList<String>, String, ArrayList<ArrayList>>
{
    /**
     * Cover image shown by onPostExecute; stays null when no art path comes back or nothing is
     * decoded.
     */
    Bitmap downloaded_art;
    final edit_interface_audiofile fragment;
    /**
     * Set when identification or the fallback lookup finds nothing or any caught exception occurs;
     * selects the failure alert.
     */
    boolean failed = false;
    /**
     * One entry per tag field, twelve in all, handed to the metadata writer on the yes path.
     */
    ArrayList<Boolean> edit_checklist = new ArrayList();
    /**
     * Set only when the prompt closes with neither answer; it skips all lookup work and suppresses
     * the closing alert.
     */
    boolean canceled = false;
    /**
     * These flags are written by the dialog listeners on the UI thread and read by the polling
     * loop on the worker thread, hence volatile.
     */
    volatile boolean no = false;
    volatile boolean stop = false;
    /**
     * Looked-up values in the order onPostExecute reads them: artist, album artist, album, title,
     * genre, year, disc, track, composer, label, artist sort, comment; index 0 can instead hold a
     * no-match marker.
     */
    ArrayList<String> taginfo_list = new ArrayList();
    volatile boolean yes = false;

    AudioFileAutoTagTask(edit_interface_audiofile fragment)
    {
        this.fragment = fragment;
    }

    protected void onPreExecute()
    {
        super.onPreExecute();
        // Orientation stays locked for the whole run; onPostExecute unlocks it.
        fragment.lockOrientation();
        int i = 0;
        // The two tests are exclusive, so each pass adds exactly one entry: all true when
        // checkboxes are hidden, all false when they are shown.
        while (i < 12)
        {
            if (!fragment.checkbox_visibility) {
                this.edit_checklist.add(Boolean.valueOf(true));
            }
            if (fragment.checkbox_visibility) {
                this.edit_checklist.add(Boolean.valueOf(false));
            }
            i += 1;
        }
        // Kept on the fragment so the listeners can dismiss it and the worker can poll whether it
        // is still showing.
        fragment.aDialog = new AlertDialog.Builder(fragment.getActivity()).create();
        fragment.aDialog.setMessage(fragment.getString(R.string.autotag_alert));
        // The negative button fills the fields only and the positive button writes the tags; each
        // flips its flag for doInBackground.
        fragment.aDialog.setButton(AlertDialog.BUTTON_NEGATIVE, fragment.getString(R.string.no), new AudioFileAutoTagNoListener(this));
        fragment.aDialog.setButton(AlertDialog.BUTTON_POSITIVE, fragment.getString(R.string.yes), new AudioFileAutoTagYesListener(this));
        fragment.aDialog.show();
    }

    protected ArrayList<ArrayList> doInBackground(ArrayList<String>... lists)
    {
        // Wait until the user answers the dialog or dismisses it
        while ((!this.yes) && (!this.no) && (!this.stop))
        {
            try
            {
                // A prompt that is gone while neither answer is set was closed some other way,
                // which ends the wait as a cancel.
                if ((!fragment.aDialog.isShowing()) && (!this.yes) && (!this.no))
                {
                    this.canceled = true;
                    this.stop = true;
                }
                // Polls every 100 ms; an interrupt is only logged and the loop keeps waiting.
                Thread.sleep(100L);
                java.lang.System.out.println("AUTOTAG AUDIOFILE IS SLEEPING ");
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }
        if (!this.canceled)
        {
            try
            {
                // Only the first file is identified; the result feeds both metadata lookups.
                ArrayList<String> identified = fragment.echonestObject.identifyMusic(fragment.audiofile_list.get(0));
                // On a null result taginfo_list stays empty, so the fallback and both size tests
                // are skipped and no fields are filled.
                if (identified == null)
                {
                    publishProgress(new String[] { fragment.getString(R.string.metadata_check) });
                    this.failed = true;
                }
                else
                {
                    publishProgress(new String[] { fragment.getString(R.string.meta_check) });
                    this.taginfo_list = fragment.musicbrainzObject.getMetaData_art_alb_song(identified);
                }
                // Fall back to an artist/title lookup when the album lookup found nothing
                if ((identified != null) && ((this.taginfo_list.get(0).equals("No Artist Match")) || (this.taginfo_list.get(0).equals("No Album Match")) || (this.taginfo_list.get(0).equals("No Track Match"))))
                {
                    publishProgress(new String[] { fragment.getString(R.string.meta_check_no_album) });
                    this.taginfo_list = fragment.musicbrainzObject.getMetaData_art_song(identified);
                    // Only the artist and track markers count as failure after the fallback.
                    if ((this.taginfo_list.get(0).equals("No Artist Match")) || (this.taginfo_list.get(0).equals("No Track Match")))
                    {
                        publishProgress(new String[] { fragment.getString(R.string.musicbrainz_no_match) });
                        this.failed = true;
                    }
                }
                // Tags and art are handled only for a list of more than two entries; onPostExecute
                // applies the same test before reading its twelve values.
                if (this.taginfo_list.size() > 2)
                {
                    // Yes path: tags go to every path in audiofile_list, then a media scan, then
                    // art download and embedding with a second scan.
                    if (this.yes)
                    {
                        publishProgress(new String[] { fragment.getString(R.string.log_pDialog_write_music) });
                        fragment.systemObject.writeMetaData_AudioFile(this.edit_checklist, this.taginfo_list, fragment.audiofile_list, null);
                        fragment.systemObject.mediaScan(fragment.getActivity(), fragment.audiofile_list);
                        publishProgress(new String[] { fragment.getString(R.string.log_pDialog_download) });
                        String artPath = fragment.musicbrainzObject.downloadCoverArt(this.taginfo_list, true);
                        if (artPath != null)
                        {
                            if (fragment.album_id_for_autotag != null)
                            {
                                Long albumId = Long.parseLong(fragment.album_id_for_autotag.get(0));
                                Uri albumArtUri = ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), albumId.longValue());
                                fragment.getActivity().getContentResolver().delete(albumArtUri, null, null);
                            }
                            File artFile = new File(artPath);
                            // The returned bitmap is what onPostExecute displays.
                            this.downloaded_art = fragment.systemObject.writeArtwork_AudioFile(artFile, fragment.audiofile_list, null);
                            fragment.systemObject.mediaScan(fragment.getActivity(), fragment.audiofile_list);
                        }
                        else
                        {
                            publishProgress(new String[] { fragment.getString(R.string.log_pDialog_no_art) });
                        }
                    }
                    // No path: nothing is written to the files; the art is only decoded into a
                    // bitmap for display.
                    if (this.no)
                    {
                        publishProgress(new String[] { fragment.getString(R.string.log_pDialog_download) });
                        String artPath = fragment.musicbrainzObject.downloadCoverArt(this.taginfo_list, true);
                        if (artPath != null)
                        {
                            File artFile = new File(artPath);
                            FileInputStream artStream = new FileInputStream(artFile);
                            try
                            {
                                this.downloaded_art = BitmapFactory.decodeStream(artStream, null, null);
                            }
                            finally
                            {
                                // Closed in finally so the stream is released even when decoding
                                // throws.
                                artStream.close();
                            }
                        }
                        else
                        {
                            publishProgress(new String[] { fragment.getString(R.string.log_pDialog_no_art) });
                        }
                    }
                }
            }
            catch (CannotWriteException e)
            {
                // Each handler logs and sets failed; the last clause catches any Throwable, errors
                // included, so the task still reaches onPostExecute.
                e.printStackTrace();
                this.failed = true;
            }
            catch (IOException e)
            {
                e.printStackTrace();
                this.failed = true;
            }
            catch (CannotReadException e)
            {
                e.printStackTrace();
                this.failed = true;
            }
            catch (ReadOnlyFileException e)
            {
                e.printStackTrace();
                this.failed = true;
            }
            catch (InvalidAudioFrameException e)
            {
                e.printStackTrace();
                this.failed = true;
            }
            catch (TagException e)
            {
                e.printStackTrace();
                this.failed = true;
            }
            catch (MBWS2Exception e)
            {
                e.printStackTrace();
                this.failed = true;
            }
            catch (Throwable e)
            {
                e.printStackTrace();
                this.failed = true;
                java.lang.System.out.print("THROWABLE ERROR");
            }
        }
        // The result is unused; onPostExecute reads the task's fields instead.
        return null;
    }

    protected void onPostExecute(ArrayList<ArrayList> result)
    {
        super.onPostExecute(result);
        // Indices 0 to 11 are read, so a list passing this test must hold twelve entries.
        if (this.taginfo_list.size() > 2)
        {
            fragment.artist.setText(this.taginfo_list.get(0));
            fragment.album_artist.setText(this.taginfo_list.get(1));
            fragment.album.setText(this.taginfo_list.get(2));
            fragment.title.setText(this.taginfo_list.get(3));
            fragment.genre.setText(this.taginfo_list.get(4));
            fragment.year.setText(this.taginfo_list.get(5));
            fragment.disc_no.setText(this.taginfo_list.get(6));
            fragment.track.setText(this.taginfo_list.get(7));
            fragment.composer.setText(this.taginfo_list.get(8));
            fragment.label.setText(this.taginfo_list.get(9));
            fragment.artistsort.setText(this.taginfo_list.get(10));
            fragment.comment.setText(this.taginfo_list.get(11));
        }
        if (this.downloaded_art != null)
        {
            fragment.Audiofile_Image.setImageBitmap(this.downloaded_art);
            fragment.systemObject.bitmap_animator(fragment.Audiofile_Image);
        }
        // Guarded because no progress dialog is created when the prompt closes without an answer.
        if ((fragment.pDialog != null) && (fragment.pDialog.isShowing())) {
            fragment.pDialog.dismiss();
        }
        // Skipped once the fragment is detached, since the alert needs an activity.
        if (fragment.getActivity() != null)
        {
            fragment.aDialog = new AlertDialog.Builder(fragment.getActivity()).create();
            // A canceled run shows neither alert.
            if ((this.failed) && (!this.canceled))
            {
                fragment.aDialog.setMessage(fragment.getString(R.string.autotag_fail));
                fragment.aDialog.setButton(AlertDialog.BUTTON_NEUTRAL, fragment.getString(R.string.dismiss), new AudioFileAutoTagFailedListener(this));
                fragment.aDialog.show();
            }
            else if ((!this.failed) && (!this.canceled))
            {
                fragment.aDialog.setMessage(fragment.getString(R.string.autotag_success));
                fragment.aDialog.setButton(AlertDialog.BUTTON_NEUTRAL, fragment.getString(R.string.dismiss), new AudioFileAutoTagSucceededListener(this));
                fragment.aDialog.show();
            }
        }
        // Runs on every path, pairing with the lock taken in onPreExecute.
        fragment.unlockOrientation();
    }

    protected void onProgressUpdate(String... messages)
    {
        super.onProgressUpdate(messages);
        // Progress is published only after a yes or no listener has created this progress dialog.
        fragment.pDialog.setMessage(messages[0]);
    }
}
