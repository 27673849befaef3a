/*
 * The abstract player page. A subclass supplies the player view and its options and must call
 * initVideo once its views exist. The isPlay flag, set in the prepare callback, decides whether
 * onDestroy releases the player. The resumeOnReturn flag carries the playing or paused state
 * across one onPause and onResume pair.
 */
package com.gardenix.birdsongs.activity;

import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

/**
 * Base of the player page: applies the subclass's player options, sends the full-screen button to
 * onEnterFullscreen, leaves full screen on back, and pauses, resumes and releases the player with the
 * page.
 */
public abstract class GSYVideoBaseActivity extends BaseActivity {

    /**
     * Set once a video has been prepared on this page.
     */
    protected boolean isPlay;
    /**
     * This is true when the player was not paused at onPause, so onResume restarts it, and it is
     * cleared once used.
     */
    private boolean resumeOnReturn;

    public abstract GSYVideoPlayer getGsyPlayer();

    public abstract GSYVideoOptionBuilder createPlayerOptions();

    public abstract void onEnterFullscreen();

    /**
     * true turns the screen to landscape in full screen.
     */
    public abstract boolean shouldRotateFullscreen();

    /**
     * Call after the views are bound.
     */
    public void initVideo() {
        // The subclass's builder gets the rotation flag and the prepare callback, then is applied
        // to the player returned by getGsyPlayer.
        createPlayerOptions()
                .setRotateViewAuto(shouldRotateFullscreen())
                .setVideoAllCallBack(this::onPlayPrepared)
                .build(getGsyPlayer());
        // The player's full-screen button is rerouted to the subclass's onEnterFullscreen.
        getGsyPlayer().getFullscreenButton().setOnClickListener(v -> onEnterFullscreen());
    }

    /**
     * Nothing on this page resets isPlay to false, so one prepared video is enough for onDestroy
     * to release the player.
     */
    public void onPlayPrepared(String url, Object... objects) {
        isPlay = true;
    }

    @Override
    public void onBackPressed() {
        // When backFromFull returns true, the press only left full screen and is consumed, so the
        // page stays open.
        if (getGsyPlayer() != null && getGsyPlayer().backFromFull()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // getCurrentPlayer is used instead of the embedded player, so the view that is actually
        // playing gets paused.
        GSYVideoPlayer current = getGsyPlayer().getCurrentPlayer();
        // A video the user had paused stays paused when the page returns.
        resumeOnReturn = current.getCurrentState() != GSYVideoPlayer.CURRENT_STATE_PAUSE;
        current.onVideoPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (resumeOnReturn) {
            // The flag is cleared before resuming, so a later onResume with no onPause in between
            // does not resume again.
            resumeOnReturn = false;
            getGsyPlayer().getCurrentPlayer().onVideoResume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A page closed before any video prepared leaves the player untouched.
        if (isPlay) {
            getGsyPlayer().getCurrentPlayer().release();
        }
    }
}
