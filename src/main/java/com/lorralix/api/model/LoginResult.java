/*
 * Serializable result holding a token, an active flag and two Item arrays, filled by the
 * four-argument constructor or by the setters.
 */
package com.lorralix.api.model;

/**
 * Model class holding a token, an active flag and two lists of items.
 */
public final class LoginResult extends BaseModel {
    private String token;
    /**
     * Stays false unless it is set through the constructor or setActive.
     */
    private boolean active;
    /**
     * Both arrays are stored and returned by reference, so a caller's changes to an array show
     * through this object.
     */
    private Item[] items;
    private Item[] entries;

    public LoginResult() {
    }

    public LoginResult(String token, boolean active, Item[] items, Item[] entries) {
        setToken(token);
        setActive(active);
        setItems(items);
        setEntries(entries);
    }

    public final boolean isActive() {
        return active;
    }

    public final void setActive(boolean value) {
        active = value;
    }

    public final Item[] getItems() {
        return items;
    }

    public final void setItems(Item[] value) {
        items = value;
    }

    public final Item[] getEntries() {
        return entries;
    }

    public final void setEntries(Item[] value) {
        entries = value;
    }

    public final String getToken() {
        return token;
    }

    public final void setToken(String value) {
        token = value;
    }
}
