/*
 * Launches the app: goes fullscreen, asks for phone-state and storage permissions, then loads
 * area-lock entries from the "config" SharedPreferences, or from the API when that gives nothing.
 * The entries are split into region locks and one sort config. If a region lock matches the
 * current province or city, this screen finishes and opens EmptyActivity with that lock. If none
 * matches, it opens MainActivity: on the trial's first day after a minimum two-second splash, and
 * otherwise after a splash ad, or after the same wait when no ad comes back. startTime, set in
 * initData, is read by waitAndEnterMain, and loadFailed decides whether back works.
 */
package com.gardenix.birdsongs.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.yanzhenjie.permission.AndPermission;
import com.gardenix.birdsongs.R;
import com.gardenix.birdsongs.manager.AnalyticsReporter;
import com.gardenix.birdsongs.manager.TrialManager;
import com.gardenix.birdsongs.util.CollectionUtils;
import com.gardenix.birdsongs.util.DialogUtils;
import com.gardenix.birdsongs.util.StringUtils;
import com.gardenix.birdsongs.constants.AppKeeper;
import com.gardenix.birdsongs.constants.ConfigHelper;
import com.gardenix.birdsongs.constants.KeyConstants;
import com.gardenix.birdsongs.entity.AreaLock;
import com.gardenix.birdsongs.entity.base.ListResponse;
import com.gardenix.birdsongs.net.HttpRequest;
import com.gardenix.birdsongs.net.RxComposer;
import com.gardenix.birdsongs.net.SimpleDisObserver;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends BaseActivity {

    /**
     * Entries loaded from the cache or the API; null until one of them succeeds, and
     * applyAreaLocks does nothing while it is null.
     */
    private ArrayList<AreaLock> areaLocks;
    /**
     * Current region names that each lock is compared against; set in initData before anything
     * loads.
     */
    private String province;
    private String city;

    /**
     * Set only by a failed remote load; until then onBackPressed swallows back presses.
     */
    private boolean loadFailed;
    private Handler handler = new Handler();
    /**
     * elapsedRealtime taken in initData; waitAndEnterMain measures the two-second minimum from it.
     */
    private long startTime;

    /**
     * Stays hidden until an ad is presented; skipText is handed to the ad SDK as its skip view.
     */
    private LinearLayout skipLayout;
    private TextView skipText;

    /**
     * Matches the dialog click signature and closes the screen whichever button was pressed.
     */
    private void exitOnDialog(DialogInterface dialog, int which) {
        finish();
    }

    /**
     * A denial of either requested permission shows a long toast and ends the activity.
     */
    private void onPermissionDenied(List<String> list) {
        Toast.makeText(this, "请同意应用的必要权限申请，否则无法正常使用App！", Toast.LENGTH_LONG).show();
        finish();
    }

    private void onPermissionGranted(List<String> list) {
        try {
            initData();
        } catch (Exception e) {
            // Only exceptions thrown synchronously by initData land here; a failed remote load
            // reports later through onError.
            DialogUtils.showMessageDialog(this, e.toString(), (dialog, which) -> exitOnDialog(dialog, which));
        }
    }

    private void enterApp() {
        AppKeeper.isNormalEnter = true;
        requestPermissions();
    }

    private void requestPermissions() {
        AndPermission.with(this)
                .runtime()
                .permission(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .onGranted(list -> onPermissionGranted(list))
                .onDenied(list -> onPermissionDenied(list))
                .start();
    }

    private void initData() {
        // The clock starts before loading, so load time counts toward the two-second minimum.
        startTime = SystemClock.elapsedRealtime();
        province = "province_province";
        city = "city_city";
        loadAreaLocks();
    }

    private void loadAreaLocks() {
        // The local cache wins; the network is called only when the cache yields no entries.
        boolean gotConfig = false;
        SharedPreferences sp = getSharedPreferences("config", Context.MODE_PRIVATE);
        // The "[]" default makes a missing key parse as an empty list, which falls through to the
        // remote load.
        String json = sp.getString("configs", "[]");
        try {
            ArrayList<AreaLock> list = new Gson().fromJson(json, new TypeToken<ArrayList<AreaLock>>() {
            }.getType());
            if (!CollectionUtils.isEmpty(list)) {
                gotConfig = true;
                areaLocks = list;
                Log.i("DDD", "get config success from local");
                applyAreaLocks();
            }
        } catch (Exception e) {
        }

        if (!gotConfig) {
            // The result arrives asynchronously in onNext or onError; nothing here writes it back
            // to SharedPreferences.
            HttpRequest.getInstance().getApiService()
                    .getAreaLock()
                    .compose(RxComposer.schedulers())
                    .compose(RxComposer.lifecycle(this))
                    .subscribe(new SimpleDisObserver<ListResponse<AreaLock>>() {
                        @Override
                        public void onNext(ListResponse<AreaLock> response) {
                            // A null result list makes applyAreaLocks return without navigating
                            // anywhere.
                            areaLocks = response.getResults();
                            Log.i("DDD", "get config success from remote");
                            applyAreaLocks();
                        }

                        // Shadows the outer method of the same name with the same effect: it
                        // finishes the activity.
                        private void exitOnDialog(DialogInterface dialog, int which) {
                            finish();
                        }

                        @Override
                        public void onError(Throwable e) {
                            DialogUtils.showMessageDialog(SplashActivity.this,
                                    "初始化失败，请保证网络通畅以及打开全部权限的情况下重新打开app再次尝试！ " + e.getMessage(), (dialog, which) -> exitOnDialog(dialog, which));
                            // Allows back after a failure, so the user can also leave without the
                            // dialog.
                            loadFailed = true;
                        }
                    });
        }
    }

    /**
     * Splits the entries by config type: 0 is a region lock, 1 is the sort config, and any other
     * type is ignored. If several type-1 entries exist, the last one wins.
     */
    private void applyAreaLocks() {
        if ((province == null) || (city == null) || (areaLocks == null)) {
            return;
        }

        ArrayList<AreaLock> cityLocks = new ArrayList<>();
        AreaLock sortConfig = null;

        for (AreaLock areaLock : areaLocks) {
            switch (areaLock.getConfigType()) {
                case 0:
                    cityLocks.add(areaLock);
                    break;
                case 1:
                    sortConfig = areaLock;
                    break;
            }
        }
        // Stored before the lock check, so it is set even when a lock then matches, and it is set
        // to null when no type-1 entry exists.
        ConfigHelper.getInstance().setResourceSortConfig(sortConfig);

        // A lock matching the current province or city replaces the app with EmptyActivity
        for (AreaLock areaLock : cityLocks) {
            // These locals shadow the fields; this.province and this.city hold the current region.
            String province = areaLock.getProvince();
            String city = areaLock.getCity();

            // Names match as substrings in either direction. For example, a lock "Guangdong"
            // matches a current "Guangdong Province", and the reverse also matches. An empty name
            // matches nothing. The first matching lock wins.
            if ((!StringUtils.isEmpty(province) && (province.contains(this.province) || this.province.contains(province)))
                    || (!StringUtils.isEmpty(city) && (city.contains(this.city) || this.city.contains(city)))) {
                finish();
                EmptyActivity.launch(this, areaLock);
                // Returns right away, so neither the main screen nor an ad is started after the
                // lock screen opens.
                return;
            }
        }

        // On the first trial day the ad is skipped and only the minimum splash wait applies.
        if (TrialManager.getInstance().isWithinFirstDay()) {
            waitAndEnterMain();
        } else {
            showSplashAd();
        }
    }

    private void showSplashAd() {
        SplashAD splashAd = new SplashAD(this, skipText, KeyConstants.GDT.getAppId(), KeyConstants.GDT.getSplashAdId(), new SplashADListener() {
            private void enterMainAfterAd() {
                enterMain();
            }

            @Override
            public void onADDismissed() {
                // Enters the main screen 200 ms after the ad closes.
                handler.postDelayed(() -> enterMainAfterAd(), 200);
            }

            @Override
            public void onNoAD(AdError error) {
                // With no ad the same minimum wait applies, so the splash still lasts at least two
                // seconds.
                waitAndEnterMain();
            }

            @Override
            public void onADPresent() {
                // The skip control appears only once an ad is actually on screen.
                skipLayout.setVisibility(View.VISIBLE);
                AnalyticsReporter.reportAdShown("splash");
            }

            @Override
            public void onADClicked() {
            }

            @Override
            public void onADTick(long millisUntilFinished) {
            }

            @Override
            public void onADExposure() {
            }
        }, 5500);
        // The ad renders into the ll_ad container.
        splashAd.fetchAndShowIn(findViewById(R.id.ll_ad));
    }

    // Keeps the splash screen visible for at least two seconds
    private void waitAndEnterMain() {
        long diff = SystemClock.elapsedRealtime() - startTime;
        // After 700 ms the delay is 1300; after 2500 ms it is 0; at exactly 2000 the test is false
        // and 2000 - 2000 also gives 0.
        long delay = diff > 2000 ? 0 : (2000 - diff);
        handler.postDelayed(() -> enterMain(), delay);
    }

    private void enterMain() {
        // Finishing first keeps the splash out of the back stack once the main screen is open.
        finish();
        MainActivity.start(this);
    }

    @Override
    public void onBackPressed() {
        if (!loadFailed) {
            return;
        }

        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // When this activity is not the task root and was started by a launcher MAIN intent, an
        // activity already sits below it in the task, so finishing returns to that one instead of
        // running the splash again.
        if (!this.isTaskRoot()) {
            Intent intent = getIntent();
            if (intent != null) {
                String action = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                    finish();
                    return;
                }
            }
        }

        setContentView(R.layout.activity_splash);

        // Looked up before enterApp, because showSplashAd and its listener use both views.
        skipLayout = findViewById(R.id.ll_skip);
        skipText = findViewById(R.id.tv_skip);

        enterApp();
    }
}
