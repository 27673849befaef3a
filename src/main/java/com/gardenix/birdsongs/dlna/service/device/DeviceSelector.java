/*
 * Holds the one device picked for DLNA playback and hands render and control requests for it to a
 * DlnaServiceLauncher that each instance creates for itself. selectDevice has to run before
 * startRender or startControl, which do nothing while no device is held. Selecting a device also
 * clears the selected flag on each device DlnaManager lists, marks the new one, and turns
 * DlnaConfig's enabled flag off.
 */
package com.gardenix.birdsongs.dlna.service.device;

import android.content.Context;
import android.util.Log;

import com.gardenix.birdsongs.dlna.DlnaConfig;
import com.gardenix.birdsongs.dlna.model.DeviceProvider;
import com.gardenix.birdsongs.dlna.model.DlnaDeviceItem;
import com.gardenix.birdsongs.dlna.model.DlnaManager;
import com.gardenix.birdsongs.dlna.util.DlnaUtils;
import com.gardenix.birdsongs.dlna.launcher.DlnaServiceLauncher;

import java.util.Collection;

public class DeviceSelector implements DeviceController {
    private static final String TAG = "DeviceSelector";

    private DlnaDeviceItem device;

    private DlnaServiceLauncher launcher;

    {
        launcher = new DlnaServiceLauncher();
    }

    @Override
    public DeviceProvider getDevice() {
        return device;
    }


    @Override
    public void startRender(Context context) {
        if (DlnaUtils.isNull(this.device))
            return;
        launcher.startRender(this.device, context);
    }


    @Override
    public void selectDevice(DeviceProvider device) {
        Log.i(TAG, "Change selected device.");

        // The cast requires a DlnaDeviceItem, so any other DeviceProvider throws
        // ClassCastException; the device must also be non-null, because it is marked as selected
        // below.
        this.device = (DlnaDeviceItem) device;
        Collection<DlnaDeviceItem> deviceItems = DlnaManager.getInstance().getDevices();
        if (DlnaUtils.isNotNull(deviceItems)) {
            // Every listed device is cleared before the new one is marked, so afterwards the
            // chosen device is the only one flagged among those DlnaManager returns.
            for (DlnaDeviceItem item : deviceItems) {
                item.setSelected(false);
            }
        }
        this.device.setSelected(true);
        DlnaConfig dlnaConfig = DlnaConfig.getInstance();
        dlnaConfig.setEnabled(false);
    }

    @Override
    public void disconnect() {
        // Only stops the launcher; the device reference is kept, so a later startRender or
        // startControl runs again for the same device.
        if (DlnaUtils.isNotNull(launcher))
            launcher.stopAll();
    }

    @Override
    public void startControl(Context context) {
        if (DlnaUtils.isNull(this.device))
            return;
        launcher.startControl(this.device, context);
    }


}
