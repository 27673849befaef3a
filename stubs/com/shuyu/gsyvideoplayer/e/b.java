// Stand-in for the GSYVideoPlayer library: holds the player log level (8 = silent) that GSYVideoManager honours.
package com.shuyu.gsyvideoplayer.e;

public class b {
    private static int logLevel = 4;

    public static void a(int level) {
        logLevel = level;
    }

    public static int getLogLevel() {
        return logLevel;
    }
}
