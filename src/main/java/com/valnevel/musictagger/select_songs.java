/*
 * Lists the device's audio files so the user can pick one to receive either tag values or a local
 * artwork image passed in by the launching intent. onCreate reads the intent extras to choose the
 * mode, checks write permission, connects the adapter to the visible lists and fills them via
 * populate. The search view filters the orig_ copies into the visible lists in place. Tapping a
 * supported file asks for confirmation and starts the save or writeArt task, which share pDialog,
 * the orientation helpers and systemObject with this activity.
 */
package com.valnevel.musictagger;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.flurry.android.FlurryAgent;

import java.util.ArrayList;

public class select_songs extends AppCompatActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener
{

    ListView listView;
    EditText search_box;
    select_songs$imageAdapter adapter = null;
    ProgressDialog pDialog;
    SearchView searchView;
    MenuItem autotag;
    String imagefilepath;

    /**
     * Visible lists, index-aligned: entry i of each describes the same row. The adapter reads them
     * directly, and search() replaces their contents in place so the adapter keeps the same list
     * objects.
     */
    ArrayList<String> songs       = new ArrayList<String>();
    ArrayList<String> artist      = new ArrayList<String>();
    ArrayList<String> song_paths  = new ArrayList<String>();
    ArrayList<String> album_id    = new ArrayList<String>();
    ArrayList<String> album       = new ArrayList<String>();
    ArrayList<Boolean> checked_state = new ArrayList<Boolean>();
    /**
     * Unfiltered copies that every search starts from.
     */
    ArrayList<String> orig_songs       = new ArrayList<String>();
    ArrayList<String> orig_artist      = new ArrayList<String>();
    ArrayList<String> orig_song_paths  = new ArrayList<String>();
    ArrayList<String> orig_album_id    = new ArrayList<String>();
    ArrayList<String> orig_album       = new ArrayList<String>();
    /**
     * Scratch lists rebuilt on every search; search_element_num holds each hit's index into the
     * orig_ lists.
     */
    ArrayList<String> search_songs      = new ArrayList<String>();
    ArrayList<String> search_artist     = new ArrayList<String>();
    ArrayList<String> search_song_paths = new ArrayList<String>();
    ArrayList<String> search_album_id   = new ArrayList<String>();
    ArrayList<String> search_album      = new ArrayList<String>();
    ArrayList<Integer> search_element_num     = new ArrayList<Integer>();
    /**
     * Grows by the hit count on each non-empty query and is cleared only on an empty one.
     */
    ArrayList<Boolean> search_checked_state = new ArrayList<Boolean>();

    /**
     * Tag values from the intent; the save task reads indexes 0 through 11.
     */
    ArrayList<String> MetaData  = new ArrayList<String>();

    Boolean searching            = false;
    Boolean checkboxboolean      = false;
    /**
     * Mode flags set from the intent extras; onItemClick tests each one on its own.
     */
    Boolean from_tracks_fragment = false;
    Boolean from_albumart_fragment = false;
    Boolean select_all           = null;

    /**
     * Resolves to the System class in this package rather than java.lang.System; the tasks share
     * it for track lookup, writes, media scans and error alerts.
     */
    System systemObject = new System(this);

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Window features must be requested before any content is set, so this precedes
        // setContentView.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        Intent intent = getIntent();
        MetaData = intent.getStringArrayListExtra("com.valnevel.musictagger.ARRAYLIST");
        imagefilepath = intent.getStringExtra("com.valnevel.musictagger.STRING");

        // With both extras present, the art check runs second and wins; with neither, both flags
        // stay false and taps on supported files open no dialog.
        if(MetaData != null)
        {
            from_tracks_fragment = true;
            from_albumart_fragment = false;
        }

        if(imagefilepath != null)
        {
            from_tracks_fragment = false;
            from_albumart_fragment = true;
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_songs);

        boolean writepermission = Permissions.checkPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // Without storage write permission the activity closes before any views or data are set
        // up.
        if(!writepermission)
        {
            finish();
        }

        else
        {
            try
            {
                Toolbar toolbar=(Toolbar)findViewById(R.id.toolbar);
                setSupportActionBar(toolbar);
            }
            catch(Exception e){e.printStackTrace();}

            listView     = (ListView) findViewById(R.id.listView);

            // Receives the visible lists, not the orig_ copies, so filtering changes what the list
            // shows.
            adapter = new select_songs$imageAdapter(this, this, songs,artist,album_id,checked_state,album);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(this);
            populate();
        }
    }

    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.select_songs, menu);

        //Search
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        MenuItem myActionSearchItem = menu.findItem(R.id.action_select_songs_search);
        searchView = (SearchView) myActionSearchItem.getActionView();
        searchView.setQueryHint(getString(R.string.action_select_songs_search_hint));
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        // Every keystroke, submit and close reruns search, which reads the current query back from
        // searchView.
        SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener()
        {
            @Override
            public boolean onQueryTextSubmit(String query)
            {
                search();
                // Returning false leaves the search view's default submit handling in place.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText)
            {
                search();
                return false;
            }
        };

        searchView.setOnQueryTextListener(queryListener);

        searchView.setOnCloseListener(
                new SearchView.OnCloseListener()
                {
                    @Override
                    public boolean onClose()
                    {
                        search();
                        return false;
                    }
                });

        return super.onCreateOptionsMenu(menu);
    }

    public void populate()
    {
        // Asks for tracks sorted by title, ignoring case. The result is a list of column lists:
        // indexes 0 to 4 fill the visible lists and 7 to 11 fill the orig_ copies, each in the
        // order title, path, artist, album id, album.
        ArrayList<ArrayList> Results = systemObject.getTracks(this,MediaStore.MediaColumns.TITLE + " " + "COLLATE NOCASE ASC",true);

        // A null or empty result leaves every list empty, so the screen shows no rows.
        if(Results != null && (!Results.isEmpty()))
        {
            songs.addAll(Results.get(0));  //Title
            song_paths.addAll(Results.get(1));
            artist.addAll(Results.get(2));
            album_id.addAll(Results.get(3));
            album.addAll(Results.get(4));

            // All Data stored in these ArrayLists for Search Function
            orig_songs.addAll(Results.get(7));
            orig_song_paths.addAll(Results.get(8));
            orig_artist.addAll(Results.get(9));
            orig_album_id.addAll(Results.get(10));
            orig_album.addAll(Results.get(11));

            // One unchecked flag per loaded song.
            for(int i = 0; i < songs.size(); i++)
            {
                checked_state.add(false);
            }
        }
    }

    public void search()
    {
        String query = searchView.getQuery().toString();
        // An empty query ends search mode and then matches every title, since every string
        // contains the empty string, restoring the full list in orig_ order.
        if (query.equals(""))
        {
            searching = false;
            search_checked_state.clear();
        }
        else
        {
            searching = true;
        }

        search_songs.clear();
        search_song_paths.clear();
        search_album_id.clear();
        search_artist.clear();
        search_album.clear();
        search_element_num.clear();

        int i = 0;

        for(String item : orig_songs)
        {
            // Case-insensitive substring match: query "LO" matches "Hello" because both sides are
            // lowered first.
            if(item.toLowerCase().indexOf(query.toLowerCase()) != -1 )
            {
                search_songs.add(item);
                search_element_num.add(i);
            }
            i++; //Keeps track of the Array Position
        }

        // Second pass copies the other columns at the recorded indexes, keeping all search lists
        // aligned with search_songs.
        for(int j = 0; j < search_songs.size(); j++)
        {
            int k = search_element_num.get(j); //Stores Array Position..
            search_artist.add(orig_artist.get(k));
            search_song_paths.add(orig_song_paths.get(k));
            search_album_id.add(orig_album_id.get(k));
            search_album.add(orig_album.get(k));
            search_checked_state.add(false);
        }

        // Clearing and refilling, rather than assigning new lists, keeps the adapter's references
        // valid.
        songs.clear();
        song_paths.clear();
        album_id.clear();
        artist.clear();
        album.clear();

        songs.addAll(search_songs);
        song_paths.addAll(search_song_paths);
        album_id.addAll(search_album_id);
        artist.addAll(search_artist);
        album.addAll(search_album);

        adapter.notifyDataSetChanged();
    }

    /**
     * Re-reads every external audio entry from the media store into both the visible and the orig_
     * lists, in the provider's order, and resets every checkbox flag.
     */
    public void refresh()
    {
        search_box.setText("");
        Cursor cur = null;
        // Positions read below: 1 artist, 2 title, 3 file path, 6 album id, 7 album.
        String [] proj = {
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.DISPLAY_NAME,
                MediaStore.Audio.Media.DURATION,
                MediaStore.Audio.Media.ALBUM_ID,
                MediaStore.Audio.Media.ALBUM,

        };

        final Uri MeUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

        // No selection or sort order, so every external audio row is returned.
        cur = this.getContentResolver().query(MeUri, proj, null, null, null);

        songs.clear();
        song_paths.clear();
        artist.clear();
        album_id.clear();
        album.clear();
        checked_state.clear();
        orig_songs.clear();
        orig_song_paths.clear();
        orig_artist.clear();
        orig_album_id.clear();
        orig_album.clear();


        // Each row appends to the visible and orig_ lists alike, so the two start out identical.
        while (cur.moveToNext())
        {
            songs.add(cur.getString(2));
            song_paths.add(cur.getString(3));
            artist.add(cur.getString(1));
            album_id.add(cur.getString(6));
            album.add(cur.getString(7));

            checked_state.add(false);
            // All Data stored in these ArrayLists for Search Function
            orig_songs.add(cur.getString(2));
            orig_song_paths.add(cur.getString(3));
            orig_artist.add(cur.getString(1));
            orig_album_id.add(cur.getString(6));
            orig_album.add(cur.getString(7));

        }

        cur.close();
        cur = null;

        adapter.notifyDataSetChanged();
    }

    /**
     * Removes the media store's cached album-art entry for one album id; a non-numeric id or a
     * failed delete is only logged.
     */
    final void deleteDatabaseArt(String album_id)
    {
        try
        {
            Long id = Long.parseLong(album_id);
            Uri ArtUri = ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"),id);
            getContentResolver().delete(ArtUri, null, null);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v)
    {
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        RevmobAd revmobAd= new RevmobAd(this);
        revmobAd.getAd(this);
    }

    /**
     * Pins the screen to its current orientation, mapping any configuration that is not portrait
     * to landscape, so a rotation does not recreate the activity while a task still refers to it
     * and its dialog.
     */
    final void lockOrientation()
    {
        Configuration config = getResources().getConfiguration();
        int rotation = config.orientation;

        if(rotation == Configuration.ORIENTATION_PORTRAIT)
        {
            rotation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            this.setRequestedOrientation(rotation);
        }
        else
        {
            rotation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            this.setRequestedOrientation(rotation);
        }
    }

    /**
     * Hands orientation back to the sensor only when system auto-rotate is on; when it is off or
     * the setting is missing, the lock set by lockOrientation stays.
     */
    final void unlockOrientation()
    {
        Boolean autoRotate = false;
        try
        {
            autoRotate = Settings.System.getInt( getContentResolver(), Settings.System.ACCELEROMETER_ROTATION) == 1;
        }
        catch (Settings.SettingNotFoundException e) {}
        if (autoRotate)
        {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    }


    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Dismissing a dialog that is still showing keeps the window from leaking when the
        // activity is destroyed mid-task.
        if(pDialog!=null)
        {
            if (pDialog.isShowing())
            {
                pDialog.dismiss();
            }
        }
    }

    @SuppressLint("InlinedApi")
    @Override
    public void onItemClick(AdapterView<?> parent, final View view,
                            final int position, long id)
    {
        // position indexes the visible, possibly filtered, lists, and the same index is passed to
        // the task.
        String extension = song_paths.get(position);

        // These checks include the dot and are case-sensitive, so a path like "song.MP3" gets the
        // unsupported message.
        if(extension.endsWith(".mp3") || extension.endsWith(".flac") || extension.endsWith(".m4a"))
        {
            if(from_tracks_fragment)
            {
                final AlertDialog dialog = new AlertDialog.Builder(select_songs.this).create();
                dialog.setMessage(getString(R.string.dialog_manual_tagging_confirm_save));
                dialog.setButton(android.app.AlertDialog.BUTTON_NEGATIVE, getString(R.string.dialog_cancel_button), new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id) {dialog.dismiss();}
                });
                dialog.setButton(android.app.AlertDialog.BUTTON_POSITIVE, getString(R.string.apply_button), new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        dialog.dismiss();
                        select_songs$save mSaver = new select_songs$save(select_songs.this);
                        // The thread pool executor keeps the write from queueing behind the
                        // artwork loads on the serial executor.
                        mSaver.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, position);
                    }
                });
                dialog.show();
            }

            if(from_albumart_fragment)
            {
                final AlertDialog dialog = new AlertDialog.Builder(select_songs.this).create();
                dialog.setMessage(getString(R.string.dialog_local_art_confirm_save));
                dialog.setButton(android.app.AlertDialog.BUTTON_NEGATIVE, getString(R.string.dialog_cancel_button), new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id) {dialog.dismiss();}
                });
                dialog.setButton(android.app.AlertDialog.BUTTON_POSITIVE, getString(R.string.apply_button), new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        dialog.dismiss();
                        select_songs$writeArt mWriter = new select_songs$writeArt(select_songs.this);
                        // Same executor choice as the tag save, so the artwork write starts at
                        // once.
                        mWriter.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, position);
                    }
                });
                dialog.show();
            }
        }
        else
        {
            final AlertDialog dialog = new AlertDialog.Builder(select_songs.this).create();
            dialog.setMessage("File Format Not Supported!");
            dialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int id)
                {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }


    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // Replaces the default exit animation with the app's own pair.
        overridePendingTransition(R.anim.animation_leave, R.anim.animation_enter);
    }
}
