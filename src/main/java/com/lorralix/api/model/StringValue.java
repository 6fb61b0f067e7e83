package com.lorralix.api.model;

/**
 * Model class for one value of a translation string: its text, its description and who wrote it.
 */
public final class StringValue extends BaseModel {
    private String text;
    private String notes;
    private String owner;

    public StringValue(String text, String notes, String owner) {
        this.text = text;
        this.notes = notes;
        this.owner = owner;
    }

    public final String getText() {
        return text;
    }

    public final String getNotes() {
        return notes;
    }

    public final String getOwner() {
        return owner;
    }
}
