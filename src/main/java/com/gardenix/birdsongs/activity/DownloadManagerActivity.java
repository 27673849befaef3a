/*
 * Lists download tasks from VideoDownloadHelper and keeps their rows current. The list is rebuilt
 * from the helper on every onResume. DownloadListenerEvents received over the EventBus between
 * onCreate and onDestroy update single tasks in the adapter. The empty view is toggled only when
 * the list is rebuilt, not on per-task updates.
 */
package com.gardenix.birdsongs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gardenix.birdsongs.R;
import com.gardenix.birdsongs.adapter.DownloadManagerAdapter;
import com.gardenix.birdsongs.util.CollectionUtils;
import com.gardenix.birdsongs.constants.VideoDownloadHelper;

import java.util.ArrayList;
import java.util.List;

import jaygoo.library.m3u8downloader.bean.DownloadListenerEvent;
import jaygoo.library.m3u8downloader.bean.M3U8Task;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DownloadManagerActivity extends BaseActivity {

    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.include_empty)
    LinearLayout includeEmpty;
    /**
     * Shared with the adapter; reloadDownloads refills this same instance.
     */
    private List<M3U8Task> downloads = new ArrayList<>();
    private DownloadManagerAdapter adapter;

    public static void start(BaseActivity activity) {
        Intent intent = new Intent(activity, DownloadManagerActivity.class);
        activity.startActivity(intent);
    }

    private void refreshTask(DownloadListenerEvent event) {
        adapter.updateTask(event.getTask());
    }

    private void initViews() {
        ButterKnife.bind(this);
        createToolbar("我的下载");

        rv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new DownloadManagerAdapter(this, downloads);
        rv.setAdapter(adapter);
    }

    /**
     * Copies the helper's current list into downloads; it runs from onResume, so returning to the
     * screen shows tasks added or removed elsewhere.
     */
    private void reloadDownloads() {
        downloads.clear();
        downloads.addAll(VideoDownloadHelper.getInstance().getDownloadList());
        adapter.notifyDataSetChanged();
        includeEmpty.setVisibility(CollectionUtils.isEmpty(downloads) ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_manager);
        initViews();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadListenerEvent(DownloadListenerEvent event) {
        // Events that carry no task are ignored.
        if (event.getTask() == null) {
            return;
        }
        // Deferred through rv.post, so the adapter update runs on a later main-thread message
        // rather than within the event dispatch.
        rv.post(() -> refreshTask(event));
    }

    @Override
    protected void onResume() {
        super.onResume();
        reloadDownloads();
    }
}
