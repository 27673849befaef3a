/*
 * DlnaDeviceItem implements this and reaches DlnaDeviceListener through this type.
 */
package com.gardenix.birdsongs.dlna.model;

/**
 * Gives access to a UPnP device.
 */
public interface DeviceProvider<T> {

    T getDevice();
}
