/*
 * Gives every test the same three tagged files: copper and turbine on the album Copper Road by Ann
 * Field in Rock, and the FLAC salt on Salt Lines by Bo Reyes in Jazz. Each test opens one library
 * screen by its main menu row (1 songs, 2 albums, 3 genres, 4 artists) and checks the sorted
 * lists, case-insensitive search, checkbox state, and the intents the screen starts, whose extras
 * carry file paths, titles or albums keyed under K. The merge test then reads the tags back from
 * disk to confirm the files were rewritten.
 */
package com.valnevel.musictagger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

/** Edit Albums (with the merge), Edit Artists, Edit Songs and Edit Genres, on tagged files. */
@RunWith(RobolectricTestRunner.class)
public class LibraryScreensTest {
    /**
     * Prefix shared by every intent action and extra key that these screens use.
     */
    private static final String K = "com.valnevel.musictagger.";
    private File copper, turbine, salt;

    @Before
    public void music() throws Exception {
        TestHost.boot();
        // Registers 100000 blocks in total with 90000 free and 90000 available on external
        // storage, so the screens see free space there.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 90000, 90000);
        // copper_wire with a 48x48 picture, told apart from the 64x64 placeholder
        copper = TestHost.tagged("stubs/audio/copper_wire.mp3", "Music/a/copper_wire.mp3", "src/main/res/drawable/albm.png",
                FieldKey.TITLE, "Copper Wire", FieldKey.ARTIST, "Ann Field", FieldKey.ALBUM_ARTIST, "Ann Field",
                FieldKey.ALBUM, "Copper Road", FieldKey.GENRE, "Rock", FieldKey.TRACK, "1");
        // Turbine gets no picture, so only copper's 48x48 image can supply art for Copper Road.
        turbine = TestHost.tagged("stubs/audio/slow_turbine.mp3", "Music/a/slow_turbine.mp3", null,
                FieldKey.TITLE, "Slow Turbine", FieldKey.ARTIST, "Ann Field", FieldKey.ALBUM_ARTIST, "Ann Field",
                FieldKey.ALBUM, "Copper Road", FieldKey.GENRE, "Rock", FieldKey.TRACK, "2");
        // Salt is a FLAC file under Download rather than Music/a, so the library must gather files
        // from both folders.
        salt = TestHost.tagged("src/test/resources/music/sample.flac", "Download/salt.flac", null,
                FieldKey.TITLE, "Salt Window", FieldKey.ARTIST, "Bo Reyes", FieldKey.ALBUM_ARTIST, "Bo Reyes",
                FieldKey.ALBUM, "Salt Lines", FieldKey.GENRE, "Jazz", FieldKey.TRACK, "1");
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call sees only activities
     * started since the last one, and returns null once none are left.
     */
    private static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void editAlbumsListsSearchesOpensEditsAndHandsOff() throws Exception {
        edit_albums albums = TestHost.fromMainMenu(2);
        ListView list = albums.listview;
        // Albums come sorted by name, and artists_populate gives each album's album artist at the
        // same index.
        assertEquals(Arrays.asList("Copper Road", "Salt Lines"), albums.albums_populate);
        assertEquals(Arrays.asList("Ann Field", "Bo Reyes"), albums.artists_populate);

        // album art: the embedded picture of Copper Road, the placeholder for Salt Lines
        ImageView art0 = (ImageView) TestHost.row(list, 0).findViewById(R.id.imageview);
        ImageView art1 = (ImageView) TestHost.row(list, 1).findViewById(R.id.imageview);
        // Widths tell the two images apart: 48 for the embedded picture, 64 for the placeholder;
        // the first row is waited for rather than checked at once.
        TestHost.until(() -> art0.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) art0.getDrawable()).getBitmap().getWidth() == 48);
        assertEquals(64, ((BitmapDrawable) art1.getDrawable()).getBitmap().getWidth());

        // Upper-case "LINES" still matches "Salt Lines", so the filter ignores case.
        albums.searchView.setQuery("LINES", false);
        assertEquals(Arrays.asList("Salt Lines"), albums.albums_populate);
        list.performItemClick(TestHost.row(list, 0), 0, 0);
        Intent open = next(albums);
        assertEquals(K + "EDIT_SONGS", open.getAction());
        // Opening an album passes the paths of only that album's files to EDIT_SONGS.
        assertEquals(Arrays.asList(salt.getAbsolutePath()), open.getStringArrayListExtra(K + "EDIT_ALBUMS_ARRAYLIST"));
        edit_songs songs = TestHost.start(open);
        assertEquals(Arrays.asList("Salt Window - Bo Reyes"), songs.rows);

        albums.searchView.setQuery("", false);
        assertEquals(2, albums.albums_populate.size());
        albums.onOptionsItemSelected(new RoboMenuItem(R.id.select_all));
        assertEquals(Arrays.asList(true, true), albums.checked_state);
        albums.onOptionsItemSelected(new RoboMenuItem(R.id.deselect_all));
        assertEquals(Arrays.asList(false, false), albums.checked_state);
        ((CheckBox) TestHost.row(list, 0).findViewById(R.id.checkBox)).setChecked(true);
        ((CheckBox) TestHost.row(list, 1).findViewById(R.id.checkBox)).setChecked(true);
        albums.findViewById(R.id.fabEditAlbums).performClick();
        Intent edit = next(albums);
        assertEquals(K + "EDIT_INTERFACE_MAIN", edit.getAction());
        // Compared as sets because the order across two albums is not fixed by this test;
        // ARRAYLIST1 is checked only for one entry per file, 3 in all.
        assertEquals(new HashSet<>(Arrays.asList(copper.getAbsolutePath(), turbine.getAbsolutePath(), salt.getAbsolutePath())),
                new HashSet<>(edit.getStringArrayListExtra(K + "EDIT_ALBUMS_ARRAYLIST")));
        assertEquals(3, edit.getStringArrayListExtra(K + "EDIT_ALBUMS_ARRAYLIST1").size());

        // Item 0 of the actions dialog is AUTOTAG and item 1 is ORGANISE_MUSIC; both carry the
        // three titles and a second list of three entries.
        String[] actions = {"AUTOTAG", "ORGANISE_MUSIC"};
        for (int item = 0; item < 2; item++) {
            albums.onOptionsItemSelected(new RoboMenuItem(R.id.actions));
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
            Intent handOff = next(albums);
            assertEquals(K + actions[item], handOff.getAction());
            assertEquals(new HashSet<>(Arrays.asList("Copper Wire", "Slow Turbine", "Salt Window")),
                    new HashSet<>(handOff.getStringArrayListExtra(K + "EDIT_ALBUMS_ARRAYLIST2")));
            assertEquals(3, handOff.getStringArrayListExtra(K + "EDIT_ALBUMS_ARRYALIST6").size());
        }
    }

    @Test
    public void aCheckedAlbumStaysCheckedWhenASearchOpensAnotherAndComesBack() throws Exception {
        edit_albums albums = TestHost.fromMainMenu(2);
        ((CheckBox) TestHost.row(albums.listview, 1).findViewById(R.id.checkBox)).setChecked(true); // Salt Lines
        albums.searchView.setQuery("COPPER", false);
        albums.listview.performItemClick(TestHost.row(albums.listview, 0), 0, 0);
        assertEquals(K + "EDIT_SONGS", next(albums).getAction());
        Instrumentation host = InstrumentationRegistry.getInstrumentation();
        // Pausing and resuming stands for coming back from the opened songs; the list reloads with
        // "COPPER" still applied, yet checked_state still covers both albums (Copper Road false,
        // Salt Lines true), so the tick on the hidden album survives.
        host.callActivityOnPause(albums);
        host.callActivityOnResume(albums); // back: reloaded with the search still on
        assertEquals(Arrays.asList("Copper Road"), albums.albums_populate);
        assertEquals(Arrays.asList(false, true), albums.checked_state);
        albums.searchView.setQuery("", false);
        assertTrue(albums.actions.isVisible());
    }

    @Test
    public void mergeWritesTheChosenAlbumAndItsAlbumArtistIntoEveryFile() throws Exception {
        edit_albums albums = TestHost.fromMainMenu(2);
        ListView list = albums.listview;
        ((CheckBox) TestHost.row(list, 0).findViewById(R.id.checkBox)).setChecked(true);
        // With only one album ticked, the merge is refused with a toast and nothing is written.
        albums.findViewById(R.id.fabMergeAlbums).performClick();
        assertEquals(albums.getString(R.string.select_two_albums), ShadowToast.getTextOfLatestToast());

        ((CheckBox) TestHost.row(list, 1).findViewById(R.id.checkBox)).setChecked(true);
        albums.findViewById(R.id.fabMergeAlbums).performClick();
        // Item 1 of the chooser is the merge target; its album name and its album artist go into
        // every file of both ticked albums.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // "Salt Lines"
        // The merge finishes on its own schedule, so the test waits for the result dialog before
        // reading the files.
        TestHost.until(() -> albums.aDialog != null && albums.aDialog.isShowing());
        assertEquals(albums.getString(R.string.album_merged), shadowOf(albums.aDialog).getMessage().toString());

        for (File f : new File[] {copper, turbine, salt}) {
            Tag tag = AudioFileIO.read(f).getTag();
            assertEquals(f.getName(), "Salt Lines", tag.getFirst(FieldKey.ALBUM));
            assertEquals(f.getName(), "Bo Reyes", tag.getFirst(FieldKey.ALBUM_ARTIST));
        }
        // Once every file carries Salt Lines, the reloaded list holds a single album.
        assertEquals(Arrays.asList("Salt Lines"), albums.albums_populate);
        // the last progress line names the file being written (the FLAC one, written last)
        String progress = shadowOf(albums.pDialog).getMessage().toString();
        // Each progress line starts with the current file's title in parentheses and quotes, and
        // the FLAC file is written last, so its title is the one left showing.
        assertTrue(progress, progress.startsWith("('Salt Window')"));
    }

    @Test
    public void editArtistsListsSearchesAndOpensAnArtistsSongs() throws Exception {
        edit_artists artists = TestHost.fromMainMenu(4);
        assertEquals(Arrays.asList("Ann Field", "Bo Reyes"), artists.artists_populate);
        // Lower-case "ann" matches "Ann Field".
        artists.searchView.setQuery("ann", false);
        assertEquals(Arrays.asList("Ann Field"), artists.artists_populate);

        artists.listview.performItemClick(TestHost.row(artists.listview, 0), 0, 0);
        Intent open = next(artists);
        assertEquals(K + "EDIT_SONGS", open.getAction());
        edit_songs songs = TestHost.start(open);
        assertEquals(Arrays.asList("Copper Wire - Ann Field", "Slow Turbine - Ann Field"), songs.rows);
    }

    @Test
    public void editSongsListsTheLibraryAndHandsTheTickedOn() throws Exception {
        edit_songs songs = TestHost.fromMainMenu(1);
        // Rows read "title - artist", sorted by title, so Salt Window sits between the two Ann
        // Field songs.
        assertEquals(Arrays.asList("Copper Wire - Ann Field", "Salt Window - Bo Reyes", "Slow Turbine - Ann Field"), songs.rows);

        songs.onOptionsItemSelected(new RoboMenuItem(R.id.edit_songs_edit));
        // With nothing ticked, editing shows a toast and starts no activity, so next returns null.
        assertEquals(songs.getString(R.string.select_song), ShadowToast.getTextOfLatestToast());
        assertEquals(null, next(songs));

        // Rows 1 and 2 are Salt Window and Slow Turbine, so their paths arrive in list order:
        // salt, then turbine.
        songs.listview.setItemChecked(1, true);
        songs.listview.setItemChecked(2, true);
        songs.onOptionsItemSelected(new RoboMenuItem(R.id.edit_songs_edit));
        Intent edit = next(songs);
        assertEquals(K + "EDIT_AUDIOFILE_MAIN", edit.getAction());
        assertEquals(Arrays.asList(salt.getAbsolutePath(), turbine.getAbsolutePath()), edit.getStringArrayListExtra(K + "ARRAYLIST"));
        assertEquals(2, edit.getStringArrayListExtra(K + "ARRAYLIST1").size());

        // Organise reuses the same ticked rows, giving paths, titles and albums as parallel lists
        // in the same order.
        songs.onOptionsItemSelected(new RoboMenuItem(R.id.edit_songs_organise));
        Intent organise = next(songs);
        assertEquals(K + "ORGANISE_MUSIC", organise.getAction());
        assertEquals(Arrays.asList(salt.getAbsolutePath(), turbine.getAbsolutePath()), organise.getStringArrayListExtra(K + "LIST"));
        assertEquals(Arrays.asList("Salt Window", "Slow Turbine"), organise.getStringArrayListExtra(K + "LIST2"));
        assertEquals(Arrays.asList("Salt Lines", "Copper Road"), organise.getStringArrayListExtra(K + "LIST4"));
        songs.onOptionsItemSelected(new RoboMenuItem(R.id.edit_songs_autotag));
        assertEquals(K + "AUTOTAG", next(songs).getAction());
    }

    @Test
    public void editGenresOpensOneGenresSongsInTheEditor() throws Exception {
        edit_genres genres = TestHost.fromMainMenu(3);
        // The genre list may still be empty right after the screen opens, so the test waits for it
        // to fill.
        TestHost.until(() -> !genres.genres_populate.isEmpty());
        assertEquals(Arrays.asList("Jazz", "Rock"), genres.genres_populate);

        // After sorting, row 1 is Rock, whose files are copper and turbine.
        genres.listview.performItemClick(TestHost.row(genres.listview, 1), 1, 1);
        Intent edit = next(genres);
        assertEquals(K + "EDIT_INTERFACE_MAIN", edit.getAction());
        assertEquals(Arrays.asList(copper.getAbsolutePath(), turbine.getAbsolutePath()),
                edit.getStringArrayListExtra(K + "EDIT_GENRES_ARRAYLIST"));
        assertEquals(2, edit.getStringArrayListExtra(K + "EDIT_GENRES_ARRAYLIST1").size());
    }
}
