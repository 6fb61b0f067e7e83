/*
 * Stand-in for Flurry analytics (com.flurry.android.FlurryAgent), which no registry serves and
 * which is not rebuilt: the two calls the app makes, counting open sessions; nothing is sent.
 */
package com.flurry.android;

import android.content.Context;

public final class FlurryAgent {
    private static int openSessions;

    private FlurryAgent() {
    }

    public static synchronized void onStartSession(Context context, String apiKey) {
        openSessions++;
    }

    public static synchronized void onEndSession(Context context) {
        if (openSessions > 0) {
            openSessions--;
        }
    }
}
