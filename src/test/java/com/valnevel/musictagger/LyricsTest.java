/*
 * Covers lyrics lookup at three levels: the SearchLyrics library and FilterURL against the pages
 * served after boot, the editor's Lyrics tab (grab, save, refresh, clear and its error toasts),
 * and the file browser's long-press that writes lyrics into every audio file under a folder. The
 * search page comes from the system property musictagger.lyrics.url; boot saves its value and
 * restore puts it back, because some tests point it at a path that cannot be read. SALT and
 * TURBINE are the lyrics expected for the two songs, and the AZLyrics form doubles each of their
 * newlines.
 */
package com.valnevel.musictagger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;

import com.renlerio.lyrics.SearchLyrics;
import com.renlerio.lyrics.beans.Lyrics;
import com.renlerio.lyrics.beans.SearchLyricsBean;
import com.renlerio.lyrics.exception.SearchLyricsException;
import com.renlerio.lyrics.util.FilterURL;
import com.renlerio.lyrics.util.Sites;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The Lyrics tab, the lyrics library, and lyrics from the file browser's long-press. */
@RunWith(RobolectricTestRunner.class)
public class LyricsTest {
    private static final String K = "com.valnevel.musictagger.";
    /**
     * Four lines; the AZLyrics form of this text is compared as SALT.replace("\n", "\n\n").
     */
    private static final String SALT = "Salt on the window, light on the bay\nWe kept the lanterns burning all day\n"
            + "The ferry is late and the gulls are loud\nI write your name on a passing cloud";
    private static final String TURBINE = "Slow turbine turning in the dark\nEvery circle leaves a spark";
    private String web;
    private String search;

    @Before
    public void boot() {
        web = TestHost.boot();
        // Kept so that restore can undo the tests that point the search at a missing page.
        search = java.lang.System.getProperty("musictagger.lyrics.url");
    }

    @After
    public void restore() {
        java.lang.System.setProperty("musictagger.lyrics.url", search);
    }

    /**
     * Reads the lyrics field straight from the file on disk; the tests expect "" once the lyrics
     * have been cleared or when none were found.
     */
    private static String lyricsOf(File f) throws Exception {
        return AudioFileIO.read(f).getTag().getFirst(FieldKey.LYRICS);
    }

    /** The lines of a text, each trimmed, blank ones left out. */
    private static List<String> lines(String text) {
        // For example "a\n\n  b \n" gives ["a", "b"], so texts that differ only in blank lines or
        // padding compare equal.
        List<String> out = new ArrayList<>();
        for (String l : text.split("\n")) {
            if (!l.trim().isEmpty()) {
                out.add(l.trim());
            }
        }
        return out;
    }

    /**
     * Asks a single site for at most one result; a null album is passed on as it is.
     */
    private static List<Lyrics> search(Sites site, String artist, String album, String song) throws SearchLyricsException {
        SearchLyricsBean bean = new SearchLyricsBean();
        bean.setTopMaxResult(1);
        bean.setSites(site);
        bean.setSongArtist(artist);
        bean.setSongAlbum(album);
        bean.setSongName(song);
        return new SearchLyrics().searchLyrics(bean);
    }

    @Test
    public void libraryReadsEachSiteShape() throws Exception {
        // AZLyrics: the text after the licence marker, each <br> a blank line between lines
        List<Lyrics> az = search(Sites.AZLYRICS, "The Paper Lanterns", "Harbour Lights", "Salt on the Window");
        assertEquals(1, az.size());
        // "a\nb" becomes "a\n\nb": a blank line between every pair of lyric lines.
        assertEquals(SALT.replace("\n", "\n\n"), az.get(0).getText());
        // MetroLyrics: each paragraph's lines, the paragraph ended by a newline
        assertEquals(TURBINE + "\n", search(Sites.METROLYRICS, "Mira Solenne", null, "Slow Turbine").get(0).getText());
        // SongMeanings: the text block's lines
        assertEquals(lines(TURBINE), lines(search(Sites.SONGMEANINGS, "Mira Solenne", null, "Slow Turbine").get(0).getText()));
        // GetLyrics asks AZLyrics
        assertEquals(SALT.replace("\n", "\n\n"), new GetLyrics().grabLyrics("The Paper Lanterns", "", "Salt on the Window", false));

        // no page: a catalogue song without lyrics, and a song the catalogue lacks
        assertEquals(0, search(Sites.AZLYRICS, "Mira Solenne", null, "Copper Wire").size());
        // GetLyrics returns null when no lyrics exist, but "LOOKUP ERROR" when the search page
        // cannot be read, while the library itself throws SearchLyricsException in that case.
        assertEquals(null, new GetLyrics().grabLyrics("Nobody Known", null, "Unheard Song", false));
        // the search page cannot be read: lookup error
        java.lang.System.setProperty("musictagger.lyrics.url", web + "/lyrics/nowhere");
        try {
            search(Sites.AZLYRICS, "Mira Solenne", null, "Slow Turbine");
            fail("a missing search page must raise SearchLyricsException");
        } catch (SearchLyricsException expected) {
        }
        assertEquals("LOOKUP ERROR", new GetLyrics().grabLyrics("Mira Solenne", null, "Slow Turbine", false));
    }

    @Test
    public void filterKeepsTheSiteLinksUpToTheLimit() throws Exception {
        // The first link starts with the site word and has no scheme, the second is MetroLyrics,
        // the third spells AZLyrics in mixed case, and the fourth is a second AZLyrics link.
        List<String> links = Arrays.asList("azlyrics.com/lyrics/a/b.html", "http://h/metrolyrics/b-lyrics-a.html",
                "http://h/AZLyrics/lyrics/a/b.html", "http://h/azlyrics/lyrics/a/c.html");
        // a site word at the very start does not count; the case of the link does not matter
        assertEquals(Arrays.asList(new URL("http://h/AZLyrics/lyrics/a/b.html")), FilterURL.filter(Sites.AZLYRICS, links, 1));
        // With a limit of 5 only the third and fourth links count for AZLyrics, so the first is
        // left out whatever the limit.
        assertEquals(2, FilterURL.filter(Sites.AZLYRICS, links, 5).size());
        assertEquals(Arrays.asList(new URL("http://h/metrolyrics/b-lyrics-a.html")), FilterURL.filter(Sites.METROLYRICS, links, 5));
    }

    @Test
    public void lyricsTabGrabsSavesRefreshesAndClears() throws Exception {
        File mp3 = TestHost.tagged("stubs/audio/salt_on_the_window.mp3", "Music/Lanterns/salt.mp3", null,
                FieldKey.ARTIST, "The Paper Lanterns", FieldKey.ALBUM, "Harbour Lights", FieldKey.TITLE, "Salt on the Window");
        AudioFile af = AudioFileIO.read(mp3);
        // Seeding "old words" shows that the tab loads the existing lyrics, and that grabbing does
        // not overwrite the file until Save.
        af.getTag().setField(FieldKey.LYRICS, "old words");
        af.commit();
        // the MP3 editor as file_browser opens it; tab 2 is Lyrics
        edit_interface_lyrics tab = openTab("EDIT_INTERFACE_MAIN", R.id.pager, 2, mp3);
        EditText field = tab.lyrics_field;
        TestHost.until(() -> field.getText().toString().equals("old words"));

        // Grab lyrics: the artist/album/song dialog, then the search
        grab(tab, "The Paper Lanterns", "Salt on the Window");
        TestHost.until(() -> tab.getString(R.string.added_lyrics).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(SALT.replace("\n", "\n\n"), field.getText().toString());
        assertEquals("old words", lyricsOf(mp3)); // written only on Save
        tab.save.performClick();
        TestHost.until(() -> tab.getString(R.string.changes_saved).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(SALT.replace("\n", "\n\n"), lyricsOf(mp3));

        // Refresh reloads the file's lyrics over an unsaved edit
        field.setText("unsaved");
        // In the options dialog item 2 is Refresh and item 0 is Clear.
        option(tab, 2);
        TestHost.until(() -> field.getText().toString().equals(SALT.replace("\n", "\n\n")));
        // Clear empties the field and the file
        option(tab, 0);
        TestHost.until(() -> tab.getString(R.string.lyrics_cleared).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", field.getText().toString());
        assertEquals("", lyricsOf(mp3));

        // a song the catalogue lacks, then a search page that cannot be read
        grab(tab, "Nobody Known", "Unheard Song");
        TestHost.until(() -> tab.getString(R.string.no_lyrics_found).equals(ShadowToast.getTextOfLatestToast()));
        java.lang.System.setProperty("musictagger.lyrics.url", web + "/lyrics/nowhere");
        grab(tab, "The Paper Lanterns", "Salt on the Window");
        TestHost.until(() -> tab.getString(R.string.unable_to_connect).equals(ShadowToast.getTextOfLatestToast()));
        // The failed searches leave the field as Clear left it, empty.
        assertEquals("", field.getText().toString());
    }

    /** Opens the editor for one file as file_browser does and turns to its Lyrics tab. */
    private static edit_interface_lyrics openTab(String action, int pager, int page, File file) throws Exception {
        // The single path goes in FILE_BROWSER_ARRAYLIST, the same key the file browser uses.
        Intent open = new Intent(K + action);
        open.putStringArrayListExtra(K + "FILE_BROWSER_ARRAYLIST", new ArrayList<>(Arrays.asList(file.getAbsolutePath())));
        FragmentActivity editor = TestHost.start(open);
        ((ViewPager) editor.findViewById(pager)).setCurrentItem(page);
        TestHost.idle();
        // Picks the first fragment of type edit_interface_lyrics; get() throws
        // NoSuchElementException if the pager has not created one.
        return (edit_interface_lyrics) editor.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof edit_interface_lyrics).findFirst().get();
    }

    @Test
    public void lyricsTabReadsOtherAudioFilesAndReportsAnUnreadableFile() throws Exception {
        File flac = TestHost.tagged("src/test/resources/music/sample.flac", "Music/Engines/turbine.flac", null,
                FieldKey.ARTIST, "Mira Solenne", FieldKey.ALBUM, "Quiet Engines", FieldKey.TITLE, "Slow Turbine");
        AudioFile af = AudioFileIO.read(flac);
        af.getTag().setField(FieldKey.LYRICS, TURBINE);
        af.commit();
        // the audio-file editor; tab 1 is Lyrics
        EditText field = openTab("EDIT_AUDIOFILE_MAIN", R.id.view_pager, 1, flac).lyrics_field;
        TestHost.until(() -> field.getText().toString().equals(TURBINE));

        // A JSON file saved under an .mp3 name, so no tags can be read from it; toasts are reset
        // so that an earlier toast cannot satisfy the wait.
        File broken = TestHost.putMusic("stubs/catalogue.json", "Music/Engines/broken.mp3");
        ShadowToast.reset();
        edit_interface_lyrics tab = openTab("EDIT_INTERFACE_MAIN", R.id.pager, 2, broken);
        TestHost.until(() -> tab.getString(R.string.unable_to_load_tags).equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void grab(edit_interface_lyrics tab, String artist, String song) {
        // Reset first, so the caller's wait can only match a toast raised by this grab.
        ShadowToast.reset();
        tab.grab_lyrics.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.artist_name_input)).setText(artist);
        ((EditText) dialog.findViewById(R.id.song_name_input)).setText(song);
        // Only the artist and song inputs are filled in; the album input is left as the dialog
        // shows it.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static void option(edit_interface_lyrics tab, int item) {
        ShadowToast.reset();
        tab.options.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    @Test
    public void fileBrowserLongPressWritesLyricsIntoAFolder() throws Exception {
        // Salt and turbine have lyrics in the catalogue, copper is listed without lyrics, and
        // unknown is absent; turbine sits one folder deeper, under Deeper.
        File salt = TestHost.tagged("stubs/audio/salt_on_the_window.mp3", "Music/Mixed/salt.mp3", null,
                FieldKey.ARTIST, "The Paper Lanterns", FieldKey.ALBUM, "Harbour Lights", FieldKey.TITLE, "Salt on the Window");
        File turbine = TestHost.tagged("src/test/resources/music/sample.flac", "Music/Mixed/Deeper/turbine.flac", null,
                FieldKey.ARTIST, "Mira Solenne", FieldKey.ALBUM, "Quiet Engines", FieldKey.TITLE, "Slow Turbine");
        File copper = TestHost.tagged("stubs/audio/copper_wire.mp3", "Music/Mixed/copper.mp3", null,
                FieldKey.ARTIST, "Mira Solenne", FieldKey.ALBUM, "Quiet Engines", FieldKey.TITLE, "Copper Wire");
        File unknown = TestHost.tagged("src/test/resources/music/sample.mp3", "Music/Mixed/unknown.mp3", null,
                FieldKey.ARTIST, "Nobody Known", FieldKey.ALBUM, "Nowhere", FieldKey.TITLE, "Unheard Song");
        String folder = salt.getParent();

        // main_menu row 6 opens the file browser; tap rows (up, or the folder on the way) to Music
        file_browser browser = TestHost.start(new Intent(K + "FILE_BROWSER"));
        ListView list = browser.listview;
        String music = new File(folder).getParent();
        // Up to 40 taps; each step picks the last row after row 0 whose path is Music or a folder
        // containing it, and falls back to row 0 when no listed path leads there.
        for (int step = 0; step < 40 && !browser.CurrentDirectory.equals(music); step++) {
            int row = 0;
            for (int i = 1; i < browser.directorycontentPaths.size(); i++) {
                String p = browser.directorycontentPaths.get(i);
                if (music.equals(p) || music.startsWith(p + "/")) {
                    row = i;
                }
            }
            list.performItemClick(TestHost.row(list, row), row, row);
        }
        // Long-presses the Mixed folder itself, and item 0 of the dialog then starts the batch
        // over it.
        int row = browser.directorycontentPaths.indexOf(folder);
        list.getOnItemLongClickListener().onItemLongClick(list, TestHost.row(list, row), row, row);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // "Full Name"

        // The expected final message is formatted with 2, 2, 0; String.valueOf lets the wait
        // compare safely while the dialog has no message yet.
        String done = browser.getString(R.string.lyrics_task_result, 2, 2, 0);
        TestHost.until(() -> done.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        assertEquals(SALT.replace("\n", "\n\n"), lyricsOf(salt));
        // Turbine, in the Deeper subfolder, also gets its lyrics, so the batch reaches into
        // subfolders; copper and unknown get nothing, so they stay "".
        assertEquals(TURBINE.replace("\n", "\n\n"), lyricsOf(turbine));
        assertEquals("", lyricsOf(copper));
        assertEquals("", lyricsOf(unknown));
    }
}
