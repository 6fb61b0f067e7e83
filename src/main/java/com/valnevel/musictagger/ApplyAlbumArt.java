/*
 * Writes the image at the activity's imagefilepath into the tags of every track in one chosen
 * album, off the UI thread. onPreExecute locks the orientation and shows a progress dialog that
 * cannot be cancelled. doInBackground collects the tracks whose album name matches the chosen row,
 * deletes the MediaStore art entries for their album ids, then writes the artwork file by file,
 * publishing each file name and requesting a media scan. onPostExecute dismisses the dialog,
 * finishes the activity and unlocks the orientation. The task reads and writes the activity's
 * track lists and element_num directly.
 */
package com.valnevel.musictagger;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.jaudiotagger.audio.exceptions.CannotReadException;
import org.jaudiotagger.audio.exceptions.CannotWriteException;
import org.jaudiotagger.audio.exceptions.InvalidAudioFrameException;
import org.jaudiotagger.audio.exceptions.ReadOnlyFileException;
import org.jaudiotagger.tag.TagException;

class ApplyAlbumArt extends AsyncTask<Integer, String, Integer>{

	final select_albums activity;
	ApplyAlbumArt(select_albums activity){
		this.activity = activity;
	}

	protected void onPreExecute(){
		super.onPreExecute();
		activity.lockOrientation();
		activity.pDialog = new ProgressDialog(activity);
		activity.pDialog.setTitle(activity.getString(R.string.wait));
		activity.pDialog.setMessage(activity.getString(R.string.savealbum));
		activity.pDialog.setIndeterminate(false);
		activity.pDialog.setCancelable(false);
		activity.pDialog.show();
	}

	protected Integer doInBackground(Integer... positions){	
		// element_num is shared with the activity, so clearing it first keeps indices from an
		// earlier run out of this one.
		activity.element_num.clear();
		int position = positions[0];
		ArrayList<String> album_paths = new ArrayList<String>();
		ArrayList<String> album_ids = new ArrayList<String>();

		// position indexes albums_populate, which search may have narrowed, so the name is read
		// from the list as it is currently shown.
		String single_album = activity.albums_populate.get(position);

		// Matching is by album name, so every track with that name is included; for example,
		// albums [A, B, A] with A chosen gives element_num [0, 2].
		for(int h = 0; h<activity.albums.size();h++){
			if(single_album.equals(activity.albums.get(h))){
				activity.element_num.add(h);
			}
		}

		album_paths.clear();
		for(int z = 0; z<activity.element_num.size();z++){
			album_paths.add(activity.song_paths.get(activity.element_num.get(z)));
			album_ids.add(activity.album_id.get(activity.element_num.get(z)));
		}

		// An album id repeats once per track, so the same entry may be deleted several times;
		// deleteDatabaseArt catches its own failures.
		for(String ss : album_ids){activity.deleteDatabaseArt(ss);}

		ArrayList<String> non_mp3_paths = new ArrayList<String>();
		ArrayList<String> new_file_paths = new ArrayList<String>();
		for(String path : album_paths){
			// The suffix test is case-sensitive, so a path ending in .MP3 goes to the non-mp3
			// branch.
			if(path.endsWith("mp3")){
				new_file_paths.add(path);
			}else{
				non_mp3_paths.add(path);
			}
		}

		for(String path : new_file_paths){
			ArrayList<String> path_in_array = new ArrayList<String>();
			path_in_array.add(path);

			// With no slash, lastIndexOf gives -1 and the whole path is shown.
			int last_slash = path.lastIndexOf("/");
			String name_only = path.substring(last_slash+1);
			// Every exception and error is caught per file, so one unreadable or read-only file
			// does not stop the others.
			try {
				publishProgress("(" + name_only + ")\n" + activity.getString(R.string.applying));
				activity.systemObject.writeArtwork(new File(activity.imagefilepath), path_in_array, null);
			}catch(CannotReadException e){e.printStackTrace();} catch(IOException e){e.printStackTrace();} catch(TagException e){e.printStackTrace();}	
			catch(ReadOnlyFileException e){e.printStackTrace();} catch(InvalidAudioFrameException e){e.printStackTrace();}catch(CannotWriteException e){e.printStackTrace();}
			catch(OutOfMemoryError e){e.printStackTrace();}catch(Throwable e){e.printStackTrace();}
			activity.systemObject.mediaScan(activity, new_file_paths);
		}

		if(!non_mp3_paths.isEmpty()){
			for(String path : non_mp3_paths){
				ArrayList<String> path_in_array = new ArrayList<String>();
				path_in_array.add(path);

				int last_slash = path.lastIndexOf("/");
				String name_only = path.substring(last_slash+1);
				try {
					publishProgress("(" + name_only + ")\n" + activity.getString(R.string.applying));
					activity.systemObject.writeArtwork_AudioFile(new File(activity.imagefilepath), path_in_array, null);
				}catch(CannotReadException e){e.printStackTrace();} catch(IOException e){e.printStackTrace();} catch(TagException e){e.printStackTrace();}	
				catch(ReadOnlyFileException e){e.printStackTrace();} catch(InvalidAudioFrameException e){e.printStackTrace();}catch(CannotWriteException e){e.printStackTrace();}
				catch(OutOfMemoryError e){e.printStackTrace();}catch(Throwable e){e.printStackTrace();}
			}
			activity.systemObject.mediaScan(activity, non_mp3_paths);
		}

		return null;
	}

	protected void onProgressUpdate(String... values){
		super.onProgressUpdate(values);
		activity.pDialog.setMessage(values[0]);
	}

	protected void onPostExecute(Integer result){
		super.onPostExecute(result);
		if(activity.pDialog.isShowing()){activity.pDialog.dismiss();}
		activity.finish();
		activity.unlockOrientation();
	}
}
