/*
 * A static-only holder whose private constructor prevents instances. init must run before getApp,
 * which otherwise returns null.
 */
package com.gardenix.birdsongs.constants;

import android.app.Application;

import com.gardenix.birdsongs.entity.base.AppUpdateInfo;

/**
 * Process-wide holders: the application, whether this process came in through the splash, and
 * the update entry last fetched (used for the update dialog and the share text).
 */
public class AppKeeper {

    private static Application app;

    /**
     * Set by SplashActivity; false in a process the system restored past the splash.
     */
    public static boolean isNormalEnter = false;

    /**
     * This stays null until something assigns it, so readers must handle the null case.
     */
    public static AppUpdateInfo shareUpdateInfo;

    private AppKeeper() {
    }

    public static void init(Application application) {
        app = application;
    }

    public static Application getApp() {
        return app;
    }
}
