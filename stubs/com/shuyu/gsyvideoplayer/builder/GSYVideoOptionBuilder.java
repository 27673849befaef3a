// Stand-in for the GSYVideoPlayer library: collects player options and applies them with build(player).
package com.shuyu.gsyvideoplayer.builder;

import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

public class GSYVideoOptionBuilder {
    private boolean cacheWithPlay;
    private boolean rotateViewAuto;
    private VideoAllCallBack videoAllCallBack;

    public GSYVideoOptionBuilder setCacheWithPlay(boolean cacheWithPlay) {
        this.cacheWithPlay = cacheWithPlay;
        return this;
    }

    /**
     * true turns the screen to landscape while the player is in full screen.
     */
    public GSYVideoOptionBuilder setRotateViewAuto(boolean rotateViewAuto) {
        this.rotateViewAuto = rotateViewAuto;
        return this;
    }

    public GSYVideoOptionBuilder setVideoAllCallBack(VideoAllCallBack videoAllCallBack) {
        this.videoAllCallBack = videoAllCallBack;
        return this;
    }

    public void build(GSYVideoPlayer player) {
        player.setCacheWithPlay(cacheWithPlay);
        player.setRotateViewAuto(rotateViewAuto);
        player.setVideoAllCallBack(videoAllCallBack);
    }
}
