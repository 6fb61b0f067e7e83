/*
 * Robolectric tests walk the MusicBrainz screens reached from the tag editor's ID3v2 tab. An
 * artist search leads to release groups, then releases, then a two-page screen with a track list
 * and a cover image. The tests check the lists each screen fills. They also check that a track's
 * metadata or the cover, written to the open file, a chosen song or a whole album, reads back from
 * disk through jaudiotagger. Two tests call the MusicBrainz lookup class directly. The helpers
 * search, tracksPage and page build on each other, so each UI test starts from the same Tracks
 * screen. Dialog entries are picked by index, so the order of those entries matters.
 */
package com.valnevel.musictagger;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerTabStrip;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.audio.mp3.MP3File;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

/** MusicBrainz browse, the Tracks page and the Album art page, against the web stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MusicBrainzTest {
    /**
     * Prefix joined to the extra name when the test reads the metadata list from the intent that
     * opens select_songs.
     */
    private static final String K = "com.valnevel.musictagger.";
    /**
     * MusicBrainz ID placed at index 12 of the album list in the cover test. With it,
     * downloadCoverArt returns a downloaded_coverart.jpg path even though the album name is not
     * found.
     */
    private static final String HARBOUR = "c1b2c3d4-0001-4000-8000-000000000001";
    /**
     * open is the file the editor edits. copper and turbine share one album, so applying the cover
     * to that album must reach both. attic is the single song picked for the per-song cover.
     */
    private File open, copper, turbine, attic;

    @Before
    public void music() throws Exception {
        TestHost.boot();
        // open's title and album differ from every track on the release, so a successful save
        // shows up in each compared slot.
        open = TestHost.tagged("stubs/audio/salt_on_the_window.mp3", "Music/open.mp3", null,
                FieldKey.TITLE, "Track 01", FieldKey.ALBUM, "Unknown", FieldKey.ARTIST, "Someone");
        copper = TestHost.tagged("stubs/audio/copper_wire.mp3", "Music/q/copper.mp3", null,
                FieldKey.TITLE, "Copper", FieldKey.ALBUM, "Quiet Engines", FieldKey.ARTIST, "Someone");
        turbine = TestHost.tagged("stubs/audio/slow_turbine.mp3", "Music/q/turbine.mp3", null,
                FieldKey.TITLE, "Turbine", FieldKey.ALBUM, "Quiet Engines", FieldKey.ARTIST, "Someone");
        attic = TestHost.tagged("stubs/audio/attic_radio.mp3", "Music/attic.mp3", null,
                FieldKey.TITLE, "Attic", FieldKey.ALBUM, "Attic Tapes", FieldKey.ARTIST, "Someone");
    }

    /**
     * Clicks the row view at pos, passing pos as both position and id, then hands back the screen
     * started from the given activity. T is inferred from the variable the result is assigned to.
     */
    private static <T extends Activity> T tap(Activity from, ListView list, int pos) throws Exception {
        list.performItemClick(TestHost.row(list, pos), pos, pos);
        return TestHost.follow(from);
    }

    /**
     * Items are clicked by index on the newest AlertDialog. What each index means is noted at the
     * call sites.
     */
    private static void choose(int item) {
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    /**
     * Reads the file from disk again on every call, so each assertion sees what was actually
     * written.
     */
    private static Tag tags(File f) throws Exception {
        return AudioFileIO.read(f).getTag();
    }

    /** Opens the MP3 in the editor, presses its MusicBrainz button and searches an artist. */
    private musicbrainz_search search(String artist) throws Exception {
        FragmentActivity editor = TagEditorTest.open("EDIT_INTERFACE_MAIN", "ARRAYLIST", open.getAbsolutePath());
        // Presses the MusicBrainz button inside the ID3v2 tab's fragment view. This is what starts
        // the search screen followed on the next line.
        TagEditorTest.tab(editor, edit_interface_ID3v2.class).getView().findViewById(R.id.musicbrainz).performClick();
        musicbrainz_search s = TestHost.follow(editor);
        // The search screen must receive the path of the file being edited, since later saves to
        // "this file" go there.
        assertEquals(open.getAbsolutePath(), s.currentFile);
        s.searchbox.setText(artist);
        s.searchbutton.performClick();
        View prompt = s.findViewById(R.id.searchprompt);
        // The wait ends when either an artist list or the prompt appears. That lets the same
        // helper serve both found and not-found searches.
        TestHost.until(() -> !s.artistName.isEmpty() || prompt.getVisibility() == View.VISIBLE);
        return s;
    }

    /** M1: artist -> release groups -> releases -> the Tracks and Album art pages. */
    private musicbrainz_tracksmain tracksPage() throws Exception {
        // A lowercase query is expected to come back as the capitalised artist name.
        musicbrainz_search s = search("the paper lanterns");
        assertEquals(Arrays.asList("The Paper Lanterns"), s.artistName);
        musicbrainz_releasegroup g = tap(s, s.listview, 0);
        // The release groups fill after the screen opens. The hidden progress bar is the signal
        // that the lists are ready to compare.
        TestHost.until(() -> g.progressbar.getVisibility() == View.GONE);
        // Row 0 is therefore the 2011 album. The three parallel lists share one index per row.
        assertEquals(Arrays.asList("Harbour Lights", "Northern Rooms"), g.releasegrouplist);
        assertEquals(Arrays.asList("2011", "2014"), g.yearlist);
        assertEquals(Arrays.asList("Album", "Album"), g.typelist);
        musicbrainz_release r = tap(g, g.listview, 0);
        TestHost.until(() -> r.progressbar.getVisibility() == View.GONE);
        assertEquals(Arrays.asList("Harbour Lights"), r.releases);
        assertEquals(Arrays.asList("2 Tracks"), r.tracks);
        assertEquals(Arrays.asList("GB"), r.country);
        // Opens the one release, whose "2 Tracks" match the two track names the tests wait for.
        return tap(r, r.listview, 0);
    }

    /**
     * Scans the fragments attached to the tracks screen and returns the first one of the requested
     * class. The isInstance check keeps the unchecked cast sound. If no page exists, an
     * AssertionError naming the class fails the test instead of a later NullPointerException.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T page(musicbrainz_tracksmain t, Class<T> type) {
        for (Fragment f : t.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (T) f;
            }
        }
        throw new AssertionError("no page " + type);
    }

    @Test
    public void browseFromArtistToTracksAndCover() throws Exception {
        musicbrainz_tracksmain t = tracksPage();
        List<String> titles = new ArrayList<>();
        // The tab strip is taken as the ViewPager's first child, and each of its children is read
        // as a TextView. The collected titles are printed if the containsAll check fails.
        PagerTabStrip strip = (PagerTabStrip) t.viewPager.getChildAt(0);
        for (int i = 0; i < strip.getChildCount(); i++) {
            titles.add(String.valueOf(((TextView) strip.getChildAt(i)).getText()));
        }
        assertTrue(titles.toString(), titles.containsAll(Arrays.asList("Tracks", "Album art")));
        musicbrainz_interface_tracks tracks = page(t, musicbrainz_interface_tracks.class);
        // The track names arrive after the page is shown. Comparing earlier could see an empty
        // list.
        TestHost.until(() -> tracks.track_name.size() == 2);
        assertEquals(Arrays.asList("Salt on the Window", "Ropes and Pulleys"), tracks.track_name);
        assertEquals(Arrays.asList("1.", "2."), tracks.track_number);
        // Genres are compared as rendered, with the trailing "- " separator included.
        assertEquals("Indie Rock- ", tracks.Genres.getText().toString());
        musicbrainz_interface_albumart art = page(t, musicbrainz_interface_albumart.class);
        TestHost.until(() -> art.image.getDrawable() != null);
        // The pixel is read from the saved image file rather than the ImageView. Masking with
        // 0xFFFFFF drops the alpha byte so only the RGB value is compared.
        assertEquals(0x1E88E5, ImageIO.read(new File(art.imagefilepath)).getRGB(5, 5) & 0xFFFFFF);
    }

    @Test
    public void unknownArtistShowsNoArtistFound() throws Exception {
        musicbrainz_search s = search("Zzyzx Quartet");
        assertTrue(s.artistName.isEmpty());
        assertEquals(s.getString(R.string.prompt_no_artist_found), ((TextView) s.findViewById(R.id.searchprompt)).getText().toString());
    }

    /**
     * Order of the twelve fields compared by assertTags. Entry i of a slots list is the expected
     * value of SLOTS[i].
     */
    private static final FieldKey[] SLOTS = {FieldKey.ARTIST, FieldKey.ALBUM_ARTIST, FieldKey.ALBUM, FieldKey.TITLE,
        FieldKey.GENRE, FieldKey.YEAR, FieldKey.DISC_NO, FieldKey.TRACK, FieldKey.COMPOSER, FieldKey.RECORD_LABEL,
        FieldKey.ARTIST_SORT, FieldKey.COMMENT};

    /**
     * Only the title and track number change between the release's tracks. The empty strings are
     * the expected disc number, composer and comment.
     */
    private static List<String> slots(String title, String track) {
        return list("The Paper Lanterns", "The Paper Lanterns", "Harbour Lights", title, "Indie Rock", "2011", "", track, "",
                "Tidewater Records", "The Paper Lanterns", "");
    }

    /**
     * The field name is the assertion message, so a failure says which slot differs.
     */
    private static void assertTags(List<String> slots, File f) throws Exception {
        Tag tag = tags(f);
        for (int i = 0; i < SLOTS.length; i++) {
            assertEquals(SLOTS[i].toString(), slots.get(i), tag.getFirst(SLOTS[i]));
        }
    }

    @Test
    public void tracksPageSavesToFileAppliesToSongAndSearchesYouTube() throws Exception {
        musicbrainz_tracksmain t = tracksPage();
        musicbrainz_interface_tracks tracks = page(t, musicbrainz_interface_tracks.class);
        TestHost.until(() -> tracks.track_name.size() == 2);

        // save to the open file: ID3v2 gets the 12 slots, the ID3v1 tag (v1.0 here, no track) its fields
        tracks.listview.performItemClick(null, 0, 0);
        // Entry 2 saves the tapped track, here row 0 (track 1), to the open file.
        choose(2);
        // The tags are read only after the save dialog is no longer showing.
        TestHost.until(() -> !isShowing());
        assertTags(slots("Salt on the Window", "1"), open);
        // The ID3v1 tag is reached through MP3File, because getTag returns the ID3v2 tag compared
        // just above.
        Tag v1 = ((MP3File) AudioFileIO.read(open)).getID3v1Tag();
        assertEquals(list("The Paper Lanterns", "Harbour Lights", "Salt on the Window", "2011"), list(v1.getFirst(FieldKey.ARTIST),
                v1.getFirst(FieldKey.ALBUM), v1.getFirst(FieldKey.TITLE), v1.getFirst(FieldKey.YEAR)));

        // apply to a chosen song: returnMetadata's 12 slots go to select_songs, a tap on a song writes them there
        tracks.listview.performItemClick(null, 1, 1);
        // Entry 0 on row 1 applies track 2 to a song chosen in select_songs.
        choose(0);
        // peek leaves the started intent in place so TestHost.follow can still open it.
        TestHost.until(() -> shadowOf(t).peekNextStartedActivity() != null);
        assertEquals(slots("Ropes and Pulleys", "2"), shadowOf(t).peekNextStartedActivity().getStringArrayListExtra(K + "ARRAYLIST"));
        select_songs pick = TestHost.follow(t);
        // The row is looked up by path, so the tap does not depend on the picker's sort order.
        int row = pick.song_paths.indexOf(copper.getAbsolutePath());
        pick.listView.performItemClick(null, row, row);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The picker closes once the tags are written and the dialog is confirmed. Only then is
        // copper read back.
        TestHost.until(pick::isFinishing);
        assertTags(slots("Ropes and Pulleys", "2"), copper);

        // YouTube search without the YouTube app
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        tracks.listview.performItemClick(null, 0, 0);
        choose(1);
        assertEquals(t.getString(R.string.appnotinstalled), ShadowToast.getTextOfLatestToast());
    }

    /**
     * getLatestDialog is null until some dialog has been shown, hence the null check before
     * isShowing.
     */
    private static boolean isShowing() {
        return ShadowAlertDialog.getLatestDialog() != null && ShadowAlertDialog.getLatestDialog().isShowing();
    }

    @Test
    public void albumArtPageAppliesCoverToFileSongAndAlbum() throws Exception {
        musicbrainz_tracksmain t = tracksPage();
        musicbrainz_interface_albumart art = page(t, musicbrainz_interface_albumart.class);
        TestHost.until(() -> art.image.getDrawable() != null);
        // Bytes of the cover the page saved. Each later write must match them byte for byte.
        byte[] cover = Files.readAllBytes(new File(art.imagefilepath).toPath());

        art.imagebutton.performClick();
        choose(2); // this file
        TestHost.until(() -> !isShowing());
        assertArrayEquals(cover, tags(open).getFirstArtwork().getBinaryData());

        art.imagebutton.performClick();
        choose(0); // a song
        select_songs pick = TestHost.follow(t);
        int row = pick.song_paths.indexOf(attic.getAbsolutePath());
        pick.listView.performItemClick(null, row, row);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestHost.until(pick::isFinishing);
        assertArrayEquals(cover, tags(attic).getFirstArtwork().getBinaryData());
        // copper still has no artwork, showing the per-song write touched only the chosen file.
        assertNull(tags(copper).getFirstArtwork());

        art.imagebutton.performClick();
        choose(1); // an album
        select_albums albums = TestHost.follow(t);
        // The album row is found by name in the picker's list, so the test does not depend on the
        // picker's row order.
        int album = albums.albums_populate.indexOf("Quiet Engines");
        albums.listview.performItemClick(null, album, album);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestHost.until(albums::isFinishing);
        assertArrayEquals(cover, tags(copper).getFirstArtwork().getBinaryData());
        assertArrayEquals(cover, tags(turbine).getFirstArtwork().getBinaryData());
    }

    /**
     * Returns a mutable ArrayList, since the cover test calls set on it. It compares equal to the
     * lists the lookups return.
     */
    private static ArrayList<String> list(String... s) {
        return new ArrayList<>(Arrays.asList(s));
    }

    @Test
    public void lookupsFillThirteenSlotsOrNameWhatFailed() throws Exception {
        MusicBrainz mb = new MusicBrainz();
        // the composer is taken only from a work whose writers include the performer
        assertEquals(list("Mira Solenne", "Mira Solenne", "Quiet Engines", "Copper Wire", "Electronic", "2019", "1", "1",
                "Mira Solenne", "Maison Bleue", "Mira Solenne", "", "c1b2c3d4-0003-4000-8000-000000000003"),
                mb.getMetaData_art_alb_song(list("mira solenne", "quiet engines", "Copper Wire")));
        // On failure the result is a one-element list naming the step that failed. Here the artist
        // step fails.
        assertEquals(list("No Artist Match"), mb.getMetaData_art_alb_song(list("Zzyzx Quartet", "Quiet Engines", "Copper Wire")));
        // The artist is found, but the song is not on that album.
        assertEquals(list("No Track Match"), mb.getMetaData_art_alb_song(list("Mira Solenne", "Quiet Engines", "Harbour Song")));
        // artist (here by its alias) and song only: the recording's release gives album, year and track number;
        // a missing disambiguation stays null here (the tag writers blank nulls)
        assertEquals(list("The Paper Lanterns", "The Paper Lanterns", "Northern Rooms", "Attic Radio", "Indie Pop", "2014", "1", "1",
                "", "Tidewater Records", "The Paper Lanterns", null, "c1b2c3d4-0002-4000-8000-000000000002"),
                mb.getMetaData_art_song(list("Paper Lanterns", "", "attic radio")));
        // The artist exists, but the song belongs to another artist, and this lookup still reports
        // No Artist Match.
        assertEquals(list("No Artist Match"), mb.getMetaData_art_song(list("The Paper Lanterns", "", "Copper Wire")));
    }

    @Test
    public void coverFallsBackToLastfmWhenTheArchiveHasNone() throws Exception {
        MusicBrainz mb = new MusicBrainz();
        // Index 0 is the artist, index 2 the album and index 12 the MusicBrainz ID. The entries
        // between are single spaces.
        ArrayList<String> album = list("Mira Solenne", "", "Quiet Engines", " ", " ", " ", " ", " ", " ", " ", " ", " ",
                "00000000-0000-4000-8000-000000000000");
        String path = mb.downloadCoverArt(album, false);
        // The path is built from the artist and album folders plus coverart_lastfm.png, which
        // shows the Last.fm source was used.
        assertTrue(path, path.endsWith("Mira Solenne/Quiet Engines/coverart_lastfm.png"));
        assertEquals(0x00897B, ImageIO.read(new File(path)).getRGB(1, 1) & 0xFFFFFF);
        album.set(2, "Loud Engines");
        // An album name neither source knows yields null instead of a path.
        assertNull(mb.downloadCoverArt(album, false));
        album.set(12, HARBOUR);
        // The album name is still the unknown one, so only the ID at index 12 can produce this
        // cover.
        assertTrue(mb.downloadCoverArt(album, false).endsWith("downloaded_coverart.jpg"));
    }
}
