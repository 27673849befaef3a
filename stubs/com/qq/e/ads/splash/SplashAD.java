// Stand-in for the GDT (com.qq.e) ads SDK: a splash ad that never has an ad; fetchAndShowIn answers
// onNoAD on the main looper and leaves the container empty.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

public class SplashAD {
    public static final int NO_AD = 5004;

    private final SplashADListener listener;

    /**
     * Only the listener is kept here; the GDT SDK uses appId, posId and fetchDelay to fetch the
     * ad.
     */
    public SplashAD(Activity activity, View skipContainer, String appId, String posId, SplashADListener listener, int fetchDelay) {
        this.listener = listener;
    }

    public void fetchAndShowIn(ViewGroup container) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onNoAD(new AdError(NO_AD, "no ad (ads stand-in)")));
    }
}
