package com.gardenix.birdsongs.dlna.model;

/**
 * A found renderer as listed to the user, with its selected flag.
 */
public class DlnaDeviceItem implements DeviceProvider<org.fourthline.cling.model.meta.b>, DlnaDevice {

    private final org.fourthline.cling.model.meta.b device;
    private boolean selected;

    public DlnaDeviceItem(org.fourthline.cling.model.meta.b device) {
        this.device = device;
    }

    @Override
    public org.fourthline.cling.model.meta.b getDevice() {
        return device;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
