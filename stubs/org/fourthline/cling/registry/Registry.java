// Stand-in for the Cling UPnP library: the devices a control point knows, and listeners told of changes.
package org.fourthline.cling.registry;

import org.fourthline.cling.model.meta.Device;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Cling's Registry is an interface implemented by RegistryImpl; here it is one class.
 */
public class Registry {

    private final Map<String, Device> devices = new LinkedHashMap<>();
    private final CopyOnWriteArraySet<RegistryListener> listeners = new CopyOnWriteArraySet<>();

    /** Adds a listener (once). */
    public void addListener(RegistryListener listener) {
        listeners.add(listener);
    }

    /** Adds a device; listeners are told only about a device not known yet. */
    public void addDevice(Device device) {
        synchronized (this) {
            if (devices.containsKey(device.getUdn())) {
                return;
            }
            devices.put(device.getUdn(), device);
        }
        for (RegistryListener listener : listeners) {
            listener.deviceAdded(this, device);
        }
    }

    public void removeAllDevices() {
        List<Device> removed;
        synchronized (this) {
            removed = new ArrayList<>(devices.values());
            devices.clear();
        }
        for (Device device : removed) {
            for (RegistryListener listener : listeners) {
                listener.deviceRemoved(this, device);
            }
        }
    }

    /**
     * Listeners get no beforeShutdown or afterShutdown calls here, unlike Cling's
     * RegistryListener.
     */
    public void shutdown() {
        removeAllDevices();
        listeners.clear();
    }
}
