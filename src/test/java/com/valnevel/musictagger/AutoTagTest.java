/*
 * Drives the AutoTag screen, its log screen and the Auto-tag buttons in the editor tabs under
 * Robolectric. music() stores four tagged songs and registers free space on storage. Tests tick
 * songs by title, and run presses the fab, answers the warning, waits for the completion dialog
 * and follows to the log screen. Log rows are then read back through logLine and logColour.
 * Background and network work is awaited with settleUntil, and service endpoints are redirected
 * through system properties restored in finally blocks.
 */
package com.valnevel.musictagger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.audio.mp3.MP3File;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.jaudiotagger.tag.id3.ID3v11Tag;
import org.junit.Before;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import javax.imageio.ImageIO;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

/** The AutoTag screen, its list tools, its log screen and auto-tag inside the editor. */
@RunWith(RobolectricTestRunner.class)
public class AutoTagTest {
    /**
     * A prefix shared by the app's intent actions and extra keys.
     */
    private static final String K = "com.valnevel.musictagger.";
    /**
     * Set in music(): three MP3s with placeholder titles and an empty album, and a FLAC with a
     * full title, artist and album.
     */
    private File salt, attic, unknown, flac;

    @Before
    public void music() throws Exception {
        TestHost.boot();
        // Registers storage stats of 100000 blocks, with 90000 free and 90000 available, for the
        // external storage directory.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 90000, 90000);
        salt = song("stubs/audio/salt_on_the_window.mp3", "Music/track1.mp3", "track1", "Cy Moor", "");
        attic = song("stubs/audio/attic_radio.mp3", "Music/track2.mp3", "track2", "Bo Reyes", "");
        unknown = song("src/test/resources/music/sample.mp3", "Music/track3.mp3", "track3", "Dee", "");
        flac = song("src/test/resources/music/sample.flac", "Music/turbine.flac", "Slow Turbine", "Mira Solenne", "Quiet Engines");
    }

    private static File song(String source, String target, String title, String artist, String album) throws Exception {
        return TestHost.tagged(source, target, null, FieldKey.TITLE, title, FieldKey.ARTIST, artist, FieldKey.ALBUM, album);
    }

    /**
     * The row index comes from screen.songs at call time, so a tick still finds the song after the
     * list is re-sorted.
     */
    private static void tick(autotag screen, String song) {
        int row = screen.songs.indexOf(song);
        screen.listview.performItemClick(TestHost.row(screen.listview, row), row, row);
    }

    /**
     * Polls in 50 ms steps for at most 2400 steps, then fails the test if done is still false.
     */
    private static void settleUntil(java.util.function.BooleanSupplier done) {
        for (int i = 0; i < 2400 && !done.getAsBoolean(); i++) { // up to 2 minutes: MusicBrainz allows one request a second
            TestHost.settle(50);
        }
        assertTrue("background work did not finish", done.getAsBoolean());
    }

    @Test
    public void fingerprintTagsAndCoversKnownSongsThenLyricsFromExistingTags() throws Exception {
        autotag screen = TestHost.fromMainMenu(0);
        tick(screen, "track1");
        tick(screen, "track2");
        tick(screen, "track3");
        // Songs that were found are logged under the titles written to them, while track3 is not
        // found and keeps its title.
        tagged log = run(screen);
        assertEquals(Arrays.asList("Salt on the Window", "Attic Radio", "track3"), log.songs);
        assertEquals(Arrays.asList("Harbour Lights", "Northern Rooms"), log.album.subList(0, 2));
        // Rows 0 and 1 log a write with art in green; row 2 logs a failed search in red.
        for (int row = 0; row < 3; row++) {
            assertEquals(screen.getString(row < 2 ? R.string.log_write_succes_art : R.string.log_search_fail), logLine(log, row));
            assertEquals(row < 2 ? Color.GREEN : Color.RED, logColour(log, row));
        }
        Tag tag = AudioFileIO.read(salt).getTag();
        assertEquals("The Paper Lanterns", tag.getFirst(FieldKey.ARTIST));
        assertEquals("Indie Rock", tag.getFirst(FieldKey.GENRE));
        assertEquals("2011", tag.getFirst(FieldKey.YEAR));
        assertTrue(tag.getFirstArtwork() != null);
        assertEquals("track3", AudioFileIO.read(unknown).getTag().getFirst(FieldKey.TITLE));

        // a tap on a log row shows the song's tags as written
        log.l.performItemClick(TestHost.row(log.l, 0), 0, 0);
        AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
        // The popup fills in after it opens, so the test waits for the title before reading the
        // other fields.
        settleUntil(() -> "Salt on the Window".equals(((TextView) popup.findViewById(R.id.popup_title)).getText().toString()));
        assertEquals("The Paper Lanterns", ((TextView) popup.findViewById(R.id.popup_artist)).getText().toString());
        assertEquals("Tidewater Records", ((TextView) popup.findViewById(R.id.popup_label)).getText().toString());

        // existing tags as the source, lyrics only: the FLAC gets its lyrics, Copper Wire has none
        song("src/test/resources/music/sample.mp3", "Music/track3.mp3", "Copper Wire", "Mira Solenne", "Quiet Engines");
        // Idling afterwards lets the spinner listeners apply the new source and mode before the
        // songs are ticked.
        screen.drop_down.setSelection(1);
        screen.drop_down_2.setSelection(3);
        TestHost.idle();
        tick(screen, "Slow Turbine");
        tick(screen, "track3");
        log = run(screen);
        // track3 is now listed as Copper Wire because it was re-tagged above.
        assertEquals(Arrays.asList("Slow Turbine", "Copper Wire"), log.songs);
        assertEquals(screen.getString(R.string.log_lyrics_success), logLine(log, 0));
        assertEquals(Color.GREEN, logColour(log, 0));
        assertEquals(screen.getString(R.string.log_lyrics_none), logLine(log, 1));
        // A song without lyrics is logged in orange, not red.
        assertEquals(Color.parseColor("#C66E07"), logColour(log, 1));
        assertTrue(AudioFileIO.read(flac).getTag().getFirst(FieldKey.LYRICS).startsWith("Slow turbine turning in the dark"));
    }

    @Test
    public void existingTagsTagsOnlyThenCoverOnly() throws Exception {
        autotag screen = TestHost.fromMainMenu(0);
        // With source 1 and mode 1, the run writes tags only: genre, year and album are filled in
        // and no art is embedded.
        screen.drop_down.setSelection(1);
        screen.drop_down_2.setSelection(1);
        TestHost.idle();
        tick(screen, "Slow Turbine");
        tagged log = run(screen);
        assertEquals(screen.getString(R.string.log_write_success), logLine(log, 0));
        Tag tag = AudioFileIO.read(flac).getTag();
        assertEquals(Arrays.asList("Electronic", "2019", "Quiet Engines"),
                Arrays.asList(tag.getFirst(FieldKey.GENRE), tag.getFirst(FieldKey.YEAR), tag.getFirst(FieldKey.ALBUM)));
        assertEquals(null, tag.getFirstArtwork());

        song("src/test/resources/music/sample.mp3", "Music/track3.mp3", "Copper Wire", "Mira Solenne", "Quiet Engines");
        // Mode 2 writes the cover only.
        screen.drop_down_2.setSelection(2);
        TestHost.idle();
        tick(screen, "track3");
        String archive = java.lang.System.getProperty("musictagger.coverartarchive.url");
        // With the archive unreachable, the cover has to come from the fallback source, checked at
        // pixel (1, 1).
        java.lang.System.setProperty("musictagger.coverartarchive.url", "http://127.0.0.1:9"); // nothing answers there
        try {
            log = run(screen);
        } finally {
            java.lang.System.setProperty("musictagger.coverartarchive.url", archive);
        }
        assertEquals(screen.getString(R.string.log_pDialog_write_art_success), logLine(log, 0));
        tag = AudioFileIO.read(unknown).getTag();
        BufferedImage cover = ImageIO.read(new ByteArrayInputStream(tag.getFirstArtwork().getBinaryData()));
        assertEquals("Last.fm's picture for the artist and album", 0x00897B, cover.getRGB(1, 1) & 0xFFFFFF);
        assertEquals("", tag.getFirst(FieldKey.GENRE)); // cover only: the other tags stay
    }

    @Test
    public void listToolsSortSelectAndHandOff() throws Exception {
        // Gives track2 a cover and track1 lyrics, so the no-art and no-lyrics selections each have
        // one song to skip.
        TestHost.tagged("stubs/audio/attic_radio.mp3", "Music/track2.mp3", "src/main/res/drawable/album.png",
                FieldKey.TITLE, "track2", FieldKey.ARTIST, "Bo Reyes");
        TestHost.tagged("stubs/audio/salt_on_the_window.mp3", "Music/track1.mp3", null,
                FieldKey.TITLE, "track1", FieldKey.ARTIST, "Cy Moor", FieldKey.LYRICS, "Salt on the window");
        autotag screen = TestHost.fromMainMenu(0);
        // The list starts sorted by title.
        assertEquals(Arrays.asList("Slow Turbine", "track1", "track2", "track3"), screen.songs);
        tick(screen, "track2");
        assertTrue(screen.relativeLayout.isShown());
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.filter));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // artist
        // Sorting by artist reorders the songs, and checked_state moves with them, so track2's
        // tick ends up in row 0.
        assertEquals(Arrays.asList("track2", "track1", "track3", "Slow Turbine"), screen.songs);
        assertEquals(Arrays.asList(true, false, false, false), screen.checked_state);
        // A long click on row 0, which now holds track2, opens its info popup.
        screen.onItemLongClick(screen.listview, null, 0, 0); // the info popup
        AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
        settleUntil(() -> ((TextView) info.findViewById(R.id.txtArtist)).getText().toString().equals("Bo Reyes"));
        assertEquals("track2", ((TextView) info.findViewById(R.id.txtSongTitle)).getText().toString());

        screen.onOptionsItemSelected(new RoboMenuItem(R.id.organise_music));
        Intent organise = shadowOf(screen).getNextStartedActivity();
        assertEquals(K + "ORGANISE_MUSIC", organise.getAction());
        // The organise hand-off carries only the ticked file's path and its artist.
        assertEquals(Arrays.asList(attic.getAbsolutePath()), organise.getStringArrayListExtra(K + "AUTOTAG_ARRAYLIST"));
        assertEquals(Arrays.asList("Bo Reyes"), organise.getStringArrayListExtra(K + "AUTOTAG_ARRAYLIST3"));

        // a hand-off from Edit Songs lists the songs handed over only
        edit_songs songs = TestHost.fromMainMenu(1);
        // Edit Songs rows read "title - artist".
        songs.listview.setItemChecked(songs.rows.indexOf("track3 - Dee"), true);
        songs.listview.setItemChecked(songs.rows.indexOf("track1 - Cy Moor"), true);
        songs.onOptionsItemSelected(new RoboMenuItem(R.id.edit_songs_autotag));
        // The hand-off lists track1 before track3, although track3 was checked first.
        assertEquals(Arrays.asList("track1", "track3"), ((autotag) TestHost.follow(songs)).songs);

        screen.onOptionsItemSelected(new RoboMenuItem(R.id.select_none));
        // Selecting files without art runs in the background and ends with a toast, which
        // settleUntil waits for.
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.select_no_art_files));
        settleUntil(() -> screen.getString(R.string.finished_no_art).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Arrays.asList(false, true, true, true), screen.checked_state); // track2 has a cover
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.select_none));
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.select_no_lyrics_files));
        settleUntil(() -> screen.getString(R.string.finished_no_lyrics).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Arrays.asList(true, false, true, true), screen.checked_state); // track1 has lyrics
    }

    /** Presses the run fab, answers the warning if one shows, and opens the log screen at the end. */
    private static tagged run(autotag screen) throws Exception {
        return run(screen, false);
    }

    private static tagged run(autotag screen, boolean cancel) throws Exception {
        screen.fabAutotag.performClick(); // startLog hides button1 after a run; the fab stays
        TestHost.idle();
        if (screen.aDialog != null && screen.aDialog.isShowing()) { // the warning about other files
            screen.aDialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        }
        // Cancelling presses the progress dialog's neutral button and expects the second progress
        // dialog to be shown.
        if (cancel) {
            screen.pDialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
            TestHost.idle();
            assertTrue(ShadowDialog.getShownDialogs().contains(screen.pDialog2)); // "cancelling"
        }
        // Waits until aDialog shows the completion message, then dismisses it and follows to the
        // log screen.
        settleUntil(() -> screen.aDialog != null && screen.aDialog.isShowing()
                && screen.getString(R.string.complete_message).equals(shadowOf(screen.aDialog).getMessage().toString()));
        screen.aDialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        TestHost.idle();
        return TestHost.follow(screen);
    }

    private static String logLine(tagged log, int row) {
        return ((TextView) TestHost.row(log.l, row).findViewById(R.id.plogtext)).getText().toString();
    }

    private static int logColour(tagged log, int row) {
        return ((TextView) TestHost.row(log.l, row).findViewById(R.id.plogtext)).getCurrentTextColor();
    }

    @Test
    public void offlineNoAnswerFlacAndVariousArtistsFail() throws Exception {
        autotag screen = TestHost.fromMainMenu(0);
        ConnectivityManager cm = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network, the button only shows a toast and opens no dialog.
        shadowOf(cm).setActiveNetworkInfo(null);
        tick(screen, "track1");
        tick(screen, "Slow Turbine");
        screen.autotag_button.performClick();
        assertEquals(screen.getString(R.string.unable_to_connect_to_the_lord_vader), ShadowToast.getTextOfLatestToast());
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());

        shadowOf(cm).setActiveNetworkInfo(online);
        String echoNest = java.lang.System.getProperty("musictagger.echonest.url");
        // With the fingerprint service unreachable, the FLAC is logged as a fingerprint failure
        // and track1 as a failed search, both in red.
        java.lang.System.setProperty("musictagger.echonest.url", "http://127.0.0.1:9"); // nothing answers there
        tagged log;
        try {
            log = run(screen);
        } finally {
            java.lang.System.setProperty("musictagger.echonest.url", echoNest);
        }
        assertEquals(Arrays.asList("Slow Turbine", "track1"), log.songs);
        assertEquals(screen.getString(R.string.log_ft_failure), logLine(log, 0));
        assertEquals(screen.getString(R.string.log_search_fail), logLine(log, 1));
        assertEquals(Color.RED, logColour(log, 0));
        assertEquals(Color.RED, logColour(log, 1));

        // the existing-tags source refuses a compilation artist
        song("src/test/resources/music/sample.mp3", "Music/track3.mp3", "track3", "Various Artists", "Hits");
        // Selecting index 1 sets info_source_1, the existing-tags source.
        screen.drop_down.setSelection(1);
        TestHost.idle();
        assertTrue(screen.info_source_1);
        tick(screen, "track3");
        // A song tagged with a compilation artist is logged as a failed search.
        log = run(screen);
        assertEquals(Arrays.asList("track3"), log.songs);
        assertEquals(screen.getString(R.string.log_search_fail), logLine(log, 0));

        // cancelled at once: the run goes on without looking anything up, and the song stays pending
        screen.drop_down.setSelection(0);
        TestHost.idle();
        tick(screen, "track1");
        // After an immediate cancel, the song is logged as pending and its title on disk is
        // unchanged.
        log = run(screen, true);
        assertEquals(screen.getString(R.string.log_pending), logLine(log, 0));
        assertEquals("track1", AudioFileIO.read(salt).getTag().getFirst(FieldKey.TITLE));
    }

    @Test
    public void logColoursFollowTheOutcome() throws Exception {
        // Outcomes are paired by index with colours: the first four are green, no lyrics is orange
        // and the rest are red.
        int[] outcomes = {R.string.log_write_success, R.string.log_write_succes_art, R.string.log_pDialog_write_art_success,
                R.string.log_lyrics_success, R.string.log_lyrics_none, R.string.log_ft_failure, R.string.log_search_fail,
                R.string.log_pDialog_jaudiotagger_failure, R.string.log_write_cannot, R.string.log_pDialog_write_art_fail,
                R.string.log_lyrics_error};
        int orange = Color.parseColor("#C66E07");
        int[] colours = {Color.GREEN, Color.GREEN, Color.GREEN, Color.GREEN, orange,
                Color.RED, Color.RED, Color.RED, Color.RED, Color.RED, Color.RED};
        ArrayList<String> lines = new ArrayList<>(), ids = new ArrayList<>();
        for (int outcome : outcomes) {
            lines.add(RuntimeEnvironment.getApplication().getString(outcome));
            ids.add("1");
        }
        Intent intent = new Intent(K + "TAGGED");
        // The same lines fill the base key and keys 2, 3 and 4, key 1 holds the ids and key 5 the
        // lines again, so each row's colour can only follow its outcome text.
        for (String key : new String[] {"", "2", "3", "4"}) {
            intent.putStringArrayListExtra(K + "AUTOTAG_ARRAYLIST" + key, lines);
        }
        intent.putStringArrayListExtra(K + "AUTOTAG_ARRAYLIST1", ids);
        intent.putStringArrayListExtra(K + "AUTOTAG_ARRAYLIST5", lines);
        tagged log = TestHost.start(intent);
        for (int row = 0; row < outcomes.length; row++) {
            assertEquals(lines.get(row), colours[row], logColour(log, row));
        }
    }

    @Test
    public void editorAutoTagYesPutsEachCardFileBackInItsFolder() throws Exception {
        // a removable card lies outside the emulated storage, so each file is edited in the temp folder
        File card = Files.createTempDirectory("card").toFile();
        // Two copies of the same song, so each file has to go back to its own name in the folder.
        File a = new File(card, "a.mp3"), b = new File(card, "b.mp3");
        Files.copy(salt.toPath(), a.toPath());
        Files.copy(salt.toPath(), b.toPath());
        Intent open = new Intent(K + "EDIT_INTERFACE_MAIN");
        open.putStringArrayListExtra(K + "FILE_BROWSER_ARRAYLIST", new ArrayList<>(Arrays.asList(a.getPath(), b.getPath())));
        open.putStringArrayListExtra(K + "FILE_BROWSER_ARRAYLIST1", new ArrayList<>(Arrays.asList("1", "1")));
        FragmentActivity editor = TestHost.start(open);
        edit_interface_ID3v2 v2 = null;
        for (Fragment f : editor.getSupportFragmentManager().getFragments()) {
            v2 = f instanceof edit_interface_ID3v2 ? (edit_interface_ID3v2) f : v2;
        }
        edit_interface_ID3v2 tab2 = v2;
        // Waits until the tab has loaded the title from the file before pressing Auto-tag.
        settleUntil(() -> "track1".equals(tab2.title.getText().toString()));
        // Yes with several files writes the cover into each file.
        editorAutoTag(tab2.autotag, () -> tab2.aDialog, AlertDialog.BUTTON_POSITIVE);
        for (File f : new File[] {a, b}) { // with several files the fields stay and the cover is written
            assertTrue(f.getPath(), AudioFileIO.read(f).getTag().getFirstArtwork() != null);
        }
    }

    /** Presses an editor tab's Auto-tag, answers its question and waits for the outcome dialog. */
    private static void editorAutoTag(android.widget.Button button, java.util.function.Supplier<AlertDialog> dialog, int answer) {
        button.performClick();
        AlertDialog ask = dialog.get();
        ask.getButton(answer).performClick();
        TestHost.idle();
        // The outcome dialog is a new dialog instance, so the wait ends when the tab holds a
        // different dialog that is showing.
        settleUntil(() -> dialog.get() != ask && dialog.get().isShowing());
        assertEquals(ask.getContext().getString(R.string.autotag_success), shadowOf(dialog.get()).getMessage().toString());
        dialog.get().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        TestHost.idle(); // its listener dismisses whatever dialog the tab holds then
    }

    @Test
    public void editorAutoTagNoShowsYesWritesId3v1Writes() throws Exception {
        // Adds an ID3v1.1 tag with an old title, a comment and track 9 alongside the ID3v2 tag.
        MP3File withV1 = (MP3File) AudioFileIO.read(salt);
        ID3v11Tag old = new ID3v11Tag();
        old.setField(FieldKey.TITLE, "track1");
        old.setField(FieldKey.COMMENT, "old");
        old.setField(FieldKey.TRACK, "9"); // with a track number it reads back as ID3v1.1
        withV1.setID3v1Tag(old);
        withV1.commit();
        edit_songs songs = TestHost.fromMainMenu(1);
        songs.listview.setItemChecked(songs.rows.indexOf("track1 - Cy Moor"), true);
        songs.onOptionsItemSelected(new RoboMenuItem(R.id.edit_songs_edit));
        FragmentActivity editor = TestHost.follow(songs);
        edit_interface_ID3v2 v2 = null;
        edit_interface_ID3v1 v1 = null;
        for (Fragment f : editor.getSupportFragmentManager().getFragments()) {
            v2 = f instanceof edit_interface_ID3v2 ? (edit_interface_ID3v2) f : v2;
            v1 = f instanceof edit_interface_ID3v1 ? (edit_interface_ID3v1) f : v1;
        }
        edit_interface_ID3v2 tab2 = v2;
        settleUntil(() -> "track1".equals(tab2.title.getText().toString()));

        // No only fills the fields: the tab shows the found values while the file's title stays
        // track1.
        editorAutoTag(tab2.autotag, () -> tab2.aDialog, AlertDialog.BUTTON_NEGATIVE);
        assertEquals("Salt on the Window", tab2.title.getText().toString());
        assertEquals("Tidewater Records", tab2.label.getText().toString());
        assertEquals("track1", AudioFileIO.read(salt).getTag().getFirst(FieldKey.TITLE));

        // Yes writes the found title, album and cover to the ID3v2 tag.
        editorAutoTag(tab2.autotag, () -> tab2.aDialog, AlertDialog.BUTTON_POSITIVE);
        Tag written = ((MP3File) AudioFileIO.read(salt)).getID3v2Tag();
        assertEquals("Salt on the Window", written.getFirst(FieldKey.TITLE));
        assertEquals("Harbour Lights", written.getFirst(FieldKey.ALBUM));
        assertTrue(written.getFirstArtwork() != null);

        edit_interface_ID3v1 tab1 = v1;
        assertEquals("track1", ((MP3File) AudioFileIO.read(salt)).getID3v1Tag().getFirst(FieldKey.TITLE));
        // Yes in the ID3v1 tab writes artist, album, title, year and track 1 to the ID3v1 tag and
        // clears the old comment.
        editorAutoTag(tab1.autotag, () -> tab1.aDialog, AlertDialog.BUTTON_POSITIVE);
        Tag id3v1 = ((MP3File) AudioFileIO.read(salt)).getID3v1Tag();
        assertEquals(Arrays.asList("The Paper Lanterns", "Harbour Lights", "Salt on the Window", "2011", "1", ""),
                Arrays.asList(id3v1.getFirst(FieldKey.ARTIST), id3v1.getFirst(FieldKey.ALBUM), id3v1.getFirst(FieldKey.TITLE),
                        id3v1.getFirst(FieldKey.YEAR), id3v1.getFirst(FieldKey.TRACK), id3v1.getFirst(FieldKey.COMMENT)));
    }
}
