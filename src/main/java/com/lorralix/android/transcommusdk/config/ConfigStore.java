/*
 * Stores and reads the logged-in user's username and password in the private "TransCommu"
 * preferences file, one pair at a time. load() treats a missing username as no user. clearUser()
 * removes both keys, so the next load returns null.
 */
package com.lorralix.android.transcommusdk.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the logged-in user's credentials in one private preferences file shared by all screens.
 */
public final class ConfigStore {
    private static final String FILE = "TransCommu";
    private static final String USERNAME = "Username";
    private static final String PASSWORD = "Password";

    private final SharedPreferences preferences;

    public ConfigStore(Context context) {
        preferences = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public void saveCredentials(String username, String password) {
        // Both values go in one edit, and commit() writes synchronously, so a load straight after
        // sees the new pair together.
        preferences.edit().putString(USERNAME, username).putString(PASSWORD, password).commit();
    }

    /**
     * Returns null when no user is stored.
     */
    public ConfigValues load() {
        String username = preferences.getString(USERNAME, null);
        if (username == null) {
            return null;
        }
        // The password is read with a null default, so a file holding only a username yields
        // values whose password is null.
        return new ConfigValues(username, preferences.getString(PASSWORD, null));
    }

    /**
     * Gives the same result as load().
     */
    public ConfigValues loadUser() {
        return load();
    }

    public void clearUser() {
        preferences.edit().remove(USERNAME).remove(PASSWORD).commit();
    }
}
