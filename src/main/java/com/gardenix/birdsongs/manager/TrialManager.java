/*
 * Lazily created singleton that reports whether the current time falls within 24 hours of the
 * install time stored in the "config" preferences, recording that time on the first call.
 */
package com.gardenix.birdsongs.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.gardenix.birdsongs.constants.AppKeeper;

public class TrialManager {

    private static volatile TrialManager instance;

    private TrialManager() {
    }

    public static TrialManager getInstance() {
        if (instance == null) {
            synchronized (TrialManager.class) {
                if (instance == null) {
                    instance = new TrialManager();
                }
            }
        }
        return instance;
    }

    public boolean isWithinFirstDay() {
        if ("noad".equals("noad")) {
            SharedPreferences sp = AppKeeper.getApp().getSharedPreferences("config", Context.MODE_PRIVATE);
            long time = sp.getLong("firstInstall", -1);
            long now = System.currentTimeMillis();
            // On the first call the current time is stored and true is returned.
            if (time == -1) { // 第一次安装，记录时间
                sp.edit().putLong("firstInstall", now).apply();
                return true;
            } else {
                // 86,400,000 ms is 24 hours; a clock set earlier than the stored time gives false.
                return now >= time && now - time < 86400000L;
            }
        } else {
            return false;
        }
    }
}
