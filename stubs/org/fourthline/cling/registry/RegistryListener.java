// Stand-in for the Cling UPnP library: hears about devices added to or removed from a registry.
package org.fourthline.cling.registry;

import org.fourthline.cling.model.meta.b;

public interface RegistryListener {

    void deviceAdded(Registry registry, b device);

    void deviceRemoved(Registry registry, b device);
}
