/*
 * Keeps up to 10 recent search strings, newest first, as a JSON array under the key "history" in
 * the "search_history" SharedPreferences file. Every operation reads and parses the stored array,
 * edits it, and writes it back with apply(). The singleton only holds the preferences handle.
 * Empty text is ignored by both save and delete, and clearing removes the key, so later reads fall
 * back to "[]" and an empty list.
 */
package com.gardenix.birdsongs.constants;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gardenix.birdsongs.util.CollectionUtils;
import com.gardenix.birdsongs.util.StringUtils;

import java.util.ArrayList;

/**
 * 搜索历史助手
 */

public class SearchHistoryHelper {
    private final static String KEY = "history";
    private static volatile SearchHistoryHelper instance;
    private SharedPreferences sp;

    private SearchHistoryHelper() {
        sp = AppKeeper.getApp().getSharedPreferences("search_history", Context.MODE_PRIVATE);
    }

    public static SearchHistoryHelper getInstance() {
        if (instance == null) {
            synchronized (SearchHistoryHelper.class) {
                if (instance == null) {
                    instance = new SearchHistoryHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 删除全部搜索历史
     */
    public void deleteAllSearchHistory() {
        try {
            SharedPreferences.Editor editor = sp.edit();
            // Removing the key rather than writing an empty array leaves the "[]" default to
            // produce the empty list on the next read.
            editor.remove(KEY);
            editor.apply();
            Log.i("DDD", "deleteAllSearchHistory: ");
        } catch (Exception e) {
            // 发生异常，停止删除
        }
    }

    /**
     * 删除历史记录
     */
    public void deleteSearchHistory(String searchText) {
        try {
            // Empty text returns before anything is read or written.
            if (StringUtils.isEmpty(searchText)) {
                return;
            }

            Gson gson = new Gson();
            String searchHistoryJsonStr = sp.getString(KEY, "[]");
            ArrayList<String> searchHistoryList = gson.fromJson(searchHistoryJsonStr, new TypeToken<ArrayList<String>>() {
            }.getType());
            // This is an exact string match, and only the first occurrence is removed.
            searchHistoryList.remove(searchText);

            SharedPreferences.Editor editor = sp.edit();
            editor.putString(KEY, gson.toJson(searchHistoryList));
            editor.apply();

            Log.i("DDD", "deleteSearchHistory: " + searchText);
        } catch (Exception e) {
            // 发生异常，停止删除
        }
    }

    /**
     * 获取搜索历史
     */
    public ArrayList<String> getSearchHistoryList() {
        // Always returns a new non-null list; a parse failure yields an empty one.
        ArrayList<String> searchHistoryList = new ArrayList<>();
        try {
            Gson gson = new Gson();
            String searchHistoryJsonStr = sp.getString(KEY, "[]");
            ArrayList<String> searchHistoryListTmp = gson.fromJson(searchHistoryJsonStr, new TypeToken<ArrayList<String>>() {
            }.getType());

            if (!CollectionUtils.isEmpty(searchHistoryListTmp)) {
                searchHistoryList.addAll(searchHistoryListTmp);
            }
        } catch (Exception e) {
            // 发生异常，停止获取
        }
        return searchHistoryList;
    }

    /**
     * 保存搜索历史
     */
    public void saveSearchHistory(String searchText) {
        try {
            if (StringUtils.isEmpty(searchText)) {
                return;
            }

            Gson gson = new Gson();
            String searchHistoryJsonStr = sp.getString(KEY, "[]");
            ArrayList<String> searchHistoryList = gson.fromJson(searchHistoryJsonStr, new TypeToken<ArrayList<String>>() {
            }.getType());
            // Removing and then inserting at index 0 keeps each text once and moves a repeated
            // search to the top, e.g. [b, a] after saving a becomes [a, b].
            searchHistoryList.remove(searchText);
            searchHistoryList.add(0, searchText);

            int maxNum = 10;
            // After a new text is added to a full list of 10, dropping the last item trims the
            // 11th entry, which is the oldest.
            if (searchHistoryList.size() > maxNum) {
                searchHistoryList.remove(searchHistoryList.size() - 1);
            }

            SharedPreferences.Editor editor = sp.edit();
            editor.putString(KEY, gson.toJson(searchHistoryList));
            editor.apply();

            Log.i("DDD", "saveSearchHistory: " + searchText);
        } catch (Exception e) {
            // 发生异常，停止保存
        }
    }
}
