package com.valnevel.musictagger;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.jaudiotagger.tag.images.Artwork;
import org.jaudiotagger.tag.images.ArtworkFactory;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.MediaStoreProvider;
import standin.WebStandIn;

/** The host's part for tests and the launcher: permission, stand-ins, starting activities, tagged music. */
public final class TestHost {
    private TestHost() {
    }

    /** Grants storage access and starts the stand-ins; the web stand-in's URL is returned. */
    public static String boot() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        return WebStandIn.start();
    }

    /** Runs what is due on the main looper. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits (bounded) for background work to post to the main looper, running what it posts. */
    public static void settle(long millis) {
        long end = java.lang.System.currentTimeMillis() + millis;
        do {
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        } while (java.lang.System.currentTimeMillis() < end);
        idle();
    }

    /** Settles the main looper (bounded, about 15 s) until done holds; fails if it never does. */
    public static void until(BooleanSupplier done) {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            settle(50);
        }
        assertTrue("background work did not finish", done.getAsBoolean());
    }

    /** The activity class the manifest gives for an intent. */
    public static Class<? extends Activity> resolve(Intent intent) throws ClassNotFoundException {
        if (intent.getComponent() != null) {
            return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        }
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(intent, 0);
        if (found.isEmpty()) {
            throw new IllegalStateException("no activity for " + intent);
        }
        return Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
    }

    /** Starts the activity that an intent sent by the app reaches, as the host would. */
    public static <T extends Activity> T start(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<T> type = (Class<T>) resolve(intent);
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** The next activity the given activity started, started as the host would. */
    public static <T extends Activity> T follow(Activity from) throws ClassNotFoundException {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            throw new IllegalStateException("nothing was started from " + from);
        }
        return start(next);
    }

    /** Copies a file of the project (e.g. stubs/audio/x.mp3) into external storage. */
    public static File putMusic(String source, String target) throws IOException {
        File out = new File(Environment.getExternalStorageDirectory(), target);
        out.getParentFile().mkdirs();
        Files.copy(new File(source).toPath(), out.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return out;
    }

    /**
     * Copies a file of the project into external storage and tags it with jaudiotagger: fields in pairs
     * (FieldKey, value), then the PNG file png as the front cover, or, where png is null, no picture.
     */
    public static File tagged(String source, String target, String png, Object... fields) throws Exception {
        File f = putMusic(source, target);
        AudioFile af = AudioFileIO.read(f);
        Tag tag = af.getTagOrCreateAndSetDefault();
        for (int i = 0; i < fields.length; i += 2) {
            tag.setField((FieldKey) fields[i], (String) fields[i + 1]);
        }
        if (png == null) {
            tag.deleteArtworkField();
        } else {
            Artwork picture = ArtworkFactory.getNew();
            picture.setBinaryData(Files.readAllBytes(new File(png).toPath()));
            picture.setMimeType("image/png");
            picture.setPictureType(3);
            tag.setField(picture);
        }
        af.commit();
        return f;
    }

    /** Opens main_menu and taps a row; returns the screen it opens. */
    public static <T extends Activity> T fromMainMenu(int row) throws ClassNotFoundException {
        main_menu menu = start(new Intent("com.valnevel.musictagger.MAIN_MENU"));
        ListView list = (ListView) menu.findViewById(R.id.gridView);
        list.performItemClick(row(list, row), row, row);
        return follow(menu);
    }

    /** The view the list's (or grid's) adapter makes for row pos. */
    public static View row(AdapterView<?> list, int pos) {
        return list.getAdapter().getView(pos, null, list);
    }
}
