// Stand-in for the GSYVideoPlayer library: the player's callback; only the prepared event is reported.
package com.shuyu.gsyvideoplayer.listener;

/**
 * Only onPrepared is declared here; the library's interface has many more callbacks.
 */
public interface VideoAllCallBack {
    /**
     * The URL opened; objects are the title and the player view.
     */
    void onPrepared(String url, Object... objects);
}
