// Stand-in for the Cling UPnP library: hears about devices added to or removed from a registry.
package org.fourthline.cling.registry;

import org.fourthline.cling.model.meta.Device;

/**
 * Cling's listener has separate remote, local and shutdown callbacks instead of these two.
 */
public interface RegistryListener {

    void deviceAdded(Registry registry, Device device);

    void deviceRemoved(Registry registry, Device device);
}
