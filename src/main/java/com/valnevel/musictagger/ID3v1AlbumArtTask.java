/*
 * Loads the album art of one entry in the fragment's mp3_list on a background thread and shows it
 * in the fragment's ID3v1_Image view. onPreExecute locks orientation, shows a non-cancelable
 * progress dialog and registers it in progressDialogHashSet_2. doInBackground asks
 * systemObject.getArtwork for the bitmap at the index passed to execute and turns any failure into
 * a short code string held in a field. onPostExecute runs on the UI thread after doInBackground
 * returns: it raises an alert for the recorded code, sets the image, dismisses the dialogs and
 * unlocks orientation, which pairs with the lock taken in onPreExecute.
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

class ID3v1AlbumArtTask extends AsyncTask<Integer, Integer, Bitmap>{
        /**
         * One field per failure kind, each null until its catch clause in doInBackground sets it.
         * onPostExecute treats a non-null field as the signal to raise an alert. Only one catch
         * clause runs per call, so at most one field is set.
         */
        String cannot_read_exception;
        String file_not_found_exception;
        String invalid_audio_frame_exception;
        String io_exception;
        String out_of_memory;
        String read_only_file_exception;
        String tag_exception;
        String throwable_exception;
        /**
         * The owning screen; every view, list, dialog and helper this task touches is reached
         * through it.
         */
        final edit_interface_ID3v1 fragment;

        ID3v1AlbumArtTask(edit_interface_ID3v1 fragment)
        {
            this.fragment = fragment;
        }
    	
        protected void onPreExecute()
        {
            super.onPreExecute();
            fragment.lockOrientation();            
            fragment.pDialog_populate2 = new ProgressDialog(fragment.getActivity());
            fragment.pDialog_populate2.setTitle(fragment.getString(R.string.loading_albumart));
            fragment.pDialog_populate2.setMessage(fragment.getString(R.string.please_wait));
            fragment.pDialog_populate2.setIndeterminate(false);
            fragment.pDialog_populate2.setCancelable(false);
            fragment.pDialog_populate2.show();
            // The dialog is added to the shared set so that onPostExecute can close it by walking
            // that set.
            fragment.progressDialogHashSet_2.add(fragment.pDialog_populate2);
        }
    	@Override
    	protected Bitmap doInBackground(Integer... position) 
        {
            Bitmap albumart = null;
            try
            {
                // position[0] must be a valid index into mp3_list. A missing argument or an index
                // past the end throws inside this try, and the Throwable clause catches it,
                // leaving albumart null and the code set to UNKNOWN_ERROR.
                albumart = fragment.systemObject.getArtwork(fragment.mp3_list.get(position[0]));
            } 
            catch (CannotReadException e)
            {
                cannot_read_exception = "CANNOT_READ";
                e.printStackTrace();
            }
            catch (FileNotFoundException e)
            {
                // FileNotFoundException is a subclass of IOException, so its clause has to come
                // before the IOException clause; Java rejects the reverse order as unreachable.
                file_not_found_exception = "FILE_NOT_FOUND";
                e.printStackTrace();
            } 
            catch (IOException e) 
            {
                io_exception = "IOEXCEPTION";
                e.printStackTrace();
            }
            catch (TagException e)
            {
                tag_exception = "TAG_EXCEPTION";
                e.printStackTrace();
            }
            catch (ReadOnlyFileException e) 
            {
                read_only_file_exception = "READ_ONLY";
                e.printStackTrace();
            }
            catch (InvalidAudioFrameException e) 
            {
                invalid_audio_frame_exception = "INVALID_AUDIO_FRAME";
                e.printStackTrace();
            }
            catch (OutOfMemoryError e)
            {
                // OutOfMemoryError is an Error rather than an Exception, so it needs its own
                // clause ahead of Throwable to get OUT_OF_MEMORY instead of UNKNOWN_ERROR.
                out_of_memory = "OUT_OF_MEMORY";
                e.printStackTrace();
            }
            catch(Throwable t)
            {
                // Throwable catches everything the earlier clauses miss, so it must stay last.
                throwable_exception = "UNKNOWN_ERROR";
                t.printStackTrace();
            }
            return albumart;
    	}
    	@Override
    	protected void onPostExecute(Bitmap albumart) 
        {
        	super.onPostExecute(albumart);
	        if (cannot_read_exception != null)
	        {
	            fragment.systemObject.errorAlert(cannot_read_exception,fragment.getActivity(), null, false);
	        }
	        if (file_not_found_exception != null)
	        {
	            fragment.systemObject.errorAlert(file_not_found_exception,fragment.getActivity(), null, false);
	        }
	        if (io_exception != null)
	        {
	            fragment.systemObject.errorAlert(io_exception,fragment.getActivity(), null, false);
	        }
	        if (tag_exception != null)
	        {
	            fragment.systemObject.errorAlert(tag_exception,fragment.getActivity(), null, false);
	        }
	        if (read_only_file_exception != null)
	        {
	            fragment.systemObject.errorAlert(read_only_file_exception,fragment.getActivity(), null, false);
	        }
	        if (invalid_audio_frame_exception != null)
	        {
	            fragment.systemObject.errorAlert(invalid_audio_frame_exception,fragment.getActivity(), null, false);
	        }
	        if (out_of_memory != null)
	        {
	            fragment.systemObject.errorAlert(out_of_memory,fragment.getActivity(), null, false);
	        }
	        if (throwable_exception != null)
	        {
	            fragment.systemObject.errorAlert(throwable_exception,fragment.getActivity(), null, false);
	        }
            // The placeholder is set first so that a null result still replaces any image left
            // over from an earlier load; a non-null bitmap then overwrites it.
            fragment.ID3v1_Image.setImageResource(R.drawable.ic_insert_photo_black_128dp);
            if (albumart!=null)
            {
                fragment.ID3v1_Image.setImageBitmap(albumart);
            }
            // The animation runs on whichever image ended up in the view, placeholder or art.
            fragment.systemObject.bitmap_animator(fragment.ID3v1_Image);
            // Every showing dialog in the shared set is dismissed, not only the one this task
            // created.
            for(ProgressDialog pDialog: fragment.progressDialogHashSet_2)
            {
            	if (pDialog.isShowing())
            	{
            		pDialog.dismiss();
            	}
            }
            fragment.unlockOrientation();
    	}
    }
