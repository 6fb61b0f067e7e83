/*
 * Robolectric tests that drive the MP3 editor (ID3v1 and ID3v2 tabs) and the generic audio-file
 * editor through their views, then reopen the files with jaudiotagger to check what reached disk.
 * The helpers copy tagged MP3 and FLAC files into emulated external storage through TestHost and
 * start an editor with an intent that carries the paths. They then pump the main looper until no
 * progress dialog shows. Each save or click is therefore followed by done() before a file is read
 * back. fields() and KEYS list the twelve fields in the same order, which lets fill and
 * assertWritten use one index rule to write and to check them. The launcher for "open with" and
 * the file-name parser are covered too.
 */
package com.valnevel.musictagger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.CheckBox;
import android.widget.EditText;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.audio.mp3.MP3File;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.jaudiotagger.tag.id3.ID3v11Tag;
import org.jaudiotagger.tag.id3.ID3v23Tag;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/** The MP3 and audio-file editors, file name to tags and "open with", and their rules. */
@RunWith(RobolectricTestRunner.class)
public class TagEditorTest {
    /**
     * Prefix for the editor actions and extra keys; open() appends an action name or key to it.
     */
    static final String APP = "com.valnevel.musictagger.";
    /**
     * Index i here must name the same field as index i of the arrays from fields(), because fill
     * writes by index and assertWritten checks by index, e.g. 5 is YEAR, 6 DISC_NO and 7 TRACK.
     */
    static final FieldKey[] KEYS = {FieldKey.ARTIST, FieldKey.ALBUM_ARTIST, FieldKey.ALBUM,
            FieldKey.TITLE, FieldKey.GENRE, FieldKey.YEAR, FieldKey.DISC_NO, FieldKey.TRACK,
            FieldKey.COMPOSER, FieldKey.RECORD_LABEL, FieldKey.ARTIST_SORT, FieldKey.COMMENT};

    @Before
    public void boot() {
        // Grants storage permissions and registers the media provider before any activity starts,
        // so every test begins with the same host setup.
        TestHost.boot();
    }

    /** An MP3 on the emulated storage with ID3v2 (artist, title, album, year, disc) and ID3v1.1. */
    static String mp3(String name, String artist, String title) throws Exception {
        // putMusic replaces an existing file, so a second call with the same name starts again
        // from the untagged stub.
        File f = TestHost.putMusic("stubs/audio/copper_wire.mp3", "Music/" + name);
        MP3File m = (MP3File) AudioFileIO.read(f);
        // A fresh ID3v2.3 tag holds only these five fields; album "Road" and year "1999" let later
        // checks see that fields outside an edit survive it.
        ID3v23Tag v2 = new ID3v23Tag();
        v2.setField(FieldKey.ARTIST, artist);
        v2.setField(FieldKey.TITLE, title);
        v2.setField(FieldKey.ALBUM, "Road");
        v2.setField(FieldKey.YEAR, "1999");
        v2.setField(FieldKey.DISC_NO, "1");
        m.setID3v2Tag(v2);
        ID3v11Tag v1 = new ID3v11Tag();
        v1.setField(FieldKey.ARTIST, artist);
        v1.setField(FieldKey.TRACK, "1"); // with a track number it reads back as ID3v1.1
        m.setID3v1Tag(v1);
        // One commit writes both tags; callers get the path as a string because that is what the
        // editor intents carry.
        m.commit();
        return f.getPath();
    }

    /**
     * Only the artist is set, on whatever tag jaudiotagger finds or creates as its default for
     * FLAC.
     */
    static String flac(String name, String artist) throws Exception {
        File f = TestHost.putMusic("src/test/resources/music/sample.flac", "Music/" + name);
        AudioFile a = AudioFileIO.read(f);
        a.getTagOrCreateAndSetDefault().setField(FieldKey.ARTIST, artist);
        a.commit();
        return f.getPath();
    }

    static Tag v2(String path) throws Exception {
        // Each call reads the file anew, so assertions see what was committed on disk and not what
        // the editor holds in memory.
        return ((MP3File) AudioFileIO.read(new File(path))).getID3v2Tag();
    }

    static MP3File mp3File(String path) throws Exception {
        return (MP3File) AudioFileIO.read(new File(path));
    }

    /** Starts an editor the way a sender does: its action, the paths and the album ids. */
    static FragmentActivity open(String action, String key, String... paths) throws Exception {
        Intent intent = new Intent(APP + action);
        // The key differs between tests (ARRAYLIST, EDIT_ALBUMS_ARRAYLIST, FILE_BROWSER_ARRAYLIST,
        // EDIT_GENRES_ARRAYLIST), and each test expects the editor to find the paths under the key
        // it uses.
        intent.putStringArrayListExtra(APP + key, new ArrayList<>(Arrays.asList(paths)));
        // The companion list under key + "1" always holds two "1" entries, whatever the number of
        // paths.
        intent.putStringArrayListExtra(APP + key + "1", new ArrayList<>(Arrays.asList("1", "1")));
        FragmentActivity activity = TestHost.start(intent);
        // Waiting here means the tab fields are already filled by the time the caller reads them.
        done();
        return activity;
    }

    /** Runs the main looper until no progress dialog of a background task is showing (bounded). */
    static void done() {
        // Fully qualified because the package has its own System class, used by the parser test.
        // The 20 s cap makes done() return quietly when a dialog never closes, so the following
        // assertions report the failure.
        long end = java.lang.System.currentTimeMillis() + 20000;
        boolean busy;
        do {
            TestHost.settle(60);
            busy = false;
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                // OR-ing over every shown dialog keeps the loop going while any one progress
                // dialog is still showing.
                busy |= d instanceof ProgressDialog && d.isShowing();
            }
        } while (busy && java.lang.System.currentTimeMillis() < end);
    }

    static <T extends Fragment> T tab(FragmentActivity a, Class<T> type) {
        // Returns the first attached fragment of the type; tests also call it only to prove a tab
        // exists, since a tab that is not there throws.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no tab " + type.getSimpleName());
    }

    static AlertDialog latest() {
        // Null when no alert has been shown yet; the cast expects a framework AlertDialog.
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    static void fill(EditText[] fields, String prefix) {
        for (int i = 0; i < fields.length; i++) {
            // Year gets "20" + (10 + 5) = "2015", disc and track get their index ("6", "7") so
            // they stay numeric, and the rest get prefix + index, e.g. "v0" or "v11".
            fields[i].setText(i == 5 ? "20" + (10 + i) : i == 6 || i == 7 ? "" + i : prefix + i);
        }
    }

    static void assertWritten(Tag tag, String prefix) {
        for (int i = 0; i < KEYS.length; i++) {
            // Mirrors fill: the literal "2015" is what fill writes at index 5, and the key name
            // labels a failing field.
            assertEquals(KEYS[i].name(), i == 5 ? "2015" : i == 6 || i == 7 ? "" + i : prefix + i,
                    tag.getFirst(KEYS[i]));
        }
    }

    @Test
    public void editAlbumsOpensTheMp3EditorWithFourTabs() throws Exception {
        mp3("a.mp3", "Alpha", "One");
        // Registers total, free and available block counts for external storage, so StatFs queries
        // on that directory return these numbers.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 90000, 90000);
        // Row 2 of the main menu leads to edit_albums; the first list row is then ticked to select
        // one album.
        edit_albums albums = TestHost.fromMainMenu(2); // Edit Albums
        ((CheckBox) TestHost.row(albums.listview, 0).findViewById(R.id.checkBox)).setChecked(true);
        albums.findViewById(R.id.fabEditAlbums).performClick();
        // The fab click only records a started intent; follow builds the activity that intent
        // reaches.
        FragmentActivity editor = TestHost.follow(albums);
        done();
        ViewPager pager = (ViewPager) editor.findViewById(R.id.pager);
        // The MP3 editor has four pages: ID3v1 first and Artwork at index 3.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals("ID3v1", pager.getAdapter().getPageTitle(0));
        assertEquals("Artwork", pager.getAdapter().getPageTitle(3));
        // These calls check only that the lyrics and artwork fragments were created.
        tab(editor, edit_interface_lyrics.class);
        tab(editor, edit_interface_artwork.class);
        edit_interface_ID3v1 v1 = tab(editor, edit_interface_ID3v1.class);
        assertEquals("Alpha", v1.artist.getText().toString());
        assertEquals("One", tab(editor, edit_interface_ID3v2.class).title.getText().toString());
        v1.image_overlay.performClick(); // the cover opens the Artwork tab
        assertEquals(3, pager.getCurrentItem());
    }

    @Test
    public void audioFileEditorOpensWithThreeTabs() throws Exception {
        String f = flac("b.flac", "Beta");
        FragmentActivity editor = open("EDIT_AUDIOFILE_MAIN", "FILE_BROWSER_ARRAYLIST", f);
        // This editor's pager has a different id (view_pager) from the MP3 editor's pager.
        ViewPager pager = (ViewPager) editor.findViewById(R.id.view_pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("Tags", pager.getAdapter().getPageTitle(0));
        tab(editor, edit_interface_lyrics.class);
        tab(editor, edit_interface_artwork.class);
        assertEquals("Beta", tab(editor, edit_interface_audiofile.class).artist.getText().toString());
    }

    @Test
    public void id3v1SaveDeleteCreateAndCopyToId3v2() throws Exception {
        String a = mp3("a.mp3", "Alpha", "One");
        String b = mp3("b.mp3", "Beta", "Two");
        edit_interface_ID3v1 v1 = tab(open("EDIT_INTERFACE_MAIN", "EDIT_ALBUMS_ARRAYLIST", a, b),
                edit_interface_ID3v1.class);
        // With two files open, a field is saved only if its box is ticked, so all six are ticked
        // to write every field to both files.
        v1.artist_checkbox.performClick();
        v1.album_checkbox.performClick();
        v1.title_checkbox.performClick();
        v1.year_checkbox.performClick();
        v1.track_checkbox.performClick();
        v1.comment_checkbox.performClick();
        v1.artist.setText("Gamma");
        v1.album.setText("Disc");
        v1.title.setText("Song");
        v1.year.setText("2001");
        v1.track.setText("3");
        v1.comment.setText("Note");
        v1.save.performClick();
        done();
        // Both files must hold the same six values.
        for (String path : new String[] {a, b}) {
            Tag t = mp3File(path).getID3v1Tag();
            assertEquals("Gamma", t.getFirst(FieldKey.ARTIST));
            assertEquals("Disc", t.getFirst(FieldKey.ALBUM));
            assertEquals("Song", t.getFirst(FieldKey.TITLE));
            assertEquals("2001", t.getFirst(FieldKey.YEAR));
            assertEquals("3", t.getFirst(FieldKey.TRACK));
            assertEquals("Note", t.getFirst(FieldKey.COMMENT));
        }

        v1.ID3v1_checkbox.performClick(); // untick: delete the tag of both files
        done();
        // Unticking the tag box removes the whole ID3v1 tag from each file.
        assertFalse(mp3File(a).hasID3v1Tag());
        assertFalse(mp3File(b).hasID3v1Tag());
        v1.ID3v1_checkbox.performClick(); // tick: create it again
        done();
        assertTrue(mp3File(a).hasID3v1Tag());
        assertTrue(mp3File(b).hasID3v1Tag());

        // one file: a long press on Save copies ID3v1 into ID3v2
        edit_interface_ID3v1 single = tab(open("EDIT_INTERFACE_MAIN", "EDIT_ALBUMS_ARRAYLIST",
                mp3("c.mp3", "Delta", "Three")), edit_interface_ID3v1.class);
        // The path is taken from the editor's own list, so the later read opens exactly the file
        // it edited.
        String c = single.mp3_list.get(0);
        single.artist.setText("Epsilon");
        single.title.setText("Zeta");
        // Saving first puts the new values into ID3v1 before the long press copies them.
        single.save.performClick();
        done();
        single.save.performLongClick();
        done();
        assertEquals("Epsilon", v2(c).getFirst(FieldKey.ARTIST));
        assertEquals("Zeta", v2(c).getFirst(FieldKey.TITLE));
    }

    @Test
    public void id3v2SavesTwelveFieldsCopiesToId3v1AndPicksTheSecondFile() throws Exception {
        String a = mp3("a.mp3", "Alpha", "One");
        edit_interface_ID3v2 tags = tab(open("EDIT_INTERFACE_MAIN", "ARRAYLIST", a),
                edit_interface_ID3v2.class);
        fill(fields(tags), "v");
        tags.save.performClick();
        done();
        assertWritten(v2(a), "v");
        // A long press on the ID3v2 tab copies into ID3v1; only artist, title and track are
        // checked, and track "7" is what fill wrote at index 7.
        tags.save.performLongClick();
        done();
        Tag t1 = mp3File(a).getID3v1Tag();
        assertEquals("v0", t1.getFirst(FieldKey.ARTIST));
        assertEquals("v3", t1.getFirst(FieldKey.TITLE));
        assertEquals("7", t1.getFirst(FieldKey.TRACK));

        String b = mp3("b.mp3", "Beta", "Two");
        edit_interface_ID3v2 two = tab(open("EDIT_INTERFACE_MAIN", "EDIT_GENRES_ARRAYLIST", a, b),
                edit_interface_ID3v2.class);
        // The path overlay opens a choice dialog: item 0 leads to a second list of the open files,
        // where item 1 is b, and the tab reloads from it.
        two.path_overlay.performClick();
        shadowOf(latest()).clickOnItem(0); // choose file
        shadowOf(latest()).clickOnItem(1); // the second file
        done();
        assertEquals("Beta", two.artist.getText().toString());
        assertEquals("Two", two.title.getText().toString());
    }

    static EditText[] fields(edit_interface_ID3v2 f) {
        // Order must match KEYS.
        return new EditText[] {f.artist, f.album_artist, f.album, f.title, f.genre, f.year,
                f.disc_no, f.track, f.composer, f.label, f.artistsort, f.comment};
    }

    static EditText[] fields(edit_interface_audiofile f) {
        // Same order as KEYS, for the audio-file tab's fields.
        return new EditText[] {f.artist, f.album_artist, f.album, f.title, f.genre, f.year,
                f.disc_no, f.track, f.composer, f.label, f.artistsort, f.comment};
    }

    @Test
    public void tagsTabSavesAndClearsAFlacAndAnMp3() throws Exception {
        String f = flac("b.flac", "Beta");
        edit_interface_audiofile tags = tab(open("EDIT_AUDIOFILE_MAIN", "EDIT_ALBUMS_ARRAYLIST", f),
                edit_interface_audiofile.class);
        fill(fields(tags), "f");
        tags.save.performClick();
        done();
        // getTag reads the FLAC's tag generically, so assertWritten works the same as for MP3.
        assertWritten(AudioFileIO.read(new File(f)).getTag(), "f");

        tags.clear_all_fields.performClick();
        // Clearing asks for confirmation first; only the positive button clears.
        latest().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        done();
        Tag cleared = AudioFileIO.read(new File(f)).getTag();
        for (FieldKey key : KEYS) { // an empty track is written as 0
            assertEquals(key.name(), key == FieldKey.TRACK ? "0" : "", cleared.getFirst(key));
        }
        assertEquals("", tags.artist.getText().toString());

        String m = mp3("m.mp3", "Alpha", "One"); // an MP3 beside the FLAC is cleared too
        // One FLAC and one MP3 in the same audio-file editor.
        tags = tab(open("EDIT_AUDIOFILE_MAIN", "EDIT_ALBUMS_ARRAYLIST", f, m), edit_interface_audiofile.class);
        tags.clear_all_fields.performClick();
        latest().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        done();
        // For the MP3 the cleared values show up in its ID3v2 tag.
        assertEquals("", v2(m).getFirst(FieldKey.ARTIST));
        assertEquals("", v2(m).getFirst(FieldKey.TITLE));
    }

    @Test
    public void fileNameToTagsWritesEachFileItsOwnFields() throws Exception {
        // The names carry "artist - title", while the tags start as x and y, so parsed values are
        // easy to tell from the originals.
        String a = mp3("Band - Song.mp3", "x", "y");
        String b = mp3("Group - Tune.mp3", "x", "y");
        edit_interface_ID3v2 tags = tab(open("EDIT_INTERFACE_MAIN", "FILE_BROWSER_ARRAYLIST", a, b),
                edit_interface_ID3v2.class);
        tags.path_overlay.performClick();
        shadowOf(latest()).clickOnItem(1); // file name to tags
        AlertDialog dialog = latest();
        TestHost.idle(); // the spinner shows the first file name in the pattern field
        EditText pattern = (EditText) dialog.findViewById(R.id.edit_filename_text);
        // The pattern field starts as the first file's name without its extension.
        assertEquals("Band - Song", pattern.getText().toString());
        pattern.setText("%artist% - %title%");
        // One pattern is applied to every file, each parsed from its own name, so b gets Group and
        // Tune rather than a's values.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        done();
        assertEquals("Band", v2(a).getFirst(FieldKey.ARTIST));
        assertEquals("Song", v2(a).getFirst(FieldKey.TITLE));
        assertEquals("Group", v2(b).getFirst(FieldKey.ARTIST));
        assertEquals("Tune", v2(b).getFirst(FieldKey.TITLE));
        assertEquals("1999", v2(b).getFirst(FieldKey.YEAR)); // fields not in the pattern stay

        // the ID3v1 tab's choice dialog (item 1 of 2) writes the ID3v1 tags
        edit_interface_ID3v1 v1 = tab((FragmentActivity) tags.getActivity(), edit_interface_ID3v1.class);
        v1.path_overlay.performClick();
        // Item 1 of the ID3v1 tab's dialog is the same file-name-to-tags choice.
        shadowOf(latest()).clickOnItem(1);
        dialog = latest();
        TestHost.idle();
        ((EditText) dialog.findViewById(R.id.edit_filename_text)).setText("%title% - %artist%");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        done();
        // The reversed pattern turns "Group - Tune" into artist Tune and title Group in ID3v1,
        // while ID3v2 keeps what the first pass wrote.
        assertEquals("Tune", mp3File(b).getID3v1Tag().getFirst(FieldKey.ARTIST));
        assertEquals("Group", mp3File(b).getID3v1Tag().getFirst(FieldKey.TITLE));
        assertEquals("Group", v2(b).getFirst(FieldKey.ARTIST));
    }

    @Test
    public void openWithSendsMp3AndFlacToTheirEditors() throws Exception {
        String a = mp3("a.mp3", "Alpha", "One");
        // A file URI typed audio/mpeg resolves to intent_launcher, which forwards to the MP3
        // editor.
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(new File(a)), "audio/mpeg");
        FragmentActivity launcher = TestHost.start(view);
        assertTrue(launcher instanceof intent_launcher);
        // The launcher finishes itself as soon as it has forwarded the file.
        assertTrue(launcher.isFinishing());
        FragmentActivity editor = TestHost.follow(launcher);
        done();
        assertTrue(editor instanceof edit_interface_main);
        assertEquals("Alpha", tab(editor, edit_interface_ID3v2.class).artist.getText().toString());

        // a content URI of the media store stands for the file it indexes
        Uri indexed;
        // Looks up the media store row whose _data equals the path, then builds its content URI
        // from the _id.
        try (android.database.Cursor c = launcher.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[] {"_id"}, "_data=?", new String[] {a}, null)) {
            assertTrue(c.moveToFirst());
            indexed = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, c.getLong(0));
        }
        editor = TestHost.follow(TestHost.start(new Intent(Intent.ACTION_VIEW).setDataAndType(indexed, "audio/mpeg")));
        done();
        // The editor resolves the content URI back to the very file path it indexes.
        assertEquals(Arrays.asList(a), tab(editor, edit_interface_ID3v2.class).mp3_list);

        // a player hands the file, its album and the page over in extras
        String f = flac("b.flac", "Beta");
        // No data URI, just the type; the path list, album id list and page number travel as
        // extras.
        view = new Intent(Intent.ACTION_VIEW).setType("audio/*");
        view.putStringArrayListExtra("DEOS_MUSIC_PLAYER_FILE_PATH", new ArrayList<>(Arrays.asList(f)));
        view.putStringArrayListExtra("DEOS_MUSIC_PLAYER_ALBUM_ID", new ArrayList<>(Arrays.asList("5")));
        view.putExtra("DEOS_MUSIC_PLAYER_PAGE", 2);
        editor = TestHost.follow(TestHost.start(view));
        done();
        assertTrue(editor instanceof edit_interface_audiofile_main);
        assertEquals("Beta", tab(editor, edit_interface_audiofile.class).artist.getText().toString());
        // The page extra selects the pager's current item.
        assertEquals(2, ((ViewPager) editor.findViewById(R.id.view_pager)).getCurrentItem());

        // neither a file nor the player's lists: nothing opens and the launcher closes
        FragmentActivity empty = TestHost.start(new Intent(Intent.ACTION_VIEW).setType("audio/*"));
        // With neither a URI nor the extras the launcher only finishes and starts nothing.
        assertTrue(empty.isFinishing());
        assertNull(shadowOf(empty).getNextStartedActivity());
    }

    @Test
    public void severalFilesSaveOnlyTickedFieldsAndNeedOne() throws Exception {
        String a = mp3("a.mp3", "Alpha", "One");
        String b = mp3("b.mp3", "Beta", "Two");
        edit_interface_ID3v2 tags = tab(open("EDIT_INTERFACE_MAIN", "EDIT_ALBUMS_ARRAYLIST", a, b),
                edit_interface_ID3v2.class);
        // Two files and no ticked box: Save shows the error toast and writes nothing, as the
        // unchanged artist confirms.
        tags.save.performClick();
        assertEquals(tags.getString(R.string.atleast_one_checkbox_error), ShadowToast.getTextOfLatestToast());
        done();
        assertEquals("Alpha", v2(a).getFirst(FieldKey.ARTIST));

        // Ticking only album writes album to both files and leaves their artists and titles
        // untouched.
        tags.album_checkbox.performClick();
        tags.album.setText("Shared");
        tags.save.performClick();
        done();
        for (String path : new String[] {a, b}) {
            assertEquals("Shared", v2(path).getFirst(FieldKey.ALBUM));
        }
        assertEquals("Alpha", v2(a).getFirst(FieldKey.ARTIST));
        assertEquals("Two", v2(b).getFirst(FieldKey.TITLE));
    }

    @Test
    public void emptyYearAndDiscDeleteTheirFramesAndEmptyTrackIsZero() throws Exception {
        String a = mp3("a.mp3", "Alpha", "One");
        edit_interface_ID3v2 tags = tab(open("EDIT_INTERFACE_MAIN", "ARRAYLIST", a),
                edit_interface_ID3v2.class);
        // Blank year, disc and track are saved from a single file.
        tags.year.setText("");
        tags.disc_no.setText("");
        tags.track.setText("");
        tags.save.performClick();
        done();
        Tag t = v2(a);
        // Blank year and disc remove their frames, while a blank track is written as "0"; the
        // untouched artist stays.
        assertFalse(t.hasField(FieldKey.YEAR));
        assertFalse(t.hasField(FieldKey.DISC_NO));
        assertEquals("0", t.getFirst(FieldKey.TRACK));
        assertEquals("Alpha", t.getFirst(FieldKey.ARTIST));
    }

    @Test
    public void fileNameParserFillsTwelveSlotsWithOrWithoutTrack() {
        // The app's own System class, not java.lang.System.
        System system = new System(RuntimeEnvironment.getApplication());
        ArrayList<String> plain = system.convertFilenametoTags(RuntimeEnvironment.getApplication(),
                "%artist% - %title%", "Band - Song");
        // The result always has twelve slots in KEYS order: 0 artist, 3 title, 7 track, "" where
        // the pattern has no field.
        assertEquals(12, plain.size());
        assertEquals("Band", plain.get(0));
        assertEquals("Song", plain.get(3));
        assertEquals("", plain.get(7));
        ArrayList<String> track = system.convertFilenametoTags(RuntimeEnvironment.getApplication(),
                "%track%. %artist% - %title%", "07. Band - Song");
        // "07" keeps its leading zero: the track is kept as the text taken from the name.
        assertEquals(Arrays.asList("Band", "", "", "Song", "", "", "", "07", "", "", "", ""), track);
        // A name that lacks the pattern's " - " separator gives null rather than a list.
        assertNull(system.convertFilenametoTags(RuntimeEnvironment.getApplication(),
                "%artist% - %title%", "NoSeparator"));
    }
}
