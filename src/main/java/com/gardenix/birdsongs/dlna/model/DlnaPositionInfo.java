/*
 * Carries a Cling PositionInfo read from the renderer as a DlnaDevice, so position and duration
 * travel the same way as device items.
 */
package com.gardenix.birdsongs.dlna.model;

import org.fourthline.cling.support.model.PositionInfo;

/**
 * Position and duration read from the device.
 */
public class DlnaPositionInfo implements DlnaDevice {

    private final PositionInfo positionInfo;

    public DlnaPositionInfo(PositionInfo positionInfo) {
        this.positionInfo = positionInfo;
    }

    public PositionInfo getPositionInfo() {
        return positionInfo;
    }
}
