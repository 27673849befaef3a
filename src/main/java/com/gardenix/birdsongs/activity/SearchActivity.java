/*
 * Searches videos by keyword and shows paged results in a three-column grid, with a search-history
 * list shown while there is no keyword. A query from the search bar saves the keyword to history,
 * reloads from page 1 and hides the history panel; pulling up loads the next page and appends it.
 * Clearing the search bar drops the keyword and shows the history again. Tapping a history item
 * fills the search bar, and the delete button clears the stored history.
 */
package com.gardenix.birdsongs.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.gardenix.birdsongs.R;
import com.gardenix.birdsongs.adapter.NoFocusVideoGridAdapter;
import com.gardenix.birdsongs.adapter.SearchHistoryAdapter;
import com.gardenix.birdsongs.util.CollectionUtils;
import com.gardenix.birdsongs.util.StringUtils;
import com.gardenix.birdsongs.constants.CommonConstants;
import com.gardenix.birdsongs.constants.SearchHistoryHelper;
import com.gardenix.birdsongs.entity.VideoAlbum;
import com.gardenix.birdsongs.entity.base.ListResponse;
import com.gardenix.birdsongs.net.HttpRequest;
import com.gardenix.birdsongs.net.RxComposer;
import com.gardenix.birdsongs.net.SimpleDisObserver;
import com.gardenix.birdsongs.view.VideoSearchBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 检索界面
 */
public class SearchActivity extends BaseActivity {
    /**
     * 启动活动
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, SearchActivity.class);
        context.startActivity(intent);
    }

    /**
     * 界面元素
     */
    @BindView(R.id.search_bar)
    VideoSearchBar searchBar;
    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.refresh)
    SmartRefreshLayout refresh;
    @BindView(R.id.include_empty)
    LinearLayout includeEmpty;
    @BindView(R.id.ll_history)
    LinearLayout llHistory;
    @BindView(R.id.rv_history)
    RecyclerView rvHistory;

    /**
     * 全局成员变量
     */
    private List<VideoAlbum> albumList = new ArrayList<>();
    /**
     * A null or empty value means no active search: searchVideos does nothing and the history
     * panel is shown.
     */
    private String searchKeyword;
    /**
     * The last page that loaded, changed only in onVideosLoaded, so a failed load-more asks for
     * the same next page again.
     */
    private int currentPage = 1;
    private NoFocusVideoGridAdapter videoAdapter;
    private SearchHistoryAdapter historyAdapter;

    /**
     * 上拉加载更多
     */
    private void onLoadMore(RefreshLayout refreshLayout) {
        // After page 2 has loaded, this asks for page 3.
        searchVideos(currentPage + 1);
    }

    /**
     * 根据关键字搜索视频
     * @param loadPage 要加载的页码
     */
    private void searchVideos(final int loadPage) {
        // 是否输入了关键字
        if (StringUtils.isEmpty(searchKeyword)) {
            // Load-more after the keyword has been cleared also stops here.
            return;
        }
        // The shared refresh transformer gets true for pages after the first.
        HttpRequest.getInstance().getVideoListByKey(loadPage, searchKeyword)
                .compose(RxComposer.commonRefresh(this, loadPage > 1))
                .subscribe(new SimpleDisObserver<ListResponse<VideoAlbum>>() {
                    @Override
                    public void onComplete() {
                        // The loading indicator is hidden only for first-page loads.
                        if (loadPage == 1) {
                            hideLoading();
                        }
                    }
                    @Override
                    public void onNext(ListResponse<VideoAlbum> response) {
                        onVideosLoaded(response);
                    }
                    @Override
                    public void onError(Throwable e) {
                        // On error only the empty view is updated; albumList and currentPage stay
                        // as they were.
                        updateEmptyView();
                    }

                    public void onVideosLoaded(ListResponse<VideoAlbum> response) {
                        // Set before the clear, so a first-page load replaces the list and later
                        // pages append to it.
                        currentPage = loadPage;
                        if (currentPage == 1) {
                            albumList.clear();
                        }
                        ArrayList<VideoAlbum> newAlbumList = response.getResults();
                        if (!CollectionUtils.isEmpty(newAlbumList)) {
                            albumList.addAll(newAlbumList);
                        }
                        // 给智能刷新控制器设置加载模式：返回满30条时才可继续加载
                        refresh.setEnableLoadMore(!CollectionUtils.isEmpty(newAlbumList) && newAlbumList.size() == CommonConstants.COUNT_OF_PAGE);
                        // The adapter holds albumList itself, so notifying it is enough. A full
                        // page, one of CommonConstants.COUNT_OF_PAGE items, keeps load-more on; a
                        // shorter or empty page turns it off.
                        videoAdapter.notifyDataSetChanged();
                        updateEmptyView();
                    }
                });
    }

    /**
     * 搜索关键字：保存搜索关键字，并从第一页重新搜索
     */
    private void search(String keyword) {
        // Set before updateHistoryView, so the history panel is hidden for the new search.
        searchKeyword = keyword;
        // 将搜索关键字添加到搜索历史列表中
        SearchHistoryHelper.getInstance().saveSearchHistory(searchKeyword);
        // 重置页码，重新查询
        currentPage = 1;
        // Each new query starts again at page 1, which clears the old results when it arrives.
        searchVideos(currentPage);
        updateHistoryView();
    }

    /**
     * 设置搜索关键字
     */
    private void setSearchKeyword(String keyword) {
        // Only passes the keyword to the search bar; this method does not call search itself.
        searchBar.setSearchKey(keyword);
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        // 设定智能刷新控制器
        setupRefreshLayout(refresh);

        // 设定搜索结果显示控件，设置布局管理器为表格布局
        rv.setLayoutManager(new GridLayoutManager(this, 3));
        // The history list uses a vertical linear layout; its adapter is attached in
        // updateHistoryView.
        rvHistory.setLayoutManager(new LinearLayoutManager(this));

        // The adapter keeps a reference to albumList, so the list is changed in place and never
        // reassigned.
        videoAdapter = new NoFocusVideoGridAdapter(this, albumList);
        rv.setAdapter(videoAdapter);

        // 设置加载更多事件监听
        refresh.setEnableRefresh(false);
        // Pull-to-refresh is off and only load-more is used; load-more stays off until a full page
        // arrives.
        refresh.setOnLoadMoreListener(refreshLayout -> onLoadMore(refreshLayout));

        // 设置视频搜索框属性
        searchBar.initSearchBar("搜索影视、视频", new VideoSearchBar.OnSearchListener() {
            @Override
            public void onSearch(@NonNull String query) {
                search(query);
            }

            @Override
            public void onSearchRemove() {
                // Clearing the keyword leaves the shown results in place but stops further
                // load-more requests.
                searchKeyword = null;
                updateHistoryView();
            }
        });

        // 更新历史搜索记录视图
        updateHistoryView();
    }

    private void updateHistoryView() {
        // 搜索框内未设置搜索关键字，则显示历史搜索结果
        if (StringUtils.isEmpty(searchKeyword)) {
            // Re-reads the stored history and builds a new adapter each time, so newly saved
            // keywords appear; a tapped item is passed to setSearchKeyword.
            llHistory.setVisibility(View.VISIBLE);
            ArrayList<String> searchHistoryList = SearchHistoryHelper.getInstance().getSearchHistoryList();
            historyAdapter = new SearchHistoryAdapter(this, searchHistoryList, keyword -> setSearchKeyword(keyword));
            rvHistory.setAdapter(historyAdapter);
        } else {
            llHistory.setVisibility(View.GONE);
        }
    }

    /**
     * 更新显示为空界面
     */
    private void updateEmptyView() {
        // The empty view shows when no results are loaded, whether after a load or after an error.
        includeEmpty.setVisibility(CollectionUtils.isEmpty(albumList) ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // Binding must come before initViews, which uses every bound view.
        ButterKnife.bind(this);
        initViews();
    }

    @OnClick(R.id.iv_delete_history)
    public void onViewClicked() {
        // Clears the stored history, then the shown list. The adapter is normally set, because
        // initViews calls updateHistoryView while no keyword exists.
        SearchHistoryHelper.getInstance().deleteAllSearchHistory();
        if (historyAdapter != null) {
            historyAdapter.clear();
        }
    }
}
