/*
 * Android service that owns the Cling UpnpService. The stack is built in onCreate and shut down in
 * onDestroy, so the registry and control point getters only work between those two calls. Binding
 * returns a LocalBinder whose getService hands back this same object, which can only be used
 * inside the app's own process.
 */
package com.gardenix.birdsongs.dlna.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import org.fourthline.cling.UpnpService;
import org.fourthline.cling.controlpoint.ControlPoint;
import org.fourthline.cling.registry.Registry;

/**
 * Runs the UPnP stack while bound; the binder gives the registry and the control point.
 */
public class ClingUpnpService extends Service {

    private final LocalBinder binder = new LocalBinder();
    private UpnpService upnpService;

    @Override
    public void onCreate() {
        super.onCreate();
        upnpService = new UpnpService();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        upnpService.shutdown();
        super.onDestroy();
    }

    public Registry getRegistry() {
        return upnpService.getRegistry();
    }

    public ControlPoint getControlPoint() {
        return upnpService.getControlPoint();
    }

    public class LocalBinder extends Binder {
        public ClingUpnpService getService() {
            return ClingUpnpService.this;
        }
    }
}
