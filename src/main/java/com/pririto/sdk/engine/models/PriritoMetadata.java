/*
 * Holds the parsed metadata tree: shows under showInfo, and the engine's server settings as an
 * EngineInfo under audioEngine.conf.server. Every getter returns its field as it is, so any level
 * may be null, and a caller walking getAudioEngine().getConf().getServer() must check each step.
 */
package com.pririto.sdk.engine.models;

import java.util.List;

/**
 * The metadata the streaming server publishes: the show with its mixes and the engine's settings.
 */
public class PriritoMetadata {
    public ShowInfo showInfo;
    public AudioEngine audioEngine;
    /**
     * Both int fields stay 0 when never set.
     */
    public int minPacketMapLatency;
    public int minSuggestedLatency;

    public ShowInfo getShowInfo() {
        return showInfo;
    }

    public AudioEngine getAudioEngine() {
        return audioEngine;
    }

    public int getMinPacketMapLatency() {
        return minPacketMapLatency;
    }

    public int getMinSuggestedLatency() {
        return minSuggestedLatency;
    }

    public static class ShowInfo {
        public List<Show> shows;

        public List<Show> getShows() {
            return shows;
        }
    }

    public static class AudioEngine {
        public Conf conf;

        public Conf getConf() {
            return conf;
        }
    }

    public static class Conf {
        public EngineInfo server;

        public EngineInfo getServer() {
            return server;
        }
    }
}
