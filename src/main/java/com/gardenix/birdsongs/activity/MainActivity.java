/*
 * Hosts the app's three tab fragments in fl_content and switches them from the bottom RadioGroup
 * through a FragmentSwitcher. The starting tab comes from the "initIndex" intent extra, both on
 * create and on each new intent. On create the activity also registers on the EventBus, saves the
 * server's area lock list into the "config" preferences, starts a background service and registers
 * a connectivity receiver that starts or pauses downloads; onDestroy undoes these. Each resume
 * re-checks PlayHistoryStore and shows a bar for the current video, from which it can be reopened.
 * Download listener events are passed to VideoDownloadHelper and re-posted as DownloadEvent.
 */
package com.gardenix.birdsongs.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.gardenix.birdsongs.R;
import com.gardenix.birdsongs.manager.AnalyticsReporter;
import com.gardenix.birdsongs.manager.PlayHistoryStore;
import com.gardenix.birdsongs.util.AppUpdater;
import com.gardenix.birdsongs.util.CollectionUtils;
import com.gardenix.birdsongs.util.DisplayUtils;
import com.gardenix.birdsongs.util.NetworkUtils;
import com.gardenix.birdsongs.util.StringUtils;
import com.gardenix.birdsongs.constants.AppKeeper;
import com.gardenix.birdsongs.constants.VideoDownloadHelper;
import com.gardenix.birdsongs.entity.AreaLock;
import com.gardenix.birdsongs.entity.VideoHistory;
import com.gardenix.birdsongs.entity.base.ListResponse;
import com.gardenix.birdsongs.entity.event.DownloadEvent;
import com.gardenix.birdsongs.fragment.AllVideoFragment;
import com.gardenix.birdsongs.fragment.BaseFragment;
import com.gardenix.birdsongs.fragment.FragmentSwitcher;
import com.gardenix.birdsongs.fragment.MineFragment;
import com.gardenix.birdsongs.fragment.RecFragment;
import com.gardenix.birdsongs.net.HttpRequest;
import com.gardenix.birdsongs.net.RxComposer;
import com.gardenix.birdsongs.net.SimpleDisObserver;
import com.gardenix.birdsongs.service.RA9Service;

import java.util.ArrayList;

import jaygoo.library.m3u8downloader.bean.DownloadListenerEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主页面：包含三个选项卡：推荐、全部、我的
 */
public class MainActivity extends BaseActivity {
    /**
     * Kept so onDestroy stops the same service intent that onCreate started.
     */
    private Intent playServiceIntent;
    /**
     * Kept so onDestroy can unregister the same receiver instance that onCreate registered.
     */
    private NetworkChangedReceiver networkReceiver;

    /**
     * 启动主页面：静态方法
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);
    }

    /**
     * 设置初始选项卡位置
     */
    private void selectTabFromIntent(Intent intent) {
        // A missing extra falls back to tab 0, the first tab.
        int initTabIndex = intent.getIntExtra("initIndex", 0);
        // Posted to the RadioGroup's queue, so the switch runs after the current lifecycle
        // callback returns instead of inside it; tabController must already exist, which initViews
        // ensures.
        rgBottomTab.post(() -> selectTab(initTabIndex));
    }

    /**
     * 主页面的三个选项卡
     */
    @BindView(R.id.fl_content)
    FrameLayout flContent;
    @BindView(R.id.rg_bottom_tab)
    RadioGroup rgBottomTab;

    // 选项卡切换控制器
    private FragmentSwitcher tabController;

    /**
     * 显示/隐藏 正在播放条
     */
    @BindView(R.id.ll_cur_play_bar)
    LinearLayout llCurPlayBar;
    @BindView(R.id.tv_cur_play_title)
    TextView tvCurPlayTitle;
    @BindView(R.id.tv_cur_play_position)
    TextView tvCurPlayPosition;

    /**
     * Built on the thread that creates the activity, so the network-change callbacks posted to it
     * run on the main thread.
     */
    private Handler handler = new Handler();

    /**
     * 初始化子界面
     */
    private void initViews() {
        // List order is the tab order: selectTab uses one index for both the RadioGroup child and
        // the fragment, so this order must match the order of the buttons.
        ArrayList<BaseFragment> tabFragments = new ArrayList<>();
        tabFragments.add(new RecFragment());
        tabFragments.add(new AllVideoFragment());
        tabFragments.add(new MineFragment());

        // 添加选项卡切换事件监听器
        tabController = new FragmentSwitcher(this, rgBottomTab, R.id.fl_content, tabFragments);
        // Checks the first button and shows fragment 0 directly, so a tab is visible before
        // selectTabFromIntent's posted switch runs.
        RadioButton rbHome = (RadioButton) rgBottomTab.getChildAt(0);
        rbHome.setChecked(true);
        tabController.showFragment(0);

        // 检查当前版本是否有更新
        AppUpdater.checkUpdate(this, 0);

        // Needed for onDownloadListenerEvent to receive events; EventBus throws if the same
        // subscriber is registered twice, so this must run once per instance.
        EventBus.getDefault().register(this);

        // Limits the title to the screen width minus 192 dp; for example, a 1080 px screen at
        // density 3 gives 1080 - 576 = 504 px.
        tvCurPlayTitle.setMaxWidth(DisplayUtils.getScreenWidth(this) - DisplayUtils.dpToPx(this, 192.0F));

        AnalyticsReporter.reportEnterApp();

        loadAreaLockConfig();
    }

    /**
     * 从服务器获取区域权限设置
     */
    private void loadAreaLockConfig() {
        // The request goes through the shared scheduler and lifecycle transformers; only onNext is
        // handled, so a failure leaves the stored config as it was.
        HttpRequest.getInstance().getApiService().getAreaLock()
                .compose(RxComposer.schedulers())
                .compose(RxComposer.lifecycle(this))
                .subscribe(new SimpleDisObserver<ListResponse<AreaLock>>() {
                    @Override
                    public void onNext(ListResponse<AreaLock> response) {
                        saveAreaLockConfig(response);
                    }

                    /**
                     * 更新保存本地权限设置
                     */
                    public void saveAreaLockConfig(ListResponse<AreaLock> response) {
                        // Results are stored as Gson JSON under the key "configs" in the private
                        // "config" preferences file.
                        SharedPreferences sharedPreferences = AppKeeper.getApp().getSharedPreferences("config", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        // A null or empty result list writes nothing, so the last saved config is
                        // kept.
                        if (!CollectionUtils.isEmpty(response.getResults())) {
                            Gson gson = new Gson();
                            String configJson = gson.toJson(response.getResults());
                            editor.putString("configs", configJson).apply();
                            Log.i("DDD", "get config success in back");
                        }
                    }
                });
    }

    /**
     * 显示播放record中最后一次播放的记录
     */
    private void showCurrentPlayBar() {
        // 检查播放store中当前正在播放的视频
        VideoHistory videoHistory = PlayHistoryStore.getInstance().getCurrentVideo();
        // 如果不为空，则显示正在播放条
        if (videoHistory != null) {
            // Reached only when a current video exists; otherwise the bar stays hidden as onResume
            // left it.
            llCurPlayBar.setVisibility(View.VISIBLE);
            StringBuilder sb = new StringBuilder();
            sb.append("正在播放").append(videoHistory.getVideo().getTitle());
            // Album entries with a known source get their album index after the title, for example
            // "正在播放" + title + " " + index.
            if (videoHistory.getVideo().isAlbum() && videoHistory.getSource() != null) {
                sb.append(" ").append(videoHistory.getSource().getAlbumIndex());
            }
            tvCurPlayTitle.setText(sb.toString());
            // Shows the saved playback position, formatted by StringUtils.formatDuration.
            tvCurPlayPosition.setText(StringUtils.formatDuration(videoHistory.getPosition()));
        }
    }

    /**
     * 退出程序
     */
    private long lastBackPressTime = 0;

    @Override
    public void onBackPressed() {
        long currentTime = System.currentTimeMillis();
        // Two presses within 2000 ms exit. A press at t=10000 shows the toast and stores the time;
        // a press at 11500 (gap 1500) finishes all activities, while a press at 12500 (gap 2500)
        // shows the toast again and resets the time. Because the field starts at 0, the first
        // press always shows the toast.
        if (currentTime - lastBackPressTime > 2000) {
            showToast("再按一次退出程序");
            lastBackPressTime = currentTime;
        } else {
            finishAllActivities();
        }
    }

    /**
     * 初始化界面，启动服务并监听网络变化
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Binding must come before initViews, which reads the bound views; selectTabFromIntent
        // comes after initViews because it needs tabController.
        ButterKnife.bind(this);

        initViews();
        selectTabFromIntent(getIntent());

        try {
            // 启动服务
            playServiceIntent = new Intent(this, RA9Service.class);
            // This service is stopped again in onDestroy through the stored intent.
            startService(playServiceIntent);

            // 监听网络变化
            networkReceiver = new NetworkChangedReceiver();
            final IntentFilter filter = new IntentFilter();
            // Listens for the platform connectivity-change broadcast through a receiver registered
            // at runtime.
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            registerReceiver(networkReceiver, filter);
        } catch (Exception e){}
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 移除事件总线和广播
        try {
            // Reverses the EventBus registration, the service start and the receiver registration
            // made in initViews and onCreate.
            EventBus.getDefault().unregister(this);
            stopService(playServiceIntent);
            unregisterReceiver(networkReceiver);
        } catch (Exception e){}
    }

    /**
     * 事件总线：下载监听
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadListenerEvent(DownloadListenerEvent event) {
        // Events without a task are ignored.
        if (event.getTask() == null) {
            return;
        }
        // Runs on the main thread, per ThreadMode.MAIN. The helper is updated first, so
        // DownloadEvent subscribers read the new task state.
        VideoDownloadHelper.getInstance().update(event.getTask());
        EventBus.getDefault().post(new DownloadEvent());
    }

    /**
     * 根据新的Intent切换选项卡
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Applies "initIndex" again when the activity gets a new intent instead of being created.
        selectTabFromIntent(intent);
    }

    /**
     * onResume：activity从后台到前台可见时调用，显示播放记录信息条
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Hides the bar, then re-shows it after 300 ms only if a current video exists, so a bar
        // closed by the user comes back on the next resume.
        llCurPlayBar.setVisibility(View.GONE);
        llCurPlayBar.postDelayed(() -> showCurrentPlayBar(), 300);
    }

    /**
     * 取消bundle状态存储
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    /**
     * 播放条的两个控件：关闭按钮和立即播放按钮
     */
    @OnClick({R.id.iv_cur_play_close, R.id.tv_cur_play_jump})
    public void onViewClicked(View view) {
        // Both bar controls share this handler, and the view id tells them apart.
        switch (view.getId()) {
            case R.id.tv_cur_play_jump:
                llCurPlayBar.setVisibility(View.GONE);
                // 获取正在播放的视频
                VideoHistory videoHistory = PlayHistoryStore.getInstance().getCurrentVideo();
                if (videoHistory != null) {
                    GSYVideoDetailActivity.launchFromHistory(this, videoHistory);
                }
                break;

            case R.id.iv_cur_play_close:
                // Hides the bar only; the stored current video is left as it is, so the bar shows
                // again on the next resume.
                llCurPlayBar.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 切换tab选项卡
     * @param index 选项卡索引
     */
    private void selectTab(int index) {
        // The index must name an existing RadioGroup child and fragment; checking the button and
        // showing the fragment keep the two in step.
        RadioButton radioButton = (RadioButton) rgBottomTab.getChildAt(index);
        radioButton.setChecked(true);
        tabController.showFragment(index);
    }

    /**
     * 网络连接状态变换的广播接收器
     */
    public class NetworkChangedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Connectivity is read when the broadcast arrives and acted on 200 ms later through
            // the main-thread handler.
            final boolean isConnected = NetworkUtils.isNetworkConnected(context);
            handler.postDelayed(() -> handleNetworkChange(isConnected), 200);
        }

        private void handleNetworkChange(boolean isConnected) {
            // On connect every download is started through the helper; on disconnect active
            // downloads are paused.
            if (isConnected) {
                VideoDownloadHelper.getInstance().startAll();
            } else {
                VideoDownloadHelper.getInstance().pauseDownloading();
            }
        }
    }
}
