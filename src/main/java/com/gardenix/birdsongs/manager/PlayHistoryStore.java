/*
 * Stores the last video being played as JSON under the "curPlayVideo" key of the "config"
 * preferences, and reads it back. The singleton is created lazily with double-checked locking.
 * Only one entry is kept, so each save overwrites the previous one.
 */
package com.gardenix.birdsongs.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;
import com.gardenix.birdsongs.constants.AppKeeper;
import com.gardenix.birdsongs.entity.VideoAlbum;
import com.gardenix.birdsongs.entity.VideoHistory;
import com.gardenix.birdsongs.entity.VideoSource;

public class PlayHistoryStore {

    /**
     * Declared volatile so the double-checked getInstance sees a fully constructed instance.
     */
    private static volatile PlayHistoryStore instance;

    private final SharedPreferences prefs;

    private PlayHistoryStore() {
        this.prefs = AppKeeper.getApp().getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    public static PlayHistoryStore getInstance() {
        if (instance == null) {
            synchronized (PlayHistoryStore.class) {
                if (instance == null) {
                    instance = new PlayHistoryStore();
                }
            }
        }
        return instance;
    }

    public void saveCurrentVideo(GSYVideoPlayer playerView, VideoAlbum album, VideoSource source) {
        if (album == null || source == null) return;

        try {
            long position = playerView.getCurrentPositionWhenPlaying();
            // For example, a stop at 3200 ms is saved as 0 and one at 7200 ms as 7200, so a video
            // stopped within its first five seconds restarts from the beginning.
            if (position < 5000) { // 位置小于 5s，重置为零
                position = 0;
            }
            VideoHistory videoHistory = new VideoHistory(album, source);
            videoHistory.setPosition(position);
            // apply() writes asynchronously; a failure while reading the position or serializing
            // is caught and leaves the previous entry in place.
            prefs.edit().putString("curPlayVideo", new Gson().toJson(videoHistory)).apply();
            Log.i("DDD", "saveCurPlayVideo: " + videoHistory);
        } catch (Exception ignored) {
        }
    }

    public VideoHistory getCurrentVideo() {
        VideoHistory videoHistory = null;
        try {
            String json = prefs.getString("curPlayVideo", null);
            // With no saved entry, json is null and Gson returns null; malformed JSON is caught,
            // so the result is null in both cases.
            videoHistory = new Gson().fromJson(json, VideoHistory.class);
        } catch (Exception ignored) {
        }
        return videoHistory;
    }
}
