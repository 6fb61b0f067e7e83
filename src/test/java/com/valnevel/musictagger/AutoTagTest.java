package com.valnevel.musictagger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.jaudiotagger.tag.images.Artwork;
import org.jaudiotagger.tag.images.ArtworkFactory;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/** T1-T4: the AutoTag screen, its list tools, its log screen and auto-tag inside the editor. */
@RunWith(RobolectricTestRunner.class)
public class AutoTagTest {
    private static final String K = "com.valnevel.musictagger.";
    private File salt, attic, unknown, flac;

    @Before
    public void music() throws Exception {
        TestHost.boot();
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 90000, 90000);
        salt = song("stubs/audio/salt_on_the_window.mp3", "Music/track1.mp3", "track1", "Cy Moor", "");
        attic = song("stubs/audio/attic_radio.mp3", "Music/track2.mp3", "track2", "Bo Reyes", "");
        unknown = song("src/test/resources/music/sample.mp3", "Music/track3.mp3", "track3", "Dee", "");
        flac = song("src/test/resources/music/sample.flac", "Music/turbine.flac", "Slow Turbine", "Mira Solenne", "Quiet Engines");
    }

    private static File song(String source, String target, String title, String artist, String album) throws Exception {
        File f = TestHost.putMusic(source, target);
        AudioFile af = AudioFileIO.read(f);
        Tag tag = af.getTagOrCreateAndSetDefault();
        tag.setField(FieldKey.TITLE, title);
        tag.setField(FieldKey.ARTIST, artist);
        tag.setField(FieldKey.ALBUM, album);
        af.commit();
        return f;
    }

    private static autotag autotagScreen() throws Exception {
        main_menu menu = TestHost.start(new Intent(K + "MAIN_MENU"));
        ListView list = (ListView) menu.findViewById(R.id.gridView);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        return TestHost.follow(menu);
    }

    private static void tick(autotag screen, String song) {
        int row = screen.songs.indexOf(song);
        screen.listview.performItemClick(screen.adapter_listview.getView(row, null, screen.listview), row, row);
    }

    private static void settleUntil(java.util.function.BooleanSupplier done) {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            TestHost.settle(50);
        }
        assertTrue("background work did not finish", done.getAsBoolean());
    }

    @Test
    public void listToolsSortSelectAndHandOff() throws Exception {
        AudioFile withArt = AudioFileIO.read(attic);
        Artwork cover = ArtworkFactory.getNew();
        cover.setBinaryData(Files.readAllBytes(new File("src/main/res/drawable/album.png").toPath()));
        cover.setMimeType("image/png");
        withArt.getTag().setField(cover);
        withArt.commit();
        AudioFile withLyrics = AudioFileIO.read(salt);
        withLyrics.getTag().setField(FieldKey.LYRICS, "Salt on the window");
        withLyrics.commit();
        autotag screen = autotagScreen();
        assertEquals(Arrays.asList("Slow Turbine", "track1", "track2", "track3"), screen.songs);
        tick(screen, "track2");
        assertTrue(screen.relativeLayout.isShown());
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.filter));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // artist
        assertEquals(Arrays.asList("track2", "track1", "track3", "Slow Turbine"), screen.songs);
        assertEquals(Arrays.asList(true, false, false, false), screen.checked_state);

        screen.onOptionsItemSelected(new RoboMenuItem(R.id.organise_music));
        Intent organise = shadowOf(screen).getNextStartedActivity();
        assertEquals(K + "ORGANISE_MUSIC", organise.getAction());
        assertEquals(Arrays.asList(attic.getAbsolutePath()), organise.getStringArrayListExtra(K + "AUTOTAG_ARRAYLIST"));
        assertEquals(Arrays.asList("Bo Reyes"), organise.getStringArrayListExtra(K + "AUTOTAG_ARRAYLIST3"));

        screen.onOptionsItemSelected(new RoboMenuItem(R.id.select_none));
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.select_no_art_files));
        settleUntil(() -> screen.getString(R.string.finished_no_art).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Arrays.asList(false, true, true, true), screen.checked_state); // track2 has a cover
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.select_none));
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.select_no_lyrics_files));
        settleUntil(() -> screen.getString(R.string.finished_no_lyrics).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Arrays.asList(true, false, true, true), screen.checked_state); // track1 has lyrics
    }
}
