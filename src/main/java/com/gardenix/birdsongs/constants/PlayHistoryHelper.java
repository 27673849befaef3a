/*
 * Keeps a newest-first list of up to 20 watched videos as one JSON array under the key "history"
 * in the "play_history" SharedPreferences file. Each call reads and parses the whole array,
 * changes it, and writes it back with apply(), so nothing is cached between calls. The singleton
 * only holds the preferences handle. Saving builds a VideoHistory from the album, source and
 * player position, and both save and delete match existing entries through VideoHistory equality.
 */
package com.gardenix.birdsongs.constants;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;
import com.gardenix.birdsongs.entity.VideoAlbum;
import com.gardenix.birdsongs.entity.VideoHistory;
import com.gardenix.birdsongs.entity.VideoSource;
import com.gardenix.birdsongs.util.CollectionUtils;

import java.util.ArrayList;

/**
 * 播放历史助手
 */

public class PlayHistoryHelper {
    private final static String KEY = "history";
    private static volatile PlayHistoryHelper instance;
    private SharedPreferences sp;

    private PlayHistoryHelper() {
        // AppKeeper's application must already be available when the singleton is first created.
        sp = AppKeeper.getApp().getSharedPreferences("play_history", Context.MODE_PRIVATE);
    }

    public static PlayHistoryHelper getInstance() {
        if (instance == null) {
            synchronized (PlayHistoryHelper.class) {
                if (instance == null) {
                    instance = new PlayHistoryHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 删除播放历史
     */
    public void deletePlayHistory(VideoHistory videoHistory) {
        // Any exception, including malformed stored JSON, abandons the delete and leaves the
        // stored list as it was.
        try {
            Gson gson = new Gson();
            String videoHistoryListJsonStr = sp.getString(KEY, "[]");
            ArrayList<VideoHistory> videoHistoryList = gson.fromJson(videoHistoryListJsonStr, new TypeToken<ArrayList<VideoHistory>>() {
            }.getType());
            // Only the first entry equal to the argument is removed; if none matches, the same
            // list is written back.
            videoHistoryList.remove(videoHistory);

            SharedPreferences.Editor editor = sp.edit();
            editor.putString(KEY, gson.toJson(videoHistoryList));
            editor.apply();

            Log.i("DDD", "deletePlayHistory: " + videoHistory);
        } catch (Exception e) {
            // 发生异常，停止删除
        }
    }

    /**
     * 获取播放历史
     */
    public ArrayList<VideoHistory> getPlayHistoryList() {
        // A fresh list is returned even when parsing fails or nothing is stored, so callers never
        // get null.
        ArrayList<VideoHistory> videoHistoryList = new ArrayList<>();
        try {
            Gson gson = new Gson();
            String videoHistoryListJsonStr = sp.getString(KEY, "[]");
            ArrayList<VideoHistory> videoHistoryListTmp = gson.fromJson(videoHistoryListJsonStr, new TypeToken<ArrayList<VideoHistory>>() {
            }.getType());

            if (!CollectionUtils.isEmpty(videoHistoryListTmp)) {
                videoHistoryList.addAll(videoHistoryListTmp);
            }
        } catch (Exception e) {
            // 发生异常，停止获取
        }
        return videoHistoryList;
    }

    /**
     * 保存播放历史
     */
    public void savePlayHistory(GSYVideoPlayer gsyVideoPlayer, VideoAlbum videoAlbum, VideoSource currentVideoSrc) {
        if (videoAlbum == null || currentVideoSrc == null) {
            return;
        }
        try {
            long curPosition = gsyVideoPlayer.getCurrentPositionWhenPlaying();
            // Positions under 5000 are stored as 0, so 3200 restarts the video from the beginning
            // while 6000 is kept as is.
            if (curPosition < 5000) {
                curPosition = 0;
            }
            VideoHistory videoHistory = new VideoHistory(videoAlbum, currentVideoSrc);
            videoHistory.setPosition(curPosition);

            Gson gson = new Gson();
            String videoHistoryListJsonStr = sp.getString(KEY, "[]");
            ArrayList<VideoHistory> videoHistoryList = gson.fromJson(videoHistoryListJsonStr, new TypeToken<ArrayList<VideoHistory>>() {
            }.getType());
            // Removing the equal entry and then inserting at index 0 moves a rewatched video to
            // the top instead of duplicating it.
            videoHistoryList.remove(videoHistory);
            videoHistoryList.add(0, videoHistory);

            int maxNum = 20;
            // Only one entry is dropped, which holds the list at 20 because each save adds at most
            // one: a full list of 20 grows to 21 and loses its oldest, last item.
            if (videoHistoryList.size() > maxNum) {
                videoHistoryList.remove(videoHistoryList.size() - 1);
            }

            SharedPreferences.Editor editor = sp.edit();
            editor.putString(KEY, gson.toJson(videoHistoryList));
            editor.apply();

            Log.i("DDD", "savePlayHistory: " + videoHistory);
        } catch (Exception e) {
            // 发生异常，停止保存
        }
    }
}
