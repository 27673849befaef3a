package com.gardenix.birdsongs.dlna.service.device;

import android.content.Context;

import com.gardenix.birdsongs.dlna.model.DeviceProvider;

/**
 * Keeps one selected device; startRender and startControl need a Context to launch with.
 */
public interface DeviceController {

    DeviceProvider getDevice();

    void startRender(Context context);

    void selectDevice(DeviceProvider device);

    void disconnect();

    void startControl(Context context);

}
