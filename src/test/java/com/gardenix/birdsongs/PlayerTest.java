/*
 * Checks the video player page from its entry points. fromGrid builds the intent from a real grid
 * tap, open resets process state and runs the page's setup, and playing waits for the showing
 * player to reach the playing state before anything is asserted. The tests cover source order from
 * the sort config, episode lists and their grid view, full-screen next and speed, the block ad
 * after the trial day, saving and resuming history, the expandable description and the history
 * size limit. Lists are read through labels, which idles briefly and reads each laid-out child, so
 * tap finds a child by the same text the assertions compare.
 */
package com.gardenix.birdsongs;

import static com.gardenix.birdsongs.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gardenix.birdsongs.activity.GSYVideoDetailActivity;
import com.gardenix.birdsongs.activity.MainActivity;
import com.gardenix.birdsongs.activity.PlayHistoryActivity;
import com.gardenix.birdsongs.adapter.VideoGridAdapter;
import com.gardenix.birdsongs.adapter.holder.VideoViewHolder;
import com.gardenix.birdsongs.constants.AppKeeper;
import com.gardenix.birdsongs.constants.ConfigHelper;
import com.gardenix.birdsongs.constants.PlayHistoryHelper;
import com.gardenix.birdsongs.dlna.service.ClingUpnpService;
import com.gardenix.birdsongs.entity.AreaLock;
import com.gardenix.birdsongs.entity.VideoAlbum;
import com.gardenix.birdsongs.entity.VideoHistory;
import com.gardenix.birdsongs.entity.VideoSource;
import com.gardenix.birdsongs.net.HttpRequest;
import com.gardenix.birdsongs.view.ExpandTextView;
import com.gardenix.birdsongs.view.FFGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The player page and play history, on the stand-in server's albums and sources. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    /**
     * Puts the resource sort config back to an empty JSON object after every test, undoing the one
     * the first test loads.
     */
    @After
    public void unsetSortConfig() {
        AreaLock none = new AreaLock();
        none.setConfigJson("{}");
        ConfigHelper.getInstance().setResourceSortConfig(none);
    }

    @Test
    public void opensFromGridWithDetailsAndPlaysTheNewestEpisodeOfTheTopSource() {
        // Only area locks with config type 1 become the sort config; if several match, the last
        // one set wins.
        for (AreaLock lock : HttpRequest.getInstance().getApiService().getAreaLock().blockingFirst().getResults()) {
            if (lock.getConfigType() == 1) ConfigHelper.getInstance().setResourceSortConfig(lock);
        }
        GSYVideoDetailActivity page = open(fromGrid("tvs0000001")).get();
        FFGSYVideoPlayer player = playing(page);
        // Name, info, director, actors and description are joined with / so one assert covers all
        // five.
        assertEquals("长河谣/古装 | 内地 2019/导演：宋河/演员：苏青, 顾远/一条长河，三代人的悲欢离合。", String.join("/",
                text(page, R.id.tv_name), text(page, R.id.tv_info), text(page, R.id.tv_director),
                text(page, R.id.tv_actors), text(page, R.id.tv_desc)));
        // {"iqiyi":3,"youku":2,"qq":1}: the highest first; episodes newest first.
        assertEquals("[资源: iqiyi, 资源: youku, 资源: qq]", texts(page.findViewById(R.id.rg_resource)));
        // The top source iqiyi has 3 episodes, listed newest first, and play starts on episode 3.
        assertEquals("[3, 2, 1]", texts(page.findViewById(R.id.rv_album_index)));
        assertEquals("长河谣 第3集", text(player, R.id.title));
    }

    @Test
    public void duplicateEpisodesKeepTheNewerUrlAndAnUnopenableUrlShowsTheErrorToast() {
        GSYVideoDetailActivity page = open(fromGrid("tvs0000001")).get();
        FFGSYVideoPlayer player = playing(page);
        // The youku source lists five episodes, newest first.
        tap(page.findViewById(R.id.rg_resource), "资源: youku");
        assertEquals("[5, 4, 3, 2, 1]", texts(page.findViewById(R.id.rv_album_index)));
        // Episode 2's newer copy came later, episode 3's first copy was updated: both play the new URL.
        for (String episode : new String[]{"2", "3"}) {
            tap(page.findViewById(R.id.rv_album_index), episode);
            playing(page);
            assertEquals("长河谣 第" + episode + "集", text(player, R.id.title));
        }
        // The dropped older copy cannot be opened: the page shows the player's error.
        player.setUp("http://127.0.0.1:1338/gone/tvs0000001-youku-2-old/index.m3u8", false, "old");
        player.startPlayLogic();
        waitUntil("the error", () -> player.getCurrentState() == GSYVideoPlayer.CURRENT_STATE_ERROR);
        assertEquals("视频播放失败 1 : 404", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void moreSwitchesToGridFullScreenNextAndSpeedMenu() {
        GSYVideoDetailActivity page = open(fromGrid("tvs0000001")).get();
        FFGSYVideoPlayer player = playing(page);
        View more = page.findViewById(R.id.ll_album_list_more);
        // Hidden while the iqiyi source's 3 episodes are shown.
        assertEquals(View.GONE, more.getVisibility());
        // qq has 25 episodes, enough to show the more button.
        tap(page.findViewById(R.id.rg_resource), "资源: qq");
        RecyclerView strip = page.findViewById(R.id.rv_album_index);
        assertEquals(View.VISIBLE, more.getVisibility());
        // idle(100) lets the strip lay out before it is switched.
        idle(100);
        more.performClick(); // 25 episodes: a grid, then the strip again
        assertTrue(strip.getLayoutManager() instanceof GridLayoutManager);
        // texts returns the list's toString, so splitting on commas counts the 25 grid items.
        assertEquals(25, texts(strip).split(",").length);
        more.performClick();
        assertFalse(strip.getLayoutManager() instanceof GridLayoutManager);

        // Episode 23 leaves two later ones, so next is checked for 24 and 25.
        tap(strip, "23");
        playing(page);
        player.getFullscreenButton().performClick();
        // In full screen the controls live on getCurrentPlayer, the full-screen instance, not on
        // player.
        GSYVideoPlayer full = player.getCurrentPlayer();
        for (String episode : new String[]{"24", "25"}) {
            View next = full.findViewById(R.id.bottom_next);
            assertEquals(View.VISIBLE, next.getVisibility());
            next.performClick();
            playing(page);
            assertEquals("长河谣 第" + episode + "集", text(full, R.id.title));
        }

        TextView speed = full.findViewById(R.id.video_speed);
        speed.performClick();
        ListView menu = shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_menu_list);
        // Item 3 of the speed menu is 2.0X.
        menu.performItemClick(null, 3, 3);
        assertEquals("2.0X", speed.getText().toString());
        long before = player.getCurrentPositionWhenPlaying();
        idle(1000);
        // At 2.0X, 1000 ms of idle time moves the position 2000 ms.
        assertEquals(2000, player.getCurrentPositionWhenPlaying() - before);
    }

    @Test
    public void blockAdIsAskedOnlyAfterTheTrialDayAndItsSkipPlays() {
        // Within the trial day the block ad layer stays hidden and play starts straight away.
        GSYVideoDetailActivity inTrial = open(fromGrid("mov0000001")).get();
        assertEquals(View.GONE, inTrial.findViewById(R.id.fl_full_video_block_ad).getVisibility());
        playing(inTrial);

        // Moves firstInstall back two days (2 × 86400000 ms), past the trial day.
        app().getSharedPreferences("config", Context.MODE_PRIVATE).edit().putLong("firstInstall", System.currentTimeMillis() - 2 * 86400000L).commit();
        GSYVideoDetailActivity page = open(fromGrid("mov0000001")).get();
        FFGSYVideoPlayer player = page.findViewById(R.id.player);
        View block = player.findViewById(R.id.fl_full_video_block_ad), skip = player.findViewById(R.id.tv_full_video_ad_timer);
        // After 1 s the block layer and its skip label are showing, and the player is still in the
        // normal state, not playing.
        idle(1000);
        assertTrue(block.isShown() && skip.isShown() && "跳过".equals(text(player, R.id.tv_full_video_ad_timer)));
        assertEquals(GSYVideoPlayer.CURRENT_STATE_NORMAL, player.getCurrentState());
        // Skipping starts play and hides the block.
        skip.performClick();
        playing(page);
        assertEquals(View.GONE, block.getVisibility());
    }

    @Test
    public void pauseSavesHistoryWhichReopensWhereItStoppedAndLongPressDeletes() {
        ActivityController<GSYVideoDetailActivity> controller = open(fromGrid("tvs0000001"));
        GSYVideoDetailActivity page = controller.get();
        playing(page);
        tap(page.findViewById(R.id.rg_resource), "资源: iqiyi");
        tap(page.findViewById(R.id.rv_album_index), "2");
        playing(page);
        idle(3000);
        // Pausing saves history; latest() reads its title, episode and position in seconds.
        controller.pause();
        assertEquals("长河谣 2 0", latest()); // under 5 s starts over
        controller.resume();
        // 62 s more on top of the first 3 s makes 65 s, saved as 65 and shown as 01:05.
        idle(62000);
        controller.pause();
        assertEquals("长河谣 2 65", latest());
        // Saving twice for the same album still leaves a single history entry for it.
        assertEquals(1, PlayHistoryHelper.getInstance().getPlayHistoryList().stream()
                .filter(h -> h.getVideo().getObjectId().equals("tvs0000001")).count());

        MainActivity main = launch(new Intent(app(), MainActivity.class));
        // idle(400) gives the main page time to show the current-play bar for the saved entry.
        idle(400);
        assertEquals("正在播放长河谣 2", text(main, R.id.tv_cur_play_title));
        assertEquals("01:05", text(main, R.id.tv_cur_play_position));

        PlayHistoryActivity list = launch(new Intent(app(), PlayHistoryActivity.class));
        RecyclerView rows = list.findViewById(R.id.rv);
        int count = PlayHistoryHelper.getInstance().getPlayHistoryList().size();
        View row = rows.getChildAt(0);
        assertEquals("长河谣(第2集)", text(row, R.id.tv_name));
        assertEquals("上次观看到：01:05", text(row, R.id.tv_time));
        // Tapping the row opens the player page, which starts on episode 2 at the saved 65 s or
        // later.
        row.performClick();
        GSYVideoDetailActivity again = open(nextStarted(list)).get();
        FFGSYVideoPlayer player = playing(again);
        assertEquals("[3, 2, 1]", texts(again.findViewById(R.id.rv_album_index)));
        assertEquals("长河谣 第2集", text(player, R.id.title));
        assertTrue(player.getCurrentPositionWhenPlaying() >= 65000);
        tap(again.findViewById(R.id.rv_album_index), "3");
        playing(again);
        assertTrue(player.getCurrentPositionWhenPlaying() < 1000); // another episode starts over

        // Long press on the row deletes its entry, so both the helper's list and the adapter lose
        // one item.
        row.performLongClick();
        idle(100);
        assertEquals(count - 1, PlayHistoryHelper.getInstance().getPlayHistoryList().size());
        assertEquals(count - 1, rows.getAdapter().getItemCount());
    }

    @Test
    public void longDescriptionShowsThreeLinesAndATapExpandsOrCollapsesIt() {
        ExpandTextView desc = new ExpandTextView(Robolectric.buildActivity(Activity.class).setup().get());
        // initWidth 1000 fixes the width before text is set, so the line breaks are known.
        desc.initWidth(1000);
        String text = "第一段\n第二段\n第三段\n第四段";
        // Four lines: closed shows the first three with the expand marker, a tap shows everything
        // with the collapse marker, and a second tap closes it again.
        desc.setCloseText(text);
        assertEquals("第一段\n第二段\n第三段... 展开", desc.getText().toString());
        desc.performClick();
        assertEquals(text + " 收起", desc.getText().toString());
        desc.performClick();
        assertTrue(desc.getText().toString().endsWith("第三段... 展开"));
    }

    @Test
    public void historyKeepsTheTwentyNewestAlbums() {
        FFGSYVideoPlayer stopped = new FFGSYVideoPlayer(Robolectric.buildActivity(Activity.class).setup().get());
        // 21 albums sorted by objectId, one more than the history keeps.
        List<VideoAlbum> albums = HttpRequest.getInstance().getApiService().getVideoAlbums(null, "objectId", 21, 0)
                .blockingFirst().getResults();
        for (VideoAlbum album : albums) {
            PlayHistoryHelper.getInstance().savePlayHistory(stopped, album, new VideoSource());
        }
        List<VideoHistory> list = PlayHistoryHelper.getInstance().getPlayHistoryList();
        // Saving 21 keeps 20, newest first: the last saved album (index 20) is on top, album 1 is
        // at the bottom, and album 0 has been dropped.
        assertEquals(20, list.size());
        assertEquals(albums.get(20), list.get(0).getVideo());
        assertEquals(albums.get(1), list.get(19).getVideo());
    }

    /** The newest history entry: title, episode, position. */
    private static String latest() {
        VideoHistory h = PlayHistoryHelper.getInstance().getPlayHistoryList().get(0);
        // Entry 0 is the newest. The position is in ms, so integer division by 1000 gives whole
        // seconds, e.g. 65400 becomes 65.
        return h.getVideo().getTitle() + " " + h.getSource().getAlbumIndex() + " " + h.getPosition() / 1000;
    }

    /** Taps the server's album in a video grid, as the home and browse pages show it. */
    private static Intent fromGrid(String id) {
        // Fetches the server album whose objectId matches id.
        VideoAlbum album = HttpRequest.getInstance().getApiService()
                .getVideoAlbums("{\"objectId\":\"" + id + "\"}", null, 1, 0).blockingFirst().getResults().get(0);
        // Set before the grid click, and open sets it again for the page itself.
        AppKeeper.isNormalEnter = true;
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        VideoGridAdapter grid = new VideoGridAdapter(host, Collections.singletonList(album));
        VideoViewHolder item = grid.onCreateViewHolder(new FrameLayout(host), 0);
        grid.onBindViewHolder(item, 0);
        // The click starts the player page from the host activity; nextStarted returns that intent
        // for open to build the page from.
        item.itemView.performClick();
        return nextStarted(host);
    }

    private static ActivityController<GSYVideoDetailActivity> open(Intent intent) {
        // Resets process state, then registers ClingUpnpService as bindable before setup, because
        // the player page binds it.
        AppKeeper.isNormalEnter = true;
        newProcess();
        bindable(ClingUpnpService.class);
        return Robolectric.buildActivity(GSYVideoDetailActivity.class, intent).setup();
    }

    private static FFGSYVideoPlayer playing(GSYVideoDetailActivity page) {
        FFGSYVideoPlayer player = page.findViewById(R.id.player);
        // Waits on getCurrentPlayer, so in full screen the check follows the full-screen player.
        waitUntil("playing", () -> player.getCurrentPlayer().getCurrentState() == GSYVideoPlayer.CURRENT_STATE_PLAYING);
        return player;
    }


    private static String text(Object root, int id) {
        // Takes a View or an Activity; for an Activity it searches the window's decor view.
        return ((TextView) (root instanceof View ? (View) root : ((Activity) root).getWindow().getDecorView())
                .findViewById(id)).getText().toString();
    }

    /** The labels of a list's laid-out items (source groups or episodes). */
    private static List<String> labels(ViewGroup list) {
        // idle(100) first, so the list's latest data is laid out as children.
        idle(100);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View item = list.getChildAt(i);
            // Source buttons are TextViews themselves, while episode rows carry their number in
            // tv_index.
            labels.add(item instanceof TextView ? ((TextView) item).getText().toString() : text(item, R.id.tv_index));
        }
        return labels;
    }

    private static String texts(ViewGroup list) {
        return labels(list).toString();
    }

    private static void tap(ViewGroup list, String label) {
        // indexOf gives -1 for a missing label, so getChildAt returns null and the click fails the
        // test with a NullPointerException.
        list.getChildAt(labels(list).indexOf(label)).performClick();
    }
}
