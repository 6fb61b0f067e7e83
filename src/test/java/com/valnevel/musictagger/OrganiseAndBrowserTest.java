/*
 * Robolectric tests run organise_music and file_browser against a temporary storage root. The root
 * holds six tagged files, three in Downloads and three in Rips, spread over two artists. The
 * organise tests tick rows or select all, set folder and name options in the dialog, and wait for
 * the activity's AsyncTask field to finish. They then check where the files ended up and that the
 * tags survived. Further tests cover batch and single deletion, sorting, the long-press menu, and
 * the browser. The browser tests check ticking across folders, the lists handed to the editor,
 * organise and auto-tag screens, the media scan, and row deletion. @After removes the root, so no
 * test sees another test's files.
 */
package com.valnevel.musictagger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;

import org.apache.commons.io.FileUtils;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashSet;
import java.util.function.Supplier;

/** Organise Music and the File Browser, from main_menu rows 5 and 6, on six tagged files in two folders. */
@RunWith(RobolectricTestRunner.class)
public class OrganiseAndBrowserTest {
    /**
     * Prefix of the intent actions and extra names checked in the browser hand-offs.
     */
    private static final String K = "com.valnevel.musictagger.";
    /**
     * These strings serve both as tag values and as the expected folder and file names after
     * organising.
     */
    private static final String LANTERNS = "The Paper Lanterns", HARBOUR = "Harbour Lights", MIRA = "Mira Solenne", ENGINES = "Quiet Engines";
    /**
     * root is the storage directory. d1 to d3 live in Downloads and r1 to r3 in Rips.
     */
    private File root, d1, d2, d3, r1, r2, r3;

    @Before
    public void music() throws Exception {
        // Storage at a two-level path, like a card's /storage/XXXX-XXXX/, so organise's root is the storage itself
        root = Files.createTempDirectory(Paths.get("/tmp"), "mt").toFile();
        // The storage directory is set before TestHost.boot.
        ShadowEnvironment.setExternalStorageDirectory(root.toPath());
        TestHost.boot();
        // Registers 100000 blocks with 90000 free for the root. StartTest shows that only 10 free
        // blocks makes main_menu show a low-space dialog.
        ShadowStatFs.registerStats(root, 100000, 90000, 90000);
        d1 = TestHost.tagged("src/test/resources/music/sample.mp3", "Downloads/d1.mp3", null,
                FieldKey.TITLE, "Salt on the Window", FieldKey.ARTIST, LANTERNS, FieldKey.ALBUM, HARBOUR, FieldKey.TRACK, "1");
        d2 = TestHost.tagged("src/test/resources/music/sample.mp3", "Downloads/d2.mp3", null,
                FieldKey.TITLE, "Ropes and Pulleys", FieldKey.ARTIST, LANTERNS, FieldKey.ALBUM, HARBOUR, FieldKey.TRACK, "2");
        d3 = TestHost.tagged("src/test/resources/music/sample.flac", "Downloads/d3.flac", null,
                FieldKey.TITLE, "Copper Wire", FieldKey.ARTIST, MIRA, FieldKey.ALBUM, ENGINES, FieldKey.TRACK, "1");
        r1 = TestHost.tagged("src/test/resources/music/sample.mp3", "Rips/r1.mp3", null,
                FieldKey.TITLE, "Attic Radio", FieldKey.ARTIST, LANTERNS, FieldKey.ALBUM, HARBOUR, FieldKey.TRACK, "3");
        r2 = TestHost.tagged("src/test/resources/music/sample.mp3", "Rips/r2.mp3", null,
                FieldKey.TITLE, "Slow Turbine", FieldKey.ARTIST, MIRA, FieldKey.ALBUM, ENGINES, FieldKey.TRACK, "2");
        // The title's ".", ":" and "?" are used later to check file-name cleanup.
        r3 = TestHost.tagged("src/test/resources/music/sample.flac", "Rips/r3.flac", null,
                FieldKey.TITLE, "Dr. Volt: Live?", FieldKey.ARTIST, MIRA, FieldKey.ALBUM, ENGINES, FieldKey.TRACK, "3");
    }

    @After
    public void clean() throws Exception {
        FileUtils.deleteDirectory(root);
    }

    /**
     * Takes a Supplier so the task field is read again on every check. The activity assigns it
     * only after the confirming click.
     */
    private static void finished(Supplier<AsyncTask<?, ?, ?>> task) {
        TestHost.until(() -> task.get() != null && task.get().getStatus() == AsyncTask.Status.FINISHED);
    }

    private static AlertDialog latest() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Finds the row by its title's index in org.songs, then checks that row's box. This relies on
     * all six titles being distinct.
     */
    private static void tick(organise_music org, String title) {
        ((CheckBox) TestHost.row(org.listview, org.songs.indexOf(title)).findViewById(R.id.checkBox_status1)).setChecked(true);
    }

    /**
     * Opens the options dialog, clicks each given radio button id in order, then confirms with the
     * positive button.
     */
    private static void organise(organise_music org, int... radios) {
        org.findViewById(R.id.button1).performClick();
        for (int radio : radios) {
            latest().findViewById(radio).performClick();
        }
        latest().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /**
     * isFile is checked first, so a missing file fails with its path instead of an exception from
     * AudioFileIO.
     */
    private static void assertSong(File f, String title, String artist, String album) throws Exception {
        assertTrue(f.getPath(), f.isFile());
        Tag tag = AudioFileIO.read(f).getTag();
        assertEquals(title, tag.getFirst(FieldKey.TITLE));
        assertEquals(artist, tag.getFirst(FieldKey.ARTIST));
        assertEquals(album, tag.getFirst(FieldKey.ALBUM));
    }

    @Test
    public void organiseMovesAllIntoMusicArtistAlbumWithArtistTitleNames() throws Exception {
        organise_music org = TestHost.fromMainMenu(5);
        assertEquals(6, org.song_paths.size());
        org.onOptionsItemSelected(new RoboMenuItem(R.id.menu_selectall));
        // The main button has to be clicked before organise_fab is clicked on the next line.
        org.findViewById(R.id.main_fab).performClick();
        org.findViewById(R.id.organise_fab).performClick(); // defaults: artist/album folders, "Artist - Title"
        latest().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        finished(() -> org.OrganiseFiles);

        // Expected layout is root/Music/artist/album, the same folder for every file of an album
        // whichever source folder it came from.
        File lanterns = new File(root, "Music/" + LANTERNS + "/" + HARBOUR), mira = new File(root, "Music/" + MIRA + "/" + ENGINES);
        assertSong(new File(lanterns, LANTERNS + " - Salt on the Window.mp3"), "Salt on the Window", LANTERNS, HARBOUR);
        assertSong(new File(lanterns, LANTERNS + " - Ropes and Pulleys.mp3"), "Ropes and Pulleys", LANTERNS, HARBOUR);
        assertSong(new File(lanterns, LANTERNS + " - Attic Radio.mp3"), "Attic Radio", LANTERNS, HARBOUR);
        assertSong(new File(mira, MIRA + " - Copper Wire.flac"), "Copper Wire", MIRA, ENGINES);
        assertSong(new File(mira, MIRA + " - Slow Turbine.mp3"), "Slow Turbine", MIRA, ENGINES);
        // ". : ?" are taken out of the name, the tags keep them
        assertSong(new File(mira, MIRA + " - Dr Volt Live.flac"), "Dr. Volt: Live?", MIRA, ENGINES);
        // Downloads and Rips are expected to be gone once all their files have moved out.
        assertFalse(new File(root, "Downloads").exists());
        assertFalse(new File(root, "Rips").exists());

        // Collects every file now in the two destination folders. Set equality proves nothing
        // extra was created and the screen's list holds the new paths.
        HashSet<String> moved = new HashSet<>();
        for (File f : new File[]{lanterns, mira}) {
            for (File song : f.listFiles()) {
                moved.add(song.getAbsolutePath());
            }
        }
        assertEquals(moved, new HashSet<>(org.song_paths)); // list refreshed to the new places
        assertEquals(org.getString(R.string.rename_operation_completed), shadowOf(latest()).getMessage().toString());
    }

    @Test
    public void organiseInPlaceWithTrackNamesAndTheDialogShowsTheOptionsInUse() throws Exception {
        organise_music org = TestHost.fromMainMenu(5);
        // One ticked file from each source folder, to show that in-place renaming keeps each file
        // in its own folder.
        tick(org, "Ropes and Pulleys");
        tick(org, "Slow Turbine");
        organise(org, R.id.radioButton4, R.id.radioButton9); // no folders, "NN Title"
        finished(() -> org.OrganiseFiles);
        // The track tag "2" becomes the two-digit prefix "02".
        assertSong(new File(root, "Downloads/02 Ropes and Pulleys.mp3"), "Ropes and Pulleys", LANTERNS, HARBOUR);
        assertSong(new File(root, "Rips/02 Slow Turbine.mp3"), "Slow Turbine", MIRA, ENGINES);
        // The old name is gone, so the file was renamed, not copied.
        assertFalse(d2.exists());

        // reopened, the dialog shows the options it will use
        org.findViewById(R.id.button1).performClick();
        AlertDialog options = latest();
        assertTrue(((RadioButton) options.findViewById(R.id.radioButton4)).isChecked());
        // radioButton4 is checked in place of radioButton1, and on the next lines radioButton9 in
        // place of radioButton7, matching the choices just used.
        assertFalse(((RadioButton) options.findViewById(R.id.radioButton1)).isChecked());
        assertTrue(((RadioButton) options.findViewById(R.id.radioButton9)).isChecked());
        assertFalse(((RadioButton) options.findViewById(R.id.radioButton7)).isChecked());

        // no folders and keep the name: nothing to do, the checker says so and no task starts
        org.OrganiseFiles = null;
        // radioButton10 keeps the file name. Together with "no folders" this leaves nothing to
        // change.
        options.findViewById(R.id.radioButton10).performClick();
        options.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestHost.idle();
        assertEquals(org.getString(R.string.checker), ShadowToast.getTextOfLatestToast());
        assertEquals(null, org.OrganiseFiles);
    }

    @Test
    public void deleteTickedSortLongPressOpenWithAndDeleteOne() throws Exception {
        organise_music org = TestHost.fromMainMenu(5);
        tick(org, "Salt on the Window");
        tick(org, "Dr. Volt: Live?");
        org.findViewById(R.id.main_fab).performClick();
        // The same expand-then-act sequence as organising, but with the delete button.
        org.findViewById(R.id.delete_fab).performClick();
        latest().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        finished(() -> org.deletefileBatch);
        assertFalse(d1.exists());
        assertFalse(r3.exists());
        assertTrue(d2.exists());
        // After a batch delete with no failures, the screen finishes itself.
        assertTrue(org.isFinishing()); // nothing failed

        // A new organise screen rescans storage and sees the four files left.
        organise_music again = TestHost.fromMainMenu(5);
        assertEquals(4, again.song_paths.size());
        again.onOptionsItemSelected(new RoboMenuItem(R.id.menu_sort));
        // Item 1 of the sort dialog sorts by artist.
        shadowOf(latest()).clickOnItem(1); // artist
        assertEquals(Arrays.asList(MIRA, MIRA, LANTERNS, LANTERNS), again.artist); // by album it was L, L, M, M

        // r2's row is looked up after sorting, since sorting moved it.
        int pos = again.song_paths.indexOf(r2.getAbsolutePath());
        // The long-click listener is called directly with the row view, position and id.
        again.listview.getOnItemLongClickListener().onItemLongClick(again.listview, TestHost.row(again.listview, pos), pos, pos);
        shadowOf(latest()).clickOnItem(0); // open with
        // The chooser wraps an ACTION_VIEW intent. Its data path and audio type are checked below.
        Intent chooser = shadowOf(again).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(r2.getAbsolutePath(), view.getData().getPath());
        assertEquals("audio/*", view.getType());

        // r2 is still at pos, so the same row gets the long press again, this time to delete.
        again.listview.getOnItemLongClickListener().onItemLongClick(again.listview, TestHost.row(again.listview, pos), pos, pos);
        shadowOf(latest()).clickOnItem(1); // delete
        latest().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The single delete uses its own task field, deletefileSignle.
        finished(() -> again.deletefileSignle);
        assertFalse(r2.exists());
        assertEquals(3, again.song_paths.size());
        assertFalse(again.song_paths.contains(r2.getAbsolutePath()));
    }

    /**
     * Clicks a browser row. Row 0 is the "up" entry, a folder row opens the folder, and an audio
     * row toggles its tick.
     */
    private static void tap(file_browser fb, int pos) {
        fb.listview.performItemClick(TestHost.row(fb.listview, pos), pos, pos);
    }

    /**
     * Waits for a started activity and then consumes it, so the next call sees only later starts.
     */
    private static Intent started(Activity a) {
        TestHost.until(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Absolute paths collected into a set, so comparisons ignore order.
     */
    private static HashSet<String> paths(File... files) {
        HashSet<String> set = new HashSet<>();
        for (File f : files) {
            set.add(f.getAbsolutePath());
        }
        return set;
    }

    @Test
    public void browseTickAcrossFoldersEditScanAutoTagAndOrganise() throws Exception {
        file_browser fb = TestHost.fromMainMenu(6);
        assertEquals(root.getAbsolutePath(), fb.CurrentDirectory);
        // The empty first entry is the "up" row. The folders follow in name order.
        assertEquals(Arrays.asList("", "Downloads", "Music Tagger", "Rips"), fb.displayFilesnFolders);
        tap(fb, 1);
        assertEquals(Arrays.asList("", "d1.mp3", "d2.mp3", "d3.flac"), fb.displayFilesnFolders);
        // On a file row the same tap ticks instead of opening.
        tap(fb, 1); // ticks d1.mp3
        tap(fb, 0); // up
        assertEquals(root.getAbsolutePath(), fb.CurrentDirectory);
        tap(fb, 3);
        tap(fb, 2); // ticks r2.mp3
        fb.findViewById(R.id.edit).performClick();
        Intent edit = started(fb);
        assertEquals(K + "EDIT_INTERFACE_MAIN", edit.getAction());
        // Ticks from two folders arrive together, in the order they were made.
        assertEquals(Arrays.asList(d1.getAbsolutePath(), r2.getAbsolutePath()), edit.getStringArrayListExtra(K + "FILE_BROWSER_ARRAYLIST"));
        assertEquals(2, edit.getStringArrayListExtra(K + "FILE_BROWSER_ARRAYLIST1").size());

        fb.onOptionsItemSelected(new RoboMenuItem(R.id.action_actions));
        // Item 2 of the actions dialog hands the ticked files to organise, with seven lists of
        // extras.
        shadowOf(latest()).clickOnItem(2); // organise, with the 7 lists
        Intent handOff = started(fb);
        assertEquals(K + "ORGANISE_MUSIC", handOff.getAction());
        assertEquals(Arrays.asList("Salt on the Window", "Slow Turbine"), handOff.getStringArrayListExtra(K + "FILE_BROWSER_ARRAYLIST2"));
        assertEquals(2, handOff.getStringArrayListExtra(K + "FILE_BROWSER_ARRYALIST6").size());
        // The organise screen started from this intent lists only the two ticked files, not all
        // six.
        organise_music org = TestHost.start(handOff);
        assertEquals(paths(d1, r2), new HashSet<>(org.song_paths));

        // a ticked folder stands for the audio files under it
        fb.onOptionsItemSelected(new RoboMenuItem(R.id.deselect_all));
        // Goes back up to the root from Rips, where the earlier ticks were made.
        tap(fb, 0);
        ((CheckBox) TestHost.row(fb.listview, 1).findViewById(R.id.checkbox)).setChecked(true); // Downloads
        fb.onOptionsItemSelected(new RoboMenuItem(R.id.action_actions));
        shadowOf(latest()).clickOnItem(1); // auto-tag
        Intent autotag = started(fb);
        assertEquals(K + "AUTOTAG", autotag.getAction());
        // The ticked folder expands to the three audio files inside it.
        assertEquals(paths(d1, d2, d3), new HashSet<>(autotag.getStringArrayListExtra(K + "FILE_BROWSER_ARRAYLIST")));

        fb.onOptionsItemSelected(new RoboMenuItem(R.id.action_actions));
        shadowOf(latest()).clickOnItem(0); // scan media
        // The wait ends on the scan-complete toast. The shadow scanner must then hold each file
        // from the ticked folder.
        TestHost.until(() -> fb.getString(R.string.msg_scan_complete).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().containsAll(paths(d1, d2, d3)));
    }

    @Test
    public void aNameTickedInOneFolderDoesNotPickItsNamesakeInAnotherAndTheMenuAutoTags() throws Exception {
        // A copy named d1.mp3 in Rips, so two folders hold files with the same name.
        File namesake = new File(root, "Rips/d1.mp3");
        Files.copy(d1.toPath(), namesake.toPath());
        file_browser fb = TestHost.fromMainMenu(6);
        tap(fb, 1);
        tap(fb, 1); // ticks Downloads/d1.mp3
        tap(fb, 0);
        tap(fb, 3);
        assertEquals(Arrays.asList("", "d1.mp3", "r1.mp3", "r2.mp3", "r3.flac"), fb.displayFilesnFolders);
        // Row 3 in Rips is r2.mp3. The Downloads tick must not mark the same-named Rips/d1.mp3, so
        // the tick belongs to a path, not a name.
        tap(fb, 3); // ticks Rips/r2.mp3, not Rips/d1.mp3
        fb.findViewById(R.id.edit).performClick();
        assertEquals(Arrays.asList(d1.getAbsolutePath(), r2.getAbsolutePath()),
                started(fb).getStringArrayListExtra(K + "FILE_BROWSER_ARRAYLIST"));

        // The menu's own auto-tag item sends the ticked files without going through the actions
        // dialog.
        fb.onOptionsItemSelected(new RoboMenuItem(R.id.auto_tag));
        Intent autotag = started(fb);
        assertEquals(K + "AUTOTAG", autotag.getAction());
        assertEquals(paths(d1, r2), new HashSet<>(autotag.getStringArrayListExtra(K + "FILE_BROWSER_ARRAYLIST")));
    }

    @Test
    public void deleteAFileAndAFolderRowZeroKeepsNoDeleteAndBackAsks() throws Exception {
        file_browser fb = TestHost.fromMainMenu(6);
        // the "up" row, drawn in a view that showed a folder, keeps no delete action
        View folderRow = TestHost.row(fb.listview, 3);
        assertTrue(folderRow.findViewById(R.id.delete).hasOnClickListeners());
        // Asks the adapter for row 0, reusing the folder row's view. A reused view keeps its old
        // listener unless the adapter clears it, and that is what is checked.
        View upRow = fb.listview.getAdapter().getView(0, folderRow, fb.listview);
        assertFalse(upRow.findViewById(R.id.delete).hasOnClickListeners());

        // Deleting a folder has no confirmation click here. The wait ends when r1 is gone and the
        // progress dialog is shown no more.
        TestHost.row(fb.listview, 3).findViewById(R.id.delete).performClick(); // the folder Rips
        TestHost.until(() -> !r1.exists() && fb.pDialog != null && !fb.pDialog.isShowing());
        assertFalse(r2.exists());
        assertFalse(r3.exists());

        tap(fb, 1);
        // Inside Downloads, row 2 is d2.mp3. A file delete waits for the dialog's positive button.
        TestHost.row(fb.listview, 2).findViewById(R.id.delete).performClick(); // d2.mp3
        latest().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestHost.idle();
        assertFalse(d2.exists());
        assertTrue(d1.exists());

        // Back at this point asks before leaving. Confirming finishes the browser.
        fb.onBackPressed();
        assertEquals(fb.getString(R.string.msg_exit_app), shadowOf(latest()).getMessage().toString());
        latest().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestHost.idle();
        assertTrue(fb.isFinishing());
    }
}
