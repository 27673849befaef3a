/*
 * Static shortcuts to Cling objects held by the DlnaServiceManager singleton. Each returns null
 * when no service is bound or no device is selected, rather than throwing.
 */
package com.gardenix.birdsongs.dlna.util;

import com.gardenix.birdsongs.dlna.model.DeviceProvider;
import com.gardenix.birdsongs.dlna.service.ClingUpnpService;
import com.gardenix.birdsongs.dlna.service.device.DlnaServiceManager;

import org.fourthline.cling.controlpoint.ControlPoint;
import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.model.meta.Service;

/**
 * Reaches the control point and the selected device's services through DlnaServiceManager.
 */
public class ClingUtils {

    /**
     * The control point of the bound UPnP service, or null while none is bound.
     */
    public static ControlPoint getControlPoint() {
        ClingUpnpService upnpService = DlnaServiceManager.getInstance().getUpnpService();
        return upnpService == null ? null : upnpService.getControlPoint();
    }

    /**
     * The AVTransport service of the selected device, or null.
     */
    public static Service findAVTransportService() {
        DeviceProvider provider = DlnaServiceManager.getInstance().getSelectedDevice();
        if (provider == null) {
            return null;
        }
        // DeviceProvider is used raw here, so its device comes back as Object. It is cast to
        // Cling's Device before the AVTransport service is looked up by its type string.
        return ((Device) provider.getDevice()).findService(DlnaServiceManager.CONTROL_SERVICE_TYPE);
    }
}
