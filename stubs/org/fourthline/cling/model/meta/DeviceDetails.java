// Stand-in for the Cling UPnP library: what a device tells about itself (only its friendly name is needed).
package org.fourthline.cling.model.meta;

public class DeviceDetails {

    private final String friendlyName;

    public DeviceDetails(String friendlyName) {
        this.friendlyName = friendlyName;
    }

    /** The friendly name shown to the user. */
    public String getFriendlyName() {
        return friendlyName;
    }
}
