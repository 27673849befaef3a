/*
 * Process-wide holder that joins the bound ClingUpnpService with the DeviceController that tracks
 * the chosen renderer. The service must be set through setUpnpService once it is bound, and the
 * selector through setDeviceSelector before any selection. After a device is selected, the two
 * register methods start its subscriptions through the selector. destroy disconnects the selector,
 * drops both references and resets the singleton.
 */
package com.gardenix.birdsongs.dlna.service.device;

import android.content.Context;

import com.gardenix.birdsongs.dlna.model.DeviceProvider;
import com.gardenix.birdsongs.dlna.service.ClingUpnpService;

import org.fourthline.cling.registry.Registry;

/**
 * Holds the bound UPnP service and the device selector; searches devices and starts the subscriptions to the
 * selected one.
 */
public class DlnaServiceManager {

    /**
     * Type strings used to find the selected device's services; ClingUtils looks up AVTransport by
     * CONTROL_SERVICE_TYPE.
     */
    public static final String CONTROL_SERVICE_TYPE = "urn:schemas-upnp-org:service:AVTransport:1";
    public static final String RENDER_SERVICE_TYPE = "urn:schemas-upnp-org:service:RenderingControl:1";

    private static DlnaServiceManager instance;

    private ClingUpnpService upnpService;
    private DeviceController deviceSelector;

    public static synchronized DlnaServiceManager getInstance() {
        if (instance == null) {
            instance = new DlnaServiceManager();
        }
        return instance;
    }

    public ClingUpnpService getUpnpService() {
        return upnpService;
    }

    public void setUpnpService(ClingUpnpService upnpService) {
        this.upnpService = upnpService;
    }

    public void setDeviceSelector(DeviceController deviceSelector) {
        this.deviceSelector = deviceSelector;
    }

    public Registry getRegistry() {
        // Only valid after setUpnpService; with no service set, this throws NullPointerException.
        return upnpService.getRegistry();
    }

    /**
     * Forgets the devices found before and searches again.
     */
    public void searchDevices() {
        if (upnpService == null) {
            return;
        }
        // Clearing first means devices that do not answer the new search drop out of the registry
        // instead of lingering.
        upnpService.getRegistry().removeAllDevices();
        upnpService.getControlPoint().search();
    }

    public void setSelectedDevice(DeviceProvider device) {
        // Requires setDeviceSelector first. The selector holds the selection that
        // getSelectedDevice and the register methods use.
        deviceSelector.selectDevice(device);
    }

    public DeviceProvider getSelectedDevice() {
        // With no selector set this gives null, which ClingUtils reads as no device selected.
        return deviceSelector == null ? null : deviceSelector.getDevice();
    }

    /**
     * Subscribes to the selected device's AVTransport events.
     */
    public void registerAvTransport(Context context) {
        if (deviceSelector != null) {
            deviceSelector.startControl(context);
        }
    }

    /**
     * Subscribes to the selected device's RenderingControl events.
     */
    public void registerRenderingControl(Context context) {
        if (deviceSelector != null) {
            deviceSelector.startRender(context);
        }
    }

    public void destroy() {
        if (deviceSelector != null) {
            deviceSelector.disconnect();
        }
        // Cleared after the disconnect, so a later call on this old instance reaches neither the
        // selector nor the stopped service.
        deviceSelector = null;
        upnpService = null;
        synchronized (DlnaServiceManager.class) {
            instance = null;
        }
    }
}
