/*
 * Reads the tags of one song in the background and fills twelve text views with them, showing a
 * non-cancelable progress dialog meanwhile. onPreExecute locks orientation and opens a dialog kept
 * on the owner. doInBackground picks a reader by file extension and records any failure as a code
 * string plus the error flag. onPostExecute reports each recorded code through the owner's
 * errorAlert and copies the tag list into the views only when nothing failed. It then dismisses
 * the dialog and unlocks orientation.
 */
package com.valnevel.musictagger;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.TextView;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import org.jaudiotagger.audio.exceptions.CannotReadException;
import org.jaudiotagger.audio.exceptions.InvalidAudioFrameException;
import org.jaudiotagger.audio.exceptions.ReadOnlyFileException;
import org.jaudiotagger.tag.TagException;

class getTag extends AsyncTask<Integer, Integer, ArrayList<String>>{

	/**
	 * Result list; it stays the initial empty list if the reader throws, and onPostExecute reads
	 * it only when error is false. The expected order, index 0 to 11, is artist, album artist,
	 * album, title, genre, year, disc number, track, composer, label, artist sort and comment.
	 */
	ArrayList<String> taginfo = new ArrayList<String>();
	final TextView artistView;
	final TextView albumArtistView;
	final TextView albumView;
	final TextView titleView;
	final TextView genreView;
	final TextView yearView;
	final TextView discNoView;
	final TextView trackView;
	final TextView composerView;
	final TextView labelView;
	final TextView artistSortView;
	final TextView commentView;
	boolean error=false;
	/**
	 * Error codes stay null unless the matching exception was caught. Each run goes through a
	 * single try block, so at most one of them is set.
	 */
	String cannot_read_exception,io_exception,file_not_found_exception,tag_exception,read_only_file_exception,invalid_audio_frame_exception,out_of_memory,throwable_exception;
	final autotag owner;

	getTag(autotag autotag, TextView artistView2, TextView albumArtistView2, TextView albumView2,
			TextView titleView2, TextView genreView2, TextView yearView2,
			TextView discNoView2, TextView trackView2, TextView composerView2,
			TextView labelView2, TextView artistSortView2, TextView commentView2) {
		
		this.owner=autotag;
		this.artistView=artistView2;
		this.albumArtistView=albumArtistView2;
		this.albumView=albumView2;
		this.titleView=titleView2;
		this.genreView=genreView2;
		this.yearView=yearView2;
		this.discNoView=discNoView2;
		this.trackView=trackView2;
		this.composerView=composerView2;
		this.labelView=labelView2;
		this.artistSortView=artistSortView2;
		this.commentView=commentView2;
		
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Paired with unlockOrientation at the end of onPostExecute. The new dialog replaces
		// owner.pDialog, and onPostExecute dismisses whatever that field holds at that time.
		owner.lockOrientation();
		owner.pDialog = new ProgressDialog(owner);
		owner.pDialog.setTitle(owner.getString(R.string.reading_tag)); //Set Title
		owner.pDialog.setMessage(owner.getString(R.string.wait)); // Set Message
		owner.pDialog.setIndeterminate(false);
		owner.pDialog.setCancelable(false);
		owner.pDialog.show(); // Display Progress Dialog
	}

	@Override
	protected ArrayList<String> doInBackground(Integer... arg0) {
		// The one argument is an index into owner.song_paths, so the caller must pass exactly one
		// index within that list.
		int track=arg0[0];
		String file=owner.song_paths.get(track);
		
		// The extension test ignores case. For example, "a.MP3" takes the ID3v2 reader, while
		// "a.flac" takes the general audio-file reader.
		if(file.toLowerCase().endsWith(".mp3")) {
			try {
				taginfo=owner.systemObject.readMetaDataID3v2(file);
			}catch (org.jaudiotagger.audio.exceptions.CannotReadException e) {
				cannot_read_exception="CANNOT_READ";
				error=true;
				e.printStackTrace();
			} catch (FileNotFoundException e) {
				file_not_found_exception="FILE_NOT_FOUND";
				e.printStackTrace();
				error=true;
			} catch (IOException e) {
				io_exception="IOEXCEPTION";
				e.printStackTrace();
				error=true;
			} catch (TagException e) {
				tag_exception="TAG_EXCEPTION";
				e.printStackTrace();
				error=true;
			} catch (ReadOnlyFileException e) {
				read_only_file_exception="READ_ONLY";
				e.printStackTrace();
				error=true;
			} catch (InvalidAudioFrameException e) {
				invalid_audio_frame_exception="INVALID_AUDIO_FRAME";
				e.printStackTrace();
				error=true;
			}catch (OutOfMemoryError e) {
				out_of_memory="OUT_OF_MEMORY";
				e.printStackTrace();
				error=true;
			}catch (Throwable e) {
				throwable_exception="UNKNOWN_ERROR";
				e.printStackTrace();
				error=true;
			}
			
		}else{

			try {
				taginfo=owner.systemObject.readMetaData_AudioFile(file);
			}catch (org.jaudiotagger.audio.exceptions.CannotReadException e) {
				cannot_read_exception="CANNOT_READ";
				e.printStackTrace();
				error=true;
			} catch (FileNotFoundException e) {
				file_not_found_exception="FILE_NOT_FOUND";
				e.printStackTrace();
				error=true;
			} catch (IOException e) {
				io_exception="IOEXCEPTION";
				e.printStackTrace();
				error=true;
			} catch (TagException e) {
				tag_exception="TAG_EXCEPTION";
				e.printStackTrace();
				error=true;
			} catch (ReadOnlyFileException e) {
				read_only_file_exception="READ_ONLY";
				e.printStackTrace();
				error=true;
			} catch (InvalidAudioFrameException e) {
				invalid_audio_frame_exception="INVALID_AUDIO_FRAME";
				e.printStackTrace();
				error=true;
			} catch (OutOfMemoryError e) {
				out_of_memory="OUT_OF_MEMORY";
				e.printStackTrace();
				error=true;
			}catch (Throwable e) {
				throwable_exception="UNKNOWN_ERROR";
				e.printStackTrace();
				error=true;
			}
		}//end of if else statement
		
	return taginfo;	
	}
	
	protected void onPostExecute(ArrayList<String> taginfo){
		super.onPostExecute(taginfo);
		// Each non-null code raises its own alert. Because at most one code is set per run, a
		// failed read shows a single alert.
		if(cannot_read_exception!=null){
			owner.systemObject.errorAlert(cannot_read_exception, owner, null,false);
		}
	   if(file_not_found_exception!=null){
		   owner.systemObject.errorAlert(file_not_found_exception, owner, null,false);
		}			
	   if(io_exception!=null){
		   owner.systemObject.errorAlert(io_exception, owner, null,false);
		}
	   if(tag_exception!=null){
		   owner.systemObject.errorAlert(tag_exception, owner, null,false);
		}
	   if(read_only_file_exception!=null){
		   owner.systemObject.errorAlert(read_only_file_exception, owner, null,false);
		}
	   if(invalid_audio_frame_exception!=null){
		   owner.systemObject.errorAlert(invalid_audio_frame_exception, owner, null,false);
		}
	   if(out_of_memory!=null){
		   owner.systemObject.errorAlert(out_of_memory, owner, null,false);
	   }
	   if(throwable_exception!=null){
		   owner.systemObject.errorAlert(throwable_exception, owner, null,false);
	   }
	   
		// After a failure the views keep their previous text. On success the reader must have
		// returned at least twelve entries, because indexes 0 to 11 are read without a size check.
		if(error==false && taginfo!=null){
			artistView.setText(taginfo.get(0));//Setting the artist
			albumArtistView.setText(taginfo.get(1));//Setting album_artist
			albumView.setText(taginfo.get(2));//Setting album
			titleView.setText(taginfo.get(3));//Setting title
			genreView.setText(taginfo.get(4));//Setting genre
			yearView.setText(taginfo.get(5));//Setting the year
			discNoView.setText(taginfo.get(6));//Setting the disc number
			trackView.setText(taginfo.get(7));//Setting the track number
			composerView.setText(taginfo.get(8));//Setting composer
			labelView.setText(taginfo.get(9));//Setting label
			artistSortView.setText(taginfo.get(10));//Setting artist sort
			commentView.setText(taginfo.get(11));//Setting comment
		}//end of if (error==false &&taginfo!=null)
		//to remove the progress_dialog
				if (owner.pDialog.isShowing()) {
						owner.pDialog.dismiss();
				}
				owner.unlockOrientation();

    }//end of onPostexecute
}
