package com.gardenix.birdsongs.dlna.launcher;

import android.content.Context;

import androidx.annotation.NonNull;

import com.gardenix.birdsongs.dlna.model.DeviceProvider;
import com.gardenix.birdsongs.dlna.service.callback.ControlService;
import com.gardenix.birdsongs.dlna.service.callback.RenderService;
import com.gardenix.birdsongs.dlna.service.device.DlnaServiceManager;
import com.gardenix.birdsongs.dlna.util.ClingUtils;
import com.gardenix.birdsongs.dlna.util.ObjectUtils;

import org.fourthline.cling.controlpoint.ControlPoint;
import org.fourthline.cling.model.meta.Device;

/**
 * Holds at most one render service and one control service. Starting either one first calls end() on
 * the previous one of that kind.
 */
public class DlnaServiceLauncher {

    private RenderService renderService;
    private ControlService controlService;

    public void stopAll() {
        if (ObjectUtils.isNotNull(renderService)) {
            renderService.end();
        }
        if (ObjectUtils.isNotNull(controlService)) {
            controlService.end();
        }
    }

    public void startRender(@NonNull DeviceProvider<Device> dp, @NonNull Context context) {
        if (ObjectUtils.isNotNull(renderService)) {
            renderService.end();
        }
        // On a null control point this returns after the old service's end() has already been
        // called, and the field still refers to that old service.
        ControlPoint controlPoint = ClingUtils.getControlPoint();
        if (ObjectUtils.isNull(controlPoint)) {
            return;
        }
        // The service is looked up on the provider's device by
        // DlnaServiceManager.RENDER_SERVICE_TYPE.
        renderService = new RenderService(dp.getDevice().findService(DlnaServiceManager.RENDER_SERVICE_TYPE), context);
        controlPoint.execute(renderService);
    }

    public void startControl(@NonNull DeviceProvider<Device> dp, @NonNull Context context) {
        if (ObjectUtils.isNotNull(controlService)) {
            controlService.end();
        }
        ControlPoint controlPoint = ClingUtils.getControlPoint();
        if (ObjectUtils.isNull(controlPoint)) {
            return;
        }
        controlService = new ControlService(dp.getDevice().findService(DlnaServiceManager.CONTROL_SERVICE_TYPE), context);
        controlPoint.execute(controlService);
    }
}
