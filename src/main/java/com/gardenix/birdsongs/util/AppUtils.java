/*
 * Static helpers that read the app's package data and use system services. packageInfo backs the
 * two version getters, which turn a missing package into 0 or an empty string. getMetaData reads
 * manifest meta-data, copyToClipboard sets plain text, and downloadApk hands an APK download to
 * DownloadManager.
 */
package com.gardenix.birdsongs.util;

import android.app.DownloadManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;

import com.gardenix.birdsongs.constants.AppKeeper;

public class AppUtils {

    private AppUtils() {
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Takes no Context; the package is looked up through AppKeeper.getApp().
     */
    public static int getVersionCode() {
        PackageInfo info = packageInfo(AppKeeper.getApp());
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? "" : info.versionName;
    }

    /**
     * The application's manifest meta-data value as text, "" when absent.
     */
    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // get(key) accepts a value of any type, so String.valueOf turns a number or boolean
            // meta-data value into its text. A missing bundle or key falls through to the empty
            // string.
            if (info.metaData != null && info.metaData.get(key) != null) {
                return String.valueOf(info.metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return "";
    }

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip label is always "text", and the new clip replaces the previous primary clip.
        cm.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    /**
     * Queues the APK with the system DownloadManager; progress shows in the notification bar.
     */
    public static void downloadApk(Context context, String url) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()));
        request.setMimeType("application/vnd.android.package-archive");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // Every call saves under the same name, the package name plus ".apk", in the Downloads
        // folder of the app's external files dir.
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS,
                context.getPackageName() + ".apk");
        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // The id returned by enqueue is discarded, so nothing here follows the download
        // afterwards.
        dm.enqueue(request);
    }
}
