package com.valnevel.musictagger;

import android.content.Context;

/**
 * The app's Application: keeps the application context for code that has none at hand.
 */
public class Application extends android.app.Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getAppContext() {
        return context;
    }
}
