/*
 * Holds one show's name, venue, notification time, event and style as a mutable record. The public
 * fields and the plain getters and setters reach the same values, so callers may use either path.
 */
package com.pririto.sdk.engine.models;

import com.google.gson.annotations.SerializedName;

public class Show {
    public String name;
    public String venue;
    public String notificationTime;
    /**
     * Gson reads and writes this field under the JSON key "metadata", so renaming the Java field
     * leaves the wire format unchanged.
     */
    @SerializedName("metadata")
    public Event event;
    public Style style;

    public Show(String name, String venue, String notificationTime, Event event, Style style) {
        this.name = name;
        this.venue = venue;
        this.notificationTime = notificationTime;
        this.event = event;
        this.style = style;
    }

    public Event getEvent() {
        return event;
    }

    public String getName() {
        return name;
    }

    public String getNotificationTime() {
        return notificationTime;
    }

    public Style getStyle() {
        return style;
    }

    public String getVenue() {
        return venue;
    }

    public void setEvent(Event event) {
        this.event = event;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNotificationTime(String notificationTime) {
        this.notificationTime = notificationTime;
    }

    public void setStyle(Style style) {
        this.style = style;
    }

    public void setVenue(String venue) {
        this.venue = venue;
    }
}
