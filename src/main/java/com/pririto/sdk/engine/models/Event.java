package com.pririto.sdk.engine.models;

import java.util.List;

/**
 * The event a show carries: its cover image and its mixes.
 */
public class Event {
    public String cover;
    public List<Channel> channels;

    public String getCover() {
        return cover;
    }

    public List<Channel> getChannels() {
        return channels;
    }
}
