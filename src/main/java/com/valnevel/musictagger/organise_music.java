/*
 * Shows a list of audio tracks with checkboxes, then moves or renames the checked files into
 * folders, or deletes them, using background tasks. The track data is a set of parallel lists that
 * come either from intent extras sent by a calling screen or from systemObject.getTracks over the
 * whole library. The from_* flags record which source was used, and refresh() later re-sorts by a
 * MediaStore column while keeping checked rows by ID. The adapter, the radio-button handlers and
 * the three AsyncTasks all read these same list fields and the FOLDER_ACTION/RENAMING_ACTION
 * choices, and each task calls refresh when it finishes.
 */
package com.valnevel.musictagger;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.a.a.c;
import com.a.a.d;
import com.a.a.e;
import com.flurry.android.FlurryAgent;
import com.melnykov.fab.FloatingActionButton;

import java.io.File;
import java.util.ArrayList;

public class organise_music extends AppCompatActivity implements View.OnClickListener, View.OnLongClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {


    Button organise_button;
    Button delete_button;
    FloatingActionButton fabMain;
    FloatingActionButton fabOrganise;
    FloatingActionButton fabDelete;

    /**
     * Built once in onCreate over the list objects that exist at that moment. Every later change
     * to the lists therefore has to happen in place (clear/add/set) followed by
     * notifyDataSetChanged, because reassigning a field would leave the adapter counting the old
     * list.
     */
    organise_music$imageAdapter adapter = null;
    ProgressDialog pDialog;
    ProgressDialog pDialog2;
    RadioButton Create_Artist_Album_Folders, Create_Artist_Folder_Only, Create_Album_Folder_Only, Create_No_Folders, ArtistName_TrackName, TrackName_ArtistName, TrackNumber_TrackName, Do_Not_Rename;
    /**
     * Index i across songs, artist, song_paths, album_id, album, track_number, ID and
     * checked_state describes one track. All eight lists must keep the same length and order,
     * because the adapter and the tasks index them with one position.
     */
    ArrayList<String> songs = new ArrayList<String>();
    ArrayList<String> artist = new ArrayList<String>();
    ArrayList<String> song_paths = new ArrayList<String>();
    ArrayList<String> album_id = new ArrayList<String>();
    ArrayList<String> album = new ArrayList<String>();
    ArrayList<String> track_number = new ArrayList<String>();
    ArrayList<String> ID = new ArrayList<String>();
    ArrayList<Boolean> checked_state = new ArrayList<Boolean>();
    ArrayList<String> orig_songs = new ArrayList<String>();
    ArrayList<String> orig_artist = new ArrayList<String>();
    ArrayList<String> orig_song_paths = new ArrayList<String>();
    ArrayList<String> orig_album_id = new ArrayList<String>();
    ArrayList<String> orig_album = new ArrayList<String>();
    ArrayList<String> orig_track_number = new ArrayList<String>();
    ArrayList<String> orig_ID = new ArrayList<String>();
    ArrayList<String> search_songs = new ArrayList<String>();
    ArrayList<String> search_artist = new ArrayList<String>();
    ArrayList<String> search_song_paths = new ArrayList<String>();
    ArrayList<String> search_album_id = new ArrayList<String>();
    ArrayList<String> search_album = new ArrayList<String>();
    ArrayList<Integer> search_element_num = new ArrayList<Integer>();
    ArrayList<Boolean> search_checked_state = new ArrayList<Boolean>();

    EditText search_box;
    ListView listview;
    RelativeLayout relativeLayout;

    organise_music$organiseFiles OrganiseFiles;

    organise_music$Delete_File deletefileSignle;

    organise_music$deleteFiles deletefileBatch;


    /**
     * While true, the select-all and deselect-all menu items do nothing and the adapter hides
     * every row checkbox.
     */
    Boolean searching = false;
    Boolean checkboxboolean = false;
    /**
     * populate sets at most one of these flags, according to which intent extra arrived. When all
     * of them are false the screen lists the whole library; otherwise refresh only re-sorts the
     * tracks already listed.
     */
    Boolean from_edit_songs_activity = false;
    Boolean from_albums_activity = false;
    Boolean from_autotag_activity = false;
    Boolean from_file_browser_activity = false;
    Boolean select_all = null;
    /**
     * Holds the MediaStore column last chosen in sortDialog. It stays null until the user sorts,
     * and refresh then picks a default column.
     */
    String globalsortOrder = null;

    System systemObject = new System(this);

    /**
     * FOLDER_ACTION: 0 makes artist/album folders, 1 an artist folder, 2 an album folder, 3 no
     * folder. RENAMING_ACTION: 0 gives "artist - title", 1 "title - artist", 2 "track title", 3
     * keeps the name. Both start at 0 and are changed only by radio clicks, so each keeps its last
     * value between dialogs.
     */
    int FOLDER_ACTION = 0;
    int RENAMING_ACTION = 0;

    Resources res;
    e rotationAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        res = getResources(); // set up resources handler for string arrays

        // Runs before the adapter is built because populate may replace the list fields with the
        // lists from the intent, and the adapter must receive those final objects.
        populate();

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_organise_music);
        // A toolbar failure is caught and printed, so the screen still loads without an action
        // bar.
        try {
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            this.setSupportActionBar(toolbar);

        } catch (Exception e) {
            e.printStackTrace();
        }

        listview = (ListView) findViewById(R.id.listView1);
        adapter = new organise_music$imageAdapter(this, this, songs, artist, album_id, checked_state, album, song_paths);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(this);
        listview.setOnItemLongClickListener(this);

        search_box = (EditText) findViewById(R.id.editText1);
        organise_button = (Button) findViewById(R.id.button1);
        organise_button.setOnClickListener(this);
        delete_button = (Button) findViewById(R.id.button2);
        delete_button.setOnClickListener(this);

        fabMain = (FloatingActionButton) findViewById(R.id.main_fab);
        fabMain.setOnClickListener(this);
        fabMain.hide();
        fabOrganise = (FloatingActionButton) findViewById(R.id.organise_fab);
        fabOrganise.setOnClickListener(this);
        fabOrganise.setOnLongClickListener(this);
        fabOrganise.hide();
        fabDelete = (FloatingActionButton) findViewById(R.id.delete_fab);
        fabDelete.setOnClickListener(this);
        fabDelete.setOnLongClickListener(this);
        fabDelete.hide();

        relativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout1);

        rotationAnimation = new e(fabMain);

       // The break after the first card that is writable neither directly nor through SAF means at
       // most one prompt is shown. The grant then arrives in onActivityResult.
       if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //Check all connected SD cards to see if SAF is required
            for (String path : FileUtil.getExtSdCardPaths(this)) {
                java.lang.System.out.println("SD CARDS: " + path);

                if (!FileUtil.isWritableNormalOrSaf(new File(path))) {
                    AlertDialog dialog = new AlertDialog.Builder(this).create();
                    dialog.setCancelable(false);
                    dialog.setTitle(getResources().getString(R.string.storage_access_framework_alert_dialog_title));
                    dialog.setMessage(getResources().getString(R.string.storage_access_framework_alert_dialog_message) + "\n\n" + path);
                    dialog.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.accept), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            triggerStorageAccessFramework();

                        }
                    });
                    dialog.show();
                    break;
                }

            }
        }
    }

    /**
     * Request code 42 is sent, but onActivityResult does not check it, so any OK result received
     * by this activity is treated as a tree grant.
     */
    final void triggerStorageAccessFramework() {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        startActivityForResult(intent, 42);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public final void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        // A cancelled picker returns nothing, so no URI is stored.
        if (resultCode == Activity.RESULT_OK) {
            // Get Uri from Storage Access Framework.
            Uri treeUri = resultData.getData();

            // Persist URI
            PreferenceUtil.setPersistedUri(this, treeUri);

            // Taking the persistable permission keeps read and write access to the tree after the
            // process ends. Storing the URI alone would not keep that access.
            getContentResolver().takePersistableUriPermission(treeUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater inflater = this.getMenuInflater();
        inflater.inflate(R.menu.general, menu);

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Always returns true, so the menu item counts as handled even for IDs not listed here.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        super.onOptionsItemSelected(item);

        switch (item.getItemId()) {

            case R.id.menu_sort:
                sortDialog();
                break;

            case R.id.menu_selectall:
                if (!searching) {
                    selectAll();
                }
                break;

            case R.id.menu_deselectall:
                if (!searching) {
                    deselectAll();
                }
                break;
        }
        return true;
    }

    private void fadeIn(View v) {
        if (v.getVisibility() == View.INVISIBLE || v.getVisibility() == View.GONE) {  // only perform if view is currently invisible

            c fadeInAnimation1;
            fadeInAnimation1 = new c(v);
            fadeInAnimation1.a();
        }
    }

    private void fadeOut(View v) {

        if (v.getVisibility() == View.VISIBLE) {  // only perform if view is currently visible
            d fadeOutAnimation1;
            fadeOutAnimation1 = new d(v);
            fadeOutAnimation1.a();
        }
    }

    /**
     * Called every time the organise and delete buttons are shown or hidden: from the main button,
     * from deselectAll, and when the last checkbox is cleared. The two branches pass 45 or -45.
     */
    final void rotateView() {


        if (rotationAnimation.c() < 45f) {
            rotationAnimation.a(45f).a(100L).a();
        } else {
            rotationAnimation.a(-45f).a(100L).a();
        }
    }

    /**
     * The loop runs over song_paths.size(), which relies on checked_state having the same length.
     * The bottom padding matches the padding the adapter sets when a single row is checked.
     */
    private void selectAll() {

        for (int i = 0; i < song_paths.size(); i++) {
            checked_state.set(i, true);

        }

        Toast.makeText(this, getString(R.string.checkedall), Toast.LENGTH_SHORT).show();
        listview.setPadding(0, listview.getPaddingTop(), 0, getResources().getDimensionPixelSize(R.dimen.padding_bottom_list_when_checking));
        adapter.notifyDataSetChanged();

        fabMain.show(true);
    }

    /**
     * Mirrors the adapter's path for clearing the last checkbox. When fabOrganise.isVisible() is true, the
     * same rotate-and-collapse steps run so the action buttons do not stay open with nothing
     * selected.
     */
    private void deselectAll() {

        for (int i = 0; i < checked_state.size(); i++) {
            checked_state.set(i, false);
        }

        listview.setPadding(0, listview.getPaddingTop(), 0, 0);
        adapter.notifyDataSetChanged();

        if (fabOrganise.isVisible()) {
            rotateView();
            fabMain.hide();
            fabOrganise.hide(true);
            fabDelete.hide(true);
        }
    }

    /**
     * The four extras are tested in a fixed order and the first one present wins. Each branch
     * swaps in the intent's lists and adds one false to checked_state per song. The key suffixes
     * differ per source (for example AUTOTAG uses 6 for track number and 7 for ID), so each key
     * must match the sender exactly, spelling included.
     */
    private void populate() {

        final Intent intent = getIntent();

        if (intent.getStringArrayListExtra("com.valnevel.musictagger.EDIT_ALBUMS_ARRAYLIST") != null) {
            from_albums_activity = true;
            from_autotag_activity = false;
            from_edit_songs_activity = false;
            from_file_browser_activity = false;

            songs = intent.getStringArrayListExtra("com.valnevel.musictagger.EDIT_ALBUMS_ARRAYLIST2");
            artist = intent.getStringArrayListExtra("com.valnevel.musictagger.EDIT_ALBUMS_ARRAYLIST3");
            song_paths = intent.getStringArrayListExtra("com.valnevel.musictagger.EDIT_ALBUMS_ARRAYLIST");
            album_id = intent.getStringArrayListExtra("com.valnevel.musictagger.EDIT_ALBUMS_ARRAYLIST1");
            album = intent.getStringArrayListExtra("com.valnevel.musictagger.EDIT_ALBUMS_ARRAYLIST4");
            track_number = intent.getStringArrayListExtra("com.valnevel.musictagger.EDIT_ALBUMS_ARRAYLIST5");
            ID = intent.getStringArrayListExtra("com.valnevel.musictagger.EDIT_ALBUMS_ARRYALIST6");

            for (String s : songs) {
                checked_state.add(false);
            }

            java.lang.System.out.println("POPULATE 1");

        } else if (intent.getStringArrayListExtra("com.valnevel.musictagger.AUTOTAG_ARRAYLIST") != null) {
            from_albums_activity = false;
            from_autotag_activity = true;
            from_edit_songs_activity = false;
            from_file_browser_activity = false;

            songs = intent.getStringArrayListExtra("com.valnevel.musictagger.AUTOTAG_ARRAYLIST2");
            artist = intent.getStringArrayListExtra("com.valnevel.musictagger.AUTOTAG_ARRAYLIST3");
            song_paths = intent.getStringArrayListExtra("com.valnevel.musictagger.AUTOTAG_ARRAYLIST");
            album_id = intent.getStringArrayListExtra("com.valnevel.musictagger.AUTOTAG_ARRAYLIST1");
            album = intent.getStringArrayListExtra("com.valnevel.musictagger.AUTOTAG_ARRAYLIST4");
            track_number = intent.getStringArrayListExtra("com.valnevel.musictagger.AUTOTAG_ARRAYLIST6");
            ID = intent.getStringArrayListExtra("com.valnevel.musictagger.AUTOTAG_ARRAYLIST7");

            for (String s : songs) {
                checked_state.add(false);
            }

            java.lang.System.out.println("POPULATE 2");

        } else if (intent.getStringArrayListExtra("com.valnevel.musictagger.LIST") != null) {
            from_albums_activity = false;
            from_autotag_activity = false;
            from_edit_songs_activity = true;
            from_file_browser_activity = false;

            songs = intent.getStringArrayListExtra("com.valnevel.musictagger.LIST2");
            song_paths = intent.getStringArrayListExtra("com.valnevel.musictagger.LIST");
            artist = intent.getStringArrayListExtra("com.valnevel.musictagger.LIST3");
            album_id = intent.getStringArrayListExtra("com.valnevel.musictagger.LIST1");
            album = intent.getStringArrayListExtra("com.valnevel.musictagger.LIST4");
            track_number = intent.getStringArrayListExtra("com.valnevel.musictagger.LIST5");
            ID = intent.getStringArrayListExtra("com.valnevel.musictagger.LIST6");

            for (String s : songs) {
                checked_state.add(false);
            }

            java.lang.System.out.println("POPULATE 3");
        } else if (intent.getStringArrayListExtra("com.valnevel.musictagger.FILE_BROWSER_ARRAYLIST") != null) {
            from_albums_activity = false;
            from_autotag_activity = false;
            from_edit_songs_activity = false;
            from_file_browser_activity = true;

            songs = intent.getStringArrayListExtra("com.valnevel.musictagger.FILE_BROWSER_ARRAYLIST2");
            song_paths = intent.getStringArrayListExtra("com.valnevel.musictagger.FILE_BROWSER_ARRAYLIST");
            artist = intent.getStringArrayListExtra("com.valnevel.musictagger.FILE_BROWSER_ARRAYLIST3");
            album_id = intent.getStringArrayListExtra("com.valnevel.musictagger.FILE_BROWSER_ARRAYLIST1");
            album = intent.getStringArrayListExtra("com.valnevel.musictagger.FILE_BROWSER_ARRAYLIST4");
            track_number = intent.getStringArrayListExtra("com.valnevel.musictagger.FILE_BROWSER_ARRAYLIST5");
            ID = intent.getStringArrayListExtra("com.valnevel.musictagger.FILE_BROWSER_ARRYALIST6");

            for (String s : songs) {
                checked_state.add(false);
            }

        } else if (!from_albums_activity && !from_autotag_activity && !from_edit_songs_activity && !from_file_browser_activity) {
            java.lang.System.out.println("POPULATE 4");
            ArrayList<ArrayList> combined;

            // The seven inner lists are read in this order: titles, paths, artists, album IDs,
            // albums, track numbers, IDs. refresh relies on the same order.
            combined = systemObject.getTracks(this, MediaStore.Audio.Media.ALBUM + " COLLATE NOCASE ASC", true);

            if (combined != null && !combined.isEmpty()) {
                songs.addAll(combined.get(0));
                song_paths.addAll(combined.get(1));
                artist.addAll(combined.get(2));
                album_id.addAll(combined.get(3));
                album.addAll(combined.get(4));
                track_number.addAll(combined.get(5));
                ID.addAll(combined.get(6));

                for (int i = 0; i < songs.size(); i++) {
                    checked_state.add(false);
                }
            }
        }

    }

    /**
     * Reloads the track lists in the order of sortOrder and restores the checkboxes by track ID.
     * With no caller flag it reloads the whole library; otherwise it keeps only the tracks already
     * listed and re-sorts them.
     */
    final void refresh(String sortOrder) {
        String albumKey = sortOrder;
        ArrayList<String> aa = new ArrayList<String>();
        ArrayList<ArrayList> combined;

        // Checked rows are saved by ID rather than by position, because positions change once the
        // lists are rebuilt in a new order.
        for (int i = 0; i < checked_state.size(); i++) {
            if (checked_state.get(i)) {
                aa.add(ID.get(i));
            }
        }


        // Library mode: every list is cleared and refilled from the query, so tracks added or
        // removed elsewhere appear or vanish.
        if (!from_albums_activity && !from_autotag_activity && !from_edit_songs_activity && !from_file_browser_activity) {
            if (albumKey == null) {

                albumKey = MediaStore.Audio.Media.ALBUM;
            }

            java.lang.System.out.println("2 IS RUNNING");

            songs.clear();
            song_paths.clear();
            artist.clear();
            album_id.clear();
            album.clear();
            track_number.clear();
            ID.clear();
            checked_state.clear();

            combined = systemObject.getTracks(this, albumKey + " COLLATE NOCASE ASC", true);

            if (combined != null && !combined.isEmpty()) {
                songs.addAll(combined.get(0));
                song_paths.addAll(combined.get(1));
                artist.addAll(combined.get(2));
                album_id.addAll(combined.get(3));
                album.addAll(combined.get(4));
                track_number.addAll(combined.get(5));
                ID.addAll(combined.get(6));

                for (int i = 0; i < songs.size(); i++) {
                    checked_state.add(false);
                }
            }

            // Each saved ID is matched against the new ID list. A checked track that the query no
            // longer returns, such as a deleted file, simply loses its check.
            for (int i = 0; i < aa.size(); i++) {
                for (int j = 0; j < ID.size(); j++) {
                    if (aa.get(i).equals(ID.get(j))) {
                        checked_state.set(j, true);
                    }
                }
            }

            adapter.notifyDataSetChanged();
        } else {

            // The default order is title for the autotag and edit-songs callers and album for the
            // others.
            if (albumKey == null) {
                if (from_autotag_activity || from_edit_songs_activity) {
                    albumKey = MediaStore.Audio.Media.TITLE;
                } else {
                    albumKey = MediaStore.Audio.Media.ALBUM;
                }

            }
            java.lang.System.out.println("1 IS RUNNING");

            ArrayList<String> temp_songs = new ArrayList<String>();
            ArrayList<String> temp_song_paths = new ArrayList<String>();
            ArrayList<String> temp_artist = new ArrayList<String>();
            ArrayList<String> temp_album_id = new ArrayList<String>();
            ArrayList<String> temp_album = new ArrayList<String>();
            ArrayList<String> temp_track_number = new ArrayList<String>();
            ArrayList<String> temp_ID = new ArrayList<String>();
            ArrayList<Integer> aaa = new ArrayList<Integer>();

            // Subset mode: the whole library is queried in the new order, and only rows whose ID
            // is already listed are kept. Example: ID=[7,3] and a title query returning IDs
            // [3,5,7] give aaa=[0,2], so the new ID list is [3,7]. A listed track missing from the
            // query drops out.
            combined = systemObject.getTracks(this, albumKey + " COLLATE NOCASE ASC", true);


            if (combined != null && !combined.isEmpty()) {
                temp_songs.addAll(combined.get(0));
                temp_song_paths.addAll(combined.get(1));
                temp_artist.addAll(combined.get(2));
                temp_album_id.addAll(combined.get(3));
                temp_album.addAll(combined.get(4));
                temp_track_number.addAll(combined.get(5));
                temp_ID.addAll(combined.get(6));

                for (int i = 0; i < songs.size(); i++) {
                    checked_state.add(false);
                }
            }

            for (int i = 0; i < temp_ID.size(); i++) {
                for (int j = 0; j < ID.size(); j++) {
                    if (temp_ID.get(i).equals(ID.get(j))) {
                        aaa.add(i);
                        break;
                    }
                }
            }

            songs.clear();
            song_paths.clear();
            artist.clear();
            album_id.clear();
            album.clear();
            track_number.clear();
            ID.clear();

            checked_state.clear();

            for (int i = 0; i < aaa.size(); i++) {

                songs.add(temp_songs.get(aaa.get(i)));
                song_paths.add(temp_song_paths.get(aaa.get(i)));
                artist.add(temp_artist.get(aaa.get(i)));
                album_id.add(temp_album_id.get(aaa.get(i)));
                album.add(temp_album.get(aaa.get(i)));
                track_number.add(temp_track_number.get(aaa.get(i)));
                ID.add(temp_ID.get(aaa.get(i)));

                checked_state.add(false);
            }

            for (int i = 0; i < aa.size(); i++) {
                for (int j = 0; j < ID.size(); j++) {
                    if (aa.get(i).equals(ID.get(j))) {
                        checked_state.set(j, true);
                    }
                }
            }
            adapter.notifyDataSetChanged();
        }

        // Pads track numbers "1" to "9" with a leading zero and leaves "0", "10" and longer values
        // unchanged. Track "5" becomes "05", so renaming option 2 produces "05 Title.mp3".
        if (!track_number.isEmpty()) {
            int index = 0;
            for (String s : track_number) {
                if (s.equals("1") || s.equals("2") || s.equals("3") || s.equals("4") || s.equals("5") || s.equals("6") || s.equals("7") || s.equals("8") || s.equals("9")) {
                    track_number.set(index, ("0" + s));
                }
                index++;
            }
        }
    }

    /**
     * Item positions in R.array.sorttitles must match cases 0 to 4. refresh runs before
     * globalsortOrder is stored, and later refreshes from onResume and the tasks reuse the stored
     * column.
     */
    public void sortDialog() {

        String[] sortalbums = res.getStringArray(R.array.sorttitles);

        AlertDialog.Builder sortdialog = new AlertDialog.Builder(organise_music.this);
        sortdialog.setTitle(getString(R.string.sortby));
        sortdialog.setItems(sortalbums, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        refresh(MediaStore.Audio.Media.TITLE);
                        globalsortOrder = MediaStore.Audio.Media.TITLE;
                        break;
                    case 1:
                        refresh(MediaStore.Audio.Media.ARTIST);
                        globalsortOrder = MediaStore.Audio.Media.ARTIST;
                        break;
                    case 2:
                        refresh(MediaStore.Audio.Media.ALBUM);
                        globalsortOrder = MediaStore.Audio.Media.ALBUM;
                        break;
                    case 3:
                        refresh(MediaStore.Audio.Media.TRACK);
                        globalsortOrder = MediaStore.Audio.Media.TRACK;
                        break;
                    case 4:

                        // Both DATE_MODIFIED constants come from the inherited MediaStore column
                        // interface, so refresh and the stored order name the same column.
                        refresh(MediaStore.Audio.AudioColumns.DATE_MODIFIED);
                        globalsortOrder = MediaStore.Audio.Media.DATE_MODIFIED;
                        break;
                }

            }
        });
        AlertDialog choosesortalbum = sortdialog.create();
        choosesortalbum.show();
    }

    /**
     * Vibrates for 200 ms and shows a hint for the pressed button. Returning true consumes the
     * long press, so onClick does not also fire.
     */
    @Override
    public boolean onLongClick(View v) {
        Vibrator vibe = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        vibe.vibrate(200);

        switch (v.getId()) {
            case R.id.organise_fab:
                Toast.makeText(this, getString(R.string.choose_music_to_organise), Toast.LENGTH_SHORT).show();
                break;

            case R.id.delete_fab:
                Toast.makeText(this, getString(R.string.choose_music_to_delete), Toast.LENGTH_SHORT).show();
                break;
        }
        return true;
    }

    /**
     * Builds the organise options dialog. Its radio buttons send clicks to this activity's
     * onClick, which sets FOLDER_ACTION and RENAMING_ACTION. The theme is Material on SDK 20 and
     * above and Holo below.
     */
    private void dialog() {
        View promptsView;

        int theme;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            theme = android.R.style.Theme_Material_Dialog;
        } else {
            theme = android.R.style.Theme_Holo_Dialog;
        }

        LayoutInflater li = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        promptsView = li.inflate(R.layout.organise_music_dialog, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(this, theme));
        alertDialogBuilder.setView(promptsView);
        alertDialogBuilder.setCancelable(false)
                .setTitle(getString(R.string.renamemusic))
                .setPositiveButton(getString(R.string.accept), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        // Both actions set to 3 would neither move nor rename anything, so a toast
                        // is shown instead of starting the task.
                        boolean checker_box = FOLDER_ACTION == 3 & RENAMING_ACTION == 3;

                        if (checker_box) {
                            Toast.makeText(organise_music.this, organise_music.this.getString(R.string.checker), Toast.LENGTH_SHORT).show();
                        } else {

                            OrganiseFiles = new organise_music$organiseFiles(organise_music.this);
                            // The thread-pool executor lets the task start without waiting behind
                            // the adapter's art loads, which are queued on the serial executor.
                            OrganiseFiles.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }

                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // The radio fields are looked up again each time the dialog opens. The action values
        // chosen before are kept, because only clicks change them, and the radios show them.
        Create_Artist_Album_Folders = (RadioButton) promptsView.findViewById(R.id.radioButton1);
        Create_Artist_Album_Folders.setOnClickListener(this);
        Create_Artist_Folder_Only = (RadioButton) promptsView.findViewById(R.id.radioButton2);
        Create_Artist_Folder_Only.setOnClickListener(this);
        Create_Album_Folder_Only = (RadioButton) promptsView.findViewById(R.id.radioButton3);
        Create_Album_Folder_Only.setOnClickListener(this);
        Create_No_Folders = (RadioButton) promptsView.findViewById(R.id.radioButton4);
        Create_No_Folders.setOnClickListener(this);
        ArtistName_TrackName = (RadioButton) promptsView.findViewById(R.id.radioButton7);
        ArtistName_TrackName.setOnClickListener(this);
        TrackName_ArtistName = (RadioButton) promptsView.findViewById(R.id.radioButton8);
        TrackName_ArtistName.setOnClickListener(this);
        TrackNumber_TrackName = (RadioButton) promptsView.findViewById(R.id.radioButton9);
        TrackNumber_TrackName.setOnClickListener(this);
        Do_Not_Rename = (RadioButton) promptsView.findViewById(R.id.radioButton10);
        Do_Not_Rename.setOnClickListener(this);
        new RadioButton[]{Create_Artist_Album_Folders, Create_Artist_Folder_Only, Create_Album_Folder_Only, Create_No_Folders}[FOLDER_ACTION].setChecked(true);
        new RadioButton[]{ArtistName_TrackName, TrackName_ArtistName, TrackNumber_TrackName, Do_Not_Rename}[RENAMING_ACTION].setChecked(true);

        alertDialog.show();
    }

    /**
     * Only toggles the row's checkbox. The adapter's checked-change listener then updates
     * checked_state, the buttons and the padding, so row taps and checkbox taps follow one path.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        CheckBox sc = (CheckBox) view.findViewById(R.id.checkBox_status1);

        if (!sc.isChecked()) {
            sc.setChecked(true);
        } else {
            sc.setChecked(false);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {

        String[] items = res.getStringArray(R.array.edit_songs_longpress);


        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        java.lang.System.out.println("FILE BEING PLAYED IS : " + song_paths.get(position));

                        Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.fromFile(new File(song_paths.get(position))), "audio/*");
                        Intent openintent = Intent.createChooser(intent, getString(R.string.openwith));
                        startActivity(openintent);

                        break;
                    case 1:

                        AlertDialog confirmdeletefile = new AlertDialog.Builder(organise_music.this).create();
                        confirmdeletefile.setMessage(getString(R.string.deleteconfirm));
                        confirmdeletefile.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.yah), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                deletefileSignle = new organise_music$Delete_File(organise_music.this);
                                deletefileSignle.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, position);
                            }
                        });

                        confirmdeletefile.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.nah), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });

                        confirmdeletefile.show();

                }
            }
        });

        AlertDialog longpressmenu = builder.create();
        longpressmenu.show();

        java.lang.System.out.println("EDIT SONGS LONG CLICKED");

        return true;
    }

    /**
     * One handler serves the buttons, the floating buttons and the organise dialog's radio
     * buttons, and dispatches on the view ID.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.button1:
                dialog();
                break;

            // Shows or hides the organise and delete buttons together, then rotates the main
            // button so it follows their state.
            case R.id.main_fab:
                if (fabOrganise.isVisible()) {
                    fabOrganise.hide(true);
                    fabDelete.hide(true);
                } else {
                    fabOrganise.show(true);
                    fabDelete.show(true);
                }
                rotateView();

                break;

            // The confirmation cannot be cancelled by tapping outside it. Confirming deletes every
            // checked row through deleteFiles.
            case R.id.delete_fab:
                AlertDialog confirmdeletefiles = new AlertDialog.Builder(organise_music.this).create();
                confirmdeletefiles.setMessage(getString(R.string.deleteconfirm2));
                confirmdeletefiles.setCancelable(false);
                confirmdeletefiles.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.yah), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        deletefileBatch = new organise_music$deleteFiles(organise_music.this);
                        deletefileBatch.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                });

                confirmdeletefiles.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.nah), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

                confirmdeletefiles.show();
                break;

            case R.id.organise_fab:
                dialog();
                break;

            // radioButton1 to radioButton4 map to FOLDER_ACTION 0 to 3, and radioButton7 to
            // radioButton10 map to RENAMING_ACTION 0 to 3.
            case R.id.radioButton1:
                FOLDER_ACTION = 0;
                java.lang.System.out.println("radiobutton pressed");
                break;

            case R.id.radioButton2:
                FOLDER_ACTION = 1;
                break;

            case R.id.radioButton3:
                FOLDER_ACTION = 2;
                break;

            case R.id.radioButton4:
                FOLDER_ACTION = 3;
                break;

            case R.id.radioButton7:
                RENAMING_ACTION = 0;
                break;

            case R.id.radioButton8:
                RENAMING_ACTION = 1;
                break;
            case R.id.radioButton9:
                RENAMING_ACTION = 2;
                break;
            case R.id.radioButton10:
                RENAMING_ACTION = 3;
                break;

        }
    }

    /**
     * The Flurry session is opened here and closed in onStop, so it spans the time the screen is
     * visible.
     */
    @Override
    protected void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

    /**
     * Reloads with the last sort order on every resume, so changes made in other screens show when
     * the user returns. The first launch passes through here too, so the list built in onCreate is
     * sorted again straight away.
     */
    @Override
    protected void onResume() {
        super.onResume();
        java.lang.System.gc();
        refresh(globalsortOrder);

        RevmobAd activity_cache = new RevmobAd(this);
        activity_cache.getAd(this);


    }

    /**
     * Dismisses any progress dialog still showing, so a task running while the activity is
     * destroyed does not leave its window attached.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }

        if (pDialog2 != null && pDialog2.isShowing()) {
            pDialog2.dismiss();
        }
    }

    /**
     * Fixes the current orientation while a task runs, so rotating the device does not recreate
     * the activity whose lists and dialogs the task is using.
     */
    final void lockOrientation() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * Returns to sensor rotation only when the system auto-rotate setting is 1. If auto-rotate is
     * off or the setting is missing, the locked orientation stays.
     */
    final void unlockOrientation() {
        Boolean autoRotateOn = false;
        try {
            autoRotateOn = (android.provider.Settings.System.getInt(getContentResolver(),
                    android.provider.Settings.System.ACCELEROMETER_ROTATION) == 1);
        } catch (Settings.SettingNotFoundException e) {
            autoRotateOn = false;
        }
        if (autoRotateOn) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }

    }

    /**
     * Plays the fade animations on the way back to the previous screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
    }
}
