/*
 * Sets the colour of an activity window's status bar and, optionally, the light-status-bar flag
 * that gives it dark icons.
 */
package com.gardenix.birdsongs.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

public class StatusBarUtils {

    private StatusBarUtils() {
    }

    /**
     * Paints the status bar with the colour resource; darkIcons asks for dark icons (API 23+),
     * drawBackground lets the window draw the bar's background, without which the colour is
     * ignored.
     */
    public static void setStatusBarColor(Activity activity, int colorRes, boolean darkIcons, boolean drawBackground) {
        Window window = activity.getWindow();
        if (drawBackground) {
            // While FLAG_TRANSLUCENT_STATUS is set the bar colour is not applied, so that flag is
            // cleared before the window is allowed to draw the bar background.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        window.setStatusBarColor(ContextCompat.getColor(activity, colorRes));
        if (darkIcons && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = window.getDecorView();
            // OR-ing keeps the decor's other system UI flags. Below API 23 the request is skipped
            // and the icons stay as they were.
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
