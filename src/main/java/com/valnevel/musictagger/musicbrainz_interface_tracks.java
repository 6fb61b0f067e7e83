/*
 * Shows the tracks of one release chosen in an earlier search and lets the user act on a single
 * track. onCreateView reads the release header and index from the launching Intent and fills the
 * header views. It then starts loadTracks, which fetches the track lists off the main thread and
 * appends them to the lists the row adapter renders. Tapping a row opens an option dialog:
 * getMetaData fetches that track's metadata in the background, then opens the song selection
 * screen, writes tags to the single current file through save, or first lets the user pick a file
 * with displayFileList. The floating button starts a new search with the same file arguments.
 */
package com.valnevel.musictagger;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.melnykov.fab.FloatingActionButton;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import org.jaudiotagger.audio.exceptions.CannotReadException;
import org.jaudiotagger.audio.exceptions.CannotWriteException;
import org.jaudiotagger.audio.exceptions.InvalidAudioFrameException;
import org.jaudiotagger.audio.exceptions.ReadOnlyFileException;
import org.jaudiotagger.tag.TagException;
import org.musicbrainz.MBWS2Exception;

public class musicbrainz_interface_tracks extends Fragment implements View.OnClickListener,
        View.OnLongClickListener, AdapterView.OnItemClickListener {

    /**
     * Intent extra key for the release metadata list; it is also the key used when passing one
     * track's metadata on to the song selection screen.
     */
    public static final String FROM_MUSICBRAINZ_TRACKS_METADATA = "com.valnevel.musictagger.ARRAYLIST";
    /**
     * Intent extra key for the chosen release's index, sent as a string and parsed to an int in
     * onCreateView.
     */
    public static final String FROM_MUSICBRAINZ_TRACKS_SELECTION = "com.valnevel.musictagger.STRING";
    TextView Album, Artist, Year, Label, Genres;
    ListView listview;
    ProgressBar progressbar;
    Resources res;
    TextView prompt;
    imageAdapter adapter = null;
    /**
     * track_name, track_duration and track_number are parallel lists indexed by row position. The
     * adapter holds these same list objects, so they are filled in place with addAll rather than
     * replaced. info holds the release header, and passtoselectsongs holds the metadata last
     * fetched by getMetaData.
     */
    ArrayList<String> track_name, track_duration, track_number, info, passtoselectsongs;
    Button musicbrainzSearch;
    /**
     * Index of the release that loadTracks passes to gettracks.
     */
    int selection;
    FloatingActionButton fabBack;
    MusicBrainz musicbrainzObject;
    /**
     * Paths of the files being tagged. currentFile is set when a single file came in and
     * currentFiles when a list did; either may be null, depending on the launching Intent.
     */
    ArrayList<String> currentFiles;
    String currentFile;

    /**
     * Allocates every list up front; onCreateView later replaces info and currentFiles with the
     * Intent's values.
     */
    public musicbrainz_interface_tracks() {
        musicbrainzObject = new MusicBrainz();
        currentFiles = new ArrayList<>();
        track_name = new ArrayList<>();
        track_duration = new ArrayList<>();
        track_number = new ArrayList<>();
        info = new ArrayList<>();
        passtoselectsongs = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        res = getResources();
        Intent intent = getActivity().getIntent();
        // Integer.valueOf throws NumberFormatException if the extra is missing or not a number, so
        // the launching screen must supply it.
        selection = Integer.valueOf(intent.getStringExtra(FROM_MUSICBRAINZ_TRACKS_SELECTION));
        info = intent.getStringArrayListExtra(FROM_MUSICBRAINZ_TRACKS_METADATA);
        View view = inflater.inflate(R.layout.musicbrainz_interface_trackslist, container, false);
        listview = (ListView) view.findViewById(R.id.select_song_list);
        progressbar = (ProgressBar) view.findViewById(R.id.select_song_progress);
        Album = (TextView) view.findViewById(R.id.tvAlbumTag);
        Artist = (TextView) view.findViewById(R.id.tvArtist);
        Genres = (TextView) view.findViewById(R.id.tvGenresTag);
        Year = (TextView) view.findViewById(R.id.tvReleaseDate);
        Label = (TextView) view.findViewById(R.id.tvReleaseLabel);
        musicbrainzSearch = (Button) view.findViewById(R.id.buttonmusicbrainzSearch);
        musicbrainzSearch.setOnClickListener(this);

        // info is read as at least five entries in the order album, artist, year, label, genres. A
        // single space in the genres slot means no genre, and the fallback string is shown
        // instead.
        Album.setText(info.get(0));
        Artist.setText(info.get(1));
        Year.setText(info.get(2));
        Label.setText(info.get(3));
        if (!info.get(4).equals(" "))
            Genres.setText(info.get(4));
        else
            Genres.setText(getString(R.string.nogenre));
        // Marking each TextView selected lets marquee scrolling run for long text when the layout
        // enables it.
        Album.setSelected(true);
        Artist.setSelected(true);
        Year.setSelected(true);
        Label.setSelected(true);
        Genres.setSelected(true);
        // The adapter is built over the still empty track lists; loadTracks fills them later and
        // calls notifyDataSetChanged.
        adapter = new imageAdapter(getActivity(), track_number, track_name, track_duration);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(this);
        fabBack = (FloatingActionButton) view.findViewById(R.id.fabFilesAlbumView);
        fabBack.setOnClickListener(this);
        fabBack.setOnLongClickListener(this);
        // Ties the button to the list so that it hides and shows as the list scrolls.
        fabBack.attachToListView(listview);

        currentFile = getActivity().getIntent().getStringExtra("filename_release");
        //Get back the list of songs here
        currentFiles = getActivity().getIntent().getStringArrayListExtra("filenames_release");
        // Starts fetching only after the adapter and progress bar are set up, because
        // onPostExecute touches both.
        loadTracks loadtracksObject = new loadTracks();
        loadtracksObject.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

        // If any file path came in, the dialog offers a third option for writing tags; otherwise
        // the shorter list is used. Option index 0 opens song selection, 1 searches the track on
        // YouTube, and 2 writes tags.
        String[] songs;
        if ((currentFile != null) || currentFiles != null)
            songs = res.getStringArray(R.array.search_track);
        else
            songs = res.getStringArray(R.array.search_track_no_songs);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.select_option));
        builder.setItems(songs, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        // The row position is passed as the task parameter so that the background
                        // fetch returns that track's metadata.
                        getMetaData obj = new getMetaData("LAUNCH_SELECT_SONGS", "");
                        obj.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, position);
                        break;
                    case 1:
                        try {
                            // The query is the artist plus the track title; for example, artist A
                            // and track B give "A - B". If the app cannot take the intent, the
                            // exception is caught and a toast is shown instead.
                            Intent intent = new Intent("android.intent.action.SEARCH");
                            intent.setPackage("com.google.android.youtube");
                            intent.putExtra("query", info.get(1) + " - " + track_name.get(position));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(getActivity(), getString(R.string.appnotinstalled), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 2:
                        // With a single current file, the tags go straight to it. Otherwise the
                        // user picks a target from currentFiles once the metadata has arrived.
                        if (currentFile != null) {
                            getMetaData obj2 = new getMetaData("SAVE", currentFile);
                            obj2.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, position);
                        } else {
                            getMetaData obj2 = new getMetaData("FILE_LIST", currentFile);
                            obj2.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, position);
                        }
                        break;
                }
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void onClick(View v) {
        // Only the floating back button is handled here; it asks for confirmation before starting
        // a new search.
        switch (v.getId()) {
            case R.id.fabFilesAlbumView:
                final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
                dialog.setMessage(getString(R.string.searchagain));
                dialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The new search receives the same file arguments, so the tagging target
                        // survives the round trip. This activity is finished before the search
                        // starts, and the back animation is applied afterward.
                        Intent intent = new Intent("com.valnevel.musictagger.MUSICBRAINZ_SEARCH");
                        intent.putExtra("filename", currentFile);
                        intent.putStringArrayListExtra("filenames", currentFiles);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        getActivity().finish();
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);
                    }

                });
                dialog.show();
                break;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Vibrates for 200 ms on any long click, then explains the back button with a toast.
        // Returning true consumes the event, so no regular click follows.
        Vibrator v1 = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        v1.vibrate(200);
        switch (v.getId()) {
            case R.id.fabFilesAlbumView:
                Toast.makeText(getActivity(), getString(R.string.fabBack), Toast.LENGTH_SHORT).show();
                break;
        }


        return true;
    }

    /**
     * Lists currentFiles by file name only, taking the text after the last slash; for example,
     * /music/a/song.mp3 shows as song.mp3. The chosen index maps back to the full path in
     * currentFiles, and list, the track metadata, is handed to a save task for that file.
     */
    final void displayFileList(final ArrayList<String> list) {

        ArrayList<String> filesNameOnly = new ArrayList<>();
        for (String currentFiles : currentFiles) {
            filesNameOnly.add(currentFiles.substring(currentFiles.lastIndexOf("/") + 1));
        }
        String[] songs = filesNameOnly.toArray(new String[filesNameOnly.size()]);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.tagging_options));
        builder.setItems(songs, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                save obj = new save(currentFiles.get(which));
                obj.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, list);
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The analytics session opens in onStart and closes in onStop, so each visible period of
        // the fragment counts as one session.
        FlurryAgent.onStartSession(getActivity(), "YOUR_FLURRY_API_KEY");
    }

    @Override
    public void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(getActivity());
    }

    /**
     * Renders one row per track from the three parallel lists. The base ArrayAdapter is given
     * track_number, so the row count follows that list's size, and the other two lists must be at
     * least as long.
     */
    class imageAdapter extends ArrayAdapter<String> {

        Context context;
        ArrayList<String> track_numberarray;
        ArrayList<String> track_namearray;
        ArrayList<String> track_durationarray;

        imageAdapter(Context c, ArrayList track_number, ArrayList track_name, ArrayList track_duration) {
            super(c, R.layout.musicbrainz_interface_trackstrip, R.id.track_number, track_number);
            context = c;
            this.track_numberarray = track_number;
            this.track_namearray = track_name;
            this.track_durationarray = track_duration;
        }

        /**
         * Holds a row's three TextViews so that recycled rows skip findViewById.
         */
        class MyViewHOlder {
            TextView tracknumber;
            TextView trackname;
            TextView trackduration;
            imageAdapter adapter;

            MyViewHOlder(imageAdapter adapter, View v) {
                this.adapter = adapter;
                this.tracknumber = (TextView) v.findViewById(R.id.track_number);
                this.trackname = (TextView) v.findViewById(R.id.track_name);
                this.trackduration = (TextView) v.findViewById(R.id.track_duration);
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            MyViewHOlder holder;
            // A null convertView means no recycled row is available, so one is inflated and its
            // holder is stored in the view tag for later reuse.
            if (row == null) {

                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                row = inflater.inflate(R.layout.musicbrainz_interface_trackstrip, parent, false);
                holder = new MyViewHOlder(this, row);
                row.setTag(holder);
            } else {
                holder = (MyViewHOlder) row.getTag();
            }


            // Reads the fragment's lists, which are the same objects passed into the constructor.
            holder.tracknumber.setText(track_number.get(position));
            holder.trackname.setText(track_name.get(position));
            holder.trackduration.setText(track_duration.get(position));
            return row;
        }
    }

    /**
     * Fetches the selected release's tracks on a pool thread, then merges them into the adapter's
     * lists on the main thread.
     */
    class loadTracks extends AsyncTask<String, String, String> {
        /**
         * gettracks is read as three lists in the order names, durations, numbers. If the call
         * throws, this stays the initial empty list.
         */
        ArrayList<ArrayList> arraylists = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... params) {
            try {

                // Any exception is printed and swallowed, so the screen still ends with the
                // progress bar hidden, possibly with no rows.
                arraylists = musicbrainzObject.gettracks(selection);

            } catch (MBWS2Exception e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Both a null result and an empty one skip the merge.
            if (arraylists != null) {
                if (!arraylists.isEmpty()) {
                    // These lists are filled on the main thread, right before the adapter is
                    // told about it.
                    track_name.addAll(arraylists.get(0));
                    track_duration.addAll(arraylists.get(1));
                    track_number.addAll(arraylists.get(2));
                }
            }
            java.lang.System.out.println("ARRAY LIST SIZE" + track_name.size());
            progressbar.setVisibility(View.INVISIBLE);
            adapter.notifyDataSetChanged();
            if (arraylists == null) {
            }
        }
    }

    /**
     * Writes one track's metadata into a single audio file in the background behind a blocking
     * progress dialog, then triggers a media scan and reports any recorded error.
     */
    class save extends AsyncTask<ArrayList<String>, String, String> {

        ProgressDialog pDialog;
        System systemObject;
        /**
         * The error fields stay null unless their exception is caught. Because a single try block
         * stops at the first failure, at most one is set per run.
         */
        String audiofilePath, cannot_read_exception, file_not_found_exception, io_exception, tag_exception,
                read_only_file_exception, invalid_audio_frame_exception, cannot_write_exception, out_of_memory, throwable_exception;

        /**
         * A new task is created per file, so audiofilePath stays fixed for the task's lifetime.
         */
        save(String audiofilePath) {
            systemObject = new System(Application.getAppContext());
            this.audiofilePath = audiofilePath;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(getActivity());
            pDialog.setTitle(getString(R.string.writing_title));
            pDialog.setMessage(getString(R.string.loading));
            pDialog.setIndeterminate(false);
            // Non-cancelable, so back presses cannot dismiss the dialog while the file is being
            // written.
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(ArrayList<String>... params) {

            ArrayList<String> minimal_ID3v1_metaData1, minimal_ID3v1_metaData1_filelist;
            minimal_ID3v1_metaData1 = new ArrayList<>();
            minimal_ID3v1_metaData1_filelist = new ArrayList<>();
            ArrayList<Boolean> arrayofbooleans = new ArrayList<>();
            // temp is the full track metadata from getMetaData. It is read up to index 11, so it
            // must hold at least twelve entries.
            ArrayList<String> temp = params[0];

            // Builds twelve flags, all true, which are passed to each write call together with the
            // metadata.
            for (int j = 0; j < 12; j++)
                arrayofbooleans.add(true);

            // subset of the full metadata that goes into the ID3v1 tag
            minimal_ID3v1_metaData1.add(temp.get(0));
            minimal_ID3v1_metaData1.add(temp.get(2));
            minimal_ID3v1_metaData1.add(temp.get(3));
            minimal_ID3v1_metaData1.add(temp.get(5));
            minimal_ID3v1_metaData1.add(temp.get(7));
            minimal_ID3v1_metaData1.add(temp.get(11));

            // The write methods take a list of paths; here the list holds only this task's file.
            minimal_ID3v1_metaData1_filelist.add(audiofilePath);
            try {
                // The extension check ignores case and works on the whole path.
                String lowerPath = minimal_ID3v1_metaData1_filelist.get(0).toLowerCase(Locale.ROOT);
                // An mp3 path gets an ID3v2 write and then an ID3v1 write, each announced through
                // publishProgress. The ID3v1 write receives only the six-entry subset.
                if (lowerPath.endsWith("mp3")) {
                    publishProgress(getString(R.string.writing_ID3v2));
                    systemObject.writeMetaDataID3v2(getActivity(), arrayofbooleans, temp, minimal_ID3v1_metaData1_filelist);
                    publishProgress(getString(R.string.writing_ID3v1));
                    systemObject.writeMetaDataID3v1(arrayofbooleans, minimal_ID3v1_metaData1, minimal_ID3v1_metaData1_filelist, null);
                }
                // FLAC and M4A paths go through the generic writer with the full list. Other
                // endings write nothing but still reach the media scan.
                if (lowerPath.endsWith("flac") || lowerPath.endsWith("m4a")) {
                    publishProgress(getString(R.string.writing_vorbiscomments));
                    systemObject.writeMetaData_AudioFile(arrayofbooleans, temp, minimal_ID3v1_metaData1_filelist, null);
                }

            } catch (CannotReadException e) {
                // Each catch records a code string instead of touching the UI, because this runs
                // off the main thread; onPostExecute turns the code into an alert.
                cannot_read_exception = "CANNOT_READ";
                e.printStackTrace();
            } catch (FileNotFoundException e) {
                file_not_found_exception = "FILE_NOT_FOUND";
                e.printStackTrace();
            } catch (IOException e) {
                io_exception = "IOEXCEPTION";
                e.printStackTrace();
            } catch (TagException e) {
                tag_exception = "TAG_EXCEPTION";
                e.printStackTrace();
            } catch (ReadOnlyFileException e) {
                read_only_file_exception = "READ_ONLY";
                e.printStackTrace();
            } catch (InvalidAudioFrameException e) {
                invalid_audio_frame_exception = "INVALID_AUDIO_FRAME";
                e.printStackTrace();
            } catch (CannotWriteException e) {
                cannot_write_exception = "CANNOT_WRITE";
                e.printStackTrace();
            } catch (OutOfMemoryError error) {
                // Errors are caught as well, with Throwable last as a catch-all, so a failed write
                // still reaches the media scan and the dialog dismissal.
                out_of_memory = "OUT_OF_MEMORY";
                error.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
                throwable_exception = "UNKNOWN_ERROR";
            }

            // The media scan runs whether the write succeeded or failed.
            systemObject.mediaScan(getActivity(), minimal_ID3v1_metaData1_filelist);
            return null;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            // Replaces the dialog text with the stage name sent through publishProgress.
            pDialog.setMessage(values[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Checks isShowing first so that dismiss is only called on a visible dialog.
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }
            // Checks the codes in a fixed order and alerts on the first non-null one, passing null
            // and false to errorAlert in every case.
            if ((cannot_read_exception != null)) {
                systemObject.errorAlert(cannot_read_exception, getActivity(), null, false);
            } else if ((file_not_found_exception != null)) {
                systemObject.errorAlert(file_not_found_exception, getActivity(), null, false);
            } else if ((io_exception != null)) {
                systemObject.errorAlert(io_exception, getActivity(), null, false);
            } else if ((tag_exception != null)) {
                systemObject.errorAlert(tag_exception, getActivity(), null, false);
            } else if ((read_only_file_exception != null)) {
                systemObject.errorAlert(read_only_file_exception, getActivity(), null, false);
            } else if ((invalid_audio_frame_exception != null)) {
                systemObject.errorAlert(invalid_audio_frame_exception, getActivity(), null, false);
            } else if ((cannot_write_exception != null)) {
                systemObject.errorAlert(cannot_write_exception, getActivity(), null, false);
            } else if ((out_of_memory != null)) {
                systemObject.errorAlert(out_of_memory, getActivity(), null, false);
            } else if ((throwable_exception != null)) {
                systemObject.errorAlert(throwable_exception, getActivity(), null, false);
            }
        }
    }

    /**
     * Fetches the metadata for the tapped track position in the background, then acts on it
     * according to ACTION: LAUNCH_SELECT_SONGS, SAVE or FILE_LIST.
     */
    class getMetaData extends AsyncTask<Integer, String, String> {
        ProgressDialog pDialog;
        String ACTION;
        String audiofilePath;

        /**
         * audiofilePath is used only by SAVE; the other actions are built with an empty string or
         * null.
         */
        getMetaData(String ACTION, String audiofilePath) {
            this.audiofilePath = audiofilePath;
            this.ACTION = ACTION;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pDialog = new ProgressDialog(getActivity());
            pDialog.setTitle(getString(R.string.info));
            pDialog.setMessage(getString(R.string.loading));
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(Integer... params) {

            // The result goes into the shared passtoselectsongs field, which onPostExecute reads
            // on the main thread after this method returns.
            passtoselectsongs = musicbrainzObject.returnMetadata(params[0]);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            pDialog.dismiss();

            // An ACTION that matches none of the three strings only closes the dialog.
            if (ACTION.equals("LAUNCH_SELECT_SONGS")) {
                Intent chooseSongsIntent = new Intent("com.valnevel.musictagger.SELECT_SONGS");
                // Passes the track's metadata under the same key this screen reads its own release
                // metadata from.
                chooseSongsIntent.putStringArrayListExtra(FROM_MUSICBRAINZ_TRACKS_METADATA, passtoselectsongs);
                startActivity(chooseSongsIntent);
                getActivity().overridePendingTransition(R.anim.right_to_left, R.anim.left_to_right);
            } else if (ACTION.equals("SAVE")) {
                // Chains into a second task that writes passtoselectsongs to the single current
                // file.
                save obj = new save(audiofilePath);
                obj.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, passtoselectsongs);
            } else if (ACTION.equals("FILE_LIST")) {
                displayFileList(passtoselectsongs);
            }


        }

    }
}
