// Stand-in for the Cling UPnP library: one action to run on a service through the control point, with its
// answer (output values) or failure message.
package org.fourthline.cling.controlpoint;

import org.fourthline.cling.model.meta.Service;

import java.util.Map;

public abstract class ActionCallback {

    final Service service;
    final String action;
    final Map<String, String> arguments;

    protected ActionCallback(Service service, String action, Map<String, String> arguments) {
        this.service = service;
        this.action = action;
        this.arguments = arguments;
    }

    public abstract void success(Map<String, String> output);

    public abstract void failure(String message);
}
