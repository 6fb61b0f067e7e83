package com.valnevel.musictagger;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

import standin.MediaStoreProvider;
import standin.WebStandIn;

/** The host's part for tests and the launcher: permission, stand-ins, starting activities. */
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
}
