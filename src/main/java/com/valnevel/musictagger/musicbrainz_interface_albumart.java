/*
 * Shows the details of one release from the extras (album, artist, year, label), downloads its
 * cover art in the background through the MusicBrainz object and displays it. A finished download
 * then lets the user pass the image path on to song or album selection screens, or embed it into
 * the current file. DownloadImageTask fills imagefilepath, which onClick reads, so the download
 * button only acts once that task has produced a path. ApplyAlbumArtTask writes the image into
 * currentFile and asks the media scanner to refresh the file.
 */
package com.valnevel.musictagger;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.melnykov.fab.FloatingActionButton;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import org.jaudiotagger.audio.exceptions.CannotReadException;
import org.jaudiotagger.audio.exceptions.CannotWriteException;
import org.jaudiotagger.audio.exceptions.InvalidAudioFrameException;
import org.jaudiotagger.audio.exceptions.ReadOnlyFileException;
import org.jaudiotagger.tag.TagException;
import org.musicbrainz.MBWS2Exception;

public class musicbrainz_interface_albumart extends Fragment implements View.OnClickListener, View.OnLongClickListener {

	ImageView image;
	Button imagebutton;
	Button musicbrainzSearch;
	ProgressBar progressbar;
	TextView Album, Artist, Year, Label;
	FloatingActionButton fabBack;

	/**
	 * imagefilepath stays null until DownloadImageTask returns a downloaded path, and onClick
	 * treats null as nothing downloaded yet.
	 */
	String imagefilepath,currentFile;
	ArrayList<String> currentFiles = new ArrayList<String>();

	MusicBrainz musicbrainzObject = new MusicBrainz();

	int selection;
	Bitmap downlaodedimagebitmap;
	
	Resources res;
	
	public static final String FROM_MUSICBRAINZ_ALBUMART_IMAGEFILEPATH = "com.valnevel.musictagger.STRING"; 
	
	/**
	 * Built in two stages: three entries here in onCreateView, then padding plus a release value
	 * in DownloadImageTask, before it is passed to downloadCoverArt.
	 */
	ArrayList<String> ReleaseMBID = new ArrayList<String>();
	ArrayList<String> info = new ArrayList<String>();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		
		res = getResources();
		
		Intent intent = getActivity().getIntent();
		// The extra is parsed as an integer, so a missing or non-numeric value throws here; the
		// resulting index is later passed to gettracks.
		selection = Integer.valueOf(intent.getStringExtra(FROM_MUSICBRAINZ_ALBUMART_IMAGEFILEPATH));
		// info must hold at least four entries, read below as album, artist, year and label
		// (indices 0 to 3).
		info = intent.getStringArrayListExtra("com.valnevel.musictagger.ARRAYLIST");
		
		ReleaseMBID.add(info.get(1)); // add albumartist
		ReleaseMBID.add(""); // empty placeholder
		ReleaseMBID.add(info.get(0)); // add album name
		
		View view = inflater.inflate(R.layout.fragment_musicbrainz_interface_albums, container, false);
		image = (ImageView) view.findViewById(R.id.image);
		imagebutton = (Button) view.findViewById(R.id.download_image_button);
		imagebutton.setOnClickListener(this);
		progressbar = (ProgressBar) view.findViewById(R.id.progressbar);
		
		Album = (TextView) view.findViewById(R.id.album);
		Artist = (TextView) view.findViewById(R.id.albumArtist);
		Year = (TextView) view.findViewById(R.id.year);
		Label = (TextView) view.findViewById(R.id.label);
		
		musicbrainzSearch = (Button) view.findViewById(R.id.search_again_btn);
		musicbrainzSearch.setOnClickListener(this);
		
		Album.setText(info.get(0));
		Artist.setText(info.get(1));
		Year.setText(info.get(2));
		// setSelected lets single-line text views that are too long scroll their text.
		Label.setText(info.get(3));
		
		Album.setSelected(true);
		Artist.setSelected(true);
		Year.setSelected(true);
		Label.setSelected(true);
		
		fabBack = (FloatingActionButton) view.findViewById(R.id.fabback);
		fabBack.setOnClickListener(this);
		fabBack.setOnLongClickListener(this);

		currentFile = getActivity().getIntent().getStringExtra("filename_release");
		currentFiles = getActivity().getIntent().getStringArrayListExtra("filenames_release");

		// The thread-pool executor lets this download run alongside other AsyncTasks instead of
		// queueing behind them on the default serial executor.
		new DownloadImageTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

		return view;
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.fabback:

			// A confirmation dialog guards leaving this screen, since going back discards the
			// downloaded art.
			final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
			dialog.setMessage(getString(R.string.musicbrainz_interface_back_to_albums_or_songs_text));
			dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel_button),
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface which, int id) {
							dialog.dismiss();

						}
					});
			dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok),
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface which, int id) {
							dialog.dismiss();
							Intent intent;
							// Passes the file name or names back so the search screen can start
							// again for the same files; CLEAR_TOP reuses an existing search
							// activity in the back stack.
							intent = new Intent("com.valnevel.musictagger.MUSICBRAINZ_SEARCH");
							intent.putExtra("filename", currentFile);
							intent.putStringArrayListExtra("filenames", currentFiles);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							getActivity().finish();
							startActivity(intent);
							getActivity().overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out);
						}
					});
			dialog.show();

			break;
		case R.id.download_image_button:
			
			if(imagefilepath!=null){
				String[] targetfiles = new String[3];
				// The option list depends on whether a single file name was passed in, because
				// option 2 writes into currentFile.
				if(currentFile==null){
					targetfiles = res.getStringArray(R.array.edit_albumart_options_without_android_applyalbumart_array);
				}else{
					targetfiles = res.getStringArray(R.array.edit_albumart_options_array);
				}
				final AlertDialog.Builder alertExists = new AlertDialog.Builder(getActivity());
				alertExists.setTitle(getString(R.string.editing_which_picture));
				alertExists.setItems(targetfiles, new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int item) {
						switch(item){
						case 0: // all songs
							// Options 0 and 1 hand the downloaded image path to another screen,
							// which then picks the songs or albums to apply it to.
							Intent i = new Intent("com.valnevel.musictagger.SELECT_SONGS");
							i.putExtra("com.valnevel.musictagger.STRING", imagefilepath);
							startActivity(i);
							getActivity().overridePendingTransition(R.anim.left_act_in, R.anim.right_act_out);
							
							break;
						case 1: // all albums
							Intent j = new Intent("com.valnevel.musictagger.SELECT_ALBUMS");
							j.putExtra("com.valnevel.musictagger.STRING", imagefilepath);
							startActivity(j);
							getActivity().overridePendingTransition(R.anim.left_act_in, R.anim.right_act_out);
							
							break;
						case 2: // apply album art
							new ApplyAlbumArtTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
							break;
						}
					}
				});

				AlertDialog alertExistsDialog = alertExists.create();
				alertExistsDialog.show();
			}else{
				Toast.makeText(getActivity(), getString(R.string.download_first), Toast.LENGTH_SHORT).show();
			}
			
			break;
			
		}
		
	}

	 /**
	  * Parses albumID as a number and deletes the matching row under the external album-art
	  * content URI, for example id 42 gives .../albumart/42. Any failure, including a non-numeric
	  * ID, is only printed.
	  */
	 private void deleteDatabaseArt(String albumID){
	        try{
	            Long id = Long.parseLong(albumID);
	            Uri artworkUri = Uri.parse("content://media/external/audio/albumart");
	            Uri uri = ContentUris.withAppendedId(artworkUri, id);
	            ContentResolver res = getActivity().getContentResolver();
	            res.delete(uri, null, null);
	        }catch(Exception e){
	            e.printStackTrace();
	        }
	    }
	 
	class ApplyAlbumArtTask extends AsyncTask<String,String,Integer>{

		ProgressDialog pDialog;
		/**
		 * This System is a class in the app's own package, not java.lang.System, which has no
		 * public constructor; it does the tag writing and the media scan.
		 */
		System systemObject = new System(Application.getAppContext());
		boolean writefailed = false;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(getActivity());
			pDialog.setTitle(getString(R.string.fix_all_read_error_please_wait));
			pDialog.setMessage(getString(R.string.write_album_art));
			pDialog.setIndeterminate(false);
			// The dialog cannot be cancelled, so the user waits until the write and the scan
			// finish.
			pDialog.setCancelable(false);
			pDialog.show();

		}

		@Override
		protected Integer doInBackground(String... params) {

			// Keeps only the part after the last slash for display; "/music/a.mp3" gives "a.mp3",
			// and a path with no slash is kept whole because -1 + 1 = 0.
			String filename = currentFile.substring(currentFile.lastIndexOf("/")+1);
			ArrayList<String> file = new ArrayList<String>();
			file.add(currentFile);
			try {
				
				publishProgress("("+filename+")"+"\n"+getString(R.string.embed_artwork));
				// MP3 files go through writeArtwork and every other extension through
				// writeArtwork_AudioFile.
				if(currentFile.endsWith(".mp3")){
					systemObject.writeArtwork(new File(imagefilepath), file, null);
				}else{
					systemObject.writeArtwork_AudioFile(new File(imagefilepath), file, null);
				}

			} catch (CannotReadException | IOException | ReadOnlyFileException
					| InvalidAudioFrameException | CannotWriteException
					| OutOfMemoryError | TagException e) {

				e.printStackTrace();
				writefailed = true;

			}catch(Throwable e){
				e.printStackTrace();
				writefailed = true;
			}

			// The scan runs whether or not the write succeeded.
			systemObject.mediaScan(getActivity(), file);

			return null;
		}

		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);
			// Replaces the dialog text with the file name plus the embed message.
			pDialog.setMessage(values[0]);

		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			if(pDialog.isShowing()){
				pDialog.dismiss();
			}
			if(writefailed){
				Toast.makeText(getActivity(), getString(R.string.copy_artwork_to_file_failed), Toast.LENGTH_SHORT).show();
			}

		}
	}
	
	class DownloadImageTask extends AsyncTask<String,String,String>{

		String imagepath;
		File imagefile;
		/**
		 * Result of gettracks; index 3 holds the list whose first entry is added to ReleaseMBID.
		 */
		ArrayList<ArrayList> arraylists = new ArrayList<ArrayList>();
		ArrayList<String> templist = new ArrayList<String>();
		boolean memorylowcrash = false;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(String... params) {
			
			try {
				arraylists = musicbrainzObject.gettracks(selection);
			} catch (MBWS2Exception e) {
				e.printStackTrace();
			}
			// Pads ReleaseMBID from 3 to 12 entries, so the value added below lands at index 12.
			for(int i = 0;i<9;i++){
				ReleaseMBID.add(" ");
			}
			// If gettracks threw, arraylists keeps its initial empty list; a null or empty result
			// skips the download and leaves imagepath null.
			if(arraylists!= null && arraylists.isEmpty()==false){
				templist.addAll(arraylists.get(3));
				ReleaseMBID.add(templist.get(0));

				imagepath = musicbrainzObject.downloadCoverArt(ReleaseMBID, false);
			}
			// Assigned even when null, so the download button keeps showing its toast after a
			// failed download.
			imagefilepath = imagepath;
			if(imagepath!=null){
				
				imagefile = new File(imagepath);
				try {
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inDither = false; //Disable Dithering mode
					options.inPurgeable = true; //Tell to gc that whether it needs free memory, the Bitmap can be cleared
					options.inInputShareable = true; //Which kind of reference will be used to recover the Bitmap data after being clear, when it will be used in the future
					// Decodes at full size in ARGB_8888 without density scaling, so a large cover
					// can run out of memory; that case is caught below and reported as a toast.
					options.inTempStorage = new byte[32 * 1024]; 
					options.inPreferredConfig = Bitmap.Config.ARGB_8888;
					options.inScaled = false;
					FileInputStream imagestream = new FileInputStream(imagefile);
					try {
						downlaodedimagebitmap = BitmapFactory.decodeStream(imagestream, null, options);
					} finally {
						try {
							imagestream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}catch (OutOfMemoryError e){
					memorylowcrash = true;
				}
			}
			
			return null;

		}
		
		@Override
	    protected void onPostExecute(String result) {
	      super.onPostExecute(result);
	      // Runs on the UI thread after the background work, so the view updates are made here;
	      // the progress bar is hidden whether or not an image was decoded.
	      progressbar.setVisibility(View.INVISIBLE);
	      if(downlaodedimagebitmap!=null){
	    	  image.setImageBitmap(downlaodedimagebitmap);
	      }
	      if(memorylowcrash){
	    	  Toast.makeText(getActivity(),getString(R.string.out_of_memory),Toast.LENGTH_SHORT).show();
	      }
	    }
	}

	@Override
    public void onStart(){
		super.onStart();
		// Analytics session calls are paired with onStop so each visible period of the fragment
		// forms one session.
		FlurryAgent.onStartSession(getActivity(),"YOUR_FLURRY_API_KEY");
	}
	
	@Override 
    public void onStop() { 
	  super.onStop();
	  FlurryAgent.onEndSession(getActivity());
	}
	
	@Override
	public boolean onLongClick(View v) {
		// Vibrates for 200 ms as feedback on any long press handled here.
		android.os.Vibrator v1 = (android.os.Vibrator) getActivity().getSystemService(android.content.Context.VIBRATOR_SERVICE);
		v1.vibrate(200);
		switch(v.getId()){
		case R.id.fabback:
			Toast.makeText(getActivity(), getString(R.string.back_to_albums_songs), Toast.LENGTH_SHORT).show();
			break;
		}
		// Returning true consumes the long press, so a normal click is not delivered after it.
		return true;
		
	}

}
