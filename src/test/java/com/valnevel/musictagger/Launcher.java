/*
 * Not an assertion test: boots the app from the manifest's launch intent and prints each stage to
 * standard output, namely the address returned by boot, the launcher class, the action the splash
 * timer starts, then main_menu's title and the label of every row in its list.
 */
package com.valnevel.musictagger;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as its host would: the launcher activity from the manifest, splash's timer,
 * then main_menu; prints what main_menu shows. Run with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    @Test
    public void start() throws Exception {
        String web = TestHost.boot();
        java.lang.System.out.println("web-service stand-in at " + web);
        // The launch intent is taken from the package manager, so the activity started is
        // whichever one the manifest marks as launcher.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        splash splash = TestHost.start(launch);
        java.lang.System.out.println("launcher: " + splash.getClass().getName());
        Intent next = null;
        // Polls up to 100 times at 100 ms, about ten seconds, for the splash to start its next
        // activity; if nothing starts, next is still null when its action is read and the test
        // fails there.
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(100);
            next = shadowOf(splash).peekNextStartedActivity();
        }
        java.lang.System.out.println("after the splash timer: " + next.getAction());
        main_menu menu = TestHost.follow(splash);
        java.lang.System.out.println("screen: " + menu.getSupportActionBar().getTitle());
        ListView rows = (ListView) menu.findViewById(R.id.gridView);
        // Each row view is built fresh from the adapter with no recycled view, and its label is
        // read from imgText.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            TextView text = (TextView) rows.getAdapter().getView(i, null, rows).findViewById(R.id.imgText);
            java.lang.System.out.println("  row " + i + ": " + text.getText());
        }
    }
}
