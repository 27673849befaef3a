package com.gardenix.birdsongs.dlna.model;

/**
 * What a DLNA callback receives: the device item an action ran on, or the position info read from it.
 */
public interface DlnaDevice {
}
