// Stand-in for the Cling UPnP library: a device. It has a unique id, its details
// and the services it offers.
package org.fourthline.cling.model.meta;

public class Device {

    private final String udn;
    private final DeviceDetails details;
    private final Service[] services;

    public Device(String udn, String friendlyName, Service... services) {
        this.udn = udn;
        this.details = new DeviceDetails(friendlyName);
        this.services = services;
    }

    /**
     * Cling returns the UDN through getIdentity(), as a UDN object rather than a String.
     */
    public String getUdn() {
        return udn;
    }

    /** The device details. */
    public DeviceDetails getDetails() {
        return details;
    }

    /** The service of the given type, or null when the device has none. */
    public Service findService(String serviceType) {
        for (Service service : services) {
            if (service.getServiceType().equals(serviceType)) {
                return service;
            }
        }
        return null;
    }
}
