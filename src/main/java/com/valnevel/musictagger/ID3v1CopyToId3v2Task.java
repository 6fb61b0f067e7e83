/*
 * Copies the ID3v1 tag values of the first file in the fragment's mp3_list into ID3v2 tags,
 * passing the whole list to the ID3v2 writer. onPreExecute locks orientation and shows a
 * non-cancelable progress dialog stored in fragment.pDialog. doInBackground reads the ID3v1 values
 * through systemObject, spreads them into a twelve-slot list with a matching write mask, writes
 * them, and then requests a media scan. onPostExecute dismisses the dialog, raises an alert for
 * the failure code that doInBackground recorded, if any, and unlocks orientation. No failure
 * escapes doInBackground, because each one is turned into a short code string held in a field.
 */
package com.valnevel.musictagger;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import org.jaudiotagger.audio.exceptions.CannotReadException;
import org.jaudiotagger.audio.exceptions.CannotWriteException;
import org.jaudiotagger.audio.exceptions.InvalidAudioFrameException;
import org.jaudiotagger.audio.exceptions.ReadOnlyFileException;
import org.jaudiotagger.tag.TagException;

class ID3v1CopyToId3v2Task extends AsyncTask<String, String, String>{
    	/**
    	 * Replaced by the list that readMetaDataID3v1 returns; doInBackground reads six entries
    	 * from it, at indices 0 to 5.
    	 */
    	ArrayList<String> taginfo_ID3v1 = new ArrayList<String>();
    	
    	/**
    	 * One code field per failure kind, each null until its catch clause sets it. Only one
    	 * catch clause runs per execution, so at most one field is non-null when onPostExecute
    	 * reads them.
    	 */
    	String cannot_read_exception;
        String cannot_write_exception;
        String file_not_found_exception;
        String io_exception;
        String tag_exception;
        String read_only_file_exception;
        String invalid_audio_frame_exception;
        String out_of_memory;
        String throwable_exception;
        final edit_interface_ID3v1 fragment;

        ID3v1CopyToId3v2Task(edit_interface_ID3v1 fragment)
        {
            this.fragment = fragment;
        }
    	
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            fragment.lockOrientation();            
            fragment.pDialog = new ProgressDialog(fragment.getActivity());
            fragment.pDialog.setTitle(fragment.getString(R.string.file_copy));
            fragment.pDialog.setMessage(fragment.getString(R.string.please_wait));
            fragment.pDialog.setIndeterminate(false);
            fragment.pDialog.setCancelable(false);
            fragment.pDialog.show();
        }
        @Override
        protected String doInBackground(String... params) 
        {
            try
            {
                // The values are read only from the first file. A returned list with fewer than
                // six entries makes one of the get calls below throw, and the Throwable clause
                // reports that as UNKNOWN_ERROR.
                taginfo_ID3v1 = fragment.systemObject.readMetaDataID3v1(fragment.mp3_list.get(0));
                ArrayList<String> tag_data_id3v1 = new ArrayList<String>();
                // Each ID3v1 value lands in a fixed slot: value 0 goes to slot 0, value 1 to slot
                // 2, value 2 to slot 3, value 3 to slot 5, value 4 to slot 7 and value 5 to slot
                // 11. Slots 1, 4, 6, 8, 9 and 10 get empty strings, giving twelve entries in all.
                tag_data_id3v1.add(taginfo_ID3v1.get(0));
                tag_data_id3v1.add("");
                tag_data_id3v1.add(taginfo_ID3v1.get(1));
                tag_data_id3v1.add(taginfo_ID3v1.get(2));
                tag_data_id3v1.add("");
                tag_data_id3v1.add(taginfo_ID3v1.get(3));
                tag_data_id3v1.add("");
                tag_data_id3v1.add(taginfo_ID3v1.get(4));
                tag_data_id3v1.add("");
                tag_data_id3v1.add("");
                tag_data_id3v1.add("");
                tag_data_id3v1.add(taginfo_ID3v1.get(5));
                
                //Only the fields that exist in ID3v1 are written
                ArrayList<Boolean> array_boolean_for_id3v1 = new ArrayList<Boolean>();
                // The mask starts as twelve true entries, one per slot, and the sets below clear
                // exactly the six empty slots. That leaves true at 0, 2, 3, 5, 7 and 11, the slots
                // holding copied values. The mask and the value list must keep the same length and
                // the same positions.
                for (int i = 0; i < tag_data_id3v1.size(); i++)
                {
                    array_boolean_for_id3v1.add(true);
                }
                array_boolean_for_id3v1.set(1, false);
                array_boolean_for_id3v1.set(4, false);
                array_boolean_for_id3v1.set(6, false);
                array_boolean_for_id3v1.set(8, false);
                array_boolean_for_id3v1.set(9, false);
                array_boolean_for_id3v1.set(10, false);
                if (taginfo_ID3v1!=null)
                {
                    // The whole mp3_list is passed here as the target, while the values came from
                    // its first entry only.
                    fragment.systemObject.writeMetaDataID3v2(fragment.getActivity(), array_boolean_for_id3v1, tag_data_id3v1, fragment.mp3_list);
                }
                ArrayList<String> temp = new ArrayList<String>();
                // The scan list is built with only the first path of mp3_list.
                temp.add(fragment.mp3_list.get(0));
                fragment.systemObject.mediaScan(fragment.getActivity(),temp);
            }catch (CannotReadException e)
            {
                cannot_read_exception = "CANNOT_READ";
                e.printStackTrace();
            }
            catch (FileNotFoundException e)
            {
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
            catch (CannotWriteException e)
            {
                // This task writes tags, so it also records CannotWriteException, which the
                // read-only album art task has no clause for.
                cannot_write_exception = "CANNOT_WRITE";
                e.printStackTrace();
            }
            catch (OutOfMemoryError e)
            {
                out_of_memory = "OUT_OF_MEMORY";
                e.printStackTrace();
            }
            catch(Throwable t)
            {
                throwable_exception = "UNKNOWN_ERROR";
                t.printStackTrace();
            }
            // The result always travels through the fields, so the return value is null.
            return null;
        }
        @Override
        protected void onPostExecute(String args) 
        {
            super.onPostExecute(args); 
            //dismiss the dialog
            if (fragment.pDialog.isShowing())
            {
                fragment.pDialog.dismiss();
            }
            // The progress dialog is already closed at this point, so any alert appears without
            // it. Because only one catch clause ran, at most one of these checks raises an alert.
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
            if (cannot_write_exception != null)
            {
                fragment.systemObject.errorAlert(cannot_write_exception,fragment.getActivity(), null, false);
            }
            if (out_of_memory != null)
            {
                fragment.systemObject.errorAlert(out_of_memory,fragment.getActivity(), null, false);
            }
            if (throwable_exception != null)
            {
                fragment.systemObject.errorAlert(throwable_exception,fragment.getActivity(), null, false);
            }
            
            // Unlocking comes last to pair with lockOrientation in onPreExecute.
            fragment.unlockOrientation();
        }
    }
