// Stand-in for the Cling UPnP library: the control point. Instead of a network it
// has a fixed set of in-process devices, which answer every search; actions and subscriptions go to their
// services directly, on the calling thread.
package org.fourthline.cling.controlpoint;

import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.registry.Registry;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ControlPoint {

    private final Registry registry;
    private final Device[] network;
    private final List<SubscriptionCallback> subscriptions = new CopyOnWriteArrayList<>();

    public ControlPoint(Registry registry, Device... network) {
        this.registry = registry;
        this.network = network;
    }

    /** Searches for devices; each one that answers goes into the registry. */
    public void search() {
        for (Device device : network) {
            registry.addDevice(device);
        }
    }

    public void execute(ActionCallback callback) {
        if (callback.service == null) {
            callback.failure("No such service");
            return;
        }
        java.util.Map<String, String> output;
        try {
            output = callback.service.invoke(callback.action, callback.arguments);
        } catch (RuntimeException e) {
            callback.failure(e.getMessage());
            return;
        }
        callback.success(output);
    }

    /** Starts a subscription. */
    public void execute(SubscriptionCallback callback) {
        if (callback.getService() == null) {
            callback.failed("No such service");
            return;
        }
        subscriptions.removeIf(s -> !s.isActive());
        callback.start();
        subscriptions.add(callback);
        callback.getService().subscribe(callback);
    }

    public void shutdown() {
        for (SubscriptionCallback callback : subscriptions) {
            callback.end("Control point shut down");
        }
        subscriptions.clear();
    }
}
