/*
 * Checks the server for app updates, picks the entry that applies to this install, and offers it
 * in a dialog that starts an APK download. checkUpdate fetches the list, chooses a
 * channel-specific or all-channel entry, and stores it in AppKeeper.shareUpdateInfo. The dialog
 * and download steps read only that shared field, so they rely on checkUpdate having set it first.
 * getDownloadedUri separately looks up a finished download in DownloadManager by its ID.
 */
package com.gardenix.birdsongs.util;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import com.gardenix.birdsongs.activity.BaseActivity;
import com.gardenix.birdsongs.constants.AppKeeper;
import com.gardenix.birdsongs.constants.CommonConstants;
import com.gardenix.birdsongs.entity.base.AppUpdateInfo;
import com.gardenix.birdsongs.entity.base.ListResponse;
import com.gardenix.birdsongs.net.HttpRequest;
import com.gardenix.birdsongs.net.RxComposer;
import com.gardenix.birdsongs.net.SimpleDisObserver;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * app升级工具类
 */

public class AppUpdater {

    /**
     * 通过downloadId查询下载的apk，返回apk的本地Uri
     */
    public static Uri getDownloadedUri(Context context, long downloadId) {
        // Filters to the single download with this ID; only a successful status yields a Uri,
        // while a paused, pending, running or failed download, or no row at all, returns null.
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        DownloadManager downManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        try (Cursor c = downManager.query(query)) {
            if (c.moveToFirst()) {
                int columnStatus = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
                int status = c.getInt(columnStatus);
                switch (status) {
                    case DownloadManager.STATUS_PAUSED:
                    case DownloadManager.STATUS_PENDING:
                    case DownloadManager.STATUS_RUNNING:
                        break;
                    case DownloadManager.STATUS_SUCCESSFUL:
                        //下载完成
                        return Uri.parse(c.getString(c.getColumnIndex("local_uri")));
                    case DownloadManager.STATUS_FAILED:
                        break;
                }
            }
        }
        return null;
    }



    /**
     * The button's own text acts as the state flag: once it reads "下载中", further clicks only show
     * a toast instead of starting another download.
     */
    private static void onDownloadClick(Button btn, BaseActivity activity, View view) {
        if ("下载中".contentEquals(btn.getText())) {
            activity.showToast("正在下载，可以在通知栏中查看进度");
        } else {
            btn.setText("下载中");
            startDownload(activity);
        }
    }



    /**
     * 检查更新，mode 为 1 时为手动检查（忽略日期），为 2 时每天只检查一次
     */
    @SuppressLint("CheckResult")
    public static void checkUpdate(final BaseActivity activity, final int mode) {
        Log.i("DDD", "checkUpdate: "+mode);
        // Without a network, a manual check tells the user and a daily check returns silently.
        boolean isConnection = NetworkUtils.isNetworkConnected(activity);
        if (!isConnection) {
            if (mode == 1) {
                ToastUtils.showToast(activity, "请检查网络连接");
            }
            return;
        }

        // The daily gate compares date strings such as "2024年03月05日". Today's date is recorded
        // before the request is made, so a failed request still counts as today's check.
        if (mode == 2) {
            SharedPreferences sp = activity.getSharedPreferences(CommonConstants.SP_NAME, Context.MODE_PRIVATE);
            String lastCheckDate = sp.getString("detailUpdateCheckDate", "");
            String curDate = DateUtils.format(Calendar.getInstance(), "yyyy年MM月dd日");
            if (lastCheckDate.equals(curDate)) {
                return;
            }
            //记录时间
            sp.edit().putString("detailUpdateCheckDate", curDate).apply();
        }

        // The request is moved onto background and UI schedulers and bound to the activity
        // lifecycle.
        @SuppressLint("CheckResult") Observable<ListResponse<AppUpdateInfo>> observable = HttpRequest.getInstance()
                .getApiService()
                .getAppUpdateInfo()
                .compose(RxComposer.schedulers())
                .compose(RxComposer.lifecycle(activity));

        // Only a manual check adds a progress indicator and the default failure handling; an
        // automatic check stays quiet.
        if (mode == 1) {
            observable = observable.compose(RxComposer.commonProgress(activity))
                    .compose(RxComposer.defaultFailed(activity));
        }

        observable.subscribe(new SimpleDisObserver<ListResponse<AppUpdateInfo>>() {
            public void handleUpdateResponse(ListResponse<AppUpdateInfo> response) {
                ArrayList<AppUpdateInfo> updateInfoList = response.getResults();
                if (CollectionUtils.isEmpty(updateInfoList)) {
                    if (mode == 1) {
                        ToastUtils.showToast(activity, "当前已经是最新版本");
                    }
                    return;
                }

                final int versionCode = AppUtils.getVersionCode();
                String currentChannel = AppUtils.getMetaData(AppKeeper.getApp(), "UMENG_CHANNEL");
                AppUpdateInfo channelUpdate = null;
                AppUpdateInfo allChannelUpdate = null;
                // Channel-specific entries take priority over all-channel entries. For example,
                // all-channel versions 10 and 12 plus a current-channel version 11 give
                // channelUpdate 11, and 11 is chosen even though 12 is higher. When versions are
                // equal, the first entry seen is kept in both branches.
                for (AppUpdateInfo info : updateInfoList) {
                    if (StringUtils.isEmpty(info.getChannel())) {
                        //未指定渠道的安装包对所有渠道都提示，取最新版本的
                        if (allChannelUpdate != null && info.getVersion() <= allChannelUpdate.getVersion()) {
                            //最新的版本已被记录
                            continue;
                        }
                        allChannelUpdate = info;
                    } else {
                        //指定了渠道的优先提示
                        if (!currentChannel.equals(info.getChannel())) {
                            //不是当前渠道的直接跳过
                            continue;
                        }
                        //是当前渠道的依然要记录最新的
                        if (channelUpdate == null || info.getVersion() > channelUpdate.getVersion()) {
                            //如果没有当前渠道的或者最新版本更高，更新 最近渠道变量
                            channelUpdate = info;
                        }
                    }
                }

                if (channelUpdate != null) {
                    AppKeeper.shareUpdateInfo = channelUpdate;
                } else {
                    AppKeeper.shareUpdateInfo = allChannelUpdate;
                }

                // The chosen entry is shown only if its version is higher than the installed
                // version code; an installed 11 against a chosen 11 counts as up to date.
                if (AppKeeper.shareUpdateInfo == null || AppKeeper.shareUpdateInfo.getVersion() <= versionCode) {
                    if (mode == 1) {
                        ToastUtils.showToast(activity, "当前已经是最新版本");
                    }
                    return;
                }

                showNewVersionDialog(activity);
            }

            @Override
            public void onNext(ListResponse<AppUpdateInfo> response) {
                handleUpdateResponse(response);
            }
        });
    }

    @SuppressLint("CheckResult")
    private static void showUpdateDialog(final BaseActivity activity, final boolean isForce, String title, String msg) {
        if (AppKeeper.shareUpdateInfo == null) {
            //TODO 异常处理
            return;
        }

        // The positive button is given no listener here and is wired after show, so a click does
        // not dismiss the dialog. Setting the dialog as not cancelable also stops back or outside
        // taps from closing it.
        final AlertDialog mAlertDialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton("立即更新", null)
                .setNegativeButton(isForce ? "退出应用" : "以后再说", (dialog, which) -> handleNegativeClick(isForce, activity, dialog, which))
                .setCancelable(false)
                .create();

        mAlertDialog.show();


        // getButton only returns the button after show(). Replacing its click listener keeps the
        // dialog open while the download runs.
        Button btn = mAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        btn.setOnClickListener(view -> {
                    AppUpdater.onDownloadClick(btn, activity, view);

                }
        );

    }


    /**
     * For a forced update the negative button closes the activity; otherwise the dialog simply
     * closes and the app carries on.
     */
    private static void handleNegativeClick(boolean isForce, BaseActivity activity, DialogInterface dialog, int which) {
        //退出应用
        if (isForce) {
            activity.finish();
        }
    }

    /**
     * 提示新版本
     */
    private static void showNewVersionDialog(final BaseActivity activity) {
        if (AppKeeper.shareUpdateInfo == null) {
            //TODO 异常处理
            return;
        }

        String title = "发现新版本 " + AppKeeper.shareUpdateInfo.getVersionName();
        // A missing update description falls back to a generic prompt, so the message is never
        // null.
        String updateInfo = AppKeeper.shareUpdateInfo.getUpdateInfo() == null ? "请更新版本" : AppKeeper.shareUpdateInfo.getUpdateInfo();
        showUpdateDialog(activity, AppKeeper.shareUpdateInfo.isForceUpdate(), title, updateInfo);
    }

    /**
     * 开始下载apk
     */
    private static void startDownload(final BaseActivity activity) {
        // This guard covers a click that arrives when no update entry is stored, and tells the
        // user instead of downloading.
        if (AppKeeper.shareUpdateInfo == null) {
            activity.showToast("下载信息获取为空");
            return;
        }

        AppUtils.downloadApk(activity, AppKeeper.shareUpdateInfo.getFileUrl());
    }
}
