/*
 * Shows the stored play history, taken from PlayHistoryHelper, in a vertical RecyclerView. The
 * views are set up once in onCreate, and the list is reloaded on every onResume, so returning from
 * playback shows the updated history; an empty-state view appears when the list is empty.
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
import com.gardenix.birdsongs.adapter.VideoHistoryAdapter;
import com.gardenix.birdsongs.util.CollectionUtils;
import com.gardenix.birdsongs.constants.PlayHistoryHelper;
import com.gardenix.birdsongs.entity.VideoHistory;

import java.util.ArrayList;

/**
 * 播放历史记录
 */
public class PlayHistoryActivity extends BaseActivity {
    public static void start(BaseActivity activity) {
        Intent intent = new Intent(activity, PlayHistoryActivity.class);
        activity.startActivity(intent);
    }

    /**
     * 界面元素：ButterKnife注解
     */
    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.include_empty)
    LinearLayout includeEmpty;

    /**
     * 初始化界面
     */
    private void initViews() {
        // Binding runs here, after setContentView in onCreate, so the layout's views exist.
        ButterKnife.bind(this);

        createToolbar("播放历史");

        // Only the layout manager is set here; the adapter is attached later in loadPlayHistory.
        rv.setLayoutManager(new LinearLayoutManager(this));
    }

    /**
     * 加载播放历史列表
     */
    private void loadPlayHistory() {
        // 获取播放历史列表
        ArrayList<VideoHistory> playHistoryList = PlayHistoryHelper.getInstance().getPlayHistoryList();
        // 建立播放历史记录适配器，用于显示在历史列表中
        VideoHistoryAdapter videoHistoryAdapter = new VideoHistoryAdapter(this, playHistoryList);
        // A new adapter is built on every resume from a fresh list. The empty view shows for a
        // null or empty list and is hidden otherwise.
        rv.setAdapter(videoHistoryAdapter);
        // 如果列表为空，则显示为空 提示界面
        includeEmpty.setVisibility(CollectionUtils.isEmpty(playHistoryList) ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_history);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here, not in onCreate, picks up history entries added while the screen was in
        // the background.
        loadPlayHistory();
    }
}
