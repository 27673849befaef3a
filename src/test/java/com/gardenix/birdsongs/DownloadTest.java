/*
 * Exercises downloads end to end: m3u8 and mp4 downloads started from the player page, the
 * download list's rows with their tap, long-press and connectivity handling, the per-task entries
 * VideoDownloadHelper keeps, and the player page's download label. Several tests click while
 * holding the M3U8Downloader instance's monitor, so a started download stays queued and its
 * waiting state can be checked; leaving the block lets it finish. States come either from real
 * downloads off the local server or from DownloadListenerEvent posts on the default EventBus,
 * which both the list and the page react to. Every test begins from the @Before reset.
 */
package com.gardenix.birdsongs;

import static com.gardenix.birdsongs.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.net.*;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.gardenix.birdsongs.activity.*;
import com.gardenix.birdsongs.constants.AppKeeper;
import com.gardenix.birdsongs.constants.VideoDownloadHelper;
import com.gardenix.birdsongs.dlna.service.ClingUpnpService;
import com.gardenix.birdsongs.entity.*;
import com.google.gson.Gson;
import com.liulishuo.filedownloader.services.FileDownloadService;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Field;

import jaygoo.library.m3u8downloader.M3U8Downloader;
import jaygoo.library.m3u8downloader.bean.DownloadListenerEvent;
import jaygoo.library.m3u8downloader.bean.M3U8Task;

/** Downloads. Holding the m3u8 downloader's lock keeps a started download waiting. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    /**
     * Prefix of the local server's HLS URLs. Append platform, episode and index.m3u8, e.g. HLS +
     * "qq-1/index.m3u8" is the qq source's episode 1.
     */
    private static final String HLS = "http://127.0.0.1:1338/hls/mov0000001-";
    /**
     * URL under the server's gone path, used where a task entry is needed and its states are then
     * set by posted events.
     */
    private static final String GONE = "http://127.0.0.1:1338/gone/x/index.m3u8";

    @Before
    public void enter() throws Exception {
        AppKeeper.isNormalEnter = true;
        grantPermissions();
        bindable(ClingUpnpService.class);
        // As in a new process: free disk space, a new helper and what TestSupport.newProcess clears.
        ShadowStatFs.registerStats(app().getExternalFilesDir(null), 100000, 50000, 50000);
        // Clearing the singleton's instance field makes the next getInstance build a new helper,
        // so no download list carries over from an earlier test.
        ReflectionHelpers.setStaticField(VideoDownloadHelper.class, "instance", null);
        newProcess();
    }

    @Test
    public void m3u8DownloadOffWifiAsksThenPlaysTheLocalCopyAtTheSamePosition() throws Exception {
        // On mobile data, not Wi-Fi, the download asks for confirmation first.
        network(ConnectivityManager.TYPE_MOBILE);
        GSYVideoDetailActivity page = openPlayer("星河远航", "youku");
        waitUntil("5 s of play", () -> page.getGsyPlayer().getPlayPosition() > 5000);
        // Captured before downloading so the local copy can be checked to resume no earlier than
        // this.
        long position = page.getGsyPlayer().getPlayPosition();
        // While this block holds the downloader's lock, the confirmed download stays waiting, so
        // the second tap finds it already queued.
        synchronized (M3U8Downloader.getInstance()) {
            page.findViewById(R.id.ll_download).performClick();
            AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("当前是非WIFI状态，是否确认下载？", ((TextView) ask.findViewById(android.R.id.message)).getText());
            // Confirming sets the label to the waiting text. A second tap on the same video then
            // only shows the already-in-queue toast.
            ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            waitUntil("the confirmation", () -> label(page).equals("等待下载"));
            page.findViewById(R.id.ll_download).performClick();
            assertEquals("当前视频已经在下载队列中了", ShadowToast.getTextOfLatestToast());
        }
        // Leaving the synchronized block releases the lock, so the download can finish and the
        // label can show the downloaded text.
        waitUntil("the download", () -> label(page).equals("已下载"));

        waitUntil("local play", () -> url(page).matches("http://127.0.0.1:\\d+/video/.*") && page.getGsyPlayer().getCurrentState() == 2);
        assertTrue(page.getGsyPlayer().getPlayPosition() >= position);
    }

    @Test
    public void mp4DownloadIsListedThenTapPlaysAndLongPressDeletesIt() {
        // On Wi-Fi there is no confirmation dialog, so the single tap below starts the download.
        network(ConnectivityManager.TYPE_WIFI);
        // Registered as bindable because this mp4 download binds FileDownloadService's
        // separate-process service.
        bindable(FileDownloadService.SeparateProcessService.class);
        GSYVideoDetailActivity page = openPlayer("长河谣", "iqiyi");
        page.findViewById(R.id.ll_download).performClick();
        waitUntil("the download", () -> label(page).equals("已下载"));
        File mp4 = new File(M3U8Downloader.getInstance().getM3U8Path("http://127.0.0.1:1338/mp4/tvs0000001-iqiyi-3.mp4"));
        assertEquals("file://" + mp4, url(page));

        DownloadManagerActivity list = Robolectric.buildActivity(DownloadManagerActivity.class).setup().get();
        // Row text is name, status and size: episode 3 of the iqiyi source, downloaded, 4.0 KB.
        assertEquals("长河谣(第3集) [iqiyi] 已下载 4.0 KB", text(row(list)));
        // A finished row's progress bar reads 1000.
        assertEquals(1000, ((ProgressBar) row(list).findViewById(R.id.pb_progress)).getProgress());
        row(list).performClick();
        assertEquals(2, nextStarted(list).getIntExtra("from", 0)); // opened from the download list

        // Long press asks before deleting. Confirming removes the row, the mp4 file and the
        // helper's entry.
        row(list).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // row returns null once the list has no child, which is the sign that the row is gone.
        waitUntil("the row to go", () -> row(list) == null);
        assertFalse(mp4.exists());
        assertTrue(VideoDownloadHelper.getInstance().getDownloadList().isEmpty());
    }

    @Test
    public void listTapAndConnectivityBroadcastsPauseAndResumeARunningDownload() {
        // initIndex 2 opens the main page on the tab that holds the downloads entry.
        MainActivity main = launch(new Intent(app(), MainActivity.class).putExtra("initIndex", 2));
        DownloadManagerActivity list;
        synchronized (M3U8Downloader.getInstance()) {
            // Started while the lock is held, so the row stays waiting with its total size still
            // being fetched.
            assertTrue(VideoDownloadHelper.getInstance().download(main, album(), source(HLS + "qq-1/index.m3u8")));
            waitUntil("the mine tab", () -> find(main.findViewById(R.id.fl_content), "我的下载") != null);
            find(main.findViewById(R.id.fl_content), "我的下载").performClick();
            list = launch(nextStarted(main));
            assertEquals("星河远航 [qq] 等待中 总大小获取中", text(row(list)));
            // Each tap toggles the task: from waiting to paused, then from paused back to waiting.
            row(list).performClick();
            waitUntil("a pause", () -> text(row(list)).contains("暂停中"));
            row(list).performClick();
            waitUntil("a resume", () -> text(row(list)).contains("等待中"));
            // With no active network, the connectivity broadcast pauses the task. A later mobile
            // connection starts it again without asking.
            network(null);
            app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            waitUntil("a pause when offline", () -> text(row(list)).contains("暂停中"));
            network(ConnectivityManager.TYPE_MOBILE);
            app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            waitUntil("a start when online", () -> text(row(list)).contains("等待中"));
        }
        // Outside the lock the download completes and its entry ends in state 3, the state the
        // task-file test's table labels as download complete.
        waitUntil("the download", () -> text(row(list)).contains("已下载"));
        assertEquals(3, VideoDownloadHelper.getInstance().getDownloadList().get(0).getState());
    }

    @Test
    public void taskFileKeepsOneEntryPerTaskIgnoresUnknownTasksAndListRowsShowTheStates() {
        DownloadManagerActivity activity = Robolectric.buildActivity(DownloadManagerActivity.class).setup().get();
        VideoDownloadHelper helper = VideoDownloadHelper.getInstance();
        assertTrue(helper.getDownloadList().isEmpty());
        // A source without a URL is refused: download returns false and shows the failed-address
        // toast.
        assertFalse(helper.download(activity, album(), source(null)));
        assertEquals("视频播放地址获取失败，请换一个资源尝试", ShadowToast.getTextOfLatestToast());
        synchronized (M3U8Downloader.getInstance()) {
            // Adding the same source twice keeps one entry, as the size check below shows.
            assertTrue(helper.download(activity, album(), source(GONE)));
            assertEquals("视频播放地址获取失败，请换一个资源尝试", ShadowToast.getTextOfLatestToast()); // an empty file is no error
            assertTrue(helper.download(activity, album(), source(GONE)));
            // An update for a task the helper never added changes nothing: still one entry, and no
            // entry for the qq HLS URL.
            helper.update(task(HLS + "qq-1/index.m3u8", 3));
            assertEquals(1, helper.getDownloadList().size());
            assertNull(helper.getDownload(album(), source(HLS + "qq-1/index.m3u8")));

            DownloadManagerActivity list = Robolectric.buildActivity(DownloadManagerActivity.class).setup().get();
            // labels[state + 1] is the row text for each state from -1 to 6. For example, state -1
            // shows the waiting text, state 2 shows the speed (2048 B/s becomes 2.0 KB/s), and
            // state 3 shows download complete.
            String[] labels = {"等待中", "未下载", "准备中", "2.0 KB/s", "下载完成", "下载异常，点击重试", "暂停中", "存储空间不足"};
            for (int state = -1; state <= 6; state++) {
                M3U8Task<VideoM3U8Url> task = task(GONE, state);
                task.setSpeed(2048);
                // Each state arrives as a posted event, as the downloader would report it, and the
                // row must update without any real transfer.
                EventBus.getDefault().post(new DownloadListenerEvent(task, null));
                String label = labels[state + 1];
                waitUntil(label, () -> text(row(list)).contains(label));
            }
            // Deleting the single entry empties the helper's list.
            helper.delete(helper.getDownload(album(), source(GONE)));
            assertTrue(helper.getDownloadList().isEmpty());
        }
    }

    @Test
    public void playerPageFollowsOnlyItsOwnSourceAndResetsOnFailure() {
        network(ConnectivityManager.TYPE_WIFI);
        GSYVideoDetailActivity page = openPlayer("星河远航", "qq");
        // Under the lock the qq download stays queued while the page switches to youku and plays
        // it, so the download now belongs to a source the page no longer shows.
        synchronized (M3U8Downloader.getInstance()) {
            page.findViewById(R.id.ll_download).performClick();
            find(page.findViewById(R.id.rg_resource), "youku").performClick();
            waitUntil("youku", () -> url(page).startsWith(HLS + "youku") && page.getGsyPlayer().getCurrentState() == 2);
        }
        // Once the qq download reaches state 3, the label stays at the plain download text and the
        // URL stays on youku: the page ignores downloads of other sources.
        waitUntil("the qq download", () -> VideoDownloadHelper.getInstance().getDownloadList().get(0).getState() == 3);
        waitUntil("a while", () -> page.getGsyPlayer().getPlayPosition() > 1000);
        assertEquals("下载", label(page));
        assertEquals(HLS + "youku-1/index.m3u8", url(page));

        // A posted event for the youku task in state 2 with progress 0.5 shows as 50% on the
        // page's label.
        M3U8Task<VideoM3U8Url> youku = task(HLS + "youku-1/index.m3u8", 2);
        youku.setProgress(0.5f);
        EventBus.getDefault().post(new DownloadListenerEvent(youku, null));
        waitUntil("progress", () -> label(page).equals("下载中(50%)"));
        // State 4 with an error message resets the label and shows a toast carrying that message.
        youku.setState(4);
        EventBus.getDefault().post(new DownloadListenerEvent(youku, "HTTP 404"));
        waitUntil("the failure", () -> label(page).equals("下载"));
        assertEquals("下载失败 HTTP 404", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Opens a title from the home recommendations and switches to the given platform's source. It
     * returns once the player's URL contains that platform and its state is 2.
     */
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


    /** Sets the active network: a connected one of this type, or none. */
    private static void network(Integer type) {
        // A null type clears the active network; any other type becomes a connected, available
        // network with subtype 0.
        shadowOf(app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(type == null ? null
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    private static VideoAlbum album() {
        // Same objectId as the server album mov0000001, with the title the rows are labelled with.
        return new Gson().fromJson("{\"objectId\":\"mov0000001\",\"title\":\"星河远航\"}", VideoAlbum.class);
    }

    private static VideoSource source(String url) {
        // The platform is always qq, so source(HLS + "qq-1/index.m3u8") is this album's qq source.
        VideoSource source = new VideoSource();
        source.setDetailSrcPlat("qq");
        source.setPlayUrl(url);
        return source;
    }

    private static M3U8Task<VideoM3U8Url> task(String url, int state) {
        // Builds a task for album() and a qq source at url, in the given state, for helper updates
        // and posted events.
        M3U8Task<VideoM3U8Url> task = new M3U8Task<>(new VideoM3U8Url(album(), source(url)));
        task.setState(state);
        return task;
    }

    private static String label(GSYVideoDetailActivity page) {
        return ((TextView) page.findViewById(R.id.tv_download)).getText().toString();
    }

    /** The URL the player was last set up with (the stand-in keeps it). */
    private static String url(GSYVideoDetailActivity page) {
        // The cast to Object selects String.valueOf(Object), so a null field reads as the text
        // "null" instead of reaching the char[] overload, which throws on null.
        return String.valueOf((Object) ReflectionHelpers.getField(page.getGsyPlayer().getCurrentPlayer(), "mUrl"));
    }

    private static View row(DownloadManagerActivity list) {
        // The first child of the list's RecyclerView, as laid out by the layout helper; null when
        // there are no rows.
        return layout((RecyclerView) list.findViewById(R.id.rv)).getChildAt(0);
    }

    /** A row's name, status and size. */
    private static String text(View row) {
        return ((TextView) row.findViewById(R.id.tv_name)).getText() + " " + ((TextView) row.findViewById(R.id.tv_speed)).getText()
                + " " + ((TextView) row.findViewById(R.id.tv_size)).getText();
    }
}
