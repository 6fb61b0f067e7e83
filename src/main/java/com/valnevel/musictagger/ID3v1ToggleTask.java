/*
 * Creates or deletes the ID3v1 tag on every file in the fragment's mp3_list whose name ends in
 * mp3, depending on the ID3v1 checkbox. onPreExecute locks orientation, shows the progress dialog
 * in fragment.pDialog, copies the checkbox state into fragment.ID3v1checkbox, and updates the
 * hints and enabled state of the six text fields. doInBackground reads that copied flag, handles
 * one file at a time through systemObject, posts each file name to the dialog through
 * onProgressUpdate, and records failures by kind. onPostExecute closes the dialog, reports
 * failures as separate alerts for a single file or as one combined alert for several files, shows
 * a success toast only when nothing failed, and unlocks orientation.
 */
package com.valnevel.musictagger;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import org.jaudiotagger.audio.exceptions.CannotReadException;
import org.jaudiotagger.audio.exceptions.CannotWriteException;
import org.jaudiotagger.audio.exceptions.InvalidAudioFrameException;
import org.jaudiotagger.audio.exceptions.ReadOnlyFileException;
import org.jaudiotagger.tag.TagException;

class ID3v1ToggleTask extends AsyncTask<String, String, String>
    {
    	/**
    	 * Paths of files that failed, one list per failure kind, filled during the loop and read
    	 * only in the multiple-file branch of onPostExecute. Each iteration runs at most one catch
    	 * clause, so a file lands in at most one list per run.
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
    	
    	
    	/**
    	 * Code fields, one per failure kind. Each is set to the same fixed string every time its
    	 * kind occurs, so after several failures of one kind the field still holds a single code.
    	 * They drive the single-file alerts and the overall error check.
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

        ID3v1ToggleTask(edit_interface_ID3v1 fragment)
        {
            this.fragment = fragment;
        }
    	
        protected void onPreExecute()
        {
            super.onPreExecute();
            fragment.lockOrientation();            
            // fragment.pDialog is the same field the copy task uses; this task creates a fresh
            // dialog, and onProgressUpdate and onPostExecute reach it through the fragment.
            fragment.pDialog = new ProgressDialog(fragment.getActivity());
            fragment.pDialog.setTitle(fragment.getString(R.string.file_update));
            fragment.pDialog.setMessage(fragment.getString(R.string.please_wait));
            fragment.pDialog.setIndeterminate(false);
            fragment.pDialog.setCancelable(false);
            fragment.pDialog.show();
            //If checkbox is checked, set the edittext hints and enable them for single files
            if (fragment.ID3v1_checkbox.isChecked())
            {
                // The state is copied here, on the UI thread, because doInBackground chooses
                // between create and delete from this copy rather than from the widget. AsyncTask
                // runs onPreExecute before doInBackground, so the background loop sees the state
                // chosen at start.
                fragment.ID3v1checkbox = true;
                fragment.artist.setHint(fragment.getString(R.string.edittext_hint_artist));
                fragment.album.setHint(fragment.getString(R.string.edittext_hint_album));
                fragment.title.setHint(fragment.getString(R.string.edittext_hint_title));
                fragment.year.setHint(fragment.getString(R.string.edittext_hint_year));
                fragment.track.setHint(fragment.getString(R.string.edittext_hint_track));
                fragment.comment.setHint(fragment.getString(R.string.edittext_hint_comment));
                // With several files selected, the fields keep whatever enabled state they already
                // had; only the single-file case turns them on.
                if (!fragment.multipleFiles)
                {
                    fragment.artist.setEnabled(true);
                    fragment.album.setEnabled(true);
                    fragment.title.setEnabled(true);
                    fragment.year.setEnabled(true);
                    fragment.track.setEnabled(true);
                    fragment.comment.setEnabled(true);
                }
            }
            //Otherwise, change the edittext hint to DELETE_TAG
            else
            {
                fragment.ID3v1checkbox = false;
                fragment.artist.setHint(fragment.getString(R.string.delete_tag));
                fragment.album.setHint(fragment.getString(R.string.delete_tag));
                fragment.title.setHint(fragment.getString(R.string.delete_tag));
                fragment.year.setHint(fragment.getString(R.string.delete_tag));
                fragment.track.setHint(fragment.getString(R.string.delete_tag));
                fragment.comment.setHint(fragment.getString(R.string.delete_tag));
                // Clearing the checkbox disables the fields whether one file or many are selected.
                fragment.artist.setEnabled(false);
                fragment.album.setEnabled(false);
                fragment.title.setEnabled(false);
                fragment.year.setEnabled(false);
                fragment.track.setEnabled(false);
                fragment.comment.setEnabled(false);
            }
        }
        
        protected String doInBackground(String... file_info)
        {
            // list_to_scan collects the paths that are processed and later passed to mediaScan.
            ArrayList<String> list_to_scan = new ArrayList<String>();
            ArrayList<String> list_to_scan_tokens = new ArrayList<String>();
            //Separate the mp3 files (list_to_scan) from all other files (list_to_scan_tokens); only the mp3 files are processed
            for (String files : fragment.mp3_list)
            {
                // The match is on the name suffix alone, ignoring case, so a name ending in "MP3"
                // is also processed.
                if (files.toLowerCase().endsWith("mp3"))
                {
                    list_to_scan.add(files);
                }
                else
                {
                    list_to_scan_tokens.add(files);
                }
            }
            //If checkbox is checked, create the ID3v1 tags.
            if (fragment.ID3v1checkbox)
            {
                //For each mp3 in list_to_scan...
                for (String iterate : list_to_scan)
                {
	                // Each file gets its own one-element list and its own try block, so a failure
	                // is recorded against that path and the loop moves on to the next file.
	                ArrayList<String> do_one_thing_at_a_time = new ArrayList<String>();
	                //We create an isolated array list to do one mp3 at a time. 
	                publishProgress("(" + iterate.substring(iterate.lastIndexOf("/") + 1) + ")\n" + fragment.getString(R.string.creating_ID3v1));
	                do_one_thing_at_a_time.add(iterate);
		            try
		            {
		                fragment.systemObject.createID3v1(do_one_thing_at_a_time, null);
		            } 
		            catch (CannotReadException e)
		            {
		                cannot_read_exception = "CANNOT_READ";
		                // Cannot-read and file-not-found paths are added to their lists only when
		                // multipleFiles is set, while the other kinds always add the path. Either
		                // way, the lists are read only when multipleFiles is set.
		                if (fragment.multipleFiles)
		                {
	                    	cannot_read_exception_list.add(iterate);
	                	}
		            	e.printStackTrace();
		            }
		            catch (FileNotFoundException e)
		            {
		            	file_not_found_exception = "FILE_NOT_FOUND";
		            	if (fragment.multipleFiles)
	            	    {
	                		file_not_found_exception_list.add(iterate);
	            	    }
		            	e.printStackTrace();
		            } 
		            catch (IOException e) 
		            {
		                io_exception = "IOEXCEPTION";
		                io_exception_list.add(iterate);
		                e.printStackTrace();
		            }
		            catch (TagException e)
		            {
		                tag_exception = "TAG_EXCEPTION";
		                tag_exception_list.add(iterate);
		                e.printStackTrace();
		            }
		            catch (ReadOnlyFileException e) 
		            {
		                read_only_file_exception = "READ_ONLY";
		                read_only_file_exception_list.add(iterate);
		                e.printStackTrace();
		            }
		            catch (InvalidAudioFrameException e) 
		            {
		                invalid_audio_frame_exception = "INVALID_AUDIO_FRAME";
		                invalid_audio_frame_exception_list.add(iterate);
		                e.printStackTrace();
		            }
		            catch (CannotWriteException e)
		            {
		            	cannot_write_exception = "CANNOT_WRITE";
		            	cannot_write_exception_list.add(iterate);
		            	e.printStackTrace();
		            }
		            catch (OutOfMemoryError e)
		            {
		            	// OutOfMemoryError is an Error rather than an Exception, so it needs its
		            	// own clause ahead of Throwable to get OUT_OF_MEMORY instead of
		            	// UNKNOWN_ERROR.
		            	out_of_memory = "OUT_OF_MEMORY";
		            	out_of_memory_exception_list.add(iterate);
		            	e.printStackTrace();
		            }
		            catch(Throwable t)
		            {
		            	// Throwable comes last and also catches runtime exceptions and other
		            	// Errors, so a failure inside this try never ends the loop early.
		            	throwable_exception = "UNKNOWN_ERROR";
		            	throwable_exception_list.add(iterate);
		            	t.printStackTrace();
		            }
                }
                // One scan runs after the loop and covers every path in list_to_scan, including
                // paths whose update failed.
                fragment.systemObject.mediaScan(fragment.getActivity(),list_to_scan);
            }
            //If checkbox is not checked, delete the ID3v1 tags.
            else
            {
                //For each mp3 in list...
	        	for (String iterate : list_to_scan)
	            {
		        	// The delete branch uses the same per-file pattern as the create branch,
		        	// calling deleteID3v1 instead, and its catch clauses record failures the same
		        	// way.
		        	ArrayList<String> do_one_thing_at_a_time = new ArrayList<String>();
		            //We create an isolated array list to do one mp3 at a time.
	                publishProgress("(" + iterate.substring(iterate.lastIndexOf("/") + 1) + ")\n" + fragment.getString(R.string.deleting_ID3v1));
		            do_one_thing_at_a_time.add(iterate);
		            try
		            {
		                fragment.systemObject.deleteID3v1(do_one_thing_at_a_time, null);
		            } 
		            catch (CannotReadException e)
		            {
		                cannot_read_exception = "CANNOT_READ";
		                if (fragment.multipleFiles)
		                {
	                    	cannot_read_exception_list.add(iterate);
	                	}
		            	e.printStackTrace();
		            }
		            catch (FileNotFoundException e)
		            {
		            	file_not_found_exception = "FILE_NOT_FOUND";
		            	if (fragment.multipleFiles)
	            	    {
	                		file_not_found_exception_list.add(iterate);
	            	    }
		            	e.printStackTrace();
		            } 
		            catch (IOException e) 
		            {
		                io_exception = "IOEXCEPTION";
		                io_exception_list.add(iterate);
		                e.printStackTrace();
		            }
		            catch (TagException e)
		            {
		                tag_exception = "TAG_EXCEPTION";
		                tag_exception_list.add(iterate);
		                e.printStackTrace();
		            }
		            catch (ReadOnlyFileException e) 
		            {
		                read_only_file_exception = "READ_ONLY";
		                read_only_file_exception_list.add(iterate);
		                e.printStackTrace();
		            }
		            catch (InvalidAudioFrameException e) 
		            {
		                invalid_audio_frame_exception = "INVALID_AUDIO_FRAME";
		                invalid_audio_frame_exception_list.add(iterate);
		                e.printStackTrace();
		            }
		            catch (CannotWriteException e)
		            {
		            	cannot_write_exception = "CANNOT_WRITE";
		            	cannot_write_exception_list.add(iterate);
		            	e.printStackTrace();
		            }
		            catch (OutOfMemoryError e)
		            {
		            	out_of_memory = "OUT_OF_MEMORY";
		            	out_of_memory_exception_list.add(iterate);
		            	e.printStackTrace();
		            }
		            catch(Throwable t)
		            {
		            	throwable_exception = "UNKNOWN_ERROR";
		            	throwable_exception_list.add(iterate);
		            	t.printStackTrace();
		            }
		        }
	        	// After deletion, all mp3 paths are scanned too, whatever the outcome for each
	        	// file.
	        	fragment.systemObject.mediaScan(fragment.getActivity(),list_to_scan);
            }
            // Results go back through the fields, so the return value is always null.
            return null;
        }
        
        @Override
        protected void onProgressUpdate(String... progress) {
            super.onProgressUpdate(progress);
            // progress[0] is the text built in doInBackground. For "/music/a.mp3" it is "(a.mp3)",
            // then a newline, then the creating or deleting message. For a path with no slash,
            // lastIndexOf returns -1, the substring starts at 0, and the whole path is shown.
            fragment.pDialog.setMessage(progress[0]);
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
            // error is true when any failure kind was recorded, so the success toast below is
            // shown only when no failures were reported.
            Boolean error = cannot_read_exception != null || file_not_found_exception != null
                    || io_exception != null || tag_exception != null || read_only_file_exception != null
                    || invalid_audio_frame_exception != null || cannot_write_exception != null
                    || out_of_memory != null || throwable_exception != null;
            
            //Alert dialog for singular files
            if (!fragment.multipleFiles)
            {
                // Each recorded kind raises its own alert, checked in this fixed order, so more
                // than one alert can appear if several kinds were set.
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
            }
            else
            {
                // All nine lists go to errorAlert in this order, read-only first, with a null code
                // and true as the last argument. The call is made even when every list is empty.
                ArrayList<ArrayList> masterAllExceptions = new ArrayList<ArrayList>();
                masterAllExceptions.add(read_only_file_exception_list);
                masterAllExceptions.add(file_not_found_exception_list);
            	masterAllExceptions.add(cannot_read_exception_list);
            	masterAllExceptions.add(cannot_write_exception_list);
            	masterAllExceptions.add(io_exception_list);
            	masterAllExceptions.add(tag_exception_list);
    			masterAllExceptions.add(invalid_audio_frame_exception_list);
                masterAllExceptions.add(out_of_memory_exception_list);
                masterAllExceptions.add(throwable_exception_list);
	            fragment.systemObject.errorAlert(null, fragment.getActivity(),masterAllExceptions, true);
            }
            if(error==null)
            {
            	error = false;
            }
            //Alert the user of the process that just occured.
            if (fragment.ID3v1_checkbox.isChecked() && !error)
            {
                // The checkbox is read again here instead of the ID3v1checkbox copy, so the toast
                // follows the widget's state at completion. With no failures, a ticked box shows
                // the create message and a cleared box shows the delete message; any failure shows
                // neither.
                Toast.makeText(fragment.getActivity(), fragment.getString(R.string.ID3V1_create_successful), Toast.LENGTH_SHORT).show();
            }
            else if (!fragment.ID3v1_checkbox.isChecked() && !error)
            {
                Toast.makeText(fragment.getActivity(), fragment.getString(R.string.ID3V1_delete_successful), Toast.LENGTH_SHORT).show();
            }
            // Unlocking comes last to pair with lockOrientation in onPreExecute, after the dialog,
            // alerts and toast are handled.
            fragment.unlockOrientation();
        }
    }
