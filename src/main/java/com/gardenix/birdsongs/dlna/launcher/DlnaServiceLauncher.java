package com.gardenix.birdsongs.dlna.launcher;

import android.content.Context;

import androidx.annotation.NonNull;

import com.gardenix.birdsongs.dlna.model.DeviceProvider;
import com.gardenix.birdsongs.dlna.service.callback.ControlService;
import com.gardenix.birdsongs.dlna.service.callback.RenderService;
import com.gardenix.birdsongs.dlna.service.device.DlnaServiceManager;
import com.gardenix.birdsongs.dlna.util.ClingUtils;
import com.gardenix.birdsongs.dlna.util.ObjectUtils;

/**
 * Holds at most one render service and one control service. Starting either one first calls c() on
 * the previous one of that kind.
 */
public class DlnaServiceLauncher {

    private RenderService renderService;
    private ControlService controlService;

    public void stopAll() {
        if (ObjectUtils.isNotNull(renderService)) {
            renderService.c();
        }
        if (ObjectUtils.isNotNull(controlService)) {
            controlService.c();
        }
    }

    public void startRender(@NonNull DeviceProvider<org.fourthline.cling.model.meta.b> dp, @NonNull Context context) {
        if (ObjectUtils.isNotNull(renderService)) {
            renderService.c();
        }
        // On a null control point this returns after the old service's c() has already been
        // called, and the field still refers to that old service.
        org.fourthline.cling.a.b upnpService = ClingUtils.getControlPoint();
        if (ObjectUtils.isNull(upnpService)) {
            return;
        }
        // The service is looked up on the provider's device by
        // DlnaServiceManager.RENDER_SERVICE_TYPE.
        renderService = new RenderService(dp.getDevice().b(DlnaServiceManager.RENDER_SERVICE_TYPE), context);
        upnpService.a(renderService);
    }

    public void startControl(@NonNull DeviceProvider<org.fourthline.cling.model.meta.b> dp, @NonNull Context context) {
        if (ObjectUtils.isNotNull(controlService)) {
            controlService.c();
        }
        org.fourthline.cling.a.b upnpService = ClingUtils.getControlPoint();
        if (ObjectUtils.isNull(upnpService)) {
            return;
        }
        controlService = new ControlService(dp.getDevice().b(DlnaServiceManager.CONTROL_SERVICE_TYPE), context);
        upnpService.a(controlService);
    }
}
