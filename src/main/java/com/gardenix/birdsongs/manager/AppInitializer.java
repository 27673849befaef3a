/*
 * Lazily created singleton whose init does the app's start-up work. init ignores its Application
 * argument and only calls TrialManager's first-day check for the side effect the comment below
 * describes.
 */
package com.gardenix.birdsongs.manager;

import android.app.Application;

/**
 * Start-up work of the app's own managers, run once from BaseApplication after AppKeeper.init.
 */
public class AppInitializer {

    /**
     * volatile so a thread that skips the lock in getInstance never sees a half-built instance.
     */
    private static volatile AppInitializer instance;

    private AppInitializer() {
    }

    public static AppInitializer getInstance() {
        if (instance == null) {
            synchronized (AppInitializer.class) {
                if (instance == null) {
                    instance = new AppInitializer();
                }
            }
        }
        return instance;
    }

    public void init(Application app) {
        // The first call stores the install time, so the trial day starts at the first launch
        // rather than when the splash first gets past its config load.
        TrialManager.getInstance().isWithinFirstDay();
    }
}
