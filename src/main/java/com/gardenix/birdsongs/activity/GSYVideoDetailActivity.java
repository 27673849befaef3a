/*
 * Shows the detail page for one video album: it plays the chosen episode, lists the sources and
 * episodes, and handles collecting, downloading, playback speed and casting to DLNA devices. The
 * launch helpers put the album, start position, preferred source and origin into the intent, and
 * readIntentExtras copies them into fields. initPlayer then binds the text and starts
 * loadVideoDetail. The loaded sources go through onSourcesLoaded, buildAlbumIndex and playSource,
 * which chooses between local and remote playback. Casting runs through a bound UPnP service, a
 * device popup, a broadcast receiver that feeds uiHandler, and a one-second timer that polls the
 * remote position. The fields album, source, uniqueSources and albumIndex are shared by all of
 * these steps.
 */
package com.gardenix.birdsongs.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.player.IjkPlayerManager;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;
import com.gardenix.birdsongs.R;
import com.gardenix.birdsongs.manager.AnalyticsReporter;
import com.gardenix.birdsongs.manager.PlayHistoryStore;
import com.gardenix.birdsongs.adapter.DeviceListAdapter;
import com.gardenix.birdsongs.adapter.VideoAlbumIndexAdapter;
import com.gardenix.birdsongs.adapter.VideoGridAdapter;
import com.gardenix.birdsongs.util.AppUpdater;
import com.gardenix.birdsongs.util.CollectionUtils;
import com.gardenix.birdsongs.util.DateUtils;
import com.gardenix.birdsongs.util.DialogUtils;
import com.gardenix.birdsongs.util.DisplayUtils;
import com.gardenix.birdsongs.util.NetworkUtils;
import com.gardenix.birdsongs.util.StringUtils;
import com.gardenix.birdsongs.util.ToastUtils;
import com.gardenix.birdsongs.constants.ConfigHelper;
import com.gardenix.birdsongs.constants.PlayHistoryHelper;
import com.gardenix.birdsongs.constants.UserInfoKeeper;
import com.gardenix.birdsongs.constants.VideoDownloadHelper;
import com.gardenix.birdsongs.dlna.DlnaActions;
import com.gardenix.birdsongs.dlna.model.DeviceProvider;
import com.gardenix.birdsongs.dlna.model.DlnaDevice;
import com.gardenix.birdsongs.dlna.model.DlnaDeviceItem;
import com.gardenix.birdsongs.dlna.model.DlnaManager;
import com.gardenix.birdsongs.dlna.model.DlnaPositionInfo;
import com.gardenix.birdsongs.dlna.listener.DlnaDeviceListener;
import com.gardenix.birdsongs.dlna.listener.DlnaDeviceRegistry;
import com.gardenix.birdsongs.dlna.util.DlnaUtils;
import com.gardenix.birdsongs.dlna.launcher.DlnaPlayController;
import com.gardenix.birdsongs.dlna.launcher.callback.DlnaActionCallback;
import com.gardenix.birdsongs.dlna.launcher.callback.DlnaStatusCallback;
import com.gardenix.birdsongs.dlna.service.ClingUpnpService;
import com.gardenix.birdsongs.dlna.service.device.DeviceSelector;
import com.gardenix.birdsongs.dlna.service.device.DlnaServiceManager;
import com.gardenix.birdsongs.entity.VideoAlbum;
import com.gardenix.birdsongs.entity.VideoCollect;
import com.gardenix.birdsongs.entity.VideoHistory;
import com.gardenix.birdsongs.entity.VideoM3U8Url;
import com.gardenix.birdsongs.entity.VideoSource;
import com.gardenix.birdsongs.entity.base.BaseEntity;
import com.gardenix.birdsongs.entity.base.ListResponse;
import com.gardenix.birdsongs.entity.event.CollectEvent;
import com.gardenix.birdsongs.entity.event.DlnaEvent;
import com.gardenix.birdsongs.entity.event.VideoSpeedEvent;
import com.gardenix.birdsongs.net.GlideHelper;
import com.gardenix.birdsongs.net.HttpRequest;
import com.gardenix.birdsongs.net.RxComposer;
import com.gardenix.birdsongs.net.SimpleDisObserver;
import com.gardenix.birdsongs.view.ExpandTextView;
import com.gardenix.birdsongs.view.FFGSYVideoPlayer;
import com.gardenix.birdsongs.view.FRadioGroup;
import com.gardenix.birdsongs.view.FirstLefPaddingItemDecoration;
import com.gardenix.birdsongs.view.VodSpeedMenu;

import java.io.File;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import jaygoo.library.m3u8downloader.M3U8Downloader;
import jaygoo.library.m3u8downloader.bean.DownloadListenerEvent;
import jaygoo.library.m3u8downloader.bean.M3U8Task;
import jaygoo.library.m3u8downloader.bean.M3U8Url;
import jaygoo.library.m3u8downloader.server.M3U8HttpServer;
import jaygoo.library.m3u8downloader.utils.MUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.fourthline.cling.model.meta.Device;

/**
 * Implements the player's listener interface so that player.setOnVideoListener(this) in initPlayer
 * routes play events such as onError into this activity.
 */
public class GSYVideoDetailActivity extends GSYVideoBaseActivity implements FFGSYVideoPlayer.OnVideoListener{
    @BindView(R.id.player)
    FFGSYVideoPlayer player;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_info)
    TextView tvInfo;
    @BindView(R.id.tv_director)
    TextView tvDirector;
    @BindView(R.id.tv_actors)
    TextView tvActors;
    @BindView(R.id.tv_desc)
    ExpandTextView tvDesc;
    @BindView(R.id.rv_rec_video)
    RecyclerView rvRecVideo;

    @BindView(R.id.rg_resource)
    FRadioGroup rgResource;
    @BindView(R.id.ll_album_list)
    LinearLayout llAlbumList;
    @BindView(R.id.rv_album_index)
    RecyclerView rvAlbumIndex;
    @BindView(R.id.ll_album_list_more)
    LinearLayout llAlbumListMore;

    @BindView(R.id.dlna_play_layout)
    View dlnaPlayLayout;
    /**
     * Album read from the "video" extra; almost every method reads it, so readIntentExtras must
     * run before initPlayer.
     */
    private VideoAlbum album;

    private Activity activity;
    private int fromType;     // 视频来源（0：普通，1：历史，2：离线下载）
    private long initPosition; // 视频从哪个时间点开始播放
    /**
     * Source now loaded into the player; playSource sets it, and the download, feedback and
     * casting actions all act on it.
     */
    private VideoSource source;
    /**
     * Source from the "source" extra (history or download launches); used to pick the source group
     * and episode once the detail list arrives.
     */
    private VideoSource preferredSource; // preferred video source

    private VideoAlbumIndexAdapter albumIndexAdapter;
    /**
     * Sources of the selected group with one entry per episode index; albumIndex and the adapter
     * positions index into this list.
     */
    private ArrayList<VideoSource> uniqueSources;
    private int albumIndex;  // 当前播放的集数索引

    @BindView(R.id.tv_collect)
    TextView tvCollect;
    /**
     * Collect record for the album, or null when it is not collected; toggleCollect uses null to
     * decide between collecting and uncollecting.
     */
    private VideoCollect collect;
    /**
     * Local HTTP server that serves downloaded non-mp4 files; it is started in initPlayer, paused
     * and resumed with the activity, and finished on destroy or a new intent.
     */
    private M3U8HttpServer m3u8Server = new M3U8HttpServer();

    @BindView(R.id.dlna_back)
    ImageView dlna_back;

    @BindView(R.id.dlna_device_name)
    TextView dlna_device_name;

    @BindView(R.id.dlna_title)
    TextView dlna_title;

    @BindView(R.id.dlna_play_pause)
    ImageView dlna_play_pause;

    @BindView(R.id.dlna_media_progress)
    SeekBar dlna_media_progress;

    @BindView(R.id.mDlnaCurrentTime)
    TextView mDlnaCurrentTime;

    @BindView(R.id.mDlnaTotalTime)
    TextView mDlnaTotalTime;

    @BindView(R.id.dlna_exit)
    ImageView dlna_exit;

    /**
     * Backing list of the device popup; it is only changed on the UI thread, and dlnaAdapter is
     * notified after each change.
     */
    private List<DlnaDeviceItem> dlnaDevices = new ArrayList<>();
    ListView dlnaDeviceList;
    TextView dlnaSearching;
    ImageView dlnaSync;

    private DeviceListAdapter dlnaAdapter;
    private DlnaPlayController dlnaController = new DlnaPlayController();
    /**
     * Only read by the PROGRESS message; nothing in this class assigns it after initialisation.
     */
    private long dlnaProgressSeconds = 0;
    /**
     * Remote track length in seconds, refreshed by pollDlnaPosition and used to turn a seek bar
     * percentage into milliseconds.
     */
    private long dlnaDurationSeconds;
    /**
     * Last polled remote position in seconds; exitDlnaPlayback seeks the local player to it so
     * playback continues where the device stopped.
     */
    private long dlnaSeekSeconds;
    /**
     * Set by dlnaCallback on a successful cast and cleared on exit; the progress timer polls the
     * device only while it is true.
     */
    private boolean dlnaConnected = false;

    /**
     * Registry listener attached to the UPnP registry in onServiceConnected; it forwards found and
     * lost devices to the listener set in registerDlnaListeners.
     */
    private DlnaDeviceRegistry dlnaRegistry = new DlnaDeviceRegistry();

    private View dlnaPopupView;
    private PopupWindow dlnaPopup;

    /**
     * Index into speedOptions; it starts at 0, which is "1.0X" once initSpeedOptions has run.
     */
    private int speedIndex; // 当前播放倍速索引
    private ArrayList<String> speedOptions = new ArrayList<>();

    @Override
    protected void lockPortrait() {}

    @Override
    public GSYVideoPlayer getGsyPlayer() {
        return player;
    }

    @Override
    public GSYVideoOptionBuilder createPlayerOptions() {
        // Plays the stream without the player's cache-while-playing option; local files are served
        // by m3u8Server instead.
        return new GSYVideoOptionBuilder().setCacheWithPlay(false);
    }

    @Override
    public void onPlayPrepared(String url, Object... objects) {
        // Once a stream is ready in the inline view, the cast button and the next-episode button
        // are hidden; onEnterFullscreen shows them again in fullscreen.
        super.onPlayPrepared(url, objects);
        player.setDlnaDeviceVisiable(View.GONE);
        player.findViewById(R.id.bottom_next).setVisibility(View.GONE);
    }

    @Override
    public void onEnterFullscreen() {
        // The next button is looked up on getCurrentPlayer() because fullscreen runs in a
        // different player view than the inline one.
        this.player.startWindowFullscreen(this, true, true);
        this.player.setDlnaDeviceVisiable(View.VISIBLE);
        View next = this.player.getCurrentPlayer().findViewById(R.id.bottom_next);
        if (album.isAlbum()){
            next.setVisibility(View.VISIBLE);
            next.setOnClickListener(v -> {
                playNextAlbum(v);
            });
        }else{
            next.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean shouldRotateFullscreen() {
        return false;
    }

    public static void launchForAlbum(Context context, VideoAlbum video){
         // Starts playback from position 0.
         launchForAlbumAt(context, video, 0);
    }

    public static void launchForAlbumAt(Context context, VideoAlbum video, long position){
        Intent intent = new Intent(context, GSYVideoDetailActivity.class);
        intent.putExtra("video", video);
        intent.putExtra("initPosition", position);
        context.startActivity(intent);
        // Reports the play under the caller's simple class name.
        AnalyticsReporter.reportAlbumPlay(video, context.getClass().getSimpleName());
    }

    public static void launchFromHistory(Context context, VideoHistory history){
        Intent intent = new Intent(context, GSYVideoDetailActivity.class);
        // "from" 1 marks a history launch; the saved source and position let the same episode
        // resume.
        intent.putExtra("from", 1);
        intent.putExtra("video", history.getVideo());
        intent.putExtra("source", history.getSource());
        intent.putExtra("initPosition", history.getPosition());
        context.startActivity(intent);
        AnalyticsReporter.reportAlbumPlay(history.getVideo(), context.getClass().getSimpleName());
    }

    /**
     * Opens a downloaded task; a task with no URL starts nothing, and the URL must be a
     * VideoM3U8Url, since the album and source are read from it.
     */
    public static void launchFromDownload(Context context, M3U8Task task) {
        M3U8Url url = task.getUrl();
        if (url == null) {
            return;
        }
        VideoM3U8Url videoUrl = (VideoM3U8Url) url;
        Intent intent = new Intent(context, GSYVideoDetailActivity.class);
        // "from" 2 marks an offline launch; no position is passed, so readIntentExtras sets
        // initPosition to 0.
        intent.putExtra("from", 2);
        intent.putExtra("video", videoUrl.getVideo());
        intent.putExtra("source", videoUrl.getSource());
        context.startActivity(intent);
        AnalyticsReporter.reportAlbumPlay(videoUrl.getVideo(), context.getClass().getSimpleName());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_detail);
        ButterKnife.bind(this);
        activity = this;
        // Sets the native player's log level before any player is created.
        IjkPlayerManager.setLogLevel(8);

        // initVideo comes from the base class and runs before readIntentExtras, so it cannot rely
        // on album being set yet.
        initVideo();
        readIntentExtras(getIntent());
        // Builds the popup before initPlayer, because initPlayer attaches dlnaAdapter to
        // dlnaDeviceList, which lives in the popup view.
        initDlnaPopup();

        initPlayer();
        // Sets up the seek bar, service binding, receiver and timer for casting, unless the brand
        // check returns early.
        initPlayerListeners();
        // Registered after the views exist, since the subscribers show popups, menus and download
        // labels.
        EventBus.getDefault().register(this);
        initSpeedOptions();

        // Runs the update check with mode argument 2.
        AppUpdater.checkUpdate(this, 2);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the local file server first, then tears down casting, then stops receiving bus
        // events.
        m3u8Server.finish();
        releaseDlna();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


    @Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    public void onDlnaEvent(DlnaEvent event) {
        // Casting is turned off for one device brand: a toast is shown instead of the device
        // popup, in step with the early returns in initPlayerListeners and releaseDlna.
        if (Build.BRAND.toUpperCase().contains("MEIZU")){
            ToastUtils.showToast(this, "您的手机暂不支持投屏功能");
        }else{
            showDlnaPopup();
        }
    }


    @Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    public void onDownloadListenerEvent(DownloadListenerEvent event) {
        // Turns a download task event into a download label state: task state 2 maps to 2
        // (progress), 4 deletes the task, maps to 0 and reports failure, and 3 maps to 4 and
        // reports success. Any other state is ignored.
        M3U8Task task = event.getTask();
        if (task == null){
            return;
        }
        int downloadState;
        switch (task.getState()) {
            case 2:
                downloadState = 2;
                break;
            case 4:
                M3U8Downloader.getInstance().cancelAndDelete(task, null);
                downloadState = 0;
                showToast("下载失败 " + event.getMessage());
                break;
            case 3:
                downloadState = 4;
                showToast("下载成功");
                break;
            default:
                return;
        }

        // Runs for every mapped event, even for tasks of other videos; updateDownloadState only
        // shows progress when the task URL matches the current source.
        updateDownloadState(downloadState, task);
        // On completion of the playing source's download the current position is captured first,
        // so switching to the local file continues from the same point.
        if (downloadState == 4 && source != null && source.getPlayUrl().equals(task.getUrl().getUrl())) {
            initPosition = player.getPlayPosition();
            playLocalResource();
        }
    }

    @Override
    public void onError(int what, int extra) {
        // Shows the player's two error codes in the toast, for example "视频播放失败 -10000 : 0".
        showToast("视频播放失败 " + what + " : " + extra);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent reuses this activity: the server is finished, playback is released, and the
        // extras are read again before initPlayer restarts the server and reloads the details.
        m3u8Server.finish();
        if (isPlay) {
            getGsyPlayer().getCurrentPlayer().release();
        }
        readIntentExtras(intent);
        initPlayer();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the local file server with the activity; onResume resumes it.
        m3u8Server.pause();

        // Saves the position of the current album and source to both history stores each time the
        // page goes to the background.
        PlayHistoryHelper.getInstance().savePlayHistory(player, album, source);
        PlayHistoryStore.getInstance().saveCurrentVideo(player, album, source);
    }

    @Override
    protected void onResume() {
        super.onResume();
        m3u8Server.resume();
    }

    /**
     * 显示倍速列表。
     */
    @Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    public void onVideoSpeedEvent(VideoSpeedEvent event) {
        // A null event is ignored; otherwise the menu anchors to the speed label view that the
        // event carries.
        if (event == null){
            return;
        }
        showSpeedMenu(event.view);
    }

    @OnClick({R.id.ll_download,
            R.id.ll_feedback,
            R.id.ll_collect,
            R.id.ll_album_list_more,
            R.id.dlna_back,
            R.id.dlna_play_pause,
            R.id.dlna_exit
    })
    public void onViewClicked(View view) {
        // One handler for all bound buttons; the two cast close buttons both lead to
        // exitDlnaPlayback.
        switch (view.getId()) {
            case R.id.ll_collect:
                toggleCollect();
                break;
            case R.id.ll_download:
                startDownloadAction();
                break;
            case R.id.ll_feedback:
                openFeedback();
                break;
            case R.id.ll_album_list_more:
                showMoreAlbums();
                break;
            case R.id.dlna_back:
            case R.id.dlna_exit:
                exitDlnaPlayback();
                break;
            case R.id.dlna_play_pause:
                togglePlayPause();
                break;
            default:
                break;
        }
    }

    /**
     * 初始化倍速选择列表。
     */
    private void initSpeedOptions() {
        // Labels must be a number followed by "X"; applySpeed strips the "X" and parses the rest
        // as a float.
        speedOptions.add("1.0X");
        speedOptions.add("1.25X");
        speedOptions.add("1.5X");
        speedOptions.add("2.0X");
    }


    private void initDlnaPopup() {
        // Inflated without a parent; the popup is the full window height, and its width wraps the
        // content.
        dlnaPopupView = LayoutInflater.from(this).inflate(R.layout.menu_device_list, null);
        dlnaPopup = new PopupWindow(dlnaPopupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Setting a background drawable lets the popup react to touches outside of it, which
        // showDlnaPopup also enables.
        dlnaPopup.setBackgroundDrawable(new BitmapDrawable());
        dlnaDeviceList = dlnaPopupView.findViewById(R.id.dlna_device_list);
        dlnaSearching = dlnaPopupView.findViewById(R.id.dlna_searching);
        dlnaSync = dlnaPopupView.findViewById(R.id.dlna_sync);

        // The sync icon starts a fresh device search.
        dlnaSync.setOnClickListener(v -> {
            onDlnaSyncClicked(v);
        });
        dlnaDeviceList.setOnItemClickListener((parent, view, position, id) -> {
            onDlnaDeviceClick(parent, view, position, id);
        });
    }

    /**
     * Ignores the clicked view and restarts the search.
     */
    private void onDlnaSyncClicked(View view) {
        restartDlnaSearch();
    }

    /**
     * Message codes for uiHandler; DlnaReceiver sends most of them, and restartDlnaSearch sends
     * WHAT_SEARCH_END.
     */
    private static final int WHAT_PLAY = 161;
    private static final int WHAT_PAUSE = 162;
    private static final int WHAT_STOP = 163;
    private static final int WHAT_CONNECTING = 164;
    private static final int WHAT_CONNECT_ERROR = 165;
    private static final int WHAT_CONNECT_LOST = 166;
    private static final int PROGRESS = 167;
    private static final int WHAT_SEARCH_END = 169;

    /**
     * Built when the activity object is created, so it runs on that thread's looper; receiver and
     * callback code post here to change UI and player state on that thread.
     */
    private Handler uiHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case WHAT_PLAY:
                    // Casting state values set here: 1 after a playing broadcast, 2 after paused,
                    // 3 after stopped; togglePlayPause reads 2 as paused.
                    dlnaController.setCurrentState(1);
                    break;
                case WHAT_PAUSE:
                    dlnaController.setCurrentState(2);
                    break;
                case WHAT_STOP:
                    dlnaController.setCurrentState(3);
                    break;
                case WHAT_CONNECTING:
                    ToastUtils.showToast(GSYVideoDetailActivity.this, "正在连接");
                    break;
                case WHAT_CONNECT_ERROR:
                    ToastUtils.showToast(GSYVideoDetailActivity.this, "投屏失败");
                    break;
                case PROGRESS:
                    dlnaController.seekTo((int) dlnaProgressSeconds * 1000, null);
                    break;
                case WHAT_SEARCH_END:
                    // Hides the "searching" label once the delay set by restartDlnaSearch has
                    // passed.
                    dlnaSearching.setVisibility(View.GONE);
                    break;
            }
        }
    };
    private BroadcastReceiver dlnaReceiver;
    private ServiceConnection dlnaConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder is the service's LocalBinder, so the service object can be used directly
            // in this process.
            ClingUpnpService upnpService = ((ClingUpnpService.LocalBinder) service).getService();
            DlnaServiceManager serviceManager = DlnaServiceManager.getInstance();
            serviceManager.setUpnpService(upnpService);
            serviceManager.setDeviceSelector(new DeviceSelector());
            // The registry listener is attached before the search starts, so devices found by that
            // search reach dlnaDevices.
            serviceManager.getRegistry().addListener(dlnaRegistry);
            serviceManager.searchDevices();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            DlnaServiceManager serviceManager = DlnaServiceManager.getInstance();
            // Only the service reference is cleared; the device list keeps its entries until the
            // next restartDlnaSearch.
            serviceManager.setUpnpService(null);
        }
    };

    private void initPlayerListeners() {
        // The inline cast button starts hidden; only fullscreen shows it.
        player.setDlnaDeviceVisiable(View.GONE);
        // On the excluded brand, none of the casting setup below runs.
        if (Build.BRAND.toUpperCase().contains("MEIZU")) return;
        dlna_media_progress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // 如果不是用户引起的，则跳过
                if (!fromUser) {
                    // Changes made by code, such as the setProgress call in pollDlnaPosition, must
                    // not stop the timer.
                    return;
                }
                // While the user drags, polling stops so that remote updates do not move the
                // thumb.
                stopProgressTimer();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                stopProgressTimer();
            }

            @Override
            public void onStopTrackingTouch(SeekBar sb) {
                startProgressTimer();
                // The bar holds a percentage, as pollDlnaPosition sets it, so the target in
                // milliseconds is progress × duration × 10. For example, 50% of a 600-second track
                // gives 50 × 600 × 10 = 300000 ms.
                int progress = (int) (sb.getProgress() * dlnaDurationSeconds * 10);
                dlnaController.seekTo(progress, null);
            }
        });

        registerDlnaListeners();
        bindDlnaService();
        registerDlnaReceiver();
        // The timer runs from here on but only polls the device while dlnaConnected is true.
        startProgressTimer();
    }

    private void registerDlnaListeners() {
        dlnaRegistry.setDeviceListener(new DlnaDeviceListener() {
            @Override
            public void onDeviceAdded(DeviceProvider provider) {
                // Registry callbacks can come off the UI thread; the list change and the adapter
                // notify are both moved to the UI thread, so the list and adapter stay in step.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The provider is cast to DlnaDeviceItem, so the registry must only supply
                        // that type.
                        dlnaDevices.add((DlnaDeviceItem) provider);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dlnaAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                });
            }

            @Override
            public void onDeviceRemoved(DeviceProvider provider) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Removal uses the list's equals, so the removed provider must equal the
                        // instance that was added.
                        dlnaDevices.remove((DlnaDeviceItem) provider);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dlnaAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                });
            }
        });
    }

    private void bindDlnaService() {
        Intent intent = new Intent(this, ClingUpnpService.class);
        // BIND_AUTO_CREATE starts the service if needed; the search itself begins in
        // onServiceConnected.
        bindService(intent , dlnaConnection, Context.BIND_AUTO_CREATE);
    }

    private void registerDlnaReceiver() {
        // Each known playback action is sent to DlnaReceiver, which turns it into a uiHandler
        // message.
        dlnaReceiver = new DlnaReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(DlnaActions.ACTION_PLAYING);
        filter.addAction(DlnaActions.ACTION_PAUSED);
        filter.addAction(DlnaActions.ACTION_STOPPED);
        filter.addAction(DlnaActions.ACTION_CONNECTING);
        filter.addAction(DlnaActions.ACTION_ERROR);
        filter.addAction(DlnaActions.ACTION_CONNECT_LOST);
        registerReceiver(dlnaReceiver, filter);
    }

    private void releaseDlna() {
        // Exceptions from unregistering or unbinding are printed rather than thrown, so onDestroy
        // always finishes.
        try {
            // 投屏功能暂不支持魅族
            if (Build.BRAND.toUpperCase().contains("MEIZU")) return;
            // Stops the shared static timer, drops pending handler messages and destroys both DLNA
            // managers after unbinding.
            stopProgressTimer();
            this.unregisterReceiver(dlnaReceiver);
            this.uiHandler.removeCallbacksAndMessages(null);
            this.unbindService(dlnaConnection);
            DlnaServiceManager.getInstance().destroy();
            DlnaManager.getInstance().destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void showDlnaPopup() {
        if (dlnaPopup == null){
            return;
        }
        // On API level 24 only, the popup is placed with an x offset of player width minus 200 dp.
        // For example, a width of 1080 px at density 3 gives 1080 − 600 = 480.
        if(Build.VERSION.SDK_INT == Build.VERSION_CODES.N){
            int width = this.player.getWidth();
            int xOffset = width - DisplayUtils.dp2px(this, 200.0F);
            this.dlnaPopup.showAtLocation(this.player, Gravity.END, xOffset, 0);
        }else{
            this.dlnaPopup.showAtLocation(this.player, Gravity.END, 0, 0);
        }
        // Focus and outside touch are set after showing, and update() applies them to the popup
        // already on screen.
        this.dlnaPopup.setFocusable(true);
        this.dlnaPopup.setOutsideTouchable(true);
        this.dlnaPopup.setAnimationStyle(R.style.PopupAnimation);
        this.dlnaPopup.update();
    }

    /**
     * 显示更多集数。
     */
    private void showMoreAlbums() {
        // Nothing is shown before the episode list has child views.
        if (rvAlbumIndex.getChildCount() == 0){
            return ;
        }

        // Toggles the layout: if the list is already a grid, 0 goes back to the horizontal strip.
        // Otherwise the span count is the screen width divided by the width of the second item,
        // rounded. For example, 1080 / 150 = 7.2, plus 0.5 truncates to 7.
        int spanCount = (rvAlbumIndex.getLayoutManager() instanceof GridLayoutManager ? 0 :
                (int)(1.0f * DisplayUtils.getScreenWidth(this) / rvAlbumIndex.getChildAt(1).getWidth() + 0.5f));
        setupAlbumIndex(spanCount);
    }

    /**
     * 显示相关推荐。
     */
    private void showRecommendations(ArrayList<VideoAlbum> albums) {
        // An empty or missing list leaves the grid as it is.
        if (CollectionUtils.isEmpty(albums)) return;
        // Nested scrolling is off so the grid scrolls with the page around it.
        rvRecVideo.setNestedScrollingEnabled(false);
        rvRecVideo.setLayoutManager(new GridLayoutManager(this, 3));
        rvRecVideo.setAdapter(new VideoGridAdapter(this, albums));
    }

    /**
     * 初始化界面组件。
     */
    private void initPlayer() {
        // The player is sized to a 16:9 box across the full width; for example, a 1080 px screen
        // gives 1080 × 9 / 16 = 607 px after truncation.
        int height = (int) (1.0f * DisplayUtils.getScreenWidth(this) * 9 / 16);
        player.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));

        player.getBackButton().setOnClickListener(this::onBackClicked);
        player.setOnVideoListener(this);
        // The full-video block ad is enabled only for normal launches (from type 0), not for
        // history or offline launches.
        player.setNeedShowFullVideoBlockAd(fromType == 0);
        player.setSkipFullVideoAdListener(this::onSkipAd);

        // A new intent runs this again; the list keeps its one decoration.
        if (rvAlbumIndex.getItemDecorationCount() == 0) {
            rvAlbumIndex.addItemDecoration(new FirstLefPaddingItemDecoration());
        }

        // Starts the local file server, which playLocalResource needs for non-mp4 downloads.
        m3u8Server.execute();

        // Static text comes from the intent album at once; the sources arrive later through
        // loadVideoDetail.
        bindVideoInfo();

        // 填充内容
        loadVideoDetail();
        // The collect state is fetched in parallel with the detail request.
        checkCollectStatus();

        // A new adapter over the same shared device list is set on each call, including calls
        // after a new intent.
        dlnaAdapter = new DeviceListAdapter(dlnaDevices, this);
        dlnaDeviceList.setAdapter(dlnaAdapter);
    }

    private void bindVideoInfo(){
        // 绑定基本信息
        tvName.setText(album.getTitle());
        // Missing subtype, director and actors go through StringUtils.orUnknown; area and year are
        // used as they are.
        tvInfo.setText(String.format("%s | %s %s", StringUtils.orUnknown(album.getSubType()), album.getArea(), album.getYearStr()));
        tvDirector.setText( String.format("导演：%s", StringUtils.orUnknown(album.getDirector())));
        tvActors.setText(String.format("演员：%s", StringUtils.orUnknown(album.getActors())));
        // ExpandTextView is given the screen width before its text is set.
        tvDesc.initWidth(DisplayUtils.getScreenWidth(this));
        tvDesc.setCloseText(album.getDesc());

        // Loads the cover into a throwaway ImageView that is never attached to the layout.
        GlideHelper.loadImg(new ImageView(this), album.getImage());
    }

    /**
     * 加载片源信息。
     */
    private void loadVideoDetail(){
        // Uses the progress composer, so the request shows a loading indicator; the result arrives
        // in onNext.
        HttpRequest.getInstance().getVideoDetail(album).compose(RxComposer.commonProgress(this)).subscribe(new SimpleDisObserver() {
            public void detailLoaded(ListResponse<VideoSource> response) {
                onSourcesLoaded(response);
            }

            @Override
            public void onError(Throwable e) {
                // 来自离线下载，且没有网络或请求超时
                if (fromType == 2 &&
                        (!NetworkUtils.isNetworkConnected(GSYVideoDetailActivity.this) ||
                                e instanceof SocketTimeoutException)){
                    // Builds a one-element list holding the preferred source, so the downloaded
                    // file can still play through the normal path.
                    ListResponse<VideoSource> response = new ListResponse<>();
                    response.setResults(new ArrayList<>(Collections.singletonList(preferredSource)));
                    onSourcesLoaded(response);
                }
            }

            @Override
            public void onNext(Object o) {
                detailLoaded((ListResponse) o);
            }
        });
    }

    private void onSourcesLoaded(ListResponse<VideoSource> response){
        ArrayList<VideoSource> sources = response.getResults();
        // A null or empty result shows a toast and leaves the player as it is.
        if (CollectionUtils.isEmpty(sources)){
            showToast("没有视频源");
            return;
        }

        // 根据资源分类
        ArrayList<String> keys;
        // Sources are grouped by their platform string; within a group the input order is kept.
        HashMap<String, ArrayList<VideoSource>> map = new HashMap<>();
        for (VideoSource source : sources) {
            String key = source.getDetailSrcPlatStr();
            ArrayList<VideoSource> sourceItem = map.get(key);
            if (sourceItem == null) {
                sourceItem = new ArrayList<>();
                map.put(key, sourceItem);
            }
            sourceItem.add(source);
        }
        keys = new ArrayList<>(map.keySet());

        ArrayList<VideoSource> sourceList = null; // 需要进行绑定的资源
        // Only with two or more groups are they sorted by configured weight and shown as
        // selectable tabs; with one group the tab row's visibility is not changed here.
        if (keys.size() > 1) {
            Collections.sort(keys, (a, b) -> compareResourceNames(a, b));

            // 绑定资源
            rgResource.setVisibility(View.VISIBLE);
            rgResource.setItems(keys);
            // The listener captures this call's keys and map, so choosing a tab rebuilds from the
            // same response.
            rgResource.setListener((parent, view, position, id) -> {
                onResourceSelected(keys, map, parent, view, position, id);
            });
        }

        // get source list to bind
        if (preferredSource == null || keys.indexOf(preferredSource.getDetailSrcPlatStr()) == -1){
            sourceList = map.get(keys.get(0));
        }else{
            String key = preferredSource.getDetailSrcPlatStr();
            // The tab selection is set to match the preferred group.
            rgResource.setSelectPosition(keys.indexOf(key));
            sourceList = map.get(key);
        }

        buildAlbumIndex(sourceList);
    }

    /**
     * 根据片源列表，初始化视频列表，并播放视频。
     * 同一集优先选择更新的版本显示。
     */
    private void buildAlbumIndex(ArrayList<VideoSource> allSources){
        // 排序片源
        Collections.sort(allSources);

        uniqueSources = new ArrayList<>();
        // Keeps the first source seen for each episode index. A later duplicate with a newer
        // update time only passes its play URL to the kept entry, so the list never holds two
        // entries for one index.
        for (VideoSource v2 : allSources){
            // 判断 uniqueSources 中是否有 album_index 相同的视频，如果有，则保留更新的播放地址
            boolean exists = false;
            for (VideoSource v : uniqueSources){
                if (v.getAlbumIndex() == v2.getAlbumIndex()){
                    // The timestamp is split at 'T' and '.', and the date and time parts are
                    // joined to fit the pattern yyyy-MM-ddHH:mm:ss; any fraction after the '.' is
                    // dropped.
                    String d1 = v2.getUpdatedAt().split("[T\\.]")[0] + v2.getUpdatedAt().split("[T\\.]")[1]; // 格式：yyyy-MM-ddHH:mm:ss
                    String d2 = v.getUpdatedAt().split("[T\\.]")[0] + v.getUpdatedAt().split("[T\\.]")[1];
                    Calendar calendar1 = DateUtils.parseCalendar(d1, "yyyy-MM-ddHH:mm:ss");
                    Calendar calendar2 = DateUtils.parseCalendar(d2, "yyyy-MM-ddHH:mm:ss");
                    // 如果新取到的资源更新的话，则使用新资源
                    if (calendar2.before(calendar1)){
                        v.setPlayUrl(v2.getPlayUrl());
                    }
                    exists = true;
                    break;
                }
            }
            if (!exists){
                uniqueSources.add(v2);
            }
        }

        // For albums, the episode starts at the preferred source's position in the list, or at 0
        // if it is not there; in that case the saved position belongs to another episode and is
        // cleared. For single videos albumIndex is left as it was.
        if (album.isAlbum()){
            albumIndex = 0;
            if (preferredSource != null) {
                int preferredIndex = uniqueSources.indexOf(preferredSource);
                if (preferredIndex >= 0) {
                    albumIndex = preferredIndex;
                } else {
                    initPosition = 0;
                }
            }

            // More than 20 episodes reveal the "more" control that switches to a grid.
            if (uniqueSources.size() > 20) {
                llAlbumListMore.setVisibility(View.VISIBLE);
            } else {
                llAlbumListMore.setVisibility(View.GONE);
            }
        }

        // Starts with the horizontal strip (span 0).
        setupAlbumIndex(0);

        // Keeps the index in range: a value left from a larger list falls back to 0.
        if (albumIndex>= uniqueSources.size())albumIndex=0;
        this.playSource(uniqueSources.get(albumIndex));

        // 初始化推荐视频列表
        loadRecommendations();
    }

    private void setupAlbumIndex(int spanCount){
        // A fresh adapter is built over uniqueSources, with the current albumIndex selected.
        albumIndexAdapter = new VideoAlbumIndexAdapter(this, uniqueSources);
        albumIndexAdapter.setSelectedIndex(albumIndex);

        if(spanCount == 0) {
            rvAlbumIndex.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        }else{
            rvAlbumIndex.setLayoutManager(new GridLayoutManager(this, spanCount));
        }
        rvAlbumIndex.setAdapter(albumIndexAdapter);

        albumIndexAdapter.setOnItemClickListener((parent, view, position, id) -> {
            onAlbumItemClick(parent, view, position, id);
        });
    }

    /**
     * Descending by configured weight after removing the "资源: " prefix and spaces. With weights 3
     * for a and 1 for b, Integer.compare(1, 3) is negative, so a comes first.
     */
    private static int compareResourceNames(String a, String b) {
        String a2 = a.replace("资源: ", "").replace(" ", "");
        String b2 = b.replace("资源: ", "").replace(" ", "");
        int i = ConfigHelper.getInstance().getResourceSort(a2);
        int j = ConfigHelper.getInstance().getResourceSort(b2);
        return Integer.compare(j, i);
    }

    /**
     * 播放选中的视频源。
     */
    private void playSource(VideoSource source){
        // While the block ad check returns true, nothing changes: the source, the playback and the
        // download label stay as they were.
        if (player.checkShowFullVideoBlockAd()) {
            return;
        }
        player.closeFullVideoBlockAd();

        this.source = source;
        Log.i("DDD", "setVideoDetail: " + album.getTitle());
        int downloadState = 0;
        // A finished download of this URL plays locally and is labelled downloaded (4). Otherwise
        // the stream plays, and the label shows waiting (1) if a download record exists, or plain
        // (0) if not.
        if (MUtils.isDownloaded(this.source.getPlayUrl())) {
            playLocalResource();
            downloadState = 4;
        } else {
            playRemoteResource();
            if (VideoDownloadHelper.getInstance().getDownload(album, this.source) != null){
                downloadState = 1;
            }
        }
        updateDownloadState(downloadState, null);
    }

    private void onSkipAd(String title){
        // Replays the selected episode after the ad is skipped; playAlbumAt itself does nothing
        // while the adapter is null.
        playAlbumAt(albumIndexAdapter == null ? 0 : albumIndexAdapter.getSelectedIndex());
    }

    private void playLocalResource() {
        if (source == null) {
            showToast("资源获取失败，无法播放本地视频");
            return;
        }

        String videoUrl = source.getPlayUrl();
        String uriStr;
        // mp4 files play straight from the local file path. Other files go through m3u8Server.
        if (videoUrl.endsWith(".mp4") || videoUrl.endsWith(".MP4")) {
            uriStr = "file://" + M3U8Downloader.getInstance().getM3U8Path(videoUrl);
        } else {
            // Other downloads are served to the player as an HTTP URL from the local server.
            uriStr = m3u8Server.createLocalHttpUrl(M3U8Downloader.getInstance().getM3U8Path(videoUrl));
        }
        player.getCurrentPlayer().setUp(uriStr, false, buildPlayTitle());
        // A positive initPosition, from history or from a finished download, makes the player seek
        // there once it starts.
        if (initPosition > 0) {
            player.getCurrentPlayer().setSeekOnStart(initPosition);
        }
        player.getCurrentPlayer().startPlayLogic();

        Log.i("DDD", "startPlayLocalResource: " + source);
    }

    private void playRemoteResource() {
        if (source == null) {
            showToast("资源获取失败，无法播放视频");
            return;
        }

        String videoUrl = source.getPlayUrl();
        // Streams the source URL as it is, without the player's cache.
        player.getCurrentPlayer().setUp(videoUrl, false, buildPlayTitle());
        if (initPosition > 0) {
            player.getCurrentPlayer().setSeekOnStart(initPosition);
        }
        player.getCurrentPlayer().startPlayLogic();

        Log.i("DDD", "startPlayRemoteResource " + source);
    }

    private String buildPlayTitle(){
        StringBuilder sb = new StringBuilder();
        sb.append(album.getTitle());
        // For albums the title gets an episode label, for example " 第3集" for album index 3; single
        // videos use the bare title.
        if (album.isAlbum()) {
            sb.append(" 第");
            sb.append(source.getAlbumIndex());
            sb.append("集");
        }
        return sb.toString();
    }

    private void loadRecommendations(){
        if ("noad".equals("noad")) {
            return;
        }
        // Runs at most once per activity: an attached adapter means the grid is already filled.
        if (rvRecVideo.getAdapter() != null){
            return;
        }
        HttpRequest.getInstance().getRecListByVideo(album).compose(RxComposer.noProgress(this)).subscribe(new SimpleDisObserver() {
            public void recommendsLoaded(ArrayList<VideoAlbum> recommends) {
                showRecommendations(recommends);
            }

            @Override
            public void onNext(Object o) {
                recommendsLoaded((ArrayList) o);
            }
        });
    }

    /**
     *  检查视频的收藏状态。
     */
    private void checkCollectStatus(){
        // Skipped when logged out, so collect stays null and the button shows not collected.
        if (!UserInfoKeeper.isLogin()){
            return;
        }
        String userId = UserInfoKeeper.getCurrentUser().getObjectId();
        HttpRequest.getInstance().isVideoCollect(userId, album.getObjectId()).compose(RxComposer.noProgress(this)).subscribe(new SimpleDisObserver() {
            public void collectStatusLoaded(ListResponse<VideoCollect> videoCollectListResponse) {
                ArrayList<VideoCollect> collects = videoCollectListResponse.getResults();
                // Only the first matching record is kept. An empty result sets collect to null, so
                // the button shows not collected.
                collect = CollectionUtils.isEmpty(collects) ? null : collects.get(0);
                refreshCollectButton();
            }

            @Override
            public void onNext(Object o) {
                collectStatusLoaded((ListResponse) o);
            }
        });
    }

    /**
     * 反馈问题。
     */
    private void openFeedback(){
        // Feedback needs a loaded source, because the feedback page is opened for that source.
        if (source == null){
            return;
        }
        VideoFeedBackActivity.start(this, source);
    }

    /**
     * 对视频收藏进行更改。
     */
    private void toggleCollect() {
        // A null collect means not collected, so the tap collects; otherwise it removes the
        // existing record.
        if (collect == null) {
            collectVideo();
        } else {
            uncollectVideo();
        }
    }

    /**
     * 收藏视频。
     */
    private void collectVideo(){
        // checkLogin(this) is used here rather than isLogin, so a logged-out user is stopped
        // before the request.
        if (!UserInfoKeeper.checkLogin(this)){
            return;
        }
        String userId = UserInfoKeeper.getCurrentUser().getObjectId();
        HttpRequest.getInstance().collectVideo(userId, album.getObjectId()).compose(RxComposer.commonProgress(this)).subscribe(new SimpleDisObserver() {
            public void collectSucceeded(BaseEntity result) {
                // Only the server's object id is kept, which is all uncollectVideo needs to remove
                // the record later.
                collect = new VideoCollect();
                collect.setObjectId(result.getObjectId());
                refreshCollectButton();
                // Posts CollectEvent so other screens can refresh their collect lists.
                EventBus.getDefault().post(new CollectEvent());
            }

            @Override
            public void onNext(Object o) {
                collectSucceeded((BaseEntity) o);
            }
        });
    }

    /**
     * 取消收藏视频。
     */
    private void uncollectVideo(){
        if (!UserInfoKeeper.checkLogin(this)){
            return;
        }
        HttpRequest.getInstance().unCollectVideo(collect.getObjectId()).compose(RxComposer.commonProgress(this)).subscribe(new SimpleDisObserver() {
            public void uncollectSucceeded(ListResponse<VideoCollect> videoCollectListResponse) {
                // Clearing collect makes the next tap collect again.
                collect = null;
                refreshCollectButton();
                EventBus.getDefault().post(new CollectEvent());
            }

            @Override
            public void onNext(Object o) {
                uncollectSucceeded((ListResponse) o);
            }
        });
    }

    /**
     * 刷新收藏按钮状态。
     */
    private void refreshCollectButton(){
        boolean collected = (collect != null);
        // The button text and colour both follow whether collect is null.
        tvCollect.setText(collected ? "已收藏" : "收藏");
        tvCollect.setTextColor(getResources().getColor(collected ? R.color.colorPrimary : R.color.txt_black));
    }


    /**
     * 下载当前视频。
     */
    private void startDownloadAction() {
        // Needs a loaded source; the label check then stops a second download of a file already
        // stored.
        if (source == null){
            return;
        }
        if (tvDownload.getText().toString().equals("已下载")) {
            showToast("视频已下载");
            return;
        }
        if (source == null || StringUtils.isEmpty(source.getPlayUrl())) {
            showToast("播放地址为空，无法下载");
            return;
        }
        // 检查是否已在下载队列中
        M3U8Task download = VideoDownloadHelper.getInstance().getDownload(album, source);
        // For mp4 tasks, a pending or progress state for the mp4 id counts as already queued.
        // Other tasks count as queued at states 2, −1 or 1.
        if (download != null && download.isMp4()) {
            // Completed downloads are ignored by this status query, so only a pending or running
            // transfer blocks a new one.
            byte state = FileDownloader.getImpl().getStatusIgnoreCompleted(download.getMp4Id());
            if (state == FileDownloadStatus.pending || state == FileDownloadStatus.progress) {
                showToast("当前视频已经在下载队列中了");
                return;
            }
        } else {
            // The lookup key is built from the album and source, the same pair that download() and
            // the download-event handling use.
            VideoM3U8Url m3U8Url = new VideoM3U8Url(album, source);
            M3U8Task task = M3U8Downloader.getInstance().getTask(m3U8Url);
            if (task != null) {
                int taskState = task.getState();
                if (taskState == 2
                        || taskState == -1
                        || taskState == 1) {
                    showToast("当前视频已经在下载队列中了");
                    return;
                }
            }
        }
        // 检查网络情况
        if (!NetworkUtils.isNetworkConnected(this)){
            showToast("网络未连接");
            return ;
        }
        // On mobile data the user must confirm first; on Wi-Fi the download starts at once.
        if (!NetworkUtils.isWifiConnected(this)) {
            DialogUtils.showConfirmDialog(this, "当前是非WIFI状态，是否确认下载？", this::onDownloadConfirmed);
        } else {
            startDownload();
        }
    }

    private void onDownloadConfirmed(DialogInterface dialog, int which) {
        startDownload();
    }

    private void startDownload(){
        // 下载按钮显示为等待下载
        updateDownloadState(1, null);

        // 开始下载
        if (!VideoDownloadHelper.getInstance().download(this, album, source)){
            return;
        }
        String dir = null;
        String videoUrl = source.getPlayUrl();
        // The toast names the folder the file type is saved to: the download folder for mp4, the
        // video folder otherwise; if the folder is null, no toast is shown.
        if (videoUrl.endsWith(".mp4") || videoUrl.endsWith(".MP4")) {
            File downDir = MUtils.getDownloadDir();
            if (downDir != null)dir = downDir.getAbsolutePath();
        }else{
            File videoDir = MUtils.getVideoDir();
            if (videoDir != null)dir = videoDir.getAbsolutePath();
        }
        if (dir != null) {
            Toast.makeText(this, "下载内容将保存至: " + dir, Toast.LENGTH_LONG).show();
        }
        // debug info
        Log.i("DDD", "startDownload: " + source);
    }


    /**
     * 更新下载状态。
     */
    private void updateDownloadState(int downloadState, M3U8Task task) {
        if (source == null){
            return;
        }
        // A stored download always wins. States 3, 1 and 0 then set fixed labels; state 2 shows
        // progress only for a task whose URL matches the current source; state 4 without a stored
        // download changes nothing.
        if (VideoDownloadHelper.getInstance().hasDownload(source)) {
            tvDownload.setText("已下载");
            tvDownload.setTextColor(getResources().getColor(R.color.colorPrimary));
        } else if (downloadState == 3) {
            tvDownload.setText("已暂停");
            tvDownload.setTextColor(getResources().getColor(R.color.colorPrimary));
        }else if(downloadState == 1) {
            tvDownload.setText("等待下载");
            tvDownload.setTextColor(getResources().getColor(R.color.colorPrimary));
        }else if(downloadState == 0) {
            tvDownload.setText("下载");
            tvDownload.setTextColor(getResources().getColor(R.color.txt_black));
        }else if (task != null && task.getUrl() != null &&
                task.getUrl().getUrl().equals(source.getPlayUrl())
                && downloadState == 2){
            float percent = task.getProgress();
            // Values outside 0 to 100 show "下载中" with no number. Otherwise the value is scaled by
            // 100 and rounded: 0.456 gives 45.6 + 0.5, which truncates to 46, shown as "下载中(46%)".
            if (percent < 0 || percent > 100){
                tvDownload.setText("下载中");
            }else{
                tvDownload.setText(String.format(Locale.getDefault(), "下载中(%d%%)", (int)(percent*100+0.5f)));
            }
            tvDownload.setTextColor(getResources().getColor(R.color.colorPrimary));
        }
    }

    /**
     * 播放下一个专辑。
     */
    private void playNextAlbum(View view){
        // Moves to the entry before the selected one in the list; at index 0 nothing happens.
        if (albumIndexAdapter.getSelectedIndex() > 0) {
            playAlbumAt(albumIndexAdapter.getSelectedIndex() - 1);
        }
    }

    /**
     * Plays the episode at pos and keeps the adapter's highlight in step; with no adapter yet it
     * returns at once.
     */
    private void playAlbumAt(int pos){
        if (albumIndexAdapter == null){
            return;
        }
        // The position restored at launch belongs to the episode played first.
        initPosition = 0;
        albumIndexAdapter.setSelectedIndex(pos);
        albumIndexAdapter.notifyDataSetChanged();

        player.closeFullVideoBlockAd();
        // The adapter keeps the requested position, but playback falls back to the first episode
        // if pos is past the end.
        if (pos>= uniqueSources.size())pos=0;
        this.playSource(uniqueSources.get(pos));
    }

    /**
     * 选择源回调。
     */
    private void onResourceSelected(ArrayList<String> list, HashMap<String, ArrayList<VideoSource>> map, AdapterView parent, View view, int position, long id) {
        player.closeFullVideoBlockAd();
        // A position past the end of the tab list selects the first group.
        if (position >= list.size()){
            position = 0;
        }
        ArrayList<VideoSource> sourceList = map.get(list.get(position));

        // 专辑更新
        buildAlbumIndex(sourceList);
    }


    /**
     * 选择专辑回调。
     */
    private void onAlbumItemClick(AdapterView parent, View view, int position, long id) {
        playAlbumAt(position);
    }

    /**
     * 选择DLNA设备。
     */
    private void onDlnaDeviceClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The clicked device becomes the service's selected device before its inner device is
        // checked.
        DlnaDeviceItem device = dlnaDevices.get(position);
        if (DlnaUtils.isNull(device)) {
            return;
        }
        DlnaServiceManager serviceManager = DlnaServiceManager.getInstance();
        serviceManager.setSelectedDevice(device);
        Device activeDevice = device.getDevice();
        if (DlnaUtils.isNull(activeDevice)) {
            return;
        }
        // 对播放地址进行投屏
        castUrl(this.source.getPlayUrl());

        String name = activeDevice.getDetails().getFriendlyName();
        dlna_device_name.setText(name);
    }

    /**
     * 进入投屏播放。
     */
    private void showDlnaPlayLayout() {
        this.dlnaPlayLayout.setVisibility(View.VISIBLE);
        // The local player is paused while the device plays, and exitDlnaPlayback resumes it.
        this.dlnaPopup.dismiss();
        this.player.getGSYVideoManager().pause();
        dlna_title.setText(album.getTitle());
    }

    /**
     * 重新搜索DLNA设备。
     */
    private void restartDlnaSearch() {
        // Clears the shown devices and rebinds the service, so onServiceConnected runs a new
        // search.
        this.dlnaDevices.clear();
        this.dlnaAdapter.notifyDataSetChanged();
        activity.unbindService(dlnaConnection);
        bindDlnaService();
        dlnaSearching.setVisibility(View.VISIBLE);
        // Removing the pending message first makes repeated taps restart the two-second window
        // instead of hiding the label early.
        uiHandler.removeMessages(WHAT_SEARCH_END);
        uiHandler.sendEmptyMessageDelayed(WHAT_SEARCH_END, 2000);
    }

    /**
     * 回到一般播放。
     */
    private void exitDlnaPlayback() {
        stopDlnaPlayback();
        // The flag is cleared at once, without waiting for the stop reply, so the timer stops
        // polling.
        this.dlnaConnected = false;
        this.dlnaPlayLayout.setVisibility(View.GONE);
        // dlnaSeekSeconds is in seconds, so it is multiplied by 1000 for the player's
        // milliseconds; for example, 300 s becomes 300000 ms.
        this.player.seekTo(this.dlnaSeekSeconds * 1000);
        this.player.getGSYVideoManager().start();
    }

    /**
     * 停止投屏播放。
     */
    private void stopDlnaPlayback() {
        // The stop result is not used; the callbacks are empty.
        this.dlnaController.stop(new DlnaActionCallback() {
            @Override
            public void onSuccess(DlnaDevice device) {

            }

            @Override
            public void onFailure(DlnaDevice device) {

            }
        });
    }

    /**
     * 投屏暂停/播放。
     */
    private void togglePlayPause() {
        // In the paused state (2) the URL is cast again to resume; in any other state a pause is
        // sent.
        if (dlnaController.getCurrentState() == 2) {
            castUrl(this.source.getPlayUrl());
        } else {
            pauseDlnaPlayback();
        }
    }

    /**
     * 暂停投屏播放。
     */
    private void pauseDlnaPlayback() {
        // The outcome is not tracked here; the paused state arrives later through the receiver
        // broadcast.
        dlnaController.pause(new DlnaActionCallback() {
            @Override
            public void onSuccess(DlnaDevice device) {

            }

            @Override
            public void onFailure(DlnaDevice device) {

            }
        });
    }

    /**
     * 投屏播放视频
     *
     * @param path 视频地址
     *
     */
    private void castUrl(String path) {
        // Success or failure goes to dlnaCallback.
        this.dlnaController.play(path, dlnaCallback);
    }

    /**
     * 应用选定的速度。
     * @param showInfo 是否提示当前倍速
     */
    private void applySpeed(boolean showInfo){
        try {
            // Parses the label, for example "1.25X" to 1.25; a bad label or index is caught and
            // printed, and the speed stays unchanged.
            float newSpeed = Float.parseFloat(speedOptions.get(speedIndex).replace("X", ""));
            player.setSpeed(newSpeed, true);
            if (showInfo) {
                ToastUtils.showToast(this, "当前播放倍速为 " + newSpeed + " 倍");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Shared by every cast; it may be called off the UI thread, so the layout change is posted
     * with runOnUiThread.
     */
    private DlnaActionCallback dlnaCallback = new DlnaActionCallback() {
        @Override
        public void onSuccess(DlnaDevice device) {
            // Setting the flag lets the progress timer start polling the device.
            dlnaConnected = true;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showDlnaPlayLayout();
                }
            });
            DlnaServiceManager serviceManager = DlnaServiceManager.getInstance();
            // After a successful cast, the activity is registered for transport and
            // rendering-control events.
            serviceManager.registerAvTransport(activity);
            serviceManager.registerRenderingControl(activity);
        }

        @Override
        public void onFailure(DlnaDevice device) {
            // Failure goes through uiHandler so the toast is shown on its looper.
            uiHandler.sendEmptyMessage(WHAT_CONNECT_ERROR);
        }
    };

    /**
     * 显示倍速列表。
     * @param view 被点击的速度条
     */
    private void showSpeedMenu(View view){
        // The menu opens over the player next to the tapped view, with the current index selected.
        new VodSpeedMenu(
                this,
                position -> onSpeedSelected(view, position)
        ).show(player, view, speedOptions, speedIndex);
    }

    private void onSpeedSelected(View view, int newSpeedIdx){
        try {
            // Choosing the current speed does nothing, so no toast is shown.
            if (this.speedIndex == newSpeedIdx) {
                return;
            }
            // The index is stored before applySpeed, which reads it; the tapped view must be a
            // TextView so the new label can be shown.
            this.speedIndex = newSpeedIdx;
            applySpeed(true);
            ((TextView) view).setText(this.speedOptions.get(newSpeedIdx));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void readIntentExtras(Intent intent){
        // Missing extras give a null source, position 0 and from type 0, the normal launch.
        album = (VideoAlbum) intent.getSerializableExtra("video");
        initPosition = intent.getLongExtra("initPosition", 0);
        preferredSource = (VideoSource) intent.getSerializableExtra("source");
        fromType = intent.getIntExtra("from", 0);
    }

    // UI Data

    @BindView(R.id.tv_download)
    TextView tvDownload;

    /**
     * 点击后退动作。
     */
    private void onBackClicked(View view){
        // The player's back arrow behaves like the system back key.
        this.onBackPressed();
    }


     /**
      * Static, so one timer is shared across instances of this activity; each start cancels the
      * previous one first.
      */
     protected static Timer progressTimer;
     protected ProgressTimerTask progressTask;
    /**
     * 开启播放进度定时器
     */
     public void startProgressTimer() {
        // Canceling first means repeated starts never leave two timers polling.
        stopProgressTimer();
        GSYVideoDetailActivity.progressTimer = new Timer();
        progressTask = new ProgressTimerTask();
        // Runs at once and then every 1000 ms on the timer's own thread.
        GSYVideoDetailActivity.progressTimer.schedule(progressTask, 0, 1000);
    }

    /**
     * 定时器任务
     */
    public class ProgressTimerTask extends TimerTask {
        @Override
        public void run() {
            // While not connected, each tick does nothing.
            if (dlnaConnected) {
                pollDlnaPosition();
            }
        }
    }

    /**
     * 查询投屏设备的播放进度
     */
    public void pollDlnaPosition() {
        this.dlnaController.getPositionInfo(new DlnaStatusCallback() {
            @Override
            public void onSuccess(DlnaDevice device) {
            }

            @Override
            public void onFailure(DlnaDevice device) {
            }

            @Override
            public void onReceived(DlnaDevice device) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The received object is a DlnaPositionInfo holding relative time and
                        // track duration strings.
                        DlnaPositionInfo dpi = (DlnaPositionInfo) device;
                        String rel = dpi.getPositionInfo().getRelTime();
                        String dur = dpi.getPositionInfo().getTrackDuration();

                        // 更新时间拖动条
                        dlnaDurationSeconds = DateUtils.parseDurationSeconds(dur);
                        dlnaSeekSeconds = DateUtils.parseDurationSeconds(rel);
                        if (dlnaDurationSeconds != 0) {
                            int progress = (int) ((dlnaSeekSeconds * 100) / dlnaDurationSeconds);
                            dlna_media_progress.setProgress(progress);
                            // 设置文字进度
                            mDlnaTotalTime.setText(DateUtils.trimHourPrefix(dur));
                        }
                        // The elapsed label is updated even when the duration is zero.
                        mDlnaCurrentTime.setText(DateUtils.trimHourPrefix(rel));
                    }
                });
            }
        });
    }

    /***
     * 关闭播放进度定时器
     */
    public void stopProgressTimer() {
        // Both the static timer and the current task are canceled; a later start creates new ones.
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        if (progressTask != null) {
            progressTask.cancel();
        }
    }

    private class DlnaReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Each known action becomes a uiHandler message; other actions are ignored.
            String action = intent.getAction();
            if (DlnaActions.ACTION_PLAYING.equals(action)) {
                uiHandler.sendEmptyMessage(WHAT_PLAY);
            } else if (DlnaActions.ACTION_PAUSED.equals(action)) {
                uiHandler.sendEmptyMessage(WHAT_PAUSE);
            } else if (DlnaActions.ACTION_STOPPED.equals(action)) {
                uiHandler.sendEmptyMessage(WHAT_STOP);
            } else if (DlnaActions.ACTION_CONNECTING.equals(action)) {
                uiHandler.sendEmptyMessage(WHAT_CONNECTING);
            } else if (DlnaActions.ACTION_ERROR.equals(action)) {
                uiHandler.sendEmptyMessage(WHAT_CONNECT_ERROR);
            } else if (DlnaActions.ACTION_CONNECT_LOST.equals(action)) {
                uiHandler.sendEmptyMessage(WHAT_CONNECT_LOST);
            }
        }
    }
}
