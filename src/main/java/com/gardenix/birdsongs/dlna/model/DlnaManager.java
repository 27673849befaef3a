/*
 * Process-wide list of discovered renderer items. Callers add one item per device found and remove
 * it by its Device when that device goes away. The singleton lives until destroy, which empties
 * the list and lets the next getInstance build a fresh manager.
 */
package com.gardenix.birdsongs.dlna.model;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.fourthline.cling.model.meta.Device;

/**
 * Keeps the items of the renderers found so far.
 */
public class DlnaManager {

    private static DlnaManager instance;
    /**
     * Copy-on-write, so getDevices can hand out the live list: callers iterating it see a fixed
     * snapshot while removeDevice changes it.
     */
    private final List<DlnaDeviceItem> devices = new CopyOnWriteArrayList<>();

    public static synchronized DlnaManager getInstance() {
        if (instance == null) {
            instance = new DlnaManager();
        }
        return instance;
    }

    public Collection<DlnaDeviceItem> getDevices() {
        return devices;
    }

    public void addDevice(DlnaDeviceItem item) {
        devices.add(item);
    }

    /**
     * Removes the item of the device and returns it, or null if the device has none.
     */
    public DlnaDeviceItem removeDevice(Device device) {
        for (DlnaDeviceItem item : devices) {
            // Matches by reference, not equals, and stops at the first hit, so an item added twice
            // for one device needs two removals.
            if (item.getDevice() == device) {
                devices.remove(item);
                return item;
            }
        }
        return null;
    }

    public void destroy() {
        devices.clear();
        synchronized (DlnaManager.class) {
            instance = null;
        }
    }
}
