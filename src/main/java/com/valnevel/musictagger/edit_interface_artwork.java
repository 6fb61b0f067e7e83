/*
 * Lets the user view and change the embedded artwork of one or more audio files whose paths, with
 * matching media-store album ids, arrive as string-list extras on the host activity's intent.
 * populate shows the selected file's tag artwork, and radioGroup can switch the preview to the
 * Android media-store album art instead. Each button starts its own AsyncTask: picking an image
 * (addArt, then onActivityResult, then artResult), deleting art, fetching art online from
 * MusicBrainz with Last.fm as fallback, running an image search that opens a results screen, or
 * copying media-store art into the files. The tasks share the fields mp3_list, album_ids,
 * selectedlistItem, from_mp3_checked, artwork, imagepath and pDialog. Tasks that change files also
 * clear the media-store art for every album id and pass the changed paths to mediaScan. Long tasks
 * pin the screen orientation in onPreExecute and call unlockOrientation in onPostExecute.
 */
package com.valnevel.musictagger;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Adapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;

import org.jaudiotagger.audio.exceptions.CannotReadException;
import org.jaudiotagger.audio.exceptions.CannotWriteException;
import org.jaudiotagger.audio.exceptions.InvalidAudioFrameException;
import org.jaudiotagger.audio.exceptions.ReadOnlyFileException;
import org.jaudiotagger.tag.TagException;
import org.json.JSONException;
import org.musicbrainz.MBWS2Exception;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * The fragment is the click listener for its own buttons and also for the size radio buttons
 * inside the image-search dialog, so one switch in onClick handles both.
 */
public class edit_interface_artwork extends Fragment implements View.OnClickListener {

    ////////////INTENT EXTRA KEYS FOR THE IMAGE SEARCH RESULT/////////////////
    public static final String FROM_EDIT_ARTWORK_THUMBNAIL_PATHS = "com.valnevel.musictagger.EDIT_ARTWORK_ARRAYLIST";
    /**
     * imageSearchTask fills these extras with the three result lists it gets back, plus the audio
     * paths and album ids, so the results screen can write a chosen image into the same files.
     */
    public static final String FROM_EDIT_ARTWORK_RESOLUTIONS = "com.valnevel.musictagger.EDIT_ARTWORK_ARRAYLIST1";
    public static final String FROM_EDIT_ARTWORK_IMG_URLS = "com.valnevel.musictagger.EDIT_ARTWORK_ARRAYLIST2";
    public static final String FROM_EDIT_ARTWORK_AUDIOFILE_PATHS = "com.valnevel.musictagger.EDIT_ARTWORK_ARRAYLIST3";
    public static final String FROM_EDIT_ARTWORK_ALBUM_IDS = "com.valnevel.musictagger.EDIT_ARTWORK_ARRAYLIST4";

    /**
     * A single alert reference is shared by addArt and autoGrab, so onDestroy can dismiss
     * whichever alert is showing at the time.
     */
    AlertDialog aDialog;
    /**
     * Each task that shows a progress dialog assigns a new one here, replacing the old reference;
     * imageSearchTask keeps its own dialog instead.
     */
    ProgressDialog pDialog;

    Button refresh, access_musicbrainz;
    /**
     * Request code passed to startActivityForResult in addArt and matched again in
     * onActivityResult.
     */
    private final int SELECT_PHOTO = 1;
    /**
     * Set in onCreateView when more than one path arrives; it decides whether errors are reported
     * one alert per error kind or as a single per-file list, and whether the MusicBrainz screen
     * gets one filename or the whole list.
     */
    boolean multipleFiles;
	ImageView albumart;
	Button add_art, delete_art, grab_art, manual_search_art, copy_to_file, cancel, path_overlay;
	TextView songdir, resolution;
	/**
	 * imagepath is set by onActivityResult from the picked image and read by artResult, which sets
	 * it back to null after writing.
	 */
	String albumid, imagepath;
	/**
	 * Holds every selected audio path, MP3 or not; the write tasks split it by extension each time
	 * they run.
	 */
	ArrayList <String> mp3_list;
    /**
     * Read by position together with mp3_list (loadDatabaseArt, toFile_foreach), so entry i is
     * used as the album of file i; it is null when the launching intent carried no id list.
     */
    ArrayList <String> album_ids;
    /**
     * The last bitmap loadDatabaseArt read from the media store, or null if that load failed;
     * toFile writes exactly this bitmap into the files.
     */
    Bitmap artwork;
	Resources res;
	Adapter adapter = null;
    /**
     * Index into mp3_list of the file now shown; populate and radioGroup set it, and autoGrab
     * reads that file's tags.
     */
    int selectedlistItem;
    System systemObject = new System(Application.getAppContext());
    MusicBrainz musicbrainzObject = new MusicBrainz();
    Lastfm lastfmObject = new Lastfm();
    image_search imageSearch = new image_search();

    RadioButton from_mp3, from_android;
    RadioGroup albumart_group;
    /**
     * true means the preview shows the artwork embedded in the file; false means it shows
     * media-store art. Refresh, populate's artwork read and deleteArt's file loops all check this
     * flag.
     */
    boolean from_mp3_checked = true, from_android_chceked = false;

    /**
     * The search phrase is prefilled by populate from the file's tags; the size value is quoted
     * text that onClick replaces when a size radio button in the search dialog is tapped.
     */
    String imageSearchParameter = null, imageSizeParameter = "'Size:Large'";

	@Override
	public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// selectedlistItem starts at 0 because onActivityCreated loads the first file.
		res = getResources();
		selectedlistItem = 0;
		View rootview = inflater.inflate(R.layout.edit_artwork_interface, container, false);
		
		// The fragment takes its input from the host activity's intent, not from fragment
		// arguments.
		final Intent get_mp3 = getActivity().getIntent();
		
		//CHECK WHAT INTENT STARTED THIS ACTIVITY AND GET THE ARRAYLISTS
		mp3_list = get_mp3.getStringArrayListExtra("com.valnevel.musictagger.ARRAYLIST");
		album_ids = get_mp3.getStringArrayListExtra("com.valnevel.musictagger.ARRAYLIST1");
		// The key pairs are tried in order and a later pair is read only while mp3_list is still
		// null, so the first pair found wins; album_ids always comes from the same pair and is
		// null if that pair lacks the id list.
		if (mp3_list == null) {
			mp3_list = get_mp3.getStringArrayListExtra("com.valnevel.musictagger.FILE_BROWSER_ARRAYLIST");
			album_ids = get_mp3.getStringArrayListExtra("com.valnevel.musictagger.FILE_BROWSER_ARRAYLIST1");
		} if (mp3_list == null) {
			mp3_list = get_mp3.getStringArrayListExtra("com.valnevel.musictagger.EDIT_ALBUMS_ARRAYLIST");
			album_ids = get_mp3.getStringArrayListExtra("com.valnevel.musictagger.EDIT_ALBUMS_ARRAYLIST1");
		} if (mp3_list == null) {
			mp3_list = get_mp3.getStringArrayListExtra("com.valnevel.musictagger.EDIT_GENRES_ARRAYLIST");
			album_ids = get_mp3.getStringArrayListExtra("com.valnevel.musictagger.EDIT_GENRES_ARRAYLIST1");
		} if (mp3_list == null) {
			mp3_list = get_mp3.getStringArrayListExtra("com.valnevel.musictagger.INTENT_LAUNCHER_ARRAYLIST");
            album_ids = get_mp3.getStringArrayListExtra("com.valnevel.musictagger.INTENT_LAUNCHER_ARRAYLIST1");
        }

		Iterator<String> iterator = mp3_list.iterator();
		// Joins at most the first ten paths, each followed by " * "; with three paths a, b and c
		// the text is "a * b * c * ", and with twelve paths only the first ten appear because i
		// reaches 10 after the tenth append.
		int i = 0;
		//DISPLAY UP TO 10 PATHS SEPARATED BY "*"
		String multiple = "";
        while (iterator.hasNext()) {
			String b = iterator.next() + " * ";  
			multiple += b;
            i++;
            if (i == 10) {
                break;
            }
		}
		songdir = (TextView) rootview.findViewById(R.id.textview_name);
		songdir.setText(multiple);
		songdir.setSelected(true);

		resolution = (TextView) rootview.findViewById(R.id.textview_resolution);

		albumart = (ImageView) rootview.findViewById(R.id.albumart_interface);

		//ADD/BROWSE ARTWORK FILE SYSTEM 
		add_art = (Button) rootview.findViewById(R.id.add);
		add_art.setOnClickListener(this);

		delete_art = (Button) rootview.findViewById(R.id.delete);
		delete_art.setOnClickListener(this);

        grab_art = (Button) rootview.findViewById(R.id.auto_grab);
        grab_art.setOnClickListener(this);

        manual_search_art = (Button) rootview.findViewById(R.id.manual_search);
        manual_search_art.setOnClickListener(this);

        // COPY ARTWORK TO CURRENT MP3/SONG
        copy_to_file = (Button) rootview.findViewById(R.id.copy);
        copy_to_file.setOnClickListener(this);
        // Copy starts dimmed because the screen opens on the tag source, where copying media-store
        // art does not apply; radioGroup clears the filter and enables it when the Android source
        // is chosen.
        copy_to_file.getBackground().setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);

		cancel = (Button) rootview.findViewById(R.id.cancel);
		cancel.setOnClickListener(this);

        from_mp3 = (RadioButton) rootview.findViewById(R.id.radio_btn_from_mp3);
        from_mp3.setOnClickListener(this);
        from_mp3.setSelected(true);

        from_android = (RadioButton) rootview.findViewById(R.id.radio_btn_from_android);
        from_android.setOnClickListener(this);
        from_android.setSelected(true);

        albumart_group = (RadioGroup) rootview.findViewById(R.id.radioGroup);

        refresh = (Button) rootview.findViewById(R.id.edit_artwork_refresh);
        refresh.setOnClickListener(this);

        access_musicbrainz = (Button) rootview.findViewById(R.id.edit_artwork_musicbrainz);
        access_musicbrainz.setOnClickListener(this);

        // A transparent button over the path text; tapping it opens the file list only when
        // several files are selected.
        path_overlay = (Button) rootview.findViewById(R.id.songdir_overlay);
        path_overlay.setOnClickListener(this);

        // Any list with two or more paths counts as multiple; a single path keeps per-error alerts
        // and the "filename" extra.
        if (mp3_list.size() > 1) {
            multipleFiles = true;
        } else {
            multipleFiles = false;
        }

		return rootview;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
        // Loads the first file's artwork and tags right away; the thread pool lets this run
        // alongside tasks started with plain execute().
        new populate().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 0);
	}

	@Override
	public void onClick(View viewTemp) {
		switch (viewTemp.getId()) {	 
		case R.id.add:
			// The picker is started through addArt, and the chosen image is handled later in
			// onActivityResult.
			new addArt().execute();
			break;
		case R.id.delete:
			new deleteArt().execute();
			break;
        case R.id.auto_grab:
            // Both online actions check connectivity first and only show a toast when no network
            // is connected.
            if (checkNetworkState()) {
                new autoGrab().execute();
            } else {
                Toast.makeText(getActivity(), getString(R.string.connectivity_error_message), Toast.LENGTH_SHORT).show();
            }
            break;
        case R.id.manual_search:
            if (checkNetworkState()) {
                imageSearchDialog();
            } else {
                Toast.makeText(getActivity(), getString(R.string.connectivity_error_message), Toast.LENGTH_SHORT).show();
            }
            break;
        case R.id.edit_artwork_refresh:
            // Refresh reloads the tag artwork only; with the Android source selected it does
            // nothing.
            if (from_mp3_checked) {
                new populate().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 0);
            }
            break;
		case R.id.copy:
			//FOR SEVERAL FILES ASK WHETHER TO COPY ONE ARTWORK TO ALL OR EACH FILE'S OWN ARTWORK
			if (mp3_list.size() > 1) {
				// The option array is shown as a plain list, and the tapped position picks the
				// task below.
				final String[] options = res.getStringArray(R.array.file);
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setTitle(getString(R.string.save));
				builder.setItems(options, new DialogInterface.OnClickListener() {	 
				    @Override
				    public void onClick(DialogInterface dialog, int which) {
						// Position 0 writes the one bitmap held in artwork into every file;
						// position 1 pairs each album id with the file at the same index and
						// writes that album's own media-store art.
						switch (which) {
						case 0:
							// An empty varargs array is passed because toFile reads the shared
							// fields and ignores its parameters.
							new toFile().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new ArrayList[0]);
							break;
						case 1:
							new toFile_foreach().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] {});
							break;
						}
						
				    }
				});
				builder.create().show();
			} else {
				// A single file has no choice to make, so the shared bitmap is written directly.
				new toFile().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new ArrayList[0]);
			}
			break;
		case R.id.radio_btn_from_mp3:
            // Both radio buttons call radioGroup with the current index, so switching the source
            // keeps the same file selected.
            radioGroup(selectedlistItem);
            break;
        case R.id.radio_btn_from_android:
            radioGroup(selectedlistItem);
            break;
        case R.id.edit_artwork_musicbrainz:
            if (checkNetworkState()) {
                Intent intent = new Intent("com.valnevel.musictagger.MUSICBRAINZ_SEARCH");
                // The MusicBrainz screen gets a single "filename" string for one file or a
                // "filenames" list for several.
                if (!multipleFiles) {
                    intent.putExtra("filename", mp3_list.get(0));
                } else {
                    intent.putStringArrayListExtra("filenames", mp3_list);
                }
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            } else {
                Toast.makeText(getActivity(), getString(R.string.connectivity_error_message), Toast.LENGTH_SHORT).show();
            }
            break;
        case R.id.songdir_overlay:
            if (mp3_list.size() > 1) {
                pathlistDialog();
            }
            break;
        case R.id.cancel:
            getActivity().finish();
            getActivity().overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
            break;
        // These ids belong to the radio buttons in the image-search dialog, which register this
        // fragment as their listener; the chosen value becomes the second element that
        // imageSearchTask passes to the search.
        case R.id.radio_imgsize_small:
            imageSizeParameter = "'Size:Small'";
            break;
        case R.id.radio_imgsize_medium:
            imageSizeParameter = "'Size:Medium'";
            break;
        case R.id.radio_imgsize_large:
            imageSizeParameter = "'Size:Large'";
            break;

		}
	}

    /**
     * Builds a dialog that cannot be cancelled by tapping outside; both the keyboard search action
     * and the OK button start imageSearchTask with the same two-element list.
     */
    private void imageSearchDialog () {
        int style;
        // API 21 and above use the Material dialog theme, and older versions use Holo.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            style = android.R.style.Theme_Material_Dialog;
        } else {
            style = android.R.style.Theme_Holo_Dialog;
        }
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootview = inflater.inflate(R.layout.dialog_image_search_edit_artwork, null);
        // Wrapping the activity in the chosen theme styles only this dialog, not the activity.
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), style));
        builder.setView(rootview);
        builder.setCancelable(false);
        builder.setTitle(getString(R.string.image_search));
        final EditText googlesearch_name = (EditText) rootview.findViewById(R.id.googlesearch_name);
        googlesearch_name.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean i;
                // Returning true consumes the search key; any other editor action returns false
                // and keeps its default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    i = true;
                    ArrayList <String> image_url = new ArrayList<String>();
                    // Order matters: imageSearchTask reads the trimmed query at index 0 and the
                    // size at index 1.
                    image_url.add(googlesearch_name.getText().toString().trim());
                    image_url.add(imageSizeParameter);
                    new imageSearchTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, image_url);
                } else {
                    i = false;
                }

                return i;
            }
        });
        final RadioButton radio_imgsize_small, radio_imgsize_medium, radio_imgsize_large;
        radio_imgsize_small = (RadioButton) rootview.findViewById(R.id.radio_imgsize_small);
        radio_imgsize_small.setOnClickListener(this);

        radio_imgsize_medium = (RadioButton) rootview.findViewById(R.id.radio_imgsize_medium);
        radio_imgsize_medium.setOnClickListener(this);

        radio_imgsize_large = (RadioButton) rootview.findViewById(R.id.radio_imgsize_large);
        radio_imgsize_large.setOnClickListener(this);

        // Prefills the field with the phrase populate built from the file's tags, when one exists.
        if (imageSearchParameter != null) {
            googlesearch_name.setText(imageSearchParameter);
        }
        builder.setPositiveButton(getString(R.string.Ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ArrayList <String> image_url = new ArrayList<String>();
                image_url.add(googlesearch_name.getText().toString().trim());
                image_url.add(imageSizeParameter);
                new imageSearchTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, image_url);
            }
        });
        // The cancel button only closes the dialog and keeps the last chosen size in
        // imageSizeParameter.
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.create().show();
    }

    /**
     * Lists only the file names and uses the tapped position to reload the preview from whichever
     * source is checked.
     */
    private void pathlistDialog () {
        ArrayList <String> AudiofileNames = new ArrayList<String>();
        for (String name : mp3_list) {
            // Keeps the text after the last '/', for example "/sdcard/Music/a.mp3" gives "a.mp3";
            // a path with no '/' gives index -1 + 1 = 0 and stays whole.
            AudiofileNames.add(name.substring(name.lastIndexOf("/") + 1));
        }
        String[] AudioFiles = AudiofileNames.toArray(new String[AudiofileNames.size()]);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.selected_audiofiles));
        builder.setItems(AudioFiles, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The two checks are independent, but the radio group lets only one button be
                // checked, so one path runs.
                if (from_mp3.isChecked()) {
                    new populate().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, which);
                }
                if (from_android.isChecked()) {
                    radioGroup(which);
                }
            }
        });
        builder.create().show();
    }

	//CONVERT ALBUM ID TO BITMAP ARTWORK
	final Bitmap albumidtoBitmap (String albumID) {
		Bitmap bitmap = null;
		try {
			final Long albumid = Long.parseLong(albumID);
			final Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");
			final Uri uri = ContentUris.withAppendedId(sArtworkUri, albumid);
			InputStream inputStream = getActivity().getContentResolver().openInputStream(uri);
			bitmap = BitmapFactory.decodeStream(inputStream);
			inputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	@SuppressWarnings("resource")
	@Override
	public void onActivityResult (int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only the photo-picker request is handled, and only when the result is RESULT_OK, so a
		// cancelled pick changes nothing.
		switch(requestCode) {
		case SELECT_PHOTO:
			if(resultCode == Activity.RESULT_OK){  
				try {
					//INTENT FOR RETRIEVING RESULT FROM FILE MANAGER
					Uri selectedImage = data.getData();
                    java.lang.System.out.println("IMAGE URI: " + selectedImage);
                    java.lang.System.out.println(selectedImage.getPath());
                    // A file URI already carries the path; a content URI has to be resolved to a
                    // file path through the media store, because artResult needs a File.
                    if (selectedImage.toString().startsWith("file:/")) {
                        imagepath = selectedImage.getPath().replaceFirst("file:/", "");
                    } else if (selectedImage.toString().startsWith("content:/")) {
                        imagepath = getRealPathFromURI(selectedImage);
                    }

                    java.lang.System.out.println("Real PATH: " + imagepath);

					// A URI that cannot be resolved leaves imagepath null, and a toast is shown
					// instead of starting the write.
					if (imagepath != null) {
                        new artResult().execute();
					} else {
						Toast.makeText(getActivity(), getString(R.string.image_path_error), Toast.LENGTH_SHORT).show();
					}

				} catch (OutOfMemoryError OOM) {
					Toast.makeText(getActivity(), getString (R.string.OutOfMemory), Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(getActivity(), getString(R.string.ERROR), Toast.LENGTH_SHORT).show();
				} catch (Throwable throwable) {
                    throwable.printStackTrace();
                    Toast.makeText(getActivity(), getString(R.string.ERROR), Toast.LENGTH_SHORT).show();
                }
			}
			break; 
		}
     }

    /**
     * Resolves a content URI to the file path in the media store's DATA column, or returns null
     * when the pre-KitKat query gives no cursor.
     */
    public String getRealPathFromURI(Uri contentUri) {
        String path = null;
        // Before KitKat the picked URI can be queried for the DATA column directly.
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            String[] proj = { MediaStore.Images.Media.DATA };
            Cursor cursor = getActivity().getContentResolver().query(contentUri, proj, null, null, null);
            if (cursor != null) {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                path = cursor.getString(column_index);
                cursor.close();
            }

        } else {
            // THE LAST PART OF THE DOCUMENT ID IS THE IMAGE ID IN THE MEDIA STORE
            Cursor cursor = getActivity().getContentResolver().query(contentUri, null, null, null, null);
            cursor.moveToFirst();

            String document_id = cursor.getString(0);
            // Keeps the text after the last ':' of the document id, so "image:1234" becomes
            // "1234", which is then matched against the _ID column of the external images table.
            document_id = document_id.substring(document_id.lastIndexOf(":") + 1);
            cursor.close();

            cursor = getActivity().getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, MediaStore.Images.Media._ID + " = ? ", new String[]{document_id}, null);
            cursor.moveToFirst();
            path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            cursor.close();

        }
        return path;
    }

	/**
	 * Reads the artwork and tag text of one file off the UI thread; onPostExecute shows the
	 * picture or the error image and the size.
	 */
	class populate extends AsyncTask <Integer, Integer, String> {
        Bitmap album_art;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
            lockOrientation();
		}

		@Override
		protected String doInBackground(Integer... agrs) {
            // Records the index first so autoGrab and radioGroup act on the file now being shown.
            selectedlistItem = agrs[0];
			String pos = mp3_list.get(selectedlistItem);
            if (pos.toLowerCase().endsWith(".mp3")) {
                try {
                    // Artwork is read only in tag mode, but the tag text is read in both modes so
                    // the search phrase always follows the selected file.
                    if (from_mp3_checked) {
                        album_art = systemObject.getArtwork(pos);
                    }
                    ArrayList<String> default_data = systemObject.readMetaDataID3v2(pos);
                    if (default_data != null) {
                        // Builds the phrase from tag elements 0 and 2; with tags ["A", "B", "C"]
                        // it becomes the key-word string, a space, then "A - C".
                        imageSearchParameter = getString(R.string.image_search_key_word) + " " + default_data.get(0) + " - " + default_data.get(2);
                    }

                } catch (CannotReadException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (TagException e) {
                    e.printStackTrace();
                } catch (ReadOnlyFileException e) {
                    e.printStackTrace();
                } catch (InvalidAudioFrameException e) {
                    e.printStackTrace();
                } catch (Throwable e) {
                }
            } else {
                try {
                    if (from_mp3_checked) {
                        album_art = systemObject.getArtwork_AudioFile(pos);
                    }
                    ArrayList<String> default_data = systemObject.readMetaData_AudioFile(pos);
                    if (default_data != null) {
                        imageSearchParameter = getString(R.string.image_search_key_word) + " " + default_data.get(0) + " - " + default_data.get(2);
                    }
                } catch (CannotReadException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (TagException e) {
                    e.printStackTrace();
                } catch (ReadOnlyFileException e) {
                    e.printStackTrace();
                } catch (InvalidAudioFrameException e) {
                    e.printStackTrace();
                }catch (Throwable e) {
                }
            }
			// Every failure is caught above, so a file that cannot be read just leaves album_art
			// null and the error image is shown.
			return null;
		}

		@Override
		protected void onPostExecute(String nut) {
			super.onPostExecute(nut);
            // A 500-by-500 bitmap shows "Resoultion: 500x500"; with no artwork the size text is
            // cleared.
            if (album_art != null) {
                albumart.setImageBitmap(album_art);
                resolution.setText("Resoultion: " + album_art.getWidth() + "x" + album_art.getHeight());
            } else {
                albumart.setImageResource(R.drawable.error_image);
                resolution.setText("");
            }
            systemObject.bitmap_animator(albumart);
            // A tag-mode load always leaves Copy disabled, because copying works only with
            // media-store art.
            if (copy_to_file.isEnabled()) {
                copy_to_file.setEnabled(false);
            }
            unlockOrientation();
            album_art = null;
		}
	}

    /**
     * Switches the preview source and the buttons that fit it: tag mode enables add, delete,
     * auto-grab and search, dims Copy and reloads through populate; Android mode does the reverse
     * and loads media-store art.
     */
    public void radioGroup (int index) {
        try {
            if (from_mp3.isChecked()) {
            from_mp3_checked = true;
            from_android_chceked = false;
            // Each button is changed only when its state differs, so repeated calls leave things
            // as they are; a null filter restores the normal look and GRAY with MULTIPLY dims it.
            if (!grab_art.isEnabled()) {
                grab_art.getBackground().setColorFilter(null);
                grab_art.setEnabled(true);
            }
            if (!add_art.isEnabled()) {
                add_art.getBackground().setColorFilter(null);
                add_art.setEnabled(true);
            }if (!delete_art.isEnabled()) {
                delete_art.getBackground().setColorFilter(null);
                delete_art.setEnabled(true);
            }if (!manual_search_art.isEnabled()) {
                manual_search_art.getBackground().setColorFilter(null);
                manual_search_art.setEnabled(true);
            }if (copy_to_file.isEnabled()) {
                copy_to_file.getBackground().setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
                copy_to_file.setEnabled(false);
            }
            new populate().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, index);
        }
        if (from_android.isChecked()) {
            // Android mode does not run populate, so the index is stored here instead.
            selectedlistItem = index;
            from_mp3_checked = false;
            from_android_chceked = true;
            if (grab_art.isEnabled()) {
                grab_art.getBackground().setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
                grab_art.setEnabled(false);
            }
            if (add_art.isEnabled()) {
                add_art.getBackground().setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
                add_art.setEnabled(false);
            }if (delete_art.isEnabled()) {
                delete_art.getBackground().setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
                delete_art.setEnabled(false);
            }if (manual_search_art.isEnabled()) {
                manual_search_art.getBackground().setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
                manual_search_art.setEnabled(false);
            }if (!copy_to_file.isEnabled()) {
                copy_to_file.getBackground().setColorFilter(null);
                copy_to_file.setEnabled(true);
            }
            // Without album ids nothing is loaded, and artwork keeps whatever bitmap the last load
            // left.
            if (album_ids != null) {
                new loadDatabaseArt().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, index);
            }
        }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
	
	/**
	 * Loads one album's media-store art and saves it in artwork for toFile; the bitmap goes
	 * through the databaseArt field, not the task result.
	 */
	class loadDatabaseArt extends AsyncTask <Integer, Integer, Bitmap> {

		Bitmap databaseArt;
        Context context;

        /**
         * The constructor runs on the UI thread when the task is created, so the activity context
         * is captured before doInBackground starts.
         */
        loadDatabaseArt () {
            context = getActivity();
        }

		@Override
		protected Bitmap doInBackground(Integer... index) {			
			int pos = index[0];
			try {
				// A non-numeric id, an index past the end of album_ids, a missing entry or an
				// out-of-memory decode is caught, and databaseArt stays null.
				Long albumid = Long.parseLong(album_ids.get(pos));
				final Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");
				Uri uri = ContentUris.withAppendedId(sArtworkUri, albumid);
				InputStream inputStream = context.getContentResolver().openInputStream(uri);
				databaseArt = BitmapFactory.decodeStream(inputStream);
				inputStream.close();
			} catch (Exception | OutOfMemoryError e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Bitmap nut) {
			super.onPostExecute(nut);
			if (databaseArt != null) {
				albumart.setImageResource(R.drawable.error_image);
				albumart.setImageBitmap(databaseArt);
                systemObject.bitmap_animator(albumart);
				artwork = databaseArt;
			} else {
                // On failure artwork is set to null, so a later toFile finds no bitmap and shows
                // its failure toast.
                artwork = databaseArt;
                albumart.setImageResource(R.drawable.error_image);
                systemObject.bitmap_animator(albumart);
				resolution.setText("");
			}
		}
	}

    public boolean checkNetworkState() {
        ConnectivityManager cmgr = (ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netinfo = cmgr.getActiveNetworkInfo();
        // false when there is no active network at all, or when one exists but is not connected
        // yet.
        return netinfo != null && netinfo.isConnected();
    }
	
	@Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The analytics session opened here is closed again in onStop.
        FlurryAgent.onStartSession(getActivity(), "YOUR_FLURRY_API_KEY");
    }

    @Override
    public void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(getActivity());
    }

    /**
     * Shows a progress dialog while the image chooser is launched; a failure to launch it is
     * reported in an alert.
     */
    class addArt extends AsyncTask <ArrayList<String>, Integer, String> {

		boolean failed = false;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			lockOrientation();
			pDialog = new ProgressDialog(getActivity());
			pDialog.setTitle(getString(R.string.add_art));
			pDialog.setMessage(getString(R.string.please_wait));
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected String doInBackground(ArrayList<String>... agrs) {
			try {
				// Only starts the picker. The chosen image comes back later in onActivityResult
				// with SELECT_PHOTO, and artResult removes the database art and does the writing
				// there, so a cancelled pick leaves the art as it was.
				Intent fileIntent = new Intent(Intent.ACTION_GET_CONTENT);
				fileIntent.setType("image/*");
				Intent picker = Intent.createChooser(fileIntent, getString(R.string.picture_app));
	            startActivityForResult(picker, SELECT_PHOTO); 
			} catch (Exception e) {
				// Launch failures only set the flag, and onPostExecute turns it into an alert.
				failed = true;
			}
			return null;
		}

        @Override
        protected void onPostExecute(String text) {
            super.onPostExecute(text);
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }
            unlockOrientation();
            // The fragment may have been detached by the time the task ends, so the alert is built
            // only while an activity is attached.
            if (getActivity() != null) {
                if (failed) {
                    aDialog = new AlertDialog.Builder(getActivity()).create();
                    aDialog.setTitle(getString(R.string.picture_app));
                    aDialog.setMessage(getString(R.string.picture_app_failed));
                    aDialog.setButton(Dialog.BUTTON_NEUTRAL, getString(R.string.Ok), new Dialog.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            aDialog.dismiss();
                        }
                    });
                    aDialog.show();
                }
            }
        }
	}

	/**
	 * Deletes the media-store album-art row for one id; a bad id or a failed delete is printed and
	 * ignored, so callers can loop over all ids without stopping.
	 */
	final void deleteDatabaseArt (String albumID) {
		try {
			final Long albumid = Long.parseLong(albumID);
			final Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");
			final Uri uri = ContentUris.withAppendedId(sArtworkUri, albumid);
			getActivity().getContentResolver().delete(uri, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * Writes the picked image into each selected file one at a time, so one failing file does not
     * stop the rest, and records the kind of each failure for the report.
     */
    class artResult extends AsyncTask <ArrayList<String>, String, String> {

        Bitmap artworkBitmap;
        boolean error = false;
        /**
         * The single strings are used for the one-file report and the per-kind path lists for the
         * multi-file report.
         */
        String cannot_read_exception, file_not_found_exception, io_exception, tag_exception, cannot_write_exception, read_only_file_exception, invalid_audio_frame_exception, out_of_memory, throwable_exception;
        ArrayList <String> cannot_read_exception_list = new ArrayList<String>(), cannot_write_exception_list = new ArrayList<String>(),
                file_not_found_exception_list = new ArrayList<String>(), io_exception_list = new ArrayList<String>(), tag_exception_list = new ArrayList<String>(),
                read_only_file_exception_list = new ArrayList<String>(), invalid_audio_frame_exception_list = new ArrayList<String>(),
                out_of_memory_exception_list = new ArrayList<String>(), throwable_exception_list = new ArrayList<String>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            lockOrientation();
            pDialog = new ProgressDialog(getActivity());
            pDialog.setTitle(getString(R.string.processing));
            pDialog.setMessage(getString(R.string.please_wait));
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(ArrayList<String>... agrs) {
            // Paths ending in "mp3" go to the MP3 writer and all other paths go to the generic
            // audio writer.
            ArrayList<String> mp3_only_list = new ArrayList<String>();
            ArrayList<String> audio_only_list = new ArrayList<String>();

            for (String file : mp3_list) {
                if (file.endsWith("mp3")) {
                    mp3_only_list.add(file);
                } else {
                    audio_only_list.add(file);
                }
            }
            // If album_ids is null the exception from the loop is caught here, and writing still
            // goes ahead.
            try {
                for (int i = 0; i < album_ids.size(); i++) {
                    deleteDatabaseArt(album_ids.get(i));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Each file is passed in its own one-element list, so a failure is matched to exactly
            // that path.
            for (String Mp3 : mp3_only_list) {
                ArrayList<String> list = new ArrayList<String>();
                list.add(Mp3);
                try {
                    String filename = Mp3.substring(Mp3.lastIndexOf("/") + 1);
                    // The progress text shows the file name in brackets, a line break, then the
                    // writing message, for example "(song.mp3)".
                    publishProgress("(" + filename + ")\n" + getString(R.string.writing_art));
                    artworkBitmap = systemObject.writeArtwork(new File(imagepath), list, null);
                } catch (CannotReadException e) {
                    cannot_read_exception = "CANNOT_READ";
                    if (multipleFiles) {
                        cannot_read_exception_list.add(Mp3);
                    }
                    e.printStackTrace();
                } catch (FileNotFoundException e) {
                    file_not_found_exception = "FILE_NOT_FOUND";
                    if (multipleFiles) {
                        file_not_found_exception_list.add(Mp3);
                    }
                    e.printStackTrace();
                } catch (IOException e) {
                    io_exception = "IOEXCEPTION";
                    io_exception_list.add(Mp3);
                    e.printStackTrace();
                } catch (TagException e) {
                    tag_exception = "TAG_EXCEPTION";
                    tag_exception_list.add(Mp3);
                    e.printStackTrace();
                } catch (ReadOnlyFileException e) {
                    read_only_file_exception = "READ_ONLY";
                    read_only_file_exception_list.add(Mp3);
                    e.printStackTrace();
                } catch (InvalidAudioFrameException e) {
                    invalid_audio_frame_exception = "INVALID_AUDIO_FRAME";
                    invalid_audio_frame_exception_list.add(Mp3);
                    e.printStackTrace();
                } catch (CannotWriteException e) {
                    cannot_write_exception = "CANNOT_WRITE";
                    cannot_write_exception_list.add(Mp3);
                    e.printStackTrace();
                } catch (OutOfMemoryError e) {
                    out_of_memory = "OUT_OF_MEMORY";
                    out_of_memory_exception_list.add(Mp3);
                    e.printStackTrace();
                } catch (Throwable e) {
                    throwable_exception = "UNKNOWN_ERROR";
                    throwable_exception_list.add(Mp3);
                    e.printStackTrace();
                }

            }
            // The MP3 paths are handed to mediaScan after all MP3 writes, and the other formats
            // are scanned after their own loop.
            systemObject.mediaScan(getActivity(), mp3_only_list);
            if (!audio_only_list.isEmpty()) {
                for (String Mp3 : audio_only_list) {
                    ArrayList<String> list = new ArrayList<String>();
                    list.add(Mp3);
                    try {
                        String filename = Mp3.substring(Mp3.lastIndexOf("/") + 1);
                        publishProgress("(" + filename + ")\n" + getString(R.string.writing_art));
                        artworkBitmap = systemObject.writeArtwork_AudioFile(new File(imagepath), list, null);
                    } catch (CannotReadException e) {
                        cannot_read_exception = "CANNOT_READ";
                        cannot_read_exception_list.add(Mp3);
                        e.printStackTrace();
                    } catch (FileNotFoundException e) {
                        file_not_found_exception = "FILE_NOT_FOUND";
                        file_not_found_exception_list.add(Mp3);
                        e.printStackTrace();
                    } catch (IOException e) {
                        io_exception = "IOEXCEPTION";
                        io_exception_list.add(Mp3);
                        e.printStackTrace();
                    } catch (TagException e) {
                        tag_exception = "TAG_EXCEPTION";
                        tag_exception_list.add(Mp3);
                        e.printStackTrace();
                    } catch (ReadOnlyFileException e) {
                        read_only_file_exception = "READ_ONLY";
                        read_only_file_exception_list.add(Mp3);
                        e.printStackTrace();
                    } catch (InvalidAudioFrameException e) {
                        invalid_audio_frame_exception = "INVALID_AUDIO_FRAME";
                        invalid_audio_frame_exception_list.add(Mp3);
                        e.printStackTrace();
                    } catch (CannotWriteException e) {
                        cannot_write_exception = "CANNOT_WRITE";
                        cannot_write_exception_list.add(Mp3);
                        e.printStackTrace();
                    } catch (OutOfMemoryError e) {
                        out_of_memory = "OUT_OF_MEMORY";
                        out_of_memory_exception_list.add(Mp3);
                        e.printStackTrace();
                    } catch (Throwable e) {
                        throwable_exception = "UNKNOWN_ERROR";
                        throwable_exception_list.add(Mp3);
                        e.printStackTrace();
                    }
                }
                systemObject.mediaScan(getActivity(), audio_only_list);
            }
            // Clearing the path means each write needs a new pick.
            imagepath = null;
            return null;
        }

        @Override
        protected void onProgressUpdate (String... updateMessage) {
            super.onProgressUpdate(updateMessage);
            // Runs on the UI thread, so the background loop can change the dialog text.
            pDialog.setMessage(updateMessage[0]);
        }

        @Override
        protected void onPostExecute(String text) {
            super.onPostExecute(text);
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }
            // One file shows one alert per error kind that was recorded; several files get one
            // call with all nine lists.
            if (!multipleFiles) {
                if (cannot_read_exception != null) {
                    systemObject.errorAlert(cannot_read_exception, getActivity(), null, false);
                }
                if (file_not_found_exception != null) {
                    systemObject.errorAlert(file_not_found_exception, getActivity(), null, false);
                }
                if (io_exception != null) {
                    systemObject.errorAlert(io_exception, getActivity(), null, false);
                }
                if (tag_exception != null) {
                    systemObject.errorAlert(tag_exception, getActivity(), null, false);
                }
                if (read_only_file_exception != null) {
                    systemObject.errorAlert(read_only_file_exception, getActivity(), null, false);
                }
                if (invalid_audio_frame_exception != null) {
                    systemObject.errorAlert(invalid_audio_frame_exception, getActivity(), null, false);
                }
                if (cannot_write_exception != null) {
                    systemObject.errorAlert(cannot_write_exception, getActivity(), null, false);
                }
                if (out_of_memory != null) {
                    systemObject.errorAlert(out_of_memory, getActivity(), null, false);
                }
                if (throwable_exception != null) {
                    systemObject.errorAlert(throwable_exception, getActivity(), null, false);
                }
            } else {
                // deleteArt builds this list in the same order, so both tasks hand errorAlert the
                // kinds at the same positions.
                ArrayList<ArrayList> list = new ArrayList<ArrayList>();
                list.add(read_only_file_exception_list);
                list.add(file_not_found_exception_list);
                list.add(cannot_read_exception_list);
                list.add(cannot_write_exception_list);
                list.add(io_exception_list);
                list.add(tag_exception_list);
                list.add(invalid_audio_frame_exception_list);
                list.add(out_of_memory_exception_list);
                list.add(throwable_exception_list);
                systemObject.errorAlert(null, getActivity(), list, true);
            }
            // artworkBitmap holds the bitmap from the last write call that returned normally; if
            // no write succeeded it is null and the error image is shown.
            if (!error && artworkBitmap != null) {
                albumart.setImageBitmap(artworkBitmap);
                systemObject.bitmap_animator(albumart);
            } else {
                albumart.setImageResource(R.drawable.error_image);
            }
            artworkBitmap = null;
            unlockOrientation();
        }
    }

	/**
	 * Removes embedded art from each file in tag mode, then clears the media-store art for every
	 * album id and rescans, and reports errors the same way as artResult.
	 */
	class deleteArt extends AsyncTask <ArrayList<String>, String, String> {

		String cannot_read_exception, file_not_found_exception, io_exception, tag_exception, cannot_write_exception, read_only_file_exception, invalid_audio_frame_exception, out_of_memory, throwable_exception;
        ArrayList <String> cannot_read_exception_list = new ArrayList<String>(), cannot_write_exception_list = new ArrayList<String>(),
                file_not_found_exception_list = new ArrayList<String>(), io_exception_list = new ArrayList<String>(), tag_exception_list = new ArrayList<String>(),
                read_only_file_exception_list = new ArrayList<String>(), invalid_audio_frame_exception_list = new ArrayList<String>(),
                out_of_memory_exception_list = new ArrayList<String>(), throwable_exception_list = new ArrayList<String>();
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
            lockOrientation();
			pDialog = new ProgressDialog(getActivity());
			pDialog.setTitle(getString(R.string.processing));
			pDialog.setMessage(getString(R.string.please_wait));
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected String doInBackground(ArrayList<String>... agrs) {
            ArrayList <String> mp3_only_list = new ArrayList<String>();
            ArrayList <String> audio_only_list = new ArrayList<String>();

            for (String file : mp3_list) {
                if (file.endsWith("mp3")) {
                    mp3_only_list.add(file);
                } else {
                    audio_only_list.add(file);
                }
            }
            // In Android mode the delete button is disabled by radioGroup, and both file loops are
            // also skipped here.
            if (from_mp3_checked) {
                for (String Mp3 : mp3_only_list) {
                    try {
                        ArrayList<String> list = new ArrayList<String>();
                        list.add(Mp3);
                        String filename = Mp3.substring(Mp3.lastIndexOf("/") + 1);
                        publishProgress("(" + filename + ")\n" + getString(R.string.please_wait));
                        systemObject.deleteArtwork(list, null);
                    } catch (CannotReadException e) {
                        cannot_read_exception = "CANNOT_READ";
                        cannot_read_exception_list.add(Mp3);
                        e.printStackTrace();
                    } catch (FileNotFoundException e) {
                        file_not_found_exception = "FILE_NOT_FOUND";
                        file_not_found_exception_list.add(Mp3);
                        e.printStackTrace();
                    } catch (IOException e) {
                        io_exception = "IOEXCEPTION";
                        io_exception_list.add(Mp3);
                        e.printStackTrace();
                    } catch (TagException e) {
                        tag_exception = "TAG_EXCEPTION";
                        tag_exception_list.add(Mp3);
                        e.printStackTrace();
                    } catch (ReadOnlyFileException e) {
                        read_only_file_exception = "READ_ONLY";
                        read_only_file_exception_list.add(Mp3);
                        e.printStackTrace();
                    } catch (InvalidAudioFrameException e) {
                        invalid_audio_frame_exception = "INVALID_AUDIO_FRAME";
                        invalid_audio_frame_exception_list.add(Mp3);
                        e.printStackTrace();
                    } catch (CannotWriteException e) {
                        cannot_write_exception = "CANNOT_WRITE";
                        cannot_write_exception_list.add(Mp3);
                        e.printStackTrace();
                    } catch (OutOfMemoryError e) {
                        out_of_memory = "OUT_OF_MEMORY";
                        out_of_memory_exception_list.add(Mp3);
                        e.printStackTrace();
                    } catch (Throwable e) {
                        throwable_exception = "UNKNOWN_ERROR";
                        throwable_exception_list.add(Mp3);
                        e.printStackTrace();
                    }
                }
            }
            if (from_mp3_checked) {
                for (String Mp3 : audio_only_list) {
                    try {
                        ArrayList<String> list = new ArrayList<String>();
                        list.add(Mp3);
                        String filename = Mp3.substring(Mp3.lastIndexOf("/") + 1);
                        publishProgress("(" + filename + ")\n" + getString(R.string.please_wait));
                        systemObject.deleteArtwork_AudioFile(list, null);
                    } catch (CannotReadException e) {
                        cannot_read_exception = "CANNOT_READ";
                        cannot_read_exception_list.add(Mp3);
                        e.printStackTrace();
                    } catch (FileNotFoundException e) {
                        file_not_found_exception = "FILE_NOT_FOUND";
                        file_not_found_exception_list.add(Mp3);
                        e.printStackTrace();
                    } catch (IOException e) {
                        io_exception = "IOEXCEPTION";
                        io_exception_list.add(Mp3);
                        e.printStackTrace();
                    } catch (TagException e) {
                        tag_exception = "TAG_EXCEPTION";
                        tag_exception_list.add(Mp3);
                        e.printStackTrace();
                    } catch (ReadOnlyFileException e) {
                        read_only_file_exception = "READ_ONLY";
                        read_only_file_exception_list.add(Mp3);
                        e.printStackTrace();
                    } catch (InvalidAudioFrameException e) {
                        invalid_audio_frame_exception = "INVALID_AUDIO_FRAME";
                        invalid_audio_frame_exception_list.add(Mp3);
                        e.printStackTrace();
                    } catch (CannotWriteException e) {
                        cannot_write_exception = "CANNOT_WRITE";
                        cannot_write_exception_list.add(Mp3);
                        e.printStackTrace();
                    } catch (OutOfMemoryError e) {
                        out_of_memory = "OUT_OF_MEMORY";
                        out_of_memory_exception_list.add(Mp3);
                        e.printStackTrace();
                    } catch (Throwable e) {
                        throwable_exception = "UNKNOWN_ERROR";
                        throwable_exception_list.add(Mp3);
                        e.printStackTrace();
                    }
                }
            }
            // The scans run inside the id loop, so with three album ids each path list is scanned
            // three times.
            if (album_ids != null) {
                for (String ID : album_ids) {
                    deleteDatabaseArt(ID);
                    systemObject.mediaScan(getActivity(), mp3_only_list);
                    if (!audio_only_list.isEmpty()) {
                        systemObject.mediaScan(getActivity(), audio_only_list);
                    }
                }
            }
            return null;
		}

		@Override
		protected void onProgressUpdate (String... updateMessage) {
			super.onProgressUpdate(updateMessage);
			pDialog.setMessage(updateMessage[0]);
		}

		@Override
		protected void onPostExecute(String text) {
			super.onPostExecute(text);
			// The preview is reset to the error image whatever the outcome, since the art is
			// expected to be gone.
			albumart.setImageResource(R.drawable.error_image);
            systemObject.bitmap_animator(albumart);
			if (pDialog.isShowing()) {
				pDialog.dismiss();
			}
            if (!multipleFiles) {
                if (cannot_read_exception != null) {
                    systemObject.errorAlert(cannot_read_exception, getActivity(), null, false);
                }
                if (file_not_found_exception != null) {
                    systemObject.errorAlert(file_not_found_exception, getActivity(), null, false);
                }
                if (io_exception != null) {
                    systemObject.errorAlert(io_exception, getActivity(), null, false);
                }
                if (tag_exception != null) {
                    systemObject.errorAlert(tag_exception, getActivity(), null, false);
                }
                if (read_only_file_exception != null) {
                    systemObject.errorAlert(read_only_file_exception, getActivity(), null, false);
                }
                if (invalid_audio_frame_exception != null) {
                    systemObject.errorAlert(invalid_audio_frame_exception, getActivity(), null, false);
                }
                if (cannot_write_exception != null) {
                    systemObject.errorAlert(cannot_write_exception, getActivity(), null, false);
                }
                if (out_of_memory != null) {
                    systemObject.errorAlert(out_of_memory, getActivity(), null, false);
                }
                if (throwable_exception != null) {
                    systemObject.errorAlert(throwable_exception, getActivity(), null, false);
                }
            } else {
                ArrayList<ArrayList> list = new ArrayList<ArrayList>();
                list.add(read_only_file_exception_list);
                list.add(file_not_found_exception_list);
                list.add(cannot_read_exception_list);
                list.add(cannot_write_exception_list);
                list.add(io_exception_list);
                list.add(tag_exception_list);
                list.add(invalid_audio_frame_exception_list);
                list.add(out_of_memory_exception_list);
                list.add(throwable_exception_list);
                systemObject.errorAlert(null, getActivity(), list, true);
            }
            unlockOrientation();
		}
	}

	/**
	 * Writes the shared media-store bitmap into every selected file by first saving it as a PNG
	 * under the external storage folder and then tagging each file from that image.
	 */
	class toFile extends AsyncTask <ArrayList<String>, Integer, String> {
		Bitmap bitmap;
		/**
		 * Set only after every step has finished, so any exception leaves it false and the failure
		 * toast appears.
		 */
		boolean written = false;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
            lockOrientation();
			pDialog = new ProgressDialog(getActivity());
			pDialog.setTitle(getString(R.string.processing));
			pDialog.setMessage(getString(R.string.please_wait));
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected String doInBackground(ArrayList<String>... agrs) {
			try {
                ArrayList <String> mp3_only_list = new ArrayList<String>();
                ArrayList <String> audio_only_list = new ArrayList<String>();

                for (String file : mp3_list) {
                    if (file.endsWith("mp3")) {
                        mp3_only_list.add(file);
                    } else {
                        audio_only_list.add(file);
                    }
                }
                File path = Environment.getExternalStorageDirectory();

                File folder = new File(path.getAbsolutePath() + "/Music Tagger");
                folder.mkdirs();

				File file = new File(folder, "from_android_database.PNG");

				// createNewFile does nothing when the file already exists, and the
				// FileOutputStream below overwrites the old contents.
				file.createNewFile();
				bitmap = artwork;
				ByteArrayOutputStream outStream = new ByteArrayOutputStream();
				// With no bitmap loaded nothing is written, and onPostExecute shows the failure
				// toast.
				if (bitmap != null) {
					// PNG is lossless, so the quality argument of 0 has no effect.
					bitmap.compress(Bitmap.CompressFormat.PNG, 0, outStream);
					byte[] byteArray = outStream.toByteArray();
					FileOutputStream fos = new FileOutputStream(file);
					fos.write(byteArray);
					fos.flush();
					fos.close();

                    // Media-store art is cleared before the files are written, and the files are
                    // rescanned afterwards.
                    if (album_ids != null) {
                        for (String ID : album_ids) {
                            deleteDatabaseArt(ID);
                        }
                    }

					File albumart = new File(path.getAbsolutePath() + "/Music Tagger/from_android_database.PNG");
                    systemObject.writeArtwork(albumart, mp3_only_list, getActivity());
                    systemObject.mediaScan(getActivity(), mp3_only_list);

                    if (!audio_only_list.isEmpty()) {
                        systemObject.writeArtwork_AudioFile(albumart, audio_only_list, null);
                        systemObject.mediaScan(getActivity(), audio_only_list);
                    }
                    written = true;
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (TagException e) {
				e.printStackTrace();
			} catch (ReadOnlyFileException e) {
				e.printStackTrace();
			} catch (CannotWriteException e) {
				e.printStackTrace();
			} catch (CannotReadException e) {
				e.printStackTrace();
			} catch (InvalidAudioFrameException e) {
				e.printStackTrace();
			} catch (Throwable e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(String text) {
			super.onPostExecute(text);
			if (pDialog.isShowing()) {
				pDialog.dismiss();
			}
            if (bitmap == null || !written) {
                Toast.makeText(getActivity(), getString(R.string.copy_artwork_to_file_failed), Toast.LENGTH_SHORT).show();
            }
            unlockOrientation();
			bitmap = null;
		}
	}

	/**
	 * Pairs each album id with the file at the same position, decodes that album's media-store
	 * art, saves it to the shared PNG and writes it into that one file, then scans the whole list
	 * once.
	 */
	class toFile_foreach extends AsyncTask <String, String, String> {
		Bitmap bitmap;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
            lockOrientation();
			pDialog = new ProgressDialog(getActivity());
			pDialog.setTitle(getString(R.string.processing));
			pDialog.setMessage(getString(R.string.please_wait));
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... strings) {
            ArrayList <String> mp3_only_list = new ArrayList<String>();
            ArrayList <String> audio_only_list = new ArrayList<String>();

            for (String file : mp3_list) {
                if (file.endsWith("mp3")) {
                    mp3_only_list.add(file);
                } else {
                    audio_only_list.add(file);
                }
            }
			// The index advances once per album id, so album_ids entry i always goes with mp3_list
			// entry i.
			int index = 0;

			// A null id list is replaced by an empty one, so the loop is skipped and only the
			// final scan runs.
			for (String ID : album_ids != null ? album_ids : new ArrayList<String>()) {
				publishProgress(getString(R.string.converting_album_id_to_bitmap));
				// A null bitmap skips the save and the write for this pair, but the index still
				// advances below.
				bitmap = albumidtoBitmap(ID);
				if (bitmap != null) {
					publishProgress(getString(R.string.converting_bitmap_to_image));
					File path =Environment.getExternalStorageDirectory();
	
					File folder = new File(path.getAbsolutePath() + "/Music Tagger");
					folder.mkdirs();
					try {
						// Every pair reuses the same file name, so each save overwrites the
						// previous album's image before it is written into its own file.
						File file = new File(folder, "from_android_database.PNG");
	
						file.createNewFile();
						ByteArrayOutputStream outStream = new ByteArrayOutputStream();
						bitmap.compress(Bitmap.CompressFormat.PNG, 0, outStream);
						byte[] byteArray = outStream.toByteArray();
						FileOutputStream fos = new FileOutputStream(file);
						fos.write(byteArray);
						fos.flush();
						fos.close();
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
	
					File albumart = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Music Tagger/from_android_database.PNG");
					// The file name is used only for the progress text.
					String filename = mp3_list.get(index).substring(mp3_list.get(index).lastIndexOf("/") + 1);
                    ArrayList<String> list = new ArrayList<String>();
                    list.add(mp3_list.get(index));
					publishProgress("(" + filename + ")\n" + getString(R.string.writing_art));
					try {
                        if (mp3_list.get(index).endsWith(".mp3")) {
                            systemObject.writeArtwork_AudioFile(albumart, list, null);
                        } else {
                            systemObject.writeArtwork_AudioFile(albumart, list, null);
                        }

					} catch (CannotReadException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (TagException e) {
						e.printStackTrace();
					} catch (ReadOnlyFileException e) {
						e.printStackTrace();
					} catch (CannotWriteException e) {
						e.printStackTrace();
					} catch (InvalidAudioFrameException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
				bitmap = null;
				index++;
			}
			publishProgress(getString(R.string.scan_files));
            // The whole path list is scanned once after all writes.
            systemObject.mediaScan(getActivity(), mp3_list);
			return null;
		}

		@Override
		protected void onProgressUpdate(String... updateMessage) {
			super.onProgressUpdate(updateMessage);
			pDialog.setMessage(updateMessage[0]);
		}

		@Override
		protected void onPostExecute(String text) {
			super.onPostExecute(text);
			if (pDialog.isShowing()) {
				pDialog.dismiss();
            }
            unlockOrientation();
		} 
	}

    /**
     * Finds artwork online from the selected file's tags, tries MusicBrainz first and Last.fm
     * second, and writes the downloaded image into every selected file.
     */
    public class autoGrab extends AsyncTask <String, String, String> {

        /**
         * Starts as true, so any path that never reaches a successful write ends with the
         * "missing" message.
         */
        Boolean failed = true;
        Bitmap downloaded_art;
        /**
         * Starts empty, so when no MusicBrainz search runs the size check below fails and no
         * download is tried.
         */
        ArrayList <String> taginfo_list = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            lockOrientation();
            pDialog = new ProgressDialog(getActivity());
            pDialog.setTitle(getString(R.string.auto_grab));
            pDialog.setMessage(getString(R.string.auto_grab_preparing));
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... agrs) {

            ArrayList<String> filetags = new ArrayList<String>();

            ArrayList <String> audio_only_list = new ArrayList<String>();
            ArrayList <String> mp3_only_list = new ArrayList<String>();

            // The split is made on all files, because the downloaded art is written to every
            // selected file even though only one file's tags are read.
            for (String file : mp3_list) {
                if (file.endsWith("mp3")) {
                    mp3_only_list.add(file);
                } else {
                    audio_only_list.add(file);
                }
            }
            try {
                //ONLY TAKES DATA FROM THE CURRENTLY SELECTED SONG
                filetags = new ArrayList<String>();
                if (mp3_list.get(selectedlistItem).toLowerCase().endsWith(".mp3")) {
                    filetags = systemObject.readMetaDataID3v2(mp3_list.get(selectedlistItem));
                } else {
                    filetags = systemObject.readMetaData_AudioFile(mp3_list.get(selectedlistItem));
                }

                // A file whose tags cannot be read gives null, and the task then ends with failed
                // still true.
                if (filetags != null) {
                    ArrayList<String> tags = null;
                    // Tag elements 0 and 2 must both be non-blank, and element 0 must not be
                    // "Various Artists" or "VA"; for example element 0 = "VA" shows the
                    // missing-metadata message and skips both services.
                    if (!filetags.get(0).trim().equals("") && !filetags.get(2).trim().equals("") &&
                            !filetags.get(0).trim().equals("Various Artists") && !filetags.get(0).trim().equals("VA")) {
                        tags = new ArrayList<String>();

                        tags.add(filetags.get(0));
                        tags.add(filetags.get(2));
                        tags.add(filetags.get(2));
                    } else {
                        tags = null;
                    }

                    if (tags == null) {
                        publishProgress(getString(R.string.metadata_missing));
                        failed = true;
                    } else {
                        publishProgress(getString(R.string.searching_musicbrainz));
                        taginfo_list = musicbrainzObject.getAlbumart_art_alb(tags, false);
                    }
                    if (tags != null) {
                        // These two values in the first element are the replies meaning that
                        // MusicBrainz found no match.
                        if (taginfo_list.get(0).equals("No Artist Match") || taginfo_list.get(0).equals("No Track Match")) {
                            publishProgress(getString(R.string.musicbrainz_no_match));
                            failed = true;
                        }
                    }
                    // A download is tried only when the lookup gave more than two entries; a
                    // no-match reply or an empty list skips straight to the fallback.
                    if (taginfo_list.size() > 2) {
                        ArrayList<String> imagesizes_list = new ArrayList<String>();
                        publishProgress(getString(R.string.downloading_albumart));
                        // Returns the path of the downloaded image, or null when nothing could be
                        // downloaded, which leaves failed true for the fallback.
                        String imagepath = musicbrainzObject.downloadCoverArt(taginfo_list, false);
                        if (imagepath != null) {
                            publishProgress(getString(R.string.writing_downloaded_art));
                            // Media-store art is cleared before writing, as in the other write
                            // tasks.
                            if (album_ids != null) {
                                for (String albumID : album_ids) {
                                    deleteDatabaseArt(albumID);
                                }
                            }
                            File art = new File(imagepath);

                            downloaded_art = systemObject.writeArtwork(art, mp3_only_list, null);
                            systemObject.mediaScan(getActivity(), mp3_only_list);

                            if (!audio_only_list.isEmpty()) {
                                downloaded_art = systemObject.writeArtwork_AudioFile(art, audio_only_list, null);
                                systemObject.mediaScan(getActivity(), audio_only_list);

                            }
                            failed = false;
                        } else {
                            failed = true;
                        }
                    }
                    // Last.fm is tried whenever tags exist but nothing was written yet: after a
                    // no-match reply, after too few entries, or after a download that returned
                    // null.
                    if (tags != null) {
                        if (failed) {
                            String imagepath = lastfmObject.lastfmcoverart(tags, false);
                            if (imagepath != null) {
                                publishProgress(getString(R.string.writing_downloaded_art));
                                if (album_ids != null) {
                                    for (String albumID : album_ids) {
                                        deleteDatabaseArt(albumID);
                                        systemObject.mediaScan(getActivity(), mp3_list);
                                    }
                                }
                                File art = new File(imagepath);

                                downloaded_art = systemObject.writeArtwork(art, mp3_only_list, null);
                                systemObject.mediaScan(getActivity(), mp3_only_list);

                                if (!audio_only_list.isEmpty()) {
                                    downloaded_art = systemObject.writeArtwork_AudioFile(art, audio_only_list, null);
                                    systemObject.mediaScan(getActivity(), audio_only_list);
                                }
                                failed = false;
                            } else {
                                failed = true;
                            }
                        }
                    }
                }
            } catch (CannotReadException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (TagException e) {
                e.printStackTrace();
            } catch (ReadOnlyFileException e) {
                e.printStackTrace();
            } catch (InvalidAudioFrameException e) {
                e.printStackTrace();
            } catch (CannotWriteException e) {
                e.printStackTrace();
            } catch (MBWS2Exception e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
                java.lang.System.out.print("THROWABLE ERROR");
            }
            // Exceptions are only printed, so failed keeps the last value it was given, which is
            // true unless a write had finished.
            return null;
        }


        @Override
        protected void onProgressUpdate(String... updateMessage) {
            super.onProgressUpdate(updateMessage);
            pDialog.setMessage(updateMessage[0]);
        }

        @Override
        protected void onPostExecute(String text) {
            super.onPostExecute(text);
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }
            // The preview changes only if a write returned a bitmap; otherwise the old picture
            // stays.
            if (downloaded_art != null) {
                albumart.setImageBitmap(downloaded_art);
                systemObject.bitmap_animator(albumart);
            }
            // The result alert is shown only while the fragment is still attached to an activity.
            if (getActivity() != null) {
                aDialog = new AlertDialog.Builder(getActivity()).create();
                if (!failed) {
                    aDialog.setMessage(getString(R.string.album_art_found));
                }
                if (failed || failed == null) {
                    aDialog.setMessage(getString(R.string.album_art_missing));
                }
                aDialog.setButton(Dialog.BUTTON_NEUTRAL, getString(R.string.Ok), new Dialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        aDialog.dismiss();
                    }
                });
                aDialog.show();
            }
            unlockOrientation();
        }
    }

    /**
     * Runs the image search for [query, size] and opens the results screen with the thumbnails,
     * resolutions and URLs plus the audio paths and album ids.
     */
    class imageSearchTask extends AsyncTask <ArrayList<String>, String, String> {

        boolean error = false;
        ArrayList <ArrayList> arrayLists = new ArrayList<ArrayList>();
        /**
         * Uses its own dialog, not the shared pDialog, and does not pin the orientation.
         */
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog  = new ProgressDialog(getActivity());
            progressDialog.setMessage(getString(R.string.please_wait));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(ArrayList<String>... agrs) {
            try {
                // The results are expected as three lists: thumbnail paths at 0, resolutions at 1
                // and image URLs at 2.
                arrayLists = imageSearch.getThumnails_Info(agrs[0].get(0), agrs[0].get(1));
            } catch (IOException e) {
                e.printStackTrace();
                error = true;
            } catch (JSONException e) {
                e.printStackTrace();
                error = true;
            } catch (Exception e) {
                e.printStackTrace();
                error = true;
            }
            return null;
        }

        @Override
        protected void onPostExecute(String text) {
            super.onPostExecute(text);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // The results screen opens only when the outer list is non-empty and its first list
            // has entries; a non-empty outer list with an empty first list shows nothing.
            if (arrayLists != null && !arrayLists.isEmpty()) {
                if (!arrayLists.get(0).isEmpty()) {
                    java.lang.System.out.println("ARRAY LIST IS NULL" + arrayLists != null);
                    java.lang.System.out.println("ARRAY LIST IS EMPTY" + arrayLists.isEmpty());
                    Intent intent = new Intent("com.valnevel.musictagger.IMAGE_SEARCH_RESULT");
                    intent.putStringArrayListExtra(FROM_EDIT_ARTWORK_THUMBNAIL_PATHS, arrayLists.get(0));
                    intent.putStringArrayListExtra(FROM_EDIT_ARTWORK_RESOLUTIONS, arrayLists.get(1));
                    intent.putStringArrayListExtra(FROM_EDIT_ARTWORK_IMG_URLS, arrayLists.get(2));
                    intent.putStringArrayListExtra(FROM_EDIT_ARTWORK_AUDIOFILE_PATHS, mp3_list);
                    intent.putStringArrayListExtra(FROM_EDIT_ARTWORK_ALBUM_IDS, album_ids);
                    startActivity(intent);
                }
            } else if (arrayLists == null && !error){
                java.lang.System.out.println("ARRAYLISTS IS NULL");
                Toast.makeText(getActivity(), getString(R.string.no_image_result), Toast.LENGTH_SHORT).show();
            } else if (arrayLists != null && arrayLists.isEmpty() && !error) {
                Toast.makeText(getActivity(), getString(R.string.no_image_result), Toast.LENGTH_SHORT).show();
            } else if (error) {
                Toast.makeText(getActivity(), getString(R.string.image_search_failed), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Pins the orientation the screen has now, so it cannot rotate while a task is running; any
     * orientation that is not portrait is pinned as landscape.
     */
    final void lockOrientation () {
        if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * Restores sensor rotation only when the system auto-rotate setting reads 1; otherwise the
     * orientation pinned by lockOrientation stays in place.
     */
    final void unlockOrientation () {
        boolean rotation = false;

        if (getActivity() != null) {
            try {
                // A missing setting is treated as auto-rotate off.
                rotation = android.provider.Settings.System.getInt(getActivity().getContentResolver(),
                        Settings.System.ACCELEROMETER_ROTATION) == 1;
            } catch (Settings.SettingNotFoundException e) {
                rotation = false;
            }

            if (rotation) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
        }
    }

    /**
     * Dismisses any shared progress or alert dialog that is still showing when the fragment is
     * destroyed, so no dialog outlives its activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
        if (aDialog != null && aDialog.isShowing()) {
            aDialog.dismiss();
        }
    }
}
