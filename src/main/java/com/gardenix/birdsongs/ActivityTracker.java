/*
 * Registered as the Application's lifecycle callback, this reacts only in onActivityCreated; the
 * other callbacks are left empty. It reads AppKeeper.isNormalEnter but never sets it, so it relies
 * on SplashActivity having set it earlier in the same process.
 */
package com.gardenix.birdsongs;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.gardenix.birdsongs.activity.BaseActivity;
import com.gardenix.birdsongs.activity.SplashActivity;
import com.gardenix.birdsongs.constants.AppKeeper;

/**
 * One of the app's own screens created in a process that never passed the splash (restored by the
 * system after the process was killed) is closed and the app starts again from SplashActivity,
 * which loads the config the other screens rely on. Library screens, such as the permission
 * screen in its own process, are left alone.
 */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * The launch below starts from this application context instead of from the activity being
     * finished.
     */
    private final Application app;

    public ActivityTracker(Application app) {
        this.app = app;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Returns early in three cases: the process came through the splash, the activity is not a
        // BaseActivity, or it is the splash itself. Without the splash check, the relaunched
        // splash would finish and restart itself forever.
        if (AppKeeper.isNormalEnter || !(activity instanceof BaseActivity) || activity instanceof SplashActivity) {
            return;
        }
        activity.finish();
        Intent intent = new Intent(app, SplashActivity.class);
        // NEW_TASK is required when starting from a non-activity context. CLEAR_TASK drops the
        // rest of the restored back stack, so the splash becomes the task's only screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        app.startActivity(intent);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
