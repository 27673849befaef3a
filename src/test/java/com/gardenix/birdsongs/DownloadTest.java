package com.gardenix.birdsongs;

import static com.gardenix.birdsongs.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.gardenix.birdsongs.activity.DownloadManagerActivity;
import com.gardenix.birdsongs.activity.GSYVideoDetailActivity;
import com.gardenix.birdsongs.activity.MainActivity;
import com.gardenix.birdsongs.constants.AppKeeper;
import com.gardenix.birdsongs.constants.VideoDownloadHelper;
import com.gardenix.birdsongs.dlna.service.ClingUpnpService;
import com.gardenix.birdsongs.entity.VideoAlbum;
import com.gardenix.birdsongs.entity.VideoM3U8Url;
import com.gardenix.birdsongs.entity.VideoSource;
import com.google.gson.Gson;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import jaygoo.library.m3u8downloader.bean.DownloadListenerEvent;
import jaygoo.library.m3u8downloader.bean.M3U8Task;
import jaygoo.library.m3u8downloader.d;

/** Downloads (J8): player page, m3u8 stand-in and FileDownloader, download list, connectivity. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    private static final String HLS = "http://127.0.0.1:1338/hls/mov0000001-";

    @Before
    public void enter() throws Exception {
        AppKeeper.isNormalEnter = true;
        org.robolectric.shadows.ShadowLog.stream = System.out;
        grantPermissions();
        bind(ClingUpnpService.class, Robolectric.buildService(ClingUpnpService.class).create().get().onBind(null));
        // As in a fresh process: a new event bus (screens of earlier tests are never destroyed, and
        // the bus's main-thread poster stalls when a test ends with its message unhandled), a new
        // helper and a disk with free space.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        ShadowStatFs.registerStats(app().getExternalFilesDir(null), 100000, 50000, 50000);
        Field helper = VideoDownloadHelper.class.getDeclaredField("instance");
        helper.setAccessible(true);
        helper.set(null, null);
    }

    @Test
    public void m3u8DownloadOffWifiAsksThenPlaysTheLocalCopyAtTheSamePosition() throws Exception {
        network(ConnectivityManager.TYPE_MOBILE);
        GSYVideoDetailActivity page = openPlayer("星河远航", "youku");
        TextView label = page.findViewById(R.id.tv_download);
        Set<String> labels = follow(label);
        waitUntil("5 s of play", () -> page.getGsyPlayer().getPlayPosition() > 5000);
        long position = page.getGsyPlayer().getPlayPosition();
        synchronized (d.a()) { // holds the downloader before its first step
            page.findViewById(R.id.ll_download).performClick();
            AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("当前是非WIFI状态，是否确认下载？", ((TextView) ask.findViewById(android.R.id.message)).getText());
            ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            waitUntil("the confirmation", () -> label.getText().toString().equals("等待下载"));
            page.findViewById(R.id.ll_download).performClick();
            assertEquals("当前视频已经在下载队列中了", ShadowToast.getTextOfLatestToast());
        }
        try { waitUntil("the download", () -> label.getText().toString().equals("已下载")); } catch (AssertionError e) {
            Thread.getAllStackTraces().forEach((t, st) -> { if (t.getName().startsWith("m3u8")) { System.out.println("THREAD " + t.getName() + " " + t.getState()); for (StackTraceElement el : st) System.out.println("   " + el); } });
            System.out.println("LABELS " + labels); throw e; }
        assertEquals("[下载, 等待下载, 下载中(33%), 下载中(67%), 下载中(100%), 已下载]", labels.toString());

        ArrayList<M3U8Task> tasks = VideoDownloadHelper.getInstance().getDownloadList();
        assertEquals(1, tasks.size());
        assertEquals(3, tasks.get(0).getState());
        File playlist = new File(d.a().a(HLS + "youku-1/index.m3u8"));
        String local = new String(Files.readAllBytes(playlist.toPath()));
        assertTrue(local, local.contains("\n0.ts\n") && local.contains("\n2.ts\n") && !local.contains("seg"));
        assertEquals(new URL(HLS + "youku-1/seg2.ts").openStream().readAllBytes().length, new File(playlist.getParentFile(), "2.ts").length());

        waitUntil("local play", () -> url(page).matches("http://127\\.0\\.0\\.1:\\d+/video/.*") && page.getGsyPlayer().getCurrentState() == 2);
        assertTrue(page.getGsyPlayer().getPlayPosition() + " " + position, page.getGsyPlayer().getPlayPosition() >= position);
        assertEquals(local, new String(new URL(url(page)).openStream().readAllBytes()));
        page.findViewById(R.id.ll_download).performClick();
        assertEquals("视频已下载", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mp4DownloadIsListedThenTapPlaysAndLongPressDeletesIt() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        Intent fd = new Intent(app(), FileDownloadService.SeparateProcessService.class);
        bind(FileDownloadService.SeparateProcessService.class, Robolectric.buildService(FileDownloadService.SeparateProcessService.class, fd).create().get().onBind(fd));
        GSYVideoDetailActivity page = openPlayer("长河谣", "iqiyi");
        page.findViewById(R.id.ll_download).performClick();
        waitUntil("the download", () -> ((TextView) page.findViewById(R.id.tv_download)).getText().toString().equals("已下载"));
        File mp4 = new File(d.a().a("http://127.0.0.1:1338/mp4/tvs0000001-iqiyi-3.mp4"));
        assertEquals("file://" + mp4, url(page));

        DownloadManagerActivity list = Robolectric.buildActivity(DownloadManagerActivity.class).setup().get();
        View row = row(list, 0);
        assertEquals("长河谣(第3集) [iqiyi] 已下载 4.0 KB", text(row));
        assertEquals(1000, ((ProgressBar) row.findViewById(R.id.pb_progress)).getProgress());
        row.performClick();
        Intent play = nextStarted(list);
        assertEquals(2, play.getIntExtra("from", 0));
        assertEquals("http://127.0.0.1:1338/mp4/tvs0000001-iqiyi-3.mp4", ((VideoSource) play.getSerializableExtra("source")).getPlayUrl());

        row.performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the row to go", () -> ((RecyclerView) list.findViewById(R.id.rv)).getAdapter().getItemCount() == 0);
        assertFalse(mp4.exists());
        assertTrue(VideoDownloadHelper.getInstance().getDownloadList().isEmpty());
    }

    @Test
    public void listTapAndConnectivityBroadcastsPauseAndResumeARunningDownload() {
        network(ConnectivityManager.TYPE_MOBILE);
        MainActivity main = launch(new Intent(app(), MainActivity.class).putExtra("initIndex", 2));
        DownloadManagerActivity list;
        synchronized (d.a()) {
            assertTrue(VideoDownloadHelper.getInstance().download(main, album("mov0000001"), source(HLS + "qq-1/index.m3u8")));
            waitUntil("the mine tab", () -> find(main.findViewById(R.id.fl_content), "我的下载") != null);
            find(main.findViewById(R.id.fl_content), "我的下载").performClick();
            list = launch(nextStarted(main));
            assertEquals("星河远航 [qq] 等待中 总大小获取中", text(row(list, 0)));
            row(list, 0).performClick();
            waitUntil("a pause", () -> text(row(list, 0)).contains("暂停中"));
            row(list, 0).performClick();
            waitUntil("a resume", () -> text(row(list, 0)).contains("等待中"));
            network(null);
            app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            waitUntil("a pause on disconnect", () -> text(row(list, 0)).contains("暂停中"));
            network(ConnectivityManager.TYPE_MOBILE);
            app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            waitUntil("a start on connect", () -> text(row(list, 0)).contains("等待中"));
        }
        waitUntil("the download", () -> text(row(list, 0)).contains("已下载"));
        assertEquals(3, VideoDownloadHelper.getInstance().getDownloadList().get(0).getState());
    }

    @Test
    public void taskFileKeepsOneEntryPerTaskIgnoresUnknownTasksAndSurvivesAnEmptyFile() {
        DownloadManagerActivity activity = Robolectric.buildActivity(DownloadManagerActivity.class).setup().get();
        VideoDownloadHelper helper = VideoDownloadHelper.getInstance();
        VideoAlbum album = album("mov0000001");
        VideoSource gone = source("http://127.0.0.1:1338/gone/x/index.m3u8");
        assertTrue(helper.getDownloadList().isEmpty());
        assertFalse(helper.download(activity, album, source(null)));
        assertEquals("视频播放地址获取失败，请换一个资源尝试", ShadowToast.getTextOfLatestToast());
        assertFalse(helper.download(activity, album, source("")));
        assertEquals("下载任务创建失败，请重新尝试", ShadowToast.getTextOfLatestToast());

        assertTrue(helper.download(activity, album, gone));
        assertEquals("下载记录有错误数据", ShadowToast.getTextOfLatestToast());
        assertTrue(helper.download(activity, album, gone));
        assertEquals(1, helper.getDownloadList().size());
        M3U8Task<VideoM3U8Url> unknown = new M3U8Task<>(new VideoM3U8Url(album, source(HLS + "qq-1/index.m3u8")));
        unknown.setState(3);
        helper.update(unknown);
        assertEquals(1, helper.getDownloadList().size());
        assertNull(helper.getDownload(album, unknown.getUrl().getSource()));
        helper.delete(helper.getDownload(album, gone));
        assertTrue(helper.getDownloadList().isEmpty());
    }

    @Test
    public void listLabelsFollowTheTaskStates() {
        DownloadManagerActivity activity = Robolectric.buildActivity(DownloadManagerActivity.class).setup().get();
        VideoSource source = source("http://127.0.0.1:1338/gone/y/index.m3u8");
        DownloadManagerActivity list;
        synchronized (d.a()) {
            VideoDownloadHelper.getInstance().download(activity, album("mov0000001"), source);
            list = Robolectric.buildActivity(DownloadManagerActivity.class).setup().get();
        }
        waitUntil("the failure", () -> text(row(list, 0)).contains("下载异常，点击重试"));
        String[] labels = {"未下载", "等待中", "准备中", "2.0 KB/s", "下载完成", "下载异常，点击重试", "暂停中", "存储空间不足"};
        for (int state = -1; state <= 6; state++) {
            M3U8Task<VideoM3U8Url> task = new M3U8Task<>(new VideoM3U8Url(album("mov0000001"), source));
            task.setState(state);
            task.setSpeed(2048);
            EventBus.getDefault().post(new DownloadListenerEvent(task, null));
            String label = labels[state == -1 ? 1 : state == 0 ? 0 : state + 1];
            waitUntil(label, () -> text(row(list, 0)).contains(label));
        }
    }

    @Test
    public void playerPageFollowsOnlyItsOwnSourceAndResetsOnFailure() {
        network(ConnectivityManager.TYPE_WIFI);
        GSYVideoDetailActivity page = openPlayer("星河远航", "qq");
        TextView label = page.findViewById(R.id.tv_download);
        synchronized (d.a()) {
            page.findViewById(R.id.ll_download).performClick();
            assertEquals("等待下载", label.getText().toString());
            find(page.findViewById(R.id.rg_resource), "youku").performClick();
            waitUntil("youku", () -> url(page).startsWith(HLS + "youku") && page.getGsyPlayer().getCurrentState() == 2);
        }
        waitUntil("the qq download", () -> VideoDownloadHelper.getInstance().getDownloadList().get(0).getState() == 3);
        waitUntil("a while", () -> page.getGsyPlayer().getPlayPosition() > 1000);
        assertEquals("下载", label.getText().toString());
        assertEquals(HLS + "youku-1/index.m3u8", url(page));

        M3U8Task<VideoM3U8Url> youku = new M3U8Task<>(new VideoM3U8Url(album("mov0000001"), source(HLS + "youku-1/index.m3u8")));
        youku.setState(2);
        youku.setProgress(0.5f);
        EventBus.getDefault().post(new DownloadListenerEvent(youku, null));
        waitUntil("progress", () -> label.getText().toString().equals("下载中(50%)"));
        youku.setState(4);
        EventBus.getDefault().post(new DownloadListenerEvent(youku, "HTTP 404"));
        waitUntil("the failure", () -> label.getText().toString().equals("下载"));
        assertEquals("下载失败 HTTP 404", ShadowToast.getTextOfLatestToast());
    }

    private static GSYVideoDetailActivity openPlayer(String title, String platform) {
        MainActivity main = launch(new Intent(app(), MainActivity.class));
        waitUntil("recommendations", () -> find(main.findViewById(R.id.vp_rec), title) != null);
        find(main.findViewById(R.id.vp_rec), title).performClick();
        GSYVideoDetailActivity page = launch(nextStarted(main));
        waitUntil("the sources", () -> find(page.findViewById(R.id.rg_resource), platform) != null);
        find(page.findViewById(R.id.rg_resource), platform).performClick();
        waitUntil("play", () -> url(page).contains(platform) && page.getGsyPlayer().getCurrentState() == 2);
        return page;
    }

    private static void bind(Class<?> service, IBinder binder) {
        shadowOf(app()).setComponentNameAndServiceForBindServiceForIntent(new Intent(app(), service),
                new ComponentName(app(), service), binder);
    }

    /** Sets the active network: a connected one of this type, or none. */
    private static void network(Integer type) {
        shadowOf(app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(type == null ? null
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    private static VideoAlbum album(String id) {
        return new Gson().fromJson("{\"objectId\":\"" + id + "\",\"title\":\"星河远航\"}", VideoAlbum.class);
    }

    private static VideoSource source(String url) {
        VideoSource source = new VideoSource();
        source.setDetailSrcPlat(url == null || !url.contains("-") ? "x" : url.replaceAll(".*-(\\w+)-1/.*", "$1"));
        source.setAlbumIndex(1);
        source.setPlayUrl(url);
        return source;
    }

    private static Set<String> follow(TextView view) {
        Set<String> seen = new LinkedHashSet<>(List.of(view.getText().toString()));
        view.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int a, int b, int c) { }
            public void onTextChanged(CharSequence s, int a, int b, int c) { }
            public void afterTextChanged(Editable s) { seen.add(s.toString()); }
        });
        return seen;
    }

    /** The URL the player was last set up with (the stand-in keeps it). */
    private static String url(GSYVideoDetailActivity page) {
        try {
            Field f = GSYVideoPlayer.class.getDeclaredField("mUrl");
            f.setAccessible(true);
            return String.valueOf(f.get(page.getGsyPlayer().getCurrentPlayer()));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static View row(DownloadManagerActivity list, int i) {
        RecyclerView rv = list.findViewById(R.id.rv);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.getChildAt(i);
    }

    /** The row's texts: name, status and size. */
    private static String text(View row) {
        return ((TextView) row.findViewById(R.id.tv_name)).getText() + " " + ((TextView) row.findViewById(R.id.tv_speed)).getText()
                + " " + ((TextView) row.findViewById(R.id.tv_size)).getText();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            if (group instanceof RecyclerView) {
                group.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
                group.layout(0, 0, 1080, group.getMeasuredHeight());
            }
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) return found.isClickable() || !group.isClickable() ? found : group;
            }
        }
        return null;
    }
}
