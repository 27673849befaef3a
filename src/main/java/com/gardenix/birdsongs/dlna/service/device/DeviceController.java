package com.gardenix.birdsongs.dlna.service.device;

import android.content.Context;

import com.gardenix.birdsongs.dlna.model.DeviceProvider;

/**
 * Keeps one selected device; stop and resume need a Context to launch with.
 */
public interface DeviceController {

    DeviceProvider getDevice();

    void stop(Context context);

    void selectDevice(DeviceProvider device);

    void disconnect();

    void resume(Context context);

}
