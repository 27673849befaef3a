/*
 * Shows the logged-in user's collected video albums in a three-column grid with pull-to-refresh
 * and paging. Every load goes through loadCollects, which requests one page for the current user.
 * On success it records that page number, replaces or appends to the albums list the adapter
 * displays, and toggles load-more and the empty view. A CollectEvent on the EventBus reloads from
 * page one, so changes made on other screens appear here while this activity exists.
 */
package com.gardenix.birdsongs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.gardenix.birdsongs.R;
import com.gardenix.birdsongs.adapter.VideoGridAdapter;
import com.gardenix.birdsongs.util.CollectionUtils;
import com.gardenix.birdsongs.constants.CommonConstants;
import com.gardenix.birdsongs.constants.UserInfoKeeper;
import com.gardenix.birdsongs.entity.VideoAlbum;
import com.gardenix.birdsongs.entity.base.ListResponse;
import com.gardenix.birdsongs.entity.event.CollectEvent;
import com.gardenix.birdsongs.net.HttpRequest;
import com.gardenix.birdsongs.net.RxComposer;
import com.gardenix.birdsongs.net.SimpleDisObserver;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CollectActivity extends BaseActivity {

    @BindView(R.id.refresh)
    SmartRefreshLayout refresh;
    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.include_empty)
    LinearLayout includeEmpty;
    private VideoGridAdapter adapter;
    /**
     * Backing list shared with the adapter; it is only cleared or appended to and never
     * reassigned, so the adapter always sees the same instance.
     */
    private List<VideoAlbum> albums = new ArrayList<>();
    /**
     * Reset to 1 on refresh and otherwise advanced only in handleResponse, so a failed load-more
     * retries the same next page.
     */
    private int page = 1;

    private void loadMore(RefreshLayout refreshLayout) {
        loadCollects(this.page + 1);
    }

    public static void start(BaseActivity activity) {
        Intent intent = new Intent(activity, CollectActivity.class);
        activity.startActivity(intent);
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        page = 1;
        loadCollects(page);
    }

    /**
     * Without a logged-in user nothing is requested, and the initial loading dialog is dismissed.
     */
    private void loadCollects(int page) {
        if (!UserInfoKeeper.isLogin()) {
            hideLoading();
            return;
        }
        // Passes page > 1, which is true only for load-more requests, to RxComposer.commonRefresh.
        HttpRequest.getInstance()
                .getCollectVideoList(page, UserInfoKeeper.getCurrentUser().getObjectId())
                .compose(RxComposer.commonRefresh(this, page > 1))
                .subscribe(new SimpleDisObserver() {
                    public void handleResponse(ListResponse<VideoAlbum> response) {
                        // The page is committed only after a response arrives. For example, a
                        // load-more for page 3 that succeeds sets page to 3, and the next
                        // load-more asks for page 4.
                        CollectActivity.this.page = page;
                        // Page 1 replaces the list; later pages append to it.
                        if (CollectActivity.this.page == 1) {
                            albums.clear();
                        }
                        ArrayList<VideoAlbum> videos = response.getResults();
                        if (!CollectionUtils.isEmpty(videos)) {
                            albums.addAll(videos);
                        }
                        // Load-more is offered only when this page came back full: exactly
                        // COUNT_OF_PAGE results enable it, while a shorter or empty page disables
                        // it.
                        refresh.setEnableLoadMore(!CollectionUtils.isEmpty(videos) && videos.size() == CommonConstants.COUNT_OF_PAGE);
                        adapter.notifyDataSetChanged();
                        updateEmptyView();
                    }

                    // On failure the list is left as it was and only the empty view is
                    // re-evaluated.
                    @Override
                    public void onError(Throwable e) {
                        updateEmptyView();
                    }

                    @Override
                    public void onComplete() {
                        // Only first-page loads hide the dialog; page here is the requested page,
                        // not the last loaded one.
                        if (page == 1) {
                            hideLoading();
                        }
                    }

                    // The observer receives an untyped Object and casts it to the list response;
                    // any other payload type would throw ClassCastException here.
                    @Override
                    @SuppressWarnings("unchecked")
                    public void onNext(Object o) {
                        handleResponse((ListResponse<VideoAlbum>) o);
                    }
                });
    }

    private void initViews() {
        ButterKnife.bind(this);
        createToolbar("我的收藏");
        setupRefreshLayout(refresh);

        // Three columns per row; the adapter displays the shared albums list.
        rv.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new VideoGridAdapter(this, albums);
        rv.setAdapter(adapter);
        refresh.setOnRefreshListener(this::onRefresh);
        refresh.setOnLoadMoreListener(this::loadMore);
    }

    private void updateEmptyView() {
        includeEmpty.setVisibility(CollectionUtils.isEmpty(albums) ? View.VISIBLE : View.GONE);
    }

    /**
     * Runs on the main thread; it resets to page 1 and reloads without showing the loading dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCollectEvent(CollectEvent event) {
        page = 1;
        loadCollects(1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect);
        initViews();
        // The dialog is shown before the first request; page 1's onComplete, or the not-logged-in
        // branch, hides it.
        showLoading();
        page = 1;
        loadCollects(1);

        // Registered after the first load starts and unregistered in onDestroy, so CollectEvents
        // are handled only while this activity exists.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
