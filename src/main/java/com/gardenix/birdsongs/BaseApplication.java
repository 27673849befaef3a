/*
 * Bootstraps process-wide state when the app process starts. attachBaseContext installs MultiDex
 * before anything else runs. onCreate then publishes the instance in a static field and
 * initializes, in this order, the app helpers, an activity lifecycle tracker, the default refresh
 * header and footer factories, analytics, the file downloader and the player options. Activities
 * reach this object through the static instance or by casting getApplication(), as BaseActivity
 * does.
 */
package com.gardenix.birdsongs;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

import com.liulishuo.filedownloader.FileDownloader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.model.VideoOptionModel;
import com.umeng.commonsdk.UMConfigure;
import com.gardenix.birdsongs.manager.AppInitializer;
import com.gardenix.birdsongs.constants.AppKeeper;

import java.util.ArrayList;
import java.util.List;

public class BaseApplication extends Application {

    /**
     * Set in onCreate and null until then, so code that runs earlier, such as from
     * attachBaseContext, sees null.
     */
    public static Application instance;

    public static Application getInstance() {
        return instance;
    }

    /**
     * Its signature matches the default footer creator SmartRefreshLayout expects, which is why it
     * takes a refreshLayout argument it does not use.
     */
    private static RefreshFooter createFooter(Context context, RefreshLayout refreshLayout) {
        return new ClassicsFooter(context).setSpinnerStyle(SpinnerStyle.Translate);
    }

    private static RefreshHeader createHeader(Context context, RefreshLayout refreshLayout) {
        return new ClassicsHeader(context);
    }

    /**
     * AppKeeper.init runs first because the managers in this program read the application back
     * through AppKeeper.getApp().
     */
    private void initComponents() {
        AppKeeper.init(this);
        AppInitializer.getInstance().init(this);
        registerActivityLifecycleCallbacks(new ActivityTracker(this));
    }

    /**
     * Builds the player option list and installs it on the shared GSYVideoManager instance.
     */
    private void initPlayerCacheOptions() {
        List<VideoOptionModel> options = new ArrayList<>();
        options.add(new VideoOptionModel(4, "reconnect", 3));
        options.add(new VideoOptionModel(1, "dns_cache_clear", 1));
        options.add(new VideoOptionModel(1, "dns_cache_timeout", -1));
        GSYVideoManager.instance().setOptionModelList(options);
    }

    private void initFileDownloader() {
        FileDownloader.setup(this);
    }

    private void initUmengAnalytics() {
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, "");
    }

    private void initSmartRefreshDefaults() {
        // 设置统一的 Header Builder
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(BaseApplication::createHeader);
        // Registered in Application.onCreate, which runs before any activity inflates a
        // SmartRefreshLayout, so every layout gets these defaults.
        SmartRefreshLayout.setDefaultRefreshFooterCreator(BaseApplication::createFooter);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install must run here, after super.attachBaseContext and before onCreate, so
        // classes in secondary dex files can be loaded when onCreate initializes the libraries.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Published before the init calls, so code they trigger can already reach getInstance().
        instance = this;
        initComponents();
        initSmartRefreshDefaults();
        initUmengAnalytics();
        initFileDownloader();
        initPlayerCacheOptions();
    }
}
