package com.lorralix.api.model;

/**
 * Model class for a string waiting for translation: its accepted source value and the
 * translations proposed so far.
 */
public final class PendingString extends BaseModel {
    private int id;
    private StringValue source;
    private StringValue[] translations;

    public PendingString(int id, StringValue source, StringValue[] translations) {
        this.id = id;
        this.source = source;
        this.translations = translations;
    }

    public final int getId() {
        return id;
    }

    public final StringValue getSource() {
        return source;
    }

    public final StringValue[] getTranslations() {
        return translations;
    }

    public final void setTranslations(StringValue[] value) {
        translations = value;
    }
}
