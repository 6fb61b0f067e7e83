/*
 * Drives the editor's artwork tab under Robolectric. setUp stores three tagged copies, two MP3s
 * and one FLAC, that share one artist and album. open looks up each path's album id in the media
 * store, then launches the editor on its artwork page. Tests press tab controls through click,
 * which calls settle so background tasks and looper messages finish before any assertion. The
 * embedded art is then read back from disk with jaudiotagger. Pictures are painted in a single
 * colour, so a file's cover is told apart by its centre pixel. Search endpoints are redirected
 * through system properties and restored in finally blocks.
 */
package com.valnevel.musictagger;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.GridView;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.images.Artwork;
import org.jaudiotagger.tag.images.ArtworkFactory;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.ThreadPoolExecutor;

import javax.imageio.ImageIO;

/** The Artwork tab (show, add, delete, copy from the media store, auto-grab) and the image search. */
@RunWith(RobolectricTestRunner.class)
public class ArtworkTest {
    /**
     * Every file made in setUp shares this artist and album, so album-wide actions treat all three
     * files as one album.
     */
    private static final String ARTIST = "The Paper Lanterns", ALBUM = "Harbour Lights";
    /**
     * Paths in the order salt, ropes, sample.flac; tests index into this list, and some append to
     * it or reverse it.
     */
    private ArrayList<String> files;

    /**
     * Runs before each test, so every test starts from freshly tagged copies without art.
     */
    @Before
    public void setUp() throws Exception {
        TestHost.boot();
        FileUtil.createDirs();
        // Each path comes from the File that TestHost.tagged returns, with artist and album set
        // and null passed as the third argument.
        files = new ArrayList<>(Arrays.asList(
                TestHost.tagged("stubs/audio/salt_on_the_window.mp3", "Music/salt.mp3", null, FieldKey.ARTIST, ARTIST, FieldKey.ALBUM, ALBUM).getPath(),
                TestHost.tagged("stubs/audio/ropes_and_pulleys.mp3", "Music/ropes.mp3", null, FieldKey.ARTIST, ARTIST, FieldKey.ALBUM, ALBUM).getPath(),
                TestHost.tagged("src/test/resources/music/sample.flac", "Music/sample.flac", null, FieldKey.ARTIST, ARTIST, FieldKey.ALBUM, ALBUM).getPath()));
    }

    /** The editor opened as edit_albums opens it, on its Artwork tab. */
    private edit_interface_artwork open(ArrayList<String> paths) throws Exception {
        // Holds one album id per path, in the same order, for the second intent extra.
        ArrayList<String> ids = new ArrayList<>();
        for (String p : paths) {
            // Finds the album_id of each path by matching the media store's _data column.
            try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{"album_id"}, "_data=?", new String[]{p}, null)) {
                // A null cursor or an unknown path gives "0", which keeps the id list aligned with
                // the path list.
                ids.add(c != null && c.moveToFirst() ? c.getString(0) : "0");
            }
        }
        // Only the first path's extension picks the editor. An MP3 first opens the ID3 editor and
        // its pager page 3; anything else opens the general audio editor on page 2.
        boolean mp3 = paths.get(0).toLowerCase().endsWith(".mp3");
        Intent intent = new Intent(mp3 ? "com.valnevel.musictagger.EDIT_INTERFACE_MAIN" : "com.valnevel.musictagger.EDIT_AUDIOFILE_MAIN");
        intent.putStringArrayListExtra("com.valnevel.musictagger.EDIT_ALBUMS_ARRAYLIST", paths);
        intent.putStringArrayListExtra("com.valnevel.musictagger.EDIT_ALBUMS_ARRAYLIST1", ids);
        FragmentActivity editor = TestHost.start(intent);
        ((ViewPager) editor.findViewById(mp3 ? R.id.pager : 2131427443)).setCurrentItem(mp3 ? 3 : 2);
        // The tab's fragment exists only after the pager change has been processed, so settle runs
        // before the fragment search.
        settle();
        // The last matching fragment wins, and tab stays null if no artwork fragment was attached.
        edit_interface_artwork tab = null;
        for (Fragment f : editor.getSupportFragmentManager().getFragments()) {
            tab = f instanceof edit_interface_artwork ? (edit_interface_artwork) f : tab;
        }
        return tab;
    }

    /**
     * Returns the first embedded picture's bytes, or null when the tag holds none.
     */
    private static byte[] art(String path) throws Exception {
        Artwork a = AudioFileIO.read(new File(path)).getTag().getFirstArtwork();
        return a == null ? null : a.getBinaryData();
    }

    /**
     * Samples the centre pixel, masked to 24-bit RGB so alpha is ignored; a 40x30 picture is read
     * at (20, 15).
     */
    private static int colour(byte[] image) throws Exception {
        BufferedImage img = ImageIO.read(new ByteArrayInputStream(image));
        return img.getRGB(img.getWidth() / 2, img.getHeight() / 2) & 0xFFFFFF;
    }

    /**
     * Every call overwrites the same Pictures/cover.png. Its 40x30 size is what the resolution
     * label later reports.
     */
    private static File picture(int rgb) throws Exception {
        BufferedImage img = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 40; x++) {
            for (int y = 0; y < 30; y++) {
                img.setRGB(x, y, rgb);
            }
        }
        File f = new File(Environment.getExternalStorageDirectory(), "Pictures/cover.png");
        f.getParentFile().mkdirs();
        ImageIO.write(img, "png", f);
        return f;
    }

    /** Runs the main looper until no AsyncTask is running or queued and nothing is due (at most ~20 s). */
    private static void settle() throws InterruptedException {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // Ends after three quiet passes in a row, or after 1000 passes of at least 20 ms each,
        // about 20 s. A busy pass resets quiet to 0.
        for (int i = 0, quiet = 0; i < 1000 && quiet < 3; i++) {
            TestHost.idle();
            Thread.sleep(20);
            // A pass is quiet only when no pool thread is active, the pool queue is empty and the
            // main looper is idle.
            quiet = pool.getActiveCount() == 0 && pool.getQueue().isEmpty()
                    && shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
        }
    }

    /**
     * Clicks a view found by id inside the fragment, then waits for whatever work the click
     * started.
     */
    private static void click(Fragment tab, int id) throws InterruptedException {
        tab.getView().findViewById(id).performClick();
        settle();
    }

    /**
     * Sets the picture as the file's artwork and commits it to disk before the editor reads the
     * file.
     */
    private static void embed(String path, File picture) throws Exception {
        AudioFile af = AudioFileIO.read(new File(path));
        af.getTag().setField(ArtworkFactory.createArtworkFromFile(picture));
        af.commit();
    }

    @Test
    public void copyMediaStoreArtToAllFiles() throws Exception {
        // Only the second file gets art, so the test shows that art found in one file reaches all
        // three.
        embed(files.get(1), picture(0x2E7D32));
        edit_interface_artwork tab = open(files);
        // The first file has no art, so the resolution label starts empty.
        assertEquals("", tab.resolution.getText().toString());
        click(tab, R.id.songdir_overlay);
        // Choosing the second entry of the dialog the overlay opens loads the art, and the label
        // then shows the painted 40x30 size.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        settle();
        assertEquals("Resoultion: 40x30", tab.resolution.getText().toString());

        // Switching the source to Android enables the copy-to-file control.
        click(tab, R.id.radio_btn_from_android);
        assertTrue(tab.copy_to_file.isEnabled());
        click(tab, R.id.copy);
        // The first copy option writes that one picture into every file, so each centre pixel must
        // carry the embedded colour.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        settle();
        for (String f : files) {
            assertEquals(f, 0x2E7D32, colour(art(f)));
        }
    }

    @Test
    public void copyGivesEachFileItsOwnAlbumsArt() throws Exception {
        // Adds two files of a second album, making five: indices 0 to 2 form the first album and 3
        // to 4 the second.
        files.add(TestHost.tagged("stubs/audio/attic_radio.mp3", "Music/attic.mp3", null, FieldKey.ARTIST, ARTIST, FieldKey.ALBUM, "Northern Rooms").getPath());
        files.add(TestHost.tagged("src/test/resources/music/sample.flac", "Music/other.flac", null, FieldKey.ARTIST, ARTIST, FieldKey.ALBUM, "Northern Rooms").getPath());
        // One picture per album, each placed only in that album's first file.
        embed(files.get(0), picture(0xC62828));
        embed(files.get(3), picture(0x2E7D32));
        edit_interface_artwork tab = open(files);
        click(tab, R.id.radio_btn_from_android);
        click(tab, R.id.copy);
        // The second copy option gives each file its own album's art, as traced by want: three
        // files take the first colour and two take the second.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        settle();
        int[] want = {0xC62828, 0xC62828, 0xC62828, 0x2E7D32, 0x2E7D32};
        for (int i = 0; i < want.length; i++) {
            assertEquals(files.get(i), want[i], colour(art(files.get(i))));
        }
    }

    @Test
    public void showAddAndDeleteArtInEveryFile() throws Exception {
        edit_interface_artwork tab = open(files);
        // With no art in any file, the image view shows the error drawable.
        assertEquals(R.drawable.error_image, shadowOf(tab.albumart.getDrawable()).getCreatedFromResId());

        // Add starts a chooser for a result, and the wrapped intent asks for any image through
        // GET_CONTENT.
        click(tab, R.id.add);
        Intent chooser = shadowOf(tab.getActivity()).getNextStartedActivityForResult().intent;
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        File cover = picture(0xC62828);
        // Answers the chooser with a file Uri that points at the painted PNG.
        shadowOf(tab.getActivity()).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(cover)));
        settle();
        // The bytes are compared one for one, so the picked file must be embedded unchanged in
        // every file.
        byte[] made = Files.readAllBytes(cover.toPath());
        for (String f : files) {
            assertArrayEquals(f, made, art(f));
        }

        // Refresh re-reads the art, so the label then reports the picture's size.
        click(tab, R.id.edit_artwork_refresh);
        assertEquals("Resoultion: 40x30", tab.resolution.getText().toString());

        // Delete strips the art from every file, and the view falls back to the error drawable.
        click(tab, R.id.delete);
        for (String f : files) {
            assertNull(f, art(f));
        }
        assertEquals(R.drawable.error_image, shadowOf(tab.albumart.getDrawable()).getCreatedFromResId());
    }

    /** The host's picker: a documents provider whose document id names the media store's image id. */
    public static class PickerProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Answers any query with one row whose document_id is the Uri's decoded last segment; a
         * Uri ending in image%3A42 gives "image:42".
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor c = new MatrixCursor(new String[]{"document_id"});
            c.addRow(new Object[]{uri.getLastPathSegment()});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            // Reports the same image type for every document.
            return "image/png";
        }

        /**
         * The provider supports no writes: insert returns null, and delete and update change
         * nothing.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void pickerContentUriIsEmbeddedAndAUriWithoutPathWritesNothing() throws Exception {
        // Registers the provider under the media documents authority, so the content Uri built
        // below resolves to it.
        Robolectric.setupContentProvider(PickerProvider.class, "com.android.providers.media.documents");
        File cover = picture(0x6A1B9A);
        long id;
        // Looks up the media store image id of the painted file; the assertion requires the store
        // to list it.
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "_data=?", new String[]{cover.getPath()}, null)) {
            assertTrue(c.moveToFirst());
            id = c.getLong(0);
        }
        edit_interface_artwork tab = open(files);
        click(tab, R.id.add);
        Intent chooser = shadowOf(tab.getActivity()).getNextStartedActivityForResult().intent;
        shadowOf(tab.getActivity()).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.android.providers.media.documents/document/image%3A" + id)));
        settle();
        for (String f : files) {
            assertArrayEquals(f, Files.readAllBytes(cover.toPath()), art(f));
        }

        // Clearing the art first lets the later null check show that the failed pick wrote
        // nothing; deletes records how many resolver deletions happened so far.
        click(tab, R.id.delete);
        int deletes = shadowOf(tab.getActivity().getContentResolver()).getDeletedUris().size();
        click(tab, R.id.add);
        chooser = shadowOf(tab.getActivity()).getNextStartedActivityForResult().intent;
        shadowOf(tab.getActivity()).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("https://example.invalid/cover.png")));
        settle();
        assertEquals(tab.getString(R.string.image_path_error), ShadowToast.getTextOfLatestToast());
        assertNull(art(files.get(0)));
        // nothing was written, so the media store's album art was not dropped either
        assertEquals(deletes, shadowOf(tab.getActivity().getContentResolver()).getDeletedUris().size());
    }

    @Test
    public void manualSearchShowsGridAndTapEmbedsImage() throws Exception {
        edit_interface_artwork tab = open(files);
        click(tab, R.id.manual_search);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText text = dialog.findViewById(R.id.googlesearch_name);
        // The search box is prefilled with the search key word, a space, the artist, " - " and the
        // album.
        assertEquals(tab.getString(R.string.image_search_key_word) + " " + ARTIST + " - " + ALBUM, text.getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();

        // follow opens the activity the tab started, and the next settle lets the result screen
        // load its thumbnails.
        image_search_result result = TestHost.follow(tab.getActivity());
        settle();
        GridView grid = result.findViewById(R.id.gridView);
        // Expects at least two results; the first is listed as 600 x 600 and its thumbnail is a
        // file on disk.
        assertTrue(grid.getAdapter().getCount() >= 2);
        assertEquals("600 x 600", result.imageResolutions.get(0));
        assertTrue(new File(result.thumbnailPaths.get(0)).exists());

        // Tapping the first result embeds it in every file, finishes the result screen and deletes
        // the thumbnail file.
        grid.performItemClick(TestHost.row(grid, 0), 0, 0);
        settle();
        for (String f : files) {
            assertEquals(f, 0x1E88E5, colour(art(f)));
        }
        assertTrue(result.isFinishing());
        assertFalse(new File(result.thumbnailPaths.get(0)).exists());
    }

    @Test
    public void imageSearchErrorsAreReported() throws Exception {
        edit_interface_artwork tab = open(files);
        click(tab, R.id.manual_search);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.googlesearch_name)).setText("");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(tab.getString(R.string.no_image_result), ShadowToast.getTextOfLatestToast());

        // Saves the search URL property and points it at a local port so the search fails; the
        // finally block restores the saved value even if the click throws.
        String url = java.lang.System.getProperty("musictagger.imagesearch.url");
        java.lang.System.setProperty("musictagger.imagesearch.url", "http://127.0.0.1:1");
        try {
            click(tab, R.id.manual_search);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            settle();
        } finally {
            java.lang.System.setProperty("musictagger.imagesearch.url", url);
        }
        assertEquals(tab.getString(R.string.image_search_failed), ShadowToast.getTextOfLatestToast());
        // After a failed search, no result activity is started.
        assertNull(shadowOf(tab.getActivity()).getNextStartedActivity());
    }

    @Test
    public void autoGrabEmbedsTheCatalogueCover() throws Exception {
        edit_interface_artwork tab = open(files);
        // Auto-grab fetches a cover for the shared artist and album and embeds it in every file,
        // and the last dialog reports that art was found.
        click(tab, R.id.auto_grab);
        for (String f : files) {
            assertEquals(f, 0x1E88E5, colour(art(f)));
        }
        assertEquals(tab.getString(R.string.album_art_found),
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
    }

    @Test
    public void autoGrabFallsBackToLastfm() throws Exception {
        // With the cover archive URL sent to a local port, the cover has to come from the fallback
        // source, which is recognised by its different centre colour.
        String caa = java.lang.System.getProperty("musictagger.coverartarchive.url");
        java.lang.System.setProperty("musictagger.coverartarchive.url", "http://127.0.0.1:1");
        try {
            // Reversing the list puts the FLAC first, so open launches the general audio editor
            // instead of the ID3 editor.
            Collections.reverse(files);
            edit_interface_artwork tab = open(files);
            click(tab, R.id.auto_grab);
        } finally {
            java.lang.System.setProperty("musictagger.coverartarchive.url", caa);
        }
        for (String f : files) {
            assertEquals(f, 0x8E24AA, colour(art(f)));
        }
    }

    @Test
    public void musicbrainzButtonHandsOverTheFiles() throws Exception {
        edit_interface_artwork tab = open(files);
        // The button starts the search action and hands over the same file list under "filenames".
        click(tab, R.id.edit_artwork_musicbrainz);
        Intent next = shadowOf(tab.getActivity()).getNextStartedActivity();
        assertEquals("com.valnevel.musictagger.MUSICBRAINZ_SEARCH", next.getAction());
        assertEquals(files, next.getStringArrayListExtra("filenames"));
    }

    @Test
    public void autoGrabNeedsArtistAndAlbum() throws Exception {
        // The artist is empty, so the progress dialog reports missing metadata and the final
        // dialog reports that no art was found.
        TestHost.tagged("stubs/audio/attic_radio.mp3", "Music/untagged.mp3", null, FieldKey.ARTIST, "", FieldKey.ALBUM, "Northern Rooms");
        edit_interface_artwork tab = open(new ArrayList<>(Arrays.asList(
                new File(Environment.getExternalStorageDirectory(), "Music/untagged.mp3").getPath())));
        click(tab, R.id.auto_grab);
        assertEquals(tab.getString(R.string.metadata_missing), shadowOf(tab.pDialog).getMessage().toString());
        assertEquals(tab.getString(R.string.album_art_missing),
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
    }
}
