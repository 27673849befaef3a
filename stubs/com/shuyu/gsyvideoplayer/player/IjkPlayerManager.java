// Stand-in for the GSYVideoPlayer library: holds the player log level (8 = silent) that GSYVideoManager honours.
package com.shuyu.gsyvideoplayer.player;

/**
 * Only stores the level; the library class wraps IjkMediaPlayer.
 */
public class IjkPlayerManager {
    private static int logLevel = 4;

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static int getLogLevel() {
        return logLevel;
    }
}
