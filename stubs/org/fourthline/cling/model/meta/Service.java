// Stand-in for the Cling UPnP library: a service of a device. It runs actions (name and string arguments in,
// string values out; a failed action throws) and sends changes of its evented state variables to subscribers.
package org.fourthline.cling.model.meta;

import org.fourthline.cling.controlpoint.SubscriptionCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class Service {

    private final String serviceType;
    private final Map<String, String> state = new HashMap<>();
    private final List<SubscriptionCallback> subscribers = new CopyOnWriteArrayList<>();

    public Service(String serviceType) {
        this.serviceType = serviceType;
    }

    public String getServiceType() {
        return serviceType;
    }

    /** Runs an action. A service without an implementation knows no actions. */
    public Map<String, String> invoke(String action, Map<String, String> arguments) {
        // Cling's Service has no invoke method; actions run through an ActionCallback executed by
        // the control point.
        throw new IllegalArgumentException("Invalid action: " + action);
    }

    /** Sets an evented state variable; subscribers hear about a change. */
    public void setState(String name, String value) {
        synchronized (state) {
            if (value.equals(state.get(name))) {
                return;
            }
            state.put(name, value);
        }
        Map<String, String> change = new HashMap<>();
        change.put(name, value);
        // Subscribers are called synchronously on the caller's thread, unlike Cling, where events
        // arrive over the network.
        for (SubscriptionCallback subscriber : subscribers) {
            subscriber.eventReceived(change);
        }
    }

    /** Adds a subscriber, which first gets all current state variables (the initial event). */
    public void subscribe(SubscriptionCallback subscriber) {
        subscribers.add(subscriber);
        subscriber.established();
        Map<String, String> current;
        synchronized (state) {
            current = new HashMap<>(state);
        }
        subscriber.eventReceived(current);
    }

    public void unsubscribe(SubscriptionCallback subscriber) {
        subscribers.remove(subscriber);
    }
}
