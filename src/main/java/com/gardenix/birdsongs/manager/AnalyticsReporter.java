/*
 * Static helpers that send analytics events through MobclickAgent, each building a string map of
 * attributes. Every method catches Exception, so no Exception from reporting reaches the caller.
 * The Context comes from AppKeeper.getApp().
 */
package com.gardenix.birdsongs.manager;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.umeng.analytics.MobclickAgent;
import com.gardenix.birdsongs.constants.AppKeeper;
import com.gardenix.birdsongs.entity.VideoAlbum;
import com.gardenix.birdsongs.util.AppUtils;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class AnalyticsReporter {

    public static void reportEnterApp() {
        try {
            Context context = AppKeeper.getApp();
            // Reads the package's signing certificates; only the first one is hashed.
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            byte[] cert = pi.signatures[0].toByteArray();
            // Takes the SHA-1 of the certificate bytes and writes it as colon-separated uppercase
            // hex pairs with a trailing colon; for example, bytes 0x0A and 0xFF give "0A:FF:".
            MessageDigest md = MessageDigest.getInstance("SHA1");
            byte[] publicKey = md.digest(cert);
            StringBuilder hexString = new StringBuilder();
            for (byte aPublicKey : publicKey) {
                // Masking with 0xFF widens the signed byte without sign extension: byte -1 becomes
                // 255 and prints as "ff", not "ffffffff".
                String appendString = Integer.toHexString(0xFF & aPublicKey)
                        .toUpperCase(Locale.US);
                // Single-digit values get a leading zero, so every byte takes two characters.
                if (appendString.length() == 1) hexString.append("0");
                hexString.append(appendString).append(":");
            }
            Map<String, String> map = new HashMap<>();
            map.put("sign", hexString.toString());
            map.put("version", AppUtils.getVersionCode() + "");
            MobclickAgent.onEvent(context, "enterApp", map);
        } catch (Exception ignored) {
        }
    }

    public static void reportAlbumPlay(VideoAlbum album, String from) {
        // A null album sends nothing; a null from value or title is still put in the map.
        if (album == null) return;
        try {
            Map<String, String> map = new HashMap<>();
            map.put("title", album.getTitle());
            map.put("type", album.getType());
            map.put("from", from);
            MobclickAgent.onEvent(AppKeeper.getApp(), "albumPlay", map);
        } catch (Exception ignored) {
        }
    }

    public static void reportRequestUrl(String url) {
        try {
            Map<String, String> map = new HashMap<>();
            map.put("url", url);
            MobclickAgent.onEvent(AppKeeper.getApp(), "requestUrl", map);
        } catch (Exception ignored) {
        }
    }

    public static void reportAdShown(String adTitle) {
        try {
            Map<String, String> map = new HashMap<>();
            map.put("name", adTitle);
            MobclickAgent.onEvent(AppKeeper.getApp(), "showAd", map);
        } catch (Exception ignored) {
        }
    }
}
