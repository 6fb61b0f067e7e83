/*
 * Holds one username and password read by ConfigStore; the password may be null. The constructor
 * is package-private, so only code in this package creates instances.
 */
package com.lorralix.android.transcommusdk.config;

/**
 * The stored credentials of the logged-in user.
 */
public final class ConfigValues {
    private final String username;
    private final String password;

    ConfigValues(String username, String password) {
        this.username = username;
        this.password = password;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }
}
