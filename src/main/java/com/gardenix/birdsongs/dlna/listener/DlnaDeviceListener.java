/*
 * DlnaDeviceRegistry calls this with each renderer after adding it to, or removing it from,
 * DlnaManager.
 */
package com.gardenix.birdsongs.dlna.listener;

import com.gardenix.birdsongs.dlna.model.DeviceProvider;

/**
 * Hears about renderers found or gone. Calls may come off the main thread.
 */
public interface DlnaDeviceListener {

    void onDeviceAdded(DeviceProvider provider);

    void onDeviceRemoved(DeviceProvider provider);
}
