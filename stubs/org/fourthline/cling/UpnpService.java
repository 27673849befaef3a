// Stand-in for the Cling UPnP library: a UPnP stack with its registry and control point. Its "network" is the
// process-wide stand-in renderer (StandInRenderer), the one device a search finds.
package org.fourthline.cling;

import org.fourthline.cling.controlpoint.ControlPoint;
import org.fourthline.cling.registry.Registry;

public class UpnpService {

    private final Registry registry = new Registry();
    private final ControlPoint controlPoint = new ControlPoint(registry, StandInRenderer.getInstance().getDevice());

    public Registry getRegistry() {
        return registry;
    }

    public ControlPoint getControlPoint() {
        return controlPoint;
    }

    public void shutdown() {
        controlPoint.shutdown();
        registry.shutdown();
    }
}
