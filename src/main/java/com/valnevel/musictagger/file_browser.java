/*
 * Lets the user browse storage folders, tick audio files (mp3, mp4, m4a, flac) and send them to
 * tag editing, auto-tag, organise, lyrics and delete actions. Each folder listing fills a set of
 * index-aligned lists whose row 0 is a placeholder "up" entry, and the list adapter reads two of
 * those lists by reference. Ticked names are collected per folder. Whenever the user leaves a
 * folder, they are merged into a selection that spans folders and resolved to absolute paths.
 * Before another screen starts, those paths are joined with the media-store track table to build
 * parallel metadata lists sent as intent extras. Folder deletion runs on a background task that
 * returns the paths it could not remove.
 */
package com.valnevel.musictagger;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.a.a.c;
import com.a.a.d;
import com.flurry.android.FlurryAgent;
import com.melnykov.fab.FloatingActionButton;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Activity that is its own click, long-click and list-item listener. Browsing state lives in its
 * fields and is shared with the inner adapter and the folder-deletion task; that task's background
 * step reads CurrentDirectory and calls the helper object.
 */
@SuppressWarnings({"ResultOfMethodCallIgnored"})
public class file_browser extends AppCompatActivity implements OnClickListener, OnLongClickListener, OnItemClickListener, OnItemLongClickListener {

    // Intent extra keys used by start_Activity. A receiving screen must read each list with the
    // same constant, because the key string is the only link between a list and its extra.
    public static final String FROM_FILE_BROWSER_AUDIOFILE_PATH = "com.valnevel.musictagger.FILE_BROWSER_ARRAYLIST";
    public static final String FROM_FILE_BROWSER_ALBUM_IDS = "com.valnevel.musictagger.FILE_BROWSER_ARRAYLIST1";
    public static final String FROM_FILE_BROWSER_SONGS = "com.valnevel.musictagger.FILE_BROWSER_ARRAYLIST2";
    public static final String FROM_FILE_BROWSER_ARTISTS = "com.valnevel.musictagger.FILE_BROWSER_ARRAYLIST3";
    public static final String FROM_FILE_BROWSER_ALBUMS = "com.valnevel.musictagger.FILE_BROWSER_ARRAYLIST4";
    public static final String FROM_FILE_BROWSER_TRACK_NUMBER = "com.valnevel.musictagger.FILE_BROWSER_ARRAYLIST5";
    public static final String FROM_FILE_BROWSER_IDS = "com.valnevel.musictagger.FILE_BROWSER_ARRYALIST6";
    // Created once in onCreate around checked_state and directorycontentPaths. Both lists are held
    // by reference, so they must be cleared and refilled, never reassigned, or the adapter keeps
    // showing stale rows.
    imageAdapter adapter = null;

    ListView listview;

    TextView currentDirectory;
    // Absolute path of the folder on screen. The TextView above mirrors it, and every path built
    // for deletion is this value plus "/" plus a row name.
    String CurrentDirectory;
    Resources res;


    // Output of matchFiles (song_paths and album_id also of matchFilesforEdit): one entry per
    // matched track, index-aligned across all seven lists and in the order of filepaths.
    ArrayList<String> songs = new ArrayList<String>();
    ArrayList<String> artists = new ArrayList<String>();
    ArrayList<String> song_paths = new ArrayList<String>();
    ArrayList<String> album_id = new ArrayList<String>();
    ArrayList<String> albums = new ArrayList<String>();
    ArrayList<String> track_number = new ArrayList<String>();
    ArrayList<String> display_names = new ArrayList<String>();
    ArrayList<String> ID = new ArrayList<String>();
    // One flag per listed row, header included. populateLists keeps it aligned with mainfileList,
    // directorycontentPaths, displayFilesnFolders and isFolder.
    ArrayList<Boolean> checked_state = new ArrayList<Boolean>();
    ArrayList<String> directorycontentPaths = new ArrayList<String>();
    ArrayList<File> mainfileList = new ArrayList<File>();
    ArrayList<String> displayFilesnFolders = new ArrayList<String>();
    ArrayList<Boolean> isFolder = new ArrayList<Boolean>();
    // Names ticked in the folder now on screen; copytoMain moves them into file_display_names when
    // the user leaves the folder.
    ArrayList<String> temp_display_names = new ArrayList<String>();
    // Sorted, duplicate-free names picked in folders already left. filepaths holds the absolute
    // paths resolved for them; it is only appended to until deselectAll clears it.
    ArrayList<String> file_display_names = new ArrayList<String>();
    ArrayList<String> filepaths = new ArrayList<String>();
    Button edit;

    ProgressDialog pDialog;
    AlertDialog aDialog;
    FloatingActionButton fabEdit;
    // Project helper whose class name shadows java.lang.System, which is why console output in
    // this class is written as java.lang.System.out.
    System systemObject = new System(this);

    RelativeLayout relativeLayout;
    MenuItem actions;
    boolean asyncRunning = false;
    // Stays false through the first onResume after onCreate, so the "launch edit" prompt appears
    // only when the user comes back to this screen.
    boolean onresumenotFirstrun = false;
    // Stack of row indices pushed when entering a folder; previousDirectory pops the top one to
    // scroll back to the row the user came from.
    ArrayList<Integer> positionInList = new ArrayList<Integer>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        res = getResources();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.file_browser);

        // Without storage-write permission the screen closes at once, and none of the views below
        // are set up.
        if (!Permissions.checkPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
            finish();
        else {

            //Set appBar
            try {
                Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
                setSupportActionBar(toolbar);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The adapter is attached before the first populate so that listing fills lists the
            // adapter already references.
            listview = (ListView) findViewById(R.id.listview);
            adapter = new imageAdapter(this, this, checked_state, directorycontentPaths);
            listview.setAdapter(adapter);
            listview.setOnItemClickListener(this);
            listview.setOnItemLongClickListener(this);

            currentDirectory = (TextView) findViewById(R.id.current_directory);

            edit = (Button) findViewById(R.id.edit);
            edit.setOnClickListener(this);

            fabEdit = (FloatingActionButton) findViewById(R.id.fab_edit);
            fabEdit.setOnClickListener(this);
            fabEdit.setOnLongClickListener(this);
            fabEdit.hide();

            relativeLayout = (RelativeLayout) findViewById(R.id.relativelayout);

            // Starts at /storage when that folder exists, otherwise at the primary external
            // storage directory.
            if (new File("/storage").exists()) {
                populate("/storage");
            } else {
                populate(Environment.getExternalStorageDirectory().getAbsolutePath());
            }

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.actionbar_menu, menu);
        // actions stays null until the menu is created, which is why onResume checks it. It is
        // hidden until selectAll shows it; deselectAll hides it again.
        actions = menu.findItem(R.id.action_actions);
        actions.setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            case R.id.select_all:
                selectAll();
                actions.setVisible(true);
                break;

            case R.id.deselect_all:
                deselectAll();
                break;

            case R.id.auto_tag:
                // Only ticks in the folder on screen count here, so names kept from earlier
                // folders do not enable auto-tag.
                boolean AutotagTab1Initialized = false;
                for (boolean booleans : checked_state) {
                    if (booleans) {
                        AutotagTab1Initialized = true;
                        break;
                    }
                }
                if (AutotagTab1Initialized) {
                    launch_autotag();

                } else {
                    Toast.makeText(this, getString(R.string.msg_no_tracks_selected), Toast.LENGTH_SHORT).show();
                }

                break;

            case R.id.action_actions:
                // Unlike auto-tag, this test looks at both the current folder's ticks and names
                // kept from earlier folders.
                if (file_display_names.isEmpty() && temp_display_names.isEmpty()) {
                    Toast.makeText(this, getString(R.string.msg_no_tracks_selected), Toast.LENGTH_SHORT).show();
                } else {
                    actionsDialog();
                }
                break;
        }
        return true;
    }

    private void fadeIn(final View v) {
        // Runs only when the view is currently INVISIBLE or GONE; fadeOut below runs only when it
        // is VISIBLE.
        if (v.getVisibility() == View.INVISIBLE || v.getVisibility() == View.GONE) {
            new c(v).a();
        }
    }

    private void fadeOut(final View v) {
        if (v.getVisibility() == View.VISIBLE) {
            new d(v).a();
        }
    }

    // Sets the folder and its label, then rebuilds the row lists from disk; refresh follows this
    // with an adapter notify.
    private void populate(String path) {
        CurrentDirectory = path;
        currentDirectory.setText(CurrentDirectory);
        populateLists(CurrentDirectory);
    }

    private void openDirectory(int i) {
        // Runs while directorycontentPaths still lists the folder being left, because resolving
        // ticked names to paths needs those rows.
        copytoMain();
        File selectedPath;
        String abpath = directorycontentPaths.get(i);
        // On emulated storage, the /storage/sdcard0 and /storage/emulated entries open the primary
        // external storage directory instead. No index is pushed for them, so going back pops no
        // scroll position for that step.
        if (Environment.isExternalStorageEmulated() && abpath.equals("/storage/sdcard0")) {
            selectedPath = Environment.getExternalStorageDirectory();
        } else if (Environment.isExternalStorageEmulated() && abpath.equals("/storage/emulated")) {
            selectedPath = Environment.getExternalStorageDirectory();
        } else {
            selectedPath = new File(directorycontentPaths.get(i));
            positionInList.add(i);
        }
        CurrentDirectory = selectedPath.getAbsolutePath();
        currentDirectory.setText(CurrentDirectory);
        populateLists(CurrentDirectory);
        adapter.notifyDataSetChanged();
        listview.setSelection(0);
    }

    // Merges ticks: temp ["b.mp3","","a.mp3"] with kept ["a.mp3"] gives ["a.mp3","b.mp3"]. The
    // HashSet drops the repeat, the empty header name is skipped, and the sort restores an order
    // the set does not keep. Each name ticked here is then tested against every row of the folder
    // still listed, and the path of a row with that exact name is appended to filepaths once.
    // Names from earlier folders are not tested again.
    final void copytoMain() {
        if (!temp_display_names.isEmpty()) {
            file_display_names.addAll(temp_display_names);
            // looking for duplicates
            Set<String> set = new HashSet<String>();
            for (String value : file_display_names) {
                set.add(value);
            }
            file_display_names.clear();
            // removing duplicates
            for (String value : set) {
                if (!value.equals("")) {
                    file_display_names.add(value);
                }
            }
            Collections.sort(file_display_names);
            //adding file paths to main list by matching file names
            for (int i = 0; i < temp_display_names.size(); i++) {
                for (int j = 0; j < directorycontentPaths.size(); j++) {
                    if (directorycontentPaths.get(j).endsWith("/" + temp_display_names.get(i)) && !filepaths.contains(directorycontentPaths.get(j))) {
                        filepaths.add(directorycontentPaths.get(j));
                    }
                }
            }
            temp_display_names.clear();
        }
    }

    // Rebuilds the five row lists for one folder: subfolders first, then supported audio files,
    // each group sorted by path, behind the header row.
    private void populateLists(String directoryPath) {
        checked_state.clear();
        mainfileList.clear();
        directorycontentPaths.clear();
        displayFilesnFolders.clear();
        isFolder.clear();

        // Row 0 is a placeholder with a null file, empty path and name, and a false folder flag.
        // onItemClick treats it as "go up", and the adapter gives it no delete handler and adds no
        // name for it.
        mainfileList.add(null);
        directorycontentPaths.add("");
        displayFilesnFolders.add("");
        isFolder.add(false);

        ArrayList<File> tempfileList = null;
        String[] dirpaths;
        // This local array shadows the filepaths field, so listing a folder never touches the
        // selection paths.
        String[] filepaths;

        try {
            tempfileList = new ArrayList<File>();
            // listFiles returns null for a folder that is missing or cannot be read. The loop then
            // throws, and the catch below leaves only the header row.
            File[] files = new File(directoryPath).listFiles();

            for (File file : files) {
                if (file.isDirectory()) {
                    tempfileList.add(file);
                } else if (file.isFile()) {
                    // The extension test uses the lowercased path, so "Track.FLAC" is kept; any
                    // other file is not listed at all.
                    if (file.getAbsolutePath().toLowerCase().endsWith(".mp3") || file.getAbsolutePath().toLowerCase().endsWith(".mp4") || file.getAbsolutePath().toLowerCase().endsWith(".m4a") || file.getAbsolutePath().toLowerCase().endsWith(".flac"))
                        tempfileList.add(file);
                }
            }

            ArrayList<String> dirlist = new ArrayList<String>();
            ArrayList<String> filelist = new ArrayList<String>();

            for (File file : tempfileList) {
                if (file.isDirectory()) {
                    dirlist.add(file.getAbsolutePath());
                } else {
                    filelist.add(file.getAbsolutePath());
                }
            }
            dirpaths = dirlist.toArray(new String[dirlist.size()]);
            filepaths = filelist.toArray(new String[filelist.size()]);

            // Plain String order is case-sensitive: in one folder "B.mp3" sorts before "a.mp3".
            Arrays.sort(dirpaths);
            Arrays.sort(filepaths);

            tempfileList.clear();
            for (String dirpath : dirpaths) {
                tempfileList.add(new File(dirpath));
            }
            for (String filepath : filepaths) {
                tempfileList.add(new File(filepath));
            }

            for (File f : tempfileList) {
                mainfileList.add(f);
                directorycontentPaths.add(f.getAbsolutePath());
                // The shown name is the text after the last "/", so "/storage/emulated/0/Music"
                // appears as "Music".
                displayFilesnFolders.add(f.getAbsolutePath().substring(f.getAbsolutePath().lastIndexOf("/") + 1));
                if (f.isDirectory()) {
                    isFolder.add(true);
                } else if (f.isFile()) {
                    isFolder.add(false);
                }
            }
            // One false flag per row, header included, so checked_state.get(position) is valid for
            // every adapter position.
            for (int i = 0; i < mainfileList.size(); i++) {
                checked_state.add(false);
            }

        } catch (Exception e) {
            // Any failure resets all five lists to the header row alone, which keeps them aligned,
            // and shows the permission message.
            checked_state.clear();
            mainfileList.clear();
            directorycontentPaths.clear();
            displayFilesnFolders.clear();
            isFolder.clear();
            mainfileList.add(null);
            directorycontentPaths.add("");
            displayFilesnFolders.add("");
            isFolder.add(false);
            checked_state.add(false);
            Toast.makeText(this, getString(R.string.msg_permission_not_given), Toast.LENGTH_SHORT).show();
        }
    }

    private void previousDirectory(String directory) {
        try {
            // Moves ticked names to the kept selection before the rows of this folder are
            // replaced.
            copytoMain();
            String new_directory;
            if (!CurrentDirectory.equals("/")) {
                //Previous directory path goes here
                new_directory = directory.substring(0, directory.lastIndexOf("/"));
                File Parent = new File("/");
                // If the current path equals the path of any entry directly under "/", the
                // target becomes "/". For example, "/storage" would otherwise give the empty
                // string.
                for (File file : Parent.listFiles()) {
                    if (CurrentDirectory.equals(file.getAbsolutePath())) new_directory = "/";
                }
                // Lists are refilled before the label and adapter update, so the rows and the
                // shown path change together.
                populateLists(new_directory);
                CurrentDirectory = new_directory;
                currentDirectory.setText(CurrentDirectory);
                adapter.notifyDataSetChanged();
                // Scrolls to the row of the folder just left and pops it; after the redirected
                // storage steps the stack may be empty, and then no scroll happens.
                if (!positionInList.isEmpty()) {
                    listview.setSelection(positionInList.get(positionInList.size() - 1));
                    positionInList.remove(positionInList.size() - 1);
                }
            } else Toast.makeText(this, getString(R.string.msg_read_permission_root), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            // Any exception, such as a null listing of "/", is reported with the root-permission
            // message. CurrentDirectory keeps its old value because it is set only after
            // populateLists.
            e.printStackTrace();
            Toast.makeText(this, getString(R.string.msg_read_permission_root), Toast.LENGTH_SHORT).show();

        }
    }

    // Returns the index of the last entry equal to selectedFile, or 0 when nothing matches; index
    // 0 is the header row.
    private int findinttoDelete(ArrayList<String> contentpaths, String selectedFile) {
        int j = 0;
        for (int i = 0; i < contentpaths.size(); i++) {
            if (contentpaths.get(i).equals(selectedFile)) {
                j = i;
            }
        }
        return j;
    }

    // Re-lists the current folder from disk, which resets every tick in it because checked_state
    // is rebuilt as all false. temp_display_names, file_display_names and filepaths are left as
    // they are.
    final void refresh() {
        populate(CurrentDirectory);
        adapter.notifyDataSetChanged();
    }

    private void actionsDialog() {
        // Option positions follow the filebrowser_options array: 0 scans media, 1 starts auto-tag,
        // 2 starts organise. Each starts scanFolders with its action string on the shared thread
        // pool.
        final String[] option_items = res.getStringArray(R.array.filebrowser_options);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.title_select_option));
        builder.setItems(option_items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInt, int item) {
                // Selection is checked again when an option is picked, since it can change while
                // the dialog is open.
                if (file_display_names.isEmpty() && temp_display_names.isEmpty()) {
                    Toast.makeText(file_browser.this, getString(R.string.msg_no_tracks_selected), Toast.LENGTH_SHORT).show();
                } else {

                    switch (item) {
                        case 0:
                            // Below API level 14 the media scan is not started and a message is
                            // shown instead.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                                Toast.makeText(file_browser.this, getString(R.string.msg_old_api), Toast.LENGTH_SHORT).show();

                            } else {
                                new scanFolders(file_browser.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "SCAN_MEDIA");
                            }

                            break;
                        case 1:
                            Settings.System.getInt(getContentResolver(), "accelerometer_rotation", 1);
                            new scanFolders(file_browser.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "com.valnevel.musictagger.AUTOTAG");

                            break;
                        case 2:
                            Settings.System.getInt(getContentResolver(), "accelerometer_rotation", 1);
                            new scanFolders(file_browser.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "com.valnevel.musictagger.ORGANISE_MUSIC");
                            break;
                    }
                }
            }
        });
        builder.create().show();
    }

    final void launch_organise_music() {
        // Starts scanFolders with the organise action string on the shared thread pool;
        // launch_autotag below does the same with the auto-tag string.
        new scanFolders(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "com.valnevel.musictagger.ORGANISE_MUSIC");
    }

    final void start_Activity(String TAG) {
        // Rebuilds the metadata lists from filepaths first. The activity is then started by the
        // implicit action TAG, so TAG must match an action some activity declares, or
        // startActivity fails.
        matchFiles();
        Intent myIntent = new Intent(TAG);
        myIntent.putStringArrayListExtra(FROM_FILE_BROWSER_AUDIOFILE_PATH, song_paths);
        myIntent.putStringArrayListExtra(FROM_FILE_BROWSER_SONGS, songs);
        myIntent.putStringArrayListExtra(FROM_FILE_BROWSER_ARTISTS, artists);
        myIntent.putStringArrayListExtra(FROM_FILE_BROWSER_ALBUMS, albums);
        myIntent.putStringArrayListExtra(FROM_FILE_BROWSER_ALBUM_IDS, album_id);
        myIntent.putStringArrayListExtra(FROM_FILE_BROWSER_TRACK_NUMBER, track_number);
        myIntent.putStringArrayListExtra(FROM_FILE_BROWSER_IDS, ID);
        startActivity(myIntent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    private void launch_edit() {
        try {
            // Only failures raised while submitting the task reach this catch; errors inside the
            // task's own steps are not handled here.
            new scanFolders(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "LAUNCH_EDIT");
        } catch (Exception e) {
            Toast.makeText(file_browser.this, getString(R.string.msg_operation_unsupported), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }

    }

    final void launch_autotag() {
        new scanFolders(file_browser.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "com.valnevel.musictagger.AUTOTAG");
    }

    private void selectAll() {
        // Ticks every row, including row 0 and its empty name, which copytoMain later discards;
        // folder names are added too. Repeated calls append the names again, and copytoMain
        // removes those repeats.
        for (int i = 0; i < checked_state.size(); i++) {
            checked_state.set(i, true);
            temp_display_names.add(displayFilesnFolders.get(i));
        }
        adapter.notifyDataSetChanged();
        fabEdit.show(true);
        actions.setVisible(true);
        // Adds bottom padding of one line height while the actions are shown; deselectAll sets it
        // back to zero.
        listview.setPadding(0, listview.getPaddingTop(), 0, getResources().getDimensionPixelSize(R.dimen.line_height));
    }

    final void deselectAll() {
        // Clears the current folder's ticks, all kept names and all resolved paths, so nothing
        // picked in earlier folders survives.
        for (int i = 0; i < checked_state.size(); i++) {
            checked_state.set(i, false);
        }
        temp_display_names.clear();
        file_display_names.clear();
        filepaths.clear();
        adapter.notifyDataSetChanged();
        fabEdit.hide(true);
        actions.setVisible(false);
        listview.setPadding(0, listview.getPaddingTop(), 0, 0);
    }

    // getTracks returns column lists; the indexes used are 0 display name, 1 path, 2 artist, 3
    // album id, 4 album, 5 track number, 6 id and 14 genre. Each selected path is compared exactly
    // with every media path. With filepaths ["/m/a.mp3"] and data ["/m/b.mp3","/m/a.mp3"], entry
    // j=1 is copied into all seven output lists. A path missing from the media table is left out,
    // so the output can be shorter than filepaths.
    private void matchFiles() {
        songs.clear();
        song_paths.clear();
        artists.clear();
        album_id.clear();
        albums.clear();
        track_number.clear();
        ID.clear();

        ArrayList<String> displayname = new ArrayList<String>();
        ArrayList<String> artist = new ArrayList<String>();
        ArrayList<String> data = new ArrayList<String>();
        ArrayList<String> albumIds = new ArrayList<String>();
        ArrayList<String> album = new ArrayList<String>();
        ArrayList<String> trackNumbers = new ArrayList<String>();
        ArrayList<String> genre = new ArrayList<String>();
        ArrayList<String> id = new ArrayList<String>();

        // The sort is passed as an SQL ORDER BY clause: album name, ascending, ignoring case.
        ArrayList<ArrayList> tracks = systemObject.getTracks(this, MediaStore.Audio.Media.ALBUM + " COLLATE NOCASE ASC", true);

        if (tracks != null && !tracks.isEmpty()) {
            displayname.addAll(tracks.get(0));
            data.addAll(tracks.get(1));
            artist.addAll(tracks.get(2));
            albumIds.addAll(tracks.get(3));
            album.addAll(tracks.get(4));
            trackNumbers.addAll(tracks.get(5));
            id.addAll(tracks.get(6));
            genre.addAll(tracks.get(14));
        }

        //Match audio file paths to retrieve meta-deta for each
        for (int i = 0; i < filepaths.size(); i++) {
            for (int j = 0; j < data.size(); j++) {
                if (filepaths.get(i).equals(data.get(j))) {
                    songs.add(displayname.get(j));
                    song_paths.add(data.get(j));
                    artists.add(artist.get(j));
                    album_id.add(albumIds.get(j));
                    albums.add(album.get(j));
                    track_number.add(trackNumbers.get(j));
                    ID.add(id.get(j));
                }
            }
        }
    }

    // Keeps every selected path, with a null album id when the media table has no entry for it.
    // With filepaths ["/x.mp3"] and data ["/a","/b"], nothing matches, so at j=1, the last index,
    // "/x.mp3" is added with null. A match at any j adds that entry and skips the last-index
    // fallback. When data is empty the inner loop never runs, and no path is added.
    final void matchFilesforEdit() {
        album_id.clear();
        song_paths.clear();

        ArrayList<String> data = new ArrayList<String>();
        ArrayList<String> albumIds = new ArrayList<String>();

        ArrayList<ArrayList> tracks = systemObject.getTracks(this, MediaStore.Audio.Media.ALBUM + " COLLATE NOCASE ASC", true);

        if (tracks != null && !tracks.isEmpty()) {
            data.addAll(tracks.get(1));
            albumIds.addAll(tracks.get(3));
        }

        for (int i = 0; i < filepaths.size(); i++) {
            boolean matchedTrack = false;
            for (int j = 0; j < data.size(); j++) {
                if (data.get(j).equals(filepaths.get(i))) {
                    song_paths.add(data.get(j));
                    album_id.add(albumIds.get(j));
                    matchedTrack = true;
                } else if (!matchedTrack && j == data.size() - 1) {
                    //Not in the media database: keep the path without an album id
                    song_paths.add(filepaths.get(i));
                    album_id.add(null);
                }
            }
        }
    }


    final void getDeleteAction(String directorycontentPaths) {
        // The argument is a row's shown name, not a path; it is joined to CurrentDirectory.
        // Folders go straight to the background task, while files are deleted only after the user
        // confirms.
        final File tf = new File(CurrentDirectory + "/" + directorycontentPaths);

        if (tf.isDirectory()) {
            new deleteFolderTask(file_browser.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, directorycontentPaths);
        } else {
            AlertDialog aDialog = new AlertDialog.Builder(file_browser.this).create();
            aDialog.setCancelable(false);
            aDialog.setMessage(getString(R.string.msg_are_you_sure));
            aDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.option_ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    delete_File(tf);
                }
            });
            aDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.option_cancel), new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                }

            });
            aDialog.show();
        }
    }

    // Deletes one file or empty folder. On failure it shows a message whose button has no action.
    // The listing is not refreshed here.
    final void delete_File(File tf) {
        java.lang.System.out.println("FOLDER EXISTS IS: " + tf.exists());
        if (!tf.delete()) {
            AlertDialog aDialog = new AlertDialog.Builder(file_browser.this).create();

            aDialog.setMessage(getString(R.string.msg_file_deletion_failed));
            aDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.option_get_root), new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {

                }
            });
            aDialog.show();
        } else {
            java.lang.System.out.println("DELETED FILE: " + tf.getAbsolutePath());
        }
    }

    // Looks only one level down in the given folder, and counts a subfolder when it lists no
    // entries. Returns null when every candidate was removed or none was found; otherwise it
    // returns the paths it could not remove, so callers must check for null.
    final ArrayList<String> deleteEmptyFolders(String CurrentDirectory) {
        java.lang.System.out.println("LOOKING FOR EMPTY DIRECTORIES IN: " + CurrentDirectory);
        File[] files = new File(CurrentDirectory).listFiles();
        ArrayList<File> toBeDeleted = new ArrayList<File>();
        ArrayList<String> notDeleted = new ArrayList<String>();
        for (File file : files) {
            if (file.isDirectory() && file.list() != null && file.list().length == 0) {
                toBeDeleted.add(file);
                java.lang.System.out.println("TO BE DELETED: " + file.getAbsolutePath());
            }
        }
        if (!toBeDeleted.isEmpty()) {
            for (File empty_folder : toBeDeleted) {
                if (!empty_folder.delete()) {
                    notDeleted.add(empty_folder.getAbsolutePath());
                }
            }
        }
        if (notDeleted.isEmpty()) {
            return null;
        } else {
            return notDeleted;
        }
    }

    @Override
    public boolean onLongClick(View view) {
        // Vibrates for 200 ms on any long-press routed here; only fabEdit shows a hint toast.
        Vibrator mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        mVibrator.vibrate(200);
        switch (view.getId()) {

            case R.id.fab_edit:
                Toast.makeText(file_browser.this, getString(R.string.launch_edit), Toast.LENGTH_SHORT).show();
                break;
        }
        return true;
    }

    // Walks a file tree depth-first and appends supported audio paths to the list passed in,
    // returning that same list. The extension is the text after the last ".": "/a/Song.MP3" gives
    // "MP3", which matches once lowercased. A name without a dot yields the whole path, which does
    // not match.
    static ArrayList<String> getaudioPaths(File file, ArrayList<String> mp3filePaths) {
        if (file.isFile()) {
            String path = file.toString();
            int lastmarker = path.lastIndexOf(".");
            String extension = path.substring(lastmarker + 1, path.length());
            if (extension.toLowerCase().equals("mp3") || extension.toLowerCase().equals("m4a") || extension.toLowerCase().equals("mp4") || extension.toLowerCase().equals("flac")) {
                mp3filePaths.add(file.toString());
            }
        } else {
            File[] files = file.listFiles();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    getaudioPaths(files[i], mp3filePaths);
                }
            }
            if (mp3filePaths.isEmpty()) {
                java.lang.System.out.println("no music found");
            }
        }
        return mp3filePaths;
    }

    private void longpressAlertDialog(final int i) {
        // Both options collect the same paths and start lyricsRetrivalTask; they differ only in
        // the mode string, "Full Name" or "Title-Name". For a folder, every supported file at any
        // depth below it is gathered; for a file, only that row's path is used.
        final String[] option_items = res.getStringArray(R.array.filebrowser_longpress);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.title_long_press));
        builder.setItems(option_items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInt, int item) {
                switch (item) {
                    case 0: {
                        File file = new File(directorycontentPaths.get(i));
                        if (file.isDirectory()) {
                            ArrayList<String> songPaths = new ArrayList<String>();
                            ArrayList<File> files = new ArrayList<File>(Arrays.asList(file.listFiles()));
                            for (File tfile : files) {
                                songPaths = getaudioPaths(tfile, songPaths);
                            }
                            lyricsRetrivalTask lt = new lyricsRetrivalTask(file_browser.this);
                            lt.ok_to_go("Full Name", songPaths);
                            lt.execute();
                        } else {
                            ArrayList<String> singleSong = new ArrayList<String>();
                            singleSong.add(directorycontentPaths.get(i));
                            lyricsRetrivalTask lt = new lyricsRetrivalTask(file_browser.this);
                            lt.ok_to_go("Full Name", singleSong);
                            lt.execute();
                        }
                        break;
                    }
                    case 1: {
                        File file = new File(directorycontentPaths.get(i));
                        if (file.isDirectory()) {
                            ArrayList<String> songPaths = new ArrayList<String>();
                            ArrayList<File> files = new ArrayList<File>(Arrays.asList(file.listFiles()));
                            for (File tfile : files) {
                                songPaths = getaudioPaths(tfile, songPaths);
                            }
                            lyricsRetrivalTask lt = new lyricsRetrivalTask(file_browser.this);
                            lt.ok_to_go("Title-Name", songPaths);
                            lt.execute();
                        } else {
                            ArrayList<String> singleSong = new ArrayList<String>();
                            singleSong.add(directorycontentPaths.get(i));
                            lyricsRetrivalTask lt = new lyricsRetrivalTask(file_browser.this);
                            lt.ok_to_go("Title-Name", singleSong);
                            lt.execute();
                        }
                        break;
                    }
                }
            }

        });
        builder.create().show();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View Longclicked_view, int position, long id) {
        // Opens the lyrics options for the pressed row's index.
        longpressAlertDialog(position);
        java.lang.System.out.println("LONG CLICK PRESSED");
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View clicked_view, int position, long id) {


        // A file row's checkbox is only toggled here. The adapter's change listener then updates
        // checked_state and temp_display_names, so this method never edits those lists itself.
        if (position == 0) {
            previousDirectory(CurrentDirectory);
        } else if (isFolder.get(position)) {
            openDirectory(position);
        } else if (!isFolder.get(position)) {
            CheckBox checkbox = (CheckBox) clicked_view.findViewById(R.id.checkbox);
            if (!checkbox.isChecked()) {
                checkbox.setChecked(true);
            } else {
                checkbox.setChecked(false);
            }

        }
    }

    @Override
    public void onClick(View v) {

        // The plain edit button and the floating button share the same selection check and the
        // same edit launch.
        switch (v.getId()) {
            case R.id.edit:
                if (file_display_names.isEmpty() && temp_display_names.isEmpty()) {
                    Toast.makeText(this, getString(R.string.msg_no_tracks_selected), Toast.LENGTH_SHORT).show();
                } else {
                    launch_edit();
                }
                break;

            case R.id.fab_edit:
                if (file_display_names.isEmpty() && temp_display_names.isEmpty()) {
                    Toast.makeText(this, getString(R.string.msg_no_tracks_selected), Toast.LENGTH_SHORT).show();
                } else {
                    launch_edit();
                }
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // An analytics session is opened here and closed in onStop, so each visible period forms
        // one session.
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        java.lang.System.gc();
        if (actions != null) {
            if (actions.isVisible()) {
                actions.setVisible(true);
            } else {
                actions.setVisible(false);
            }
        }
        // Re-reading the folder on every resume shows files changed by other screens; it also
        // clears this folder's ticks.
        refresh();
        // On a later resume, names still kept from earlier folders lead to an offer to open the
        // editor with them.
        if (onresumenotFirstrun) {
            if (!file_display_names.isEmpty()) {
                aDialog = new AlertDialog.Builder(this).create();
                aDialog.setMessage(getString(R.string.msg_launch_edit));
                aDialog.setCancelable(false);
                aDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.option_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        launch_edit();
                    }
                });
                aDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.option_cancel), new DialogInterface.OnClickListener() {


                    public void onClick(DialogInterface dialog, int which) {
                        aDialog.dismiss();
                    }
                });
                aDialog.show();

            }
        }
        // Set only after the check above, so the resume that follows onCreate never shows the
        // prompt.
        onresumenotFirstrun = true;
        RevmobAd obj = new RevmobAd(file_browser.this);
        obj.getAd(this);
    }

    @Override
    public void onBackPressed() {

        // Leaving the screen with Back always asks for confirmation first.
        aDialog = new AlertDialog.Builder(this).create();
        aDialog.setMessage(getString(R.string.msg_exit_app));
        aDialog.setCancelable(false);
        aDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.option_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface d, int which) {
                finish();
            }
        });
        aDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.option_cancel), new DialogInterface.OnClickListener() {


            public void onClick(DialogInterface d, int which) {
                aDialog.dismiss();
            }
        });
        aDialog.show();

    }


    final void lockOrientation() {
        // Pins the orientation the screen is in now; unlockOrientation releases it.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    final void unlockOrientation() {
        // Returns to sensor rotation only when the auto-rotate setting reads 1. A missing setting,
        // or a 0, leaves the last requested orientation in place.
        boolean rotatePref = false;
        try {
            if (Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION) == 1) {
                rotatePref = true;
            }

        } catch (Settings.SettingNotFoundException e) {

        }
        if (rotatePref) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dialogs still showing are dismissed so they are not left attached to a destroyed window.
        if (pDialog != null) {
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }
        }
        if (aDialog != null) {
            if (aDialog.isShowing()) {
                aDialog.dismiss();
            }
        }
    }

    // Draws rows from the activity's lists. Count and items come from directorycontentpaths, while
    // names and folder flags are read from displayFilesnFolders and isFolder, so all of them must
    // stay the same length.
    class imageAdapter extends BaseAdapter {
        private Activity activity;
        private ArrayList<String> directorycontentpaths = new ArrayList<String>();
        private ArrayList<Boolean> checkedstate = new ArrayList<>();
        LayoutInflater inflater = null;

        public imageAdapter(Activity activity, Context c, ArrayList<Boolean> checkedstate, ArrayList<String> directorycontentpaths) {
            this.inflater = LayoutInflater.from(c);
            this.activity = activity;
            this.checkedstate = checkedstate;
            this.directorycontentpaths = directorycontentpaths;
        }


        public int getCount() {
            return directorycontentpaths.size();
        }

        public Object getItem(int position) {
            return directorycontentpaths.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Holds a row's child views and is stored as the row view's tag, so the views are looked
         * up only when a row is inflated.
         */
        class ImageViews {
            TextView txtTitle;
            ImageButton imageButtonDelete;
            ImageView icon;
            CheckBox check;
        }

        ImageViews holder;

        public View getView(final int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.filebrowser_customview, null);
                holder = new ImageViews();
                holder.txtTitle = (TextView) convertView.findViewById(R.id.txt);
                holder.icon = (ImageView) convertView.findViewById(R.id.icon);
                holder.check = (CheckBox) convertView.findViewById(R.id.checkbox);
                holder.imageButtonDelete = (ImageButton) convertView.findViewById(R.id.delete);
                convertView.setTag(holder);

            } else {
                holder = (ImageViews) convertView.getTag();
            }
            // Row 0 gets no delete handler, and a recycled view loses the one it had. For other
            // rows, the handler passes the row's shown name, which getDeleteAction joins to
            // CurrentDirectory.
            if (position != 0) {
                holder.imageButtonDelete.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        getDeleteAction(displayFilesnFolders.get(position));
                    }
                });
            } else {
                holder.imageButtonDelete.setOnClickListener(null);
            }


            // The box is first set from checkedstate; then a listener bound to this row's position
            // is attached.
            holder.check.setOnCheckedChangeListener(null);
            if (checkedstate.get(position)) {
                holder.check.setChecked(true);
            } else {
                holder.check.setChecked(false);
            }
            holder.check.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Checking row 0 records only the flag and adds no name. Unchecking removes a
                    // single occurrence of the name.
                    if (isChecked) {
                        checkedstate.set(position, true);
                        if (position != 0) {
                            temp_display_names.add(displayFilesnFolders.get(position));
                        }

                    } else {
                        checkedstate.set(position, false);
                        temp_display_names.remove(displayFilesnFolders.get(position));
                    }
                }

            });

            holder.txtTitle.setText(displayFilesnFolders.get(position));

            // Folder rows get the folder icon. File rows get a transparent icon and show their
            // checkbox and delete button.
            if (isFolder.get(position)) {
                holder.icon.setImageResource(R.drawable.ic_folder_black_36dp);
            } else if (!isFolder.get(position)) {
                holder.icon.setImageResource(android.R.color.transparent);
                holder.check.setVisibility(View.VISIBLE);
                holder.imageButtonDelete.setVisibility(View.VISIBLE);
            }
            return convertView;
        }

    }

    // Deletes a folder's contents off the main thread and returns every path that could not be
    // removed; an empty list means success.
    class deleteFolderTask extends AsyncTask<String, Void, ArrayList<String>> {
        ArrayList<String> notDeleted = new ArrayList<String>();
        Context context;
        String selectedFile;

        public deleteFolderTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Non-cancelable progress is kept in the activity's pDialog so onDestroy can dismiss
            // it.
            pDialog = new ProgressDialog(context);
            pDialog.setMessage(getString(R.string.progressbar_message_delete_file));
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected ArrayList<String> doInBackground(String... params) {
            String objectToDelete = params[0];
            selectedFile = objectToDelete;

            // Runs on a background thread and reads CurrentDirectory as it is at that moment. Each
            // child is handed to systemObject.deleteFiles, using the path-string form for folders
            // and the File form for files. A folder that no longer exists counts as not deleted.
            File selected_folder = new File(CurrentDirectory + "/" + objectToDelete);
            if (selected_folder.exists()) {
                File[] files = selected_folder.listFiles();
                if (files != null) {
                    for (File file : files) {
                        if (file.isDirectory()) {
                            notDeleted.addAll(systemObject.deleteFiles(context, file.getAbsolutePath(), true));
                        } else {
                            notDeleted.addAll(systemObject.deleteFiles(context, file, true));
                        }
                    }
                }

            } else {
                notDeleted.add(selected_folder.getAbsolutePath());
            }
            //remove the folders left empty
            ArrayList<String> folderList = deleteEmptyFolders(selected_folder.getAbsolutePath());
            if (folderList != null) {
                notDeleted.addAll(folderList);
            }

            return notDeleted;
        }

        @Override
        protected void onPostExecute(ArrayList<String> notDeleted) {
            super.onPostExecute(notDeleted);
            // Runs on the main thread. Both outcomes remove the matched row from four of the
            // lists, and refresh then rebuilds all lists from disk, so the listing shows what is
            // really left.
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }
            if (notDeleted.isEmpty()) {
                int m = findinttoDelete(directorycontentPaths, selectedFile);
                mainfileList.remove(m);
                directorycontentPaths.remove(m);
                displayFilesnFolders.remove(m);
                isFolder.remove(m);
                refresh();
                java.lang.System.out.println("DELETED FOLDER: " + selectedFile);
            } else {
                int m = findinttoDelete(directorycontentPaths, selectedFile);
                mainfileList.remove(m);
                directorycontentPaths.remove(m);
                displayFilesnFolders.remove(m);
                isFolder.remove(m);
                refresh();
                java.lang.System.out.println("ERROR DELETING FOLDER: " + selectedFile);
                ArrayList<String>_files = new ArrayList<>();
                // Failure branch: the current folder's subfolders and supported files with their
                // lengths, leftover empty folders and the eFiles result are printed to the
                // console. The user is shown nothing more here.
                for (File file : new File(CurrentDirectory).listFiles()) {
                    if (file.isDirectory()) {
                        _files.add("Directory:" + file.getAbsolutePath() + "->" + "length->" + file.length());
                    } else if (file.isFile()) {
                        if (file.getAbsolutePath().toLowerCase().endsWith(".mp3") || file.getAbsolutePath().toLowerCase().endsWith(".mp4") || file.getAbsolutePath().toLowerCase().endsWith(".m4a") || file.getAbsolutePath().toLowerCase().endsWith(".flac")) {
                            _files.add("File:" + file.getAbsolutePath() + "->" + "length->" + file.length());
                        }
                    }
                }
                File selected_folder = new File(CurrentDirectory + "/" + selectedFile);
                ArrayList<String> remainingFolders = deleteEmptyFolders(selected_folder.getAbsolutePath());
                if (remainingFolders != null) {
                    for (String empty_folder : remainingFolders) {
                        File folder = new File(empty_folder);
                        java.lang.System.out.println("Folder Path:" + folder.getAbsolutePath() + "->" + "length->" + folder.length());
                    }
                }
                ArrayList<File> files = systemObject.eFiles(this.context, new File(CurrentDirectory), null);
                for (File file : files) {
                    java.lang.System.out.println("FILE PATH: " + file.getAbsolutePath());
                }
                java.lang.System.out.println(notDeleted);
                java.lang.System.out.println(_files);
                java.lang.System.out.println(files);
                java.lang.System.out.flush();
            }
        }
    }
}
