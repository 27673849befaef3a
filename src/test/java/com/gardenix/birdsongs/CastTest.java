/*
 * Drives the player page through a whole cast session against StandInRenderer. Local play starts,
 * and the full-screen cast button opens a device popup. Picking the one found device hands the
 * playing URL to the renderer and swaps the page to its remote-control panel. Leaving that panel
 * resumes local play where the device stopped. Each test starts from the @Before reset, and
 * openPlayerPage fetches a server album and runs the page's whole setup before returning. A second
 * test checks that, for the brand it sets, the cast feature binds no service and opens no popup.
 */
package com.gardenix.birdsongs;

import static com.gardenix.birdsongs.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.gardenix.birdsongs.activity.GSYVideoDetailActivity;
import com.gardenix.birdsongs.constants.AppKeeper;
import com.gardenix.birdsongs.dlna.service.ClingUpnpService;
import com.gardenix.birdsongs.entity.VideoAlbum;
import com.gardenix.birdsongs.net.HttpRequest;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;


import org.fourthline.cling.StandInRenderer;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Timer;
import java.util.TimerTask;

/** Casting the playing video to the stand-in DLNA renderer from the player page. */
@RunWith(RobolectricTestRunner.class)
public class CastTest {

    /**
     * Sets the normal-entry flag before newProcess, so each test opens the player page from the
     * same starting state.
     */
    @Before
    public void enterNormallyWithClicksEnabled() {
        AppKeeper.isNormalEnter = true;
        newProcess();
    }

    @Test
    public void castsThePlayingVideoToTheFoundRendererAndComesBack() {
        ActivityController<GSYVideoDetailActivity> controller = openPlayerPage();
        GSYVideoDetailActivity page = controller.get();
        GSYVideoPlayer player = page.getGsyPlayer();
        // Local play must be running first, because later checks expect it to stop while casting
        // and to restart afterwards.
        waitUntil("local play", () -> GSYVideoManager.instance().isPlaying());
        // After going full screen the cast button is looked up on getCurrentPlayer, the
        // full-screen player, not on the player embedded in the page.
        click(player.getFullscreenButton());
        View castButton = player.getCurrentPlayer().findViewById(R.id.dlna_device);
        assertEquals(View.VISIBLE, castButton.getVisibility());
        click(castButton);

        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView list = popup.getContentView().findViewById(R.id.dlna_device_list);
        // Exactly one row: the renderer found while the page was set up, listed under
        // StandInRenderer.NAME.
        assertEquals(1, list.getCount());
        assertEquals(StandInRenderer.NAME, rowText(list));
        // Sync: the list empties and the device is found again; the searching label shows for 2 s.
        View searching = popup.getContentView().findViewById(R.id.dlna_searching);
        popup.getContentView().findViewById(R.id.dlna_sync).performClick();
        assertEquals(0, list.getCount());
        assertEquals(View.VISIBLE, searching.getVisibility());
        // idle(0) runs the queued main-thread work, which lists the device again while the
        // searching label is still showing.
        idle(0);
        assertEquals(StandInRenderer.NAME, rowText(list));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertEquals(View.GONE, searching.getVisibility());

        // Clicks row 0 through the ListView so its item listener runs, passing a freshly built
        // adapter view as the clicked child.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        idle(0);
        StandInRenderer renderer = StandInRenderer.getInstance();
        // The renderer must have received exactly the URL the player was set up with, read from
        // the player's mUrl field.
        assertEquals(ReflectionHelpers.getField(player.getCurrentPlayer(), "mUrl"), renderer.getUri());
        assertEquals("PLAYING", renderer.getTransportState());
        assertFalse(popup.isShowing());
        assertEquals(View.VISIBLE, page.findViewById(R.id.dlna_play_layout).getVisibility());
        assertEquals(StandInRenderer.NAME, text(page, R.id.dlna_device_name));
        assertEquals("星河远航", text(page, R.id.dlna_title));
        // Casting stops local playback, so only the device plays.
        assertFalse(GSYVideoManager.instance().isPlaying());
        // The total time comes from the page polling the device, not from the local player, so the
        // test waits for it: 10:00 is a 600 s duration.
        waitUntil("the duration polled from the device", () -> "10:00".equals(text(page, R.id.mDlnaTotalTime)));

        // Pause, and (after the device's PAUSED broadcast reached the page) resume, then pause to seek.
        click(page.findViewById(R.id.dlna_play_pause));
        assertEquals("PAUSED_PLAYBACK", renderer.getTransportState());
        click(page.findViewById(R.id.dlna_play_pause));
        assertEquals("PLAYING", renderer.getTransportState());
        click(page.findViewById(R.id.dlna_play_pause));
        SeekBar bar = page.findViewById(R.id.dlna_media_progress);
        bar.setProgress(33);
        // setProgress alone sends nothing; the seek goes out when the listener's
        // onStopTrackingTouch fires, as it would when a finger lifts.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        // Progress 33 is 33% of the 600 s duration: 0.33 × 600 = 198 s.
        assertEquals(198, renderer.getPositionSeconds());
        // The test moves the bar back to 0 by hand, then sees it return to 33 with 03:18 (198 s)
        // shown, which shows the bar follows the polled device position.
        bar.setProgress(0);
        waitUntil("the position polled from the device", () -> "03:18".equals(text(page, R.id.mDlnaCurrentTime)));
        assertEquals(33, bar.getProgress());

        click(page.findViewById(R.id.dlna_exit));
        assertEquals("STOPPED", renderer.getTransportState());
        assertEquals(View.GONE, page.findViewById(R.id.dlna_play_layout).getVisibility());
        // Exiting hands playback back to the local player at the device's position: 198 s, so
        // between 198000 and 199000 ms.
        assertTrue(GSYVideoManager.instance().isPlaying());
        long local = GSYVideoManager.instance().getCurrentPosition();
        assertTrue("local position " + local, local >= 198000 && local < 199000);

        controller.pause().stop().destroy(); // leaving the page stops the progress poll
        // A cancelled java.util.Timer throws IllegalStateException from schedule, so the throw
        // shows the static progressTimer was cancelled when the page was destroyed.
        Timer poll = ReflectionHelpers.getStaticField(GSYVideoDetailActivity.class, "progressTimer");
        assertThrows(IllegalStateException.class, () -> poll.schedule(new TimerTask() {
            public void run() {
            }
        }, 0));
    }

    @Test
    public void castIsOffOnMeizuPhones() {
        // The brand is set before the page opens, so the page never binds the cast service and no
        // service connection is recorded.
        ShadowBuild.setBrand("Meizu");
        GSYVideoDetailActivity page = openPlayerPage().get();
        assertTrue(shadowOf(app()).getBoundServiceConnections().isEmpty());
        click(page.getGsyPlayer().findViewById(R.id.dlna_device));
        // A tap on the cast button only shows the not-supported toast, and no device popup is ever
        // created.
        assertEquals("您的手机暂不支持投屏功能", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app()).getLatestPopupWindow());
    }

    /**
     * Registers ClingUpnpService as bindable before the page is built, because setup binds it.
     * Then it fetches album mov0000001 from the server and passes it as the video extra.
     */
    private static ActivityController<GSYVideoDetailActivity> openPlayerPage() {
        bindable(ClingUpnpService.class);
        VideoAlbum album = HttpRequest.getInstance().getApiService()
                .getVideoAlbums("{\"objectId\":\"mov0000001\"}", null, 1, 0).blockingFirst().getResults().get(0);
        Intent intent = new Intent(app(), GSYVideoDetailActivity.class).putExtra("video", album);
        ActivityController<GSYVideoDetailActivity> controller = Robolectric.buildActivity(GSYVideoDetailActivity.class, intent).setup();
        // idle(0) lets the work posted during setup run before the caller starts checking.
        idle(0);
        return controller;
    }

    /**
     * Asks the adapter for a new view of row 0 instead of reading a laid-out child, so the text
     * does not depend on the popup's ListView having been measured.
     */
    private static String rowText(ListView list) {
        return ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.device_item)).getText().toString();
    }

    private static String text(GSYVideoDetailActivity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }
}
