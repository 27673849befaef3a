/*
 * Tracks the signed-in User in a static field backed by the "user" entry of the shared config
 * preferences, and loads it lazily on first read. Login state is just whether a user can be
 * obtained, and the token is read from that user.
 */
package com.gardenix.birdsongs.constants;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.gardenix.birdsongs.activity.LoginActivity;
import com.gardenix.birdsongs.entity.User;
import com.gardenix.birdsongs.util.StringUtils;

public class UserInfoKeeper {
    private static User currentUser = null;

    /**
     * When no user is logged in, this opens the login screen and returns false so the caller can
     * stop what it was doing.
     */
    public static boolean checkLogin(Context context) {
        if (!isLogin()) {
            //前往登录
            LoginActivity.start(context);
            return false;
        }
        return true;
    }

    /**
     * 清空当前用户信息
     */
    public static void clearCurrentUser() {
        // Memory is cleared together with the stored entry, so getCurrentUser cannot reload the
        // old user.
        currentUser = null;
        // 从本地删除已保存的用户信息
        SharedPreferences sp = AppKeeper.getApp().getSharedPreferences(CommonConstants.SP_NAME, Context.MODE_PRIVATE);
        sp.edit().remove("user").apply();
    }

    /**
     * 获取缓存中的用户信息,如果没有缓存则从本地加载
     */
    public static User getCurrentUser() {
        /*
         * 判断当前应用的内存中是否有缓存的用户数据，
         * 没有则尝试从 SP 中取。
         * */
        if (currentUser == null) {
            // 从本地读取已保存的用户信息
            SharedPreferences sp = AppKeeper.getApp().getSharedPreferences(CommonConstants.SP_NAME, Context.MODE_PRIVATE);
            // If the entry is absent, empty or fails to parse, the field stays null and the user
            // counts as logged out; the next call tries the preferences again.
            String userJson = sp.getString("user", null);
            if (!StringUtils.isEmpty(userJson)) {
                try {
                    Gson gson = new Gson();
                    currentUser = gson.fromJson(userJson, User.class);
                } catch (Exception ignored) {
                    // 解析异常直接略过
                }
            }
        }
        return currentUser;
    }

    /**
     * 获取用户凭证，用于访问后台数据
     */
    public static String getToken() {
        User user = getCurrentUser();
        if (user == null || user.getSessionToken() == null) {
            // Returns an empty string rather than null when there is no user or no session token.
            return "";
        }
        return user.getSessionToken();
    }

    /**
     * 是否已经登录
     */
    public static boolean isLogin() {
        return getCurrentUser() != null;
    }

    /**
     * 设置当前用户信息，登录成功后使用
     */
    public static void setCurrentUser(User currentUser) {
        //不在本地保存密码
        currentUser.setPassword(null);

        // The caller's own object, with its password already cleared, becomes the cached user and
        // is serialized to preferences.
        UserInfoKeeper.currentUser = currentUser;

        Gson gson = new Gson();
        SharedPreferences sp = AppKeeper.getApp().getSharedPreferences(CommonConstants.SP_NAME, Context.MODE_PRIVATE);
        sp.edit().putString("user", gson.toJson(UserInfoKeeper.currentUser)).apply();
    }
}
