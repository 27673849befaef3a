// Stand-in for the GSYVideoPlayer library: the one shared media "renderer". It decodes nothing: prepare
// only checks that the URL answers (or the file exists), and the position is a clock that runs while
// playing, at the set speed, from the last seek.
package com.shuyu.gsyvideoplayer;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.shuyu.gsyvideoplayer.model.VideoOptionModel;
import com.shuyu.gsyvideoplayer.player.IjkPlayerManager;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class GSYVideoManager {
    private static GSYVideoManager instance;

    private List<VideoOptionModel> optionModelList = new ArrayList<>();
    private GSYVideoPlayer listener;
    private String url;
    private boolean prepared;
    private boolean playing;
    private long basePosition;
    private long startedAt;
    private float speed = 1f;
    private int prepareToken;

    public static synchronized GSYVideoManager instance() {
        if (instance == null) {
            instance = new GSYVideoManager();
        }
        return instance;
    }

    /**
     * Only the "reconnect" option is ever read from this list, in prepare; the library passes its
     * option models to the IJK player instead.
     */
    public void setOptionModelList(List<VideoOptionModel> optionModelList) {
        this.optionModelList = optionModelList;
    }

    /**
     * The player view that receives prepared, error and info events.
     */
    public GSYVideoPlayer listener() {
        return listener;
    }

    public void setListener(GSYVideoPlayer listener) {
        this.listener = listener;
    }

    /**
     * Opens url off the main thread; the result comes back to the listener on the main looper. The
     * "reconnect" option is the number of extra tries after an I/O failure.
     */
    public void prepare(String url, float speed) {
        releaseMediaPlayer();
        this.url = url;
        this.speed = speed;
        final int token = prepareToken;
        int reconnect = 0;
        for (VideoOptionModel option : optionModelList) {
            if ("reconnect".equals(option.getName())) reconnect = Math.max(0, option.getValueInt());
        }
        final int tries = 1 + reconnect;
        new Thread(() -> {
            int extra = MediaPlayer.MEDIA_ERROR_IO;
            for (int i = 0; i < tries && extra == MediaPlayer.MEDIA_ERROR_IO; i++) {
                extra = open(url);
            }
            final int result = extra;
            new Handler(Looper.getMainLooper()).post(() -> onOpened(token, result));
        }).start();
    }

    /**
     * 0 when the media answers; else the HTTP status, or MEDIA_ERROR_IO.
     */
    private static int open(String url) {
        if (url == null) return MediaPlayer.MEDIA_ERROR_IO;
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            return new File(url.replaceFirst("^file://", "")).isFile() ? 0 : MediaPlayer.MEDIA_ERROR_IO;
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            int code = connection.getResponseCode();
            connection.disconnect();
            return code < 400 ? 0 : code;
        } catch (IOException e) {
            return MediaPlayer.MEDIA_ERROR_IO;
        }
    }

    private void onOpened(int token, int extra) {
        // A release or another prepare since then makes this result stale.
        if (token != prepareToken || listener == null) return;
        if (IjkPlayerManager.getLogLevel() < 8) Log.d("GSYVideoManager", "open " + url + " -> " + extra);
        if (extra == 0) {
            prepared = true;
            listener.onPrepared();
        } else {
            listener.onError(MediaPlayer.MEDIA_ERROR_UNKNOWN, extra);
        }
    }

    public void start() {
        if (!prepared || playing) return;
        startedAt = SystemClock.uptimeMillis();
        playing = true;
    }

    public void pause() {
        if (!playing) return;
        basePosition = getCurrentPosition();
        playing = false;
    }

    public boolean isPlaying() {
        return playing;
    }

    public long getCurrentPosition() {
        if (!playing) return basePosition;
        return basePosition + (long) ((SystemClock.uptimeMillis() - startedAt) * speed);
    }

    /**
     * The jump is reported as a short buffering: start now, end on the main looper.
     */
    public void seekTo(long position) {
        if (!prepared) return;
        basePosition = Math.max(0, position);
        startedAt = SystemClock.uptimeMillis();
        if (listener != null) {
            final GSYVideoPlayer player = listener;
            player.onInfo(MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
            new Handler(Looper.getMainLooper()).post(() -> player.onInfo(MediaPlayer.MEDIA_INFO_BUFFERING_END, 0));
        }
    }

    public void setSpeed(float speed) {
        basePosition = getCurrentPosition();
        startedAt = SystemClock.uptimeMillis();
        this.speed = speed;
    }

    public void releaseMediaPlayer() {
        prepareToken++;
        prepared = false;
        playing = false;
        url = null;
        basePosition = 0;
    }
}
