/*
 * Serializable item holding an id, a name and a description, filled either by the three-argument
 * constructor or by the setters.
 */
package com.lorralix.api.model;

/**
 * Model class for items.
 */
public final class Item extends BaseModel {
    /**
     * Stays 0 when the no-argument constructor is used and setId is never called.
     */
    private int id;
    private String name;
    private String description;

    public Item() {
    }

    public Item(int id, String name, String description) {
        setId(id);
        setName(name);
        setDescription(description);
    }

    public final int getId() {
        return id;
    }

    public final void setId(int value) {
        id = value;
    }

    public final void setName(String value) {
        name = value;
    }

    public final String getDescription() {
        return description;
    }

    public final void setDescription(String value) {
        description = value;
    }
}
