/*
 * Sets the checked flag of each song whose lyrics read back as an empty string, scanning the
 * owner's song_paths one at a time behind a non-cancelable progress dialog. onProgressUpdate shows
 * the title of the song being examined. onPostExecute closes the dialog, refreshes the list
 * adapter so the new checkbox states appear, and shows a finish toast. This task only sets flags
 * to true, so songs that were already checked stay checked.
 */
package com.valnevel.musictagger;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.IOException;

import org.jaudiotagger.audio.exceptions.CannotReadException;
import org.jaudiotagger.audio.exceptions.InvalidAudioFrameException;
import org.jaudiotagger.audio.exceptions.ReadOnlyFileException;
import org.jaudiotagger.tag.TagException;

class selectNoLyricsFiles extends AsyncTask<String,String,String> {
	final autotag owner;
	
	selectNoLyricsFiles(autotag autotag){
		super();
		this.owner=autotag;
	}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			owner.pDialog = new ProgressDialog(owner);
			owner.pDialog.setTitle(owner.getString(R.string.select_files)); //Set Title
			owner.pDialog.setMessage(owner.getString(R.string.wait)); // Set Message
			owner.pDialog.setCancelable(false);
			owner.pDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			// songs and checked_state are read and written at the same index as song_paths, so the
			// three lists must stay aligned.
			for(int i=0;i<owner.song_paths.size();i++){
				// ".mp3" in any letter case goes through readLyricsID3v2, and every other
				// extension goes through readLyrics_AudioFile.
				if(owner.song_paths.get(i).toLowerCase().endsWith(".mp3")){
					
						try {
							// The message shows the title in quotes and parentheses, with the
							// prompt on the next line, for example ('Intro') followed by the
							// select_no_lyrics_message text.
							publishProgress(new String[]{"('" + owner.songs.get(i) + "')\n"+owner.getString(R.string.select_no_lyrics_message)});
							// Only an exactly empty string counts as missing lyrics. A null result
							// would raise NullPointerException, which the Exception clause
							// catches, leaving that row unchanged.
							if(owner.systemObject.readLyricsID3v2(owner.song_paths.get(i)).equals("")){
								owner.checked_state.set(i, true);
							}
						} catch (TagException e) {
							// A failed read leaves that song's flag unchanged, and the loop moves
							// on to the next song.
							e.printStackTrace();
						} catch (ReadOnlyFileException e) {
							e.printStackTrace();
						} catch (CannotReadException e) {
							e.printStackTrace();
						} catch (InvalidAudioFrameException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}catch (Exception e) {
				 			e.printStackTrace();
				 		}catch (Throwable e) {
							e.printStackTrace();
						}
			}
				else{
					try {
						publishProgress(new String[]{"('" + owner.songs.get(i)+ "')\n"+owner.getString(R.string.select_no_lyrics_message)});
						// The same empty-string rule applies here as in the mp3 branch.
						if(owner.systemObject.readLyrics_AudioFile(owner.song_paths.get(i)).equals("")){
							owner.checked_state.set(i, true);
						}
					
					} catch (TagException e) {
						e.printStackTrace();
					} catch (ReadOnlyFileException e) {
						e.printStackTrace();
					} catch (CannotReadException e) {
						e.printStackTrace();
					} catch (InvalidAudioFrameException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}catch (Exception e) {
		 			e.printStackTrace();
		 		}catch (Throwable e) {
						e.printStackTrace();
					}
				}//end of else
			}//end of for loop
			
			return null;
		}//end of doInBackground

		@Override
		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);
			// values[0] is the single message string built in doInBackground.
			owner.pDialog.setMessage(values[0]);
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(owner.pDialog!=null && owner.pDialog.isShowing()){
				owner.pDialog.dismiss();
			}
			// Makes the list rebind its rows so that getView restores the checkboxes from the
			// updated checked_state.
			owner.adapter_listview.notifyDataSetChanged();
			Toast.makeText(owner, owner.getString(R.string.finished_no_lyrics), Toast.LENGTH_SHORT).show();
		}
		
	}//end of asyncTask
