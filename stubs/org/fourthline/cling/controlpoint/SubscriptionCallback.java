// Stand-in for the Cling UPnP library: a subscription to the evented state of a service. It is started by the
// control point and ended by end(), or by the control point shutting down (with a reason).
package org.fourthline.cling.controlpoint;

import org.fourthline.cling.model.meta.Service;

import java.util.Map;

public abstract class SubscriptionCallback {

    private final Service service;
    private boolean active;

    protected SubscriptionCallback(Service service) {
        this.service = service;
    }

    public Service getService() {
        return service;
    }

    /**
     * Cling passes the GENASubscription to these callbacks; here they get plain strings, and
     * events carry a map of names to string values.
     */
    public abstract void established();

    /** Changed state variables (all of them in the first event). */
    public abstract void eventReceived(Map<String, String> values);

    public abstract void failed(String message);

    /** The reason is null when the subscription was ended by end(). */
    public abstract void ended(String reason);

    synchronized void start() {
        active = true;
    }

    synchronized boolean isActive() {
        return active;
    }

    /** Ends the subscription. */
    public void end() {
        end(null);
    }

    void end(String reason) {
        synchronized (this) {
            if (!active) {
                return;
            }
            active = false;
        }
        service.unsubscribe(this);
        ended(reason);
    }
}
