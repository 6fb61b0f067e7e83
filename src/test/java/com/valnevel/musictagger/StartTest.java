/*
 * Robolectric tests cover the app's start and FileUtil. The splash resets the ad counters in the
 * "ADMOB" preferences and, if it is not paused, opens the main menu after its timer. The menu's
 * rows open their screens when storage write access is granted and ask for it when it is not. Low
 * free space brings a warning, and rating and sharing have their own checks. The last test pins
 * FileUtil's rules for mkdir, delete and move, and the folders createDirs makes.
 */
package com.valnevel.musictagger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.SharedPreferences;
import android.os.Environment;
import android.widget.ListView;

import com.lorralix.android.transcommusdk.TransCommuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** The start (splash to main_menu), the main menu, and FileUtil's rules the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Registers 90000 free blocks first, so the low-space dialog that 10 free blocks brings up
     * does not appear.
     */
    private main_menu mainMenu() {
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 90000, 90000);
        return Robolectric.buildActivity(main_menu.class).setup().get();
    }

    /**
     * Builds the row's view through the adapter with no view to reuse, then clicks it at that
     * position.
     */
    private void tap(main_menu menu, int row) {
        ListView list = (ListView) menu.findViewById(R.id.gridView);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
    }

    @Test
    public void splashResetsAdCountersAndOpensMainMenu() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Seeded with "7" so that reading back "0" proves the splash reset it.
        app.getSharedPreferences("ADMOB", Context.MODE_PRIVATE).edit().putString("AD_NUMBER", "7").commit();
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 90000, 90000);
        // This splash is paused straight after setup, as if the user left at once.
        splash left = Robolectric.buildActivity(splash.class).setup().pause().get(); // Back or Home at once
        splash splash = Robolectric.buildActivity(splash.class).setup().get();

        SharedPreferences ads = app.getSharedPreferences("ADMOB", Context.MODE_PRIVATE);
        assertEquals("0", ads.getString("AD_NUMBER", null));
        assertEquals("0", ads.getString("LAST_AD_TIME", null));
        assertNotNull(ads.getString("APP_START_TIME", null));

        Thread.sleep(5000); // both timers, 4 s from each start, have run out
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals("com.valnevel.musictagger.MAIN_MENU", next.getAction());
        assertNull("a splash the user left opens nothing", shadowOf(left).getNextStartedActivity());
        main_menu menu = TestHost.start(next);
        // Nine rows: the eight actions in the next test plus one more.
        assertEquals(9, ((ListView) menu.findViewById(R.id.gridView)).getAdapter().getCount());
    }

    @Test
    public void rowsStartTheirScreensOncePermitted() throws Exception {
        // TestHost.boot is called here, unlike the next test, where the same kind of tap asks for
        // permission instead.
        TestHost.boot();
        main_menu menu = mainMenu();
        String[] actions = {"AUTOTAG", "EDIT_SONGS", "EDIT_ALBUMS", "EDIT_GENRES", "EDIT_ARTISTS",
                "ORGANISE_MUSIC", "FILE_BROWSER", "HELP"};
        for (int row = 0; row < actions.length; row++) {
            tap(menu, row);
            Intent started = shadowOf(menu).getNextStartedActivity();
            assertEquals("com.valnevel.musictagger." + actions[row], started.getAction());
            // Each started screen must stay open and not finish straight away.
            assertFalse(started.getAction(), TestHost.start(started).isFinishing());
        }
        // Row 8 opens the chat screen, which carries an application code extra.
        tap(menu, 8);
        Intent chat = shadowOf(menu).getNextStartedActivity();
        assertEquals("YOUR_TRANSCOMMU_APP_CODE", chat.getStringExtra("ApplicationCode"));
        assertTrue(TestHost.start(chat) instanceof TransCommuActivity);
    }

    @Test
    public void withoutPermissionATapOrTheEditorAsksForIt() {
        main_menu menu = mainMenu();
        // Without boot, a row tap leads to the system permission request and a toast explaining
        // it.
        tap(menu, 2);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(menu).getNextStartedActivity().getAction());
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(menu).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(menu.getString(R.string.storage_write_perm), ShadowToast.getTextOfLatestToast());
        // refused with "don't ask again": the system would refuse a new request at once, so none is made
        menu.onRequestPermissionsResult(2, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(menu).getNextStartedActivity());

        // The editor opened straight away makes the same request.
        edit_interface_main editor = Robolectric.buildActivity(edit_interface_main.class).setup().get();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(editor).getNextStartedActivity().getAction());
        editor.onRequestPermissionsResult(2, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(editor).getNextStartedActivity());
    }

    @Test
    public void lowSpaceWarnsAndRateWithoutStoreToasts() {
        // Only 10 of 100000 blocks are free, which makes the menu show the warning dialog on
        // start.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 10, 10);
        main_menu menu = Robolectric.buildActivity(main_menu.class).setup().get();
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(warning.isShowing());
        assertEquals(menu.getString(R.string.low_space_msg), shadowOf(warning).getMessage().toString());

        menu.onOptionsItemSelected(new RoboMenuItem(R.id.action_rateapp));
        // No store app can open the rating page, so a toast appears.
        assertEquals(menu.getString(R.string.no_play_store), ShadowToast.getTextOfLatestToast());

        menu.onOptionsItemSelected(new RoboMenuItem(R.id.action_share));
        Intent chooser = shadowOf(menu).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(menu.getString(R.string.share_text)));
        // The shared text ends with the app's package id after the share text.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=com.valnevel.musictagger"));
    }

    @Test
    public void fileUtilRules() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File root = Environment.getExternalStorageDirectory();
        File folder = new File(root, "Music/Band");
        // Creates both missing levels, Music and Band.
        assertTrue(FileUtil.mkdir(context, folder));
        assertTrue("mkdir on an existing folder", FileUtil.mkdir(context, folder));

        File song = new File(folder, "a.mp3");
        Files.write(song.toPath(), new byte[] {1, 2, 3});
        // deleteFile refuses a folder that still holds a file and returns false.
        assertFalse("a non-empty folder stays", FileUtil.deleteFile(context, folder));
        assertTrue(song.exists());

        // Moving a file onto its own path returns true.
        assertTrue("moving onto itself", FileUtil.moveFile(context, song, new File(folder, "a.mp3")));
        File moved = new File(root, "Music/Other/b.mp3");
        // The target folder Music/Other does not exist yet. The move creates it and the source is
        // removed.
        assertTrue(FileUtil.moveFile(context, song, moved));
        assertTrue(moved.exists() && !song.exists());
        assertTrue(FileUtil.deleteFile(context, folder));
        assertFalse(folder.exists());

        // createDirs is static and takes no context. It builds the app folder, a .temp folder and
        // a .nomedia file under the storage root.
        FileUtil.createDirs();
        assertTrue(new File(root, "Music Tagger/.temp").isDirectory());
        assertTrue(new File(root, "Music Tagger/.nomedia").isFile());
    }
}
