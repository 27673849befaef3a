/*
 * Wraps one Cling Device so the device list can carry it together with a selection flag. getDevice
 * hands the same device back to whoever selects the item or removes it from the list.
 */
package com.gardenix.birdsongs.dlna.model;

import org.fourthline.cling.model.meta.Device;

/**
 * A found renderer as listed to the user, with its selected flag.
 */
public class DlnaDeviceItem implements DeviceProvider<Device>, DlnaDevice {

    private final Device device;
    private boolean selected;

    public DlnaDeviceItem(Device device) {
        this.device = device;
    }

    @Override
    public Device getDevice() {
        return device;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
