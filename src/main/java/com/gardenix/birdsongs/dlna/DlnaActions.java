/*
 * A set of string constants, each prefixed with the app's package so it does not clash with other
 * broadcasts. Senders and receivers must use the same constant to match.
 */
package com.gardenix.birdsongs.dlna;

/**
 * Broadcast actions for the transport state of the device being cast to.
 */
public class DlnaActions {

    public static final String ACTION_PLAYING = "com.gardenix.birdsongs.dlna.action.PLAYING";
    public static final String ACTION_PAUSED = "com.gardenix.birdsongs.dlna.action.PAUSED";
    public static final String ACTION_STOPPED = "com.gardenix.birdsongs.dlna.action.STOPPED";
    public static final String ACTION_CONNECTING = "com.gardenix.birdsongs.dlna.action.CONNECTING";
    public static final String ACTION_ERROR = "com.gardenix.birdsongs.dlna.action.ERROR";
    public static final String ACTION_CONNECT_LOST = "com.gardenix.birdsongs.dlna.action.CONNECT_LOST";
}
