/*
 * Resolves the app's download directory through AppKeeper's application context.
 */
package com.gardenix.birdsongs.util;

import android.content.Context;

import com.gardenix.birdsongs.constants.AppKeeper;

import java.io.File;

public class FileUtils {

    private FileUtils() {
    }

    /**
     * The app's "download" folder in its external files dir (internal storage when there is
     * none), the one the m3u8 downloader saves into; created on demand, null when that fails.
     */
    public static File getDownloadDir() {
        Context context = AppKeeper.getApp();
        File root = context.getExternalFilesDir(null);
        // getExternalFilesDir(null) can return null when shared storage is unavailable, so the
        // folder falls back to internal storage from getFilesDir().
        File dir = new File(root != null ? root : context.getFilesDir(), "download");
        // mkdirs runs only when nothing exists at the path yet.
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        return dir;
    }
}
