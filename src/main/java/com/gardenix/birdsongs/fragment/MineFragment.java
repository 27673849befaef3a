/*
 * Drives the profile tab: it builds a six-row settings list, maps each row tap by position to a
 * screen, an update check or app sharing, and shows login or logout controls from the stored user.
 * The share row fetches release records once, caches the highest-version one in
 * AppKeeper.shareUpdateInfo and copies its download URL to the clipboard. Login state is re-read
 * on every resume and after logout.
 */
package com.gardenix.birdsongs.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.gardenix.birdsongs.R;
import com.gardenix.birdsongs.activity.CollectActivity;
import com.gardenix.birdsongs.activity.DownloadManagerActivity;
import com.gardenix.birdsongs.activity.FeedBackActivity;
import com.gardenix.birdsongs.activity.LoginActivity;
import com.gardenix.birdsongs.activity.PlayHistoryActivity;
import com.gardenix.birdsongs.adapter.SettingAdapter;
import com.gardenix.birdsongs.constants.AppKeeper;
import com.gardenix.birdsongs.constants.UserInfoKeeper;
import com.gardenix.birdsongs.entity.User;
import com.gardenix.birdsongs.entity.base.AppUpdateInfo;
import com.gardenix.birdsongs.entity.base.ListResponse;
import com.gardenix.birdsongs.entity.base.SettingItem;
import com.gardenix.birdsongs.net.HttpRequest;
import com.gardenix.birdsongs.net.RxComposer;
import com.gardenix.birdsongs.net.SimpleDisObserver;
import com.gardenix.birdsongs.util.AppUpdater;
import com.gardenix.birdsongs.util.AppUtils;
import com.gardenix.birdsongs.util.CollectionUtils;
import com.gardenix.birdsongs.view.TopEmptyItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class MineFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    @BindView(R.id.tv_login)
    TextView tvLogin;
    @BindView(R.id.rv)
    RecyclerView rv;

    Unbinder unbinder;
    @BindView(R.id.tv_username)
    TextView tvUsername;
    @BindView(R.id.tv_logout)
    TextView tvLogout;

    private SettingAdapter settingAdapter;

    private SettingItem updateItem;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = View.inflate(activity, R.layout.frag_mine, null);
        unbinder = ButterKnife.bind(this, view);
        initSettingList();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this the bound views are null, so nothing may touch them until the next
        // onCreateView.
        unbinder.unbind();
    }

    /**
     * Row order here fixes the positions that onItemClick switches on; inserting or moving a row
     * changes which action each tap runs.
     */
    private void initSettingList() {
        List<SettingItem> list = new ArrayList<>();
        list.add(new SettingItem(R.drawable.ic_mine_collect, "我的收藏"));
        list.add(new SettingItem(R.drawable.ic_mine_history, "播放历史"));
        list.add(new SettingItem(R.drawable.ic_mine_download, "我的下载"));
        list.add(new SettingItem(R.drawable.ic_mine_feedback, "意见反馈"));
        updateItem = new SettingItem(R.drawable.ic_mine_update, "检查更新");
        // Joins the literal v, the version name and the channel metadata entry, so a version name
        // of 1.2.0 on channel store gives "v1.2.0 - store".
        updateItem.rightText = String.format("%s%s - %s", "v", AppUtils.getVersionName(activity), AppUtils.getMetaData(AppKeeper.getApp(), "UMENG_CHANNEL"));
        list.add(updateItem);
        list.add(new SettingItem(R.drawable.ic_mine_share, "把APP推荐给朋友"));
        // The fragment itself is handed in as the AdapterView.OnItemClickListener for the rows.
        settingAdapter = new SettingAdapter(list,this);
        rv.setAdapter(settingAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        rv.setLayoutManager(layoutManager);
        rv.addItemDecoration(new TopEmptyItemDecoration(3));

    }

    /**
     * Position 0 needs a login and returns early when checkLogin reports false. Position 4 runs
     * the update checker, and position 5, the recommend-to-friends row, goes to checkUpdate, which
     * shares the app. Any other position does nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (position){
            case 0:
                if(!UserInfoKeeper.checkLogin(activity)){
                    return;
                }
                CollectActivity.start(activity);
                break;
            case 1:
                PlayHistoryActivity.start(activity);
                break;
            case 2:
                DownloadManagerActivity.start(activity);
                break;
            case 3:
                FeedBackActivity.launch(activity);
                break;
            case 4:
                AppUpdater.checkUpdate(activity,1);
                break;
            case 5:
                checkUpdate();
                break;
            default:
                break;

        }
    }

    /**
     * Despite its name, this gets the share link: with a cached record it shares at once;
     * otherwise it requests the release list with a progress indicator tied to this fragment and
     * shares when the response arrives.
     */
    private void checkUpdate() {
        if (AppKeeper.shareUpdateInfo != null) {
            shareApp();
            return;
        }
        HttpRequest.getInstance().getApiService().getAppUpdateInfo()
                .compose(RxComposer.commonProgress(this))
                .subscribe(new SimpleDisObserver() {
                    // An empty result shows a failure toast and leaves the cache unset, so the
                    // next tap requests again.
                    public void handleResponse(ListResponse<AppUpdateInfo> listResponse) {
                        ArrayList<AppUpdateInfo> results = listResponse.getResults();
                        if (CollectionUtils.isEmpty(results)) {
                            showToast("分享内容获取失败");
                            return;
                        }
                        // Share the newest published version
                        AppUpdateInfo appUpdateInfo = results.get(0);
                        // For versions 3, 7 and 5 the loop keeps 7; on a tie the earlier record
                        // wins because the test is strictly greater.
                        for (AppUpdateInfo info : results) {
                            if (info.getVersion() > appUpdateInfo.getVersion()) {
                                appUpdateInfo = info;
                            }
                        }
                        // Once this static field is set, later share taps skip the request.
                        AppKeeper.shareUpdateInfo = appUpdateInfo;
                        shareApp();
                    }

                    // The observer receives an untyped object, so this cast assumes the API yields
                    // a ListResponse of AppUpdateInfo; any other type throws ClassCastException
                    // here.
                    @Override
                    public void onNext(Object o) {
                        handleResponse((ListResponse<AppUpdateInfo>) o);
                    }
                });
    }

    /**
     * The null guard lets callers invoke this unconditionally; the message copied to the clipboard
     * ends with the cached fileUrl.
     */
    private void shareApp() {
        if (AppKeeper.shareUpdateInfo == null) {
            return;
        }
        AppUtils.copyToClipboard(activity, "给你推荐一个好用的视频APP,下载地址：" + AppKeeper.shareUpdateInfo.getFileUrl());
        showToast("分享信息已经复制到剪贴板，直接粘贴发送给朋友即可");
    }

    @OnClick({R.id.tv_login, R.id.tv_logout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_login:
                LoginActivity.start(activity);
                break;
            case R.id.tv_logout:
                logout();
                break;
            default:
                break;
        }
    }

    private void logout() {
        // Clears the stored user. refreshLoginState then swaps the login and logout buttons and
        // clears the name.
        UserInfoKeeper.clearCurrentUser();
        refreshLoginState();
    }

    /**
     * Re-reading here picks up a login completed in LoginActivity, which this fragment starts
     * without waiting for a result.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshLoginState();
    }

    private void refreshLoginState() {
        User user = UserInfoKeeper.getCurrentUser();
        if (user != null) {
            tvLogin.setVisibility(View.GONE);
            tvLogout.setVisibility(View.VISIBLE);
            tvUsername.setText(user.getUsername());
        } else {
            tvLogin.setVisibility(View.VISIBLE);
            tvLogout.setVisibility(View.GONE);
            tvUsername.setText("");
        }
    }
}
