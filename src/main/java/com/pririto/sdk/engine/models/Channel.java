/*
 * Holds one mix's name, texts, image and active flag.
 */
package com.pririto.sdk.engine.models;

/**
 * One mix of a show, as the metadata lists it.
 */
public class Channel {
    public String name;
    public String title;
    public String description;
    public String image;
    public Boolean active;

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }

    /**
     * A null flag reads as false, so this getter never returns null.
     */
    public Boolean getActive() {
        return active != null && active;
    }
}
