/*
 * A started service with no work of its own: onStartCommand returns at once, and onBind returns
 * null, so no client can bind to it.
 */
package com.gardenix.birdsongs.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started by MainActivity in onCreate and stopped in onDestroy, so it runs while the main screen
 * exists; it binds nothing and is not restarted after the process is killed.
 */
public class RA9Service extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
