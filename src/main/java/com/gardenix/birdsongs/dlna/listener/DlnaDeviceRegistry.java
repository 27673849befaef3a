/*
 * deviceAdded keeps only devices offering DlnaServiceManager.CONTROL_SERVICE_TYPE, wraps each in a
 * DlnaDeviceItem and stores it before notifying. deviceRemoved asks DlnaManager for the stored
 * item and notifies only when one existed. The listener is optional and may be replaced or set to
 * null at any time.
 */
package com.gardenix.birdsongs.dlna.listener;

import com.gardenix.birdsongs.dlna.model.DlnaDeviceItem;
import com.gardenix.birdsongs.dlna.model.DlnaManager;
import com.gardenix.birdsongs.dlna.service.device.DlnaServiceManager;

import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.registry.Registry;
import org.fourthline.cling.registry.RegistryListener;

/**
 * Registry listener that keeps the renderers (devices with an AVTransport service) in DlnaManager and passes
 * them on to the device listener.
 */
public class DlnaDeviceRegistry implements RegistryListener {

    private DlnaDeviceListener deviceListener;

    public void setDeviceListener(DlnaDeviceListener deviceListener) {
        this.deviceListener = deviceListener;
    }

    @Override
    public void deviceAdded(Registry registry, Device device) {
        // Devices without the control service are never stored, so their later removal finds no
        // item and stays silent.
        if (device.findService(DlnaServiceManager.CONTROL_SERVICE_TYPE) == null) {
            return;
        }
        DlnaDeviceItem item = new DlnaDeviceItem(device);
        DlnaManager.getInstance().addDevice(item);
        // The item is stored before the listener runs, so a listener that reads DlnaManager
        // already sees the new device.
        if (deviceListener != null) {
            deviceListener.onDeviceAdded(item);
        }
    }

    @Override
    public void deviceRemoved(Registry registry, Device device) {
        DlnaDeviceItem item = DlnaManager.getInstance().removeDevice(device);
        if (item != null && deviceListener != null) {
            deviceListener.onDeviceRemoved(item);
        }
    }
}
