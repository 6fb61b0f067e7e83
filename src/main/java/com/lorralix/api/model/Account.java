package com.lorralix.api.model;

/**
 * Model class for a user account; its code is the username.
 */
public final class Account extends BaseModel {
    private String username;
    private String firstName;
    private String lastName;

    public Account(String username, String firstName, String lastName) {
        this.username = username;
        this.firstName = firstName;
        this.lastName = lastName;
    }

    public final String getCode() {
        return username;
    }
}
