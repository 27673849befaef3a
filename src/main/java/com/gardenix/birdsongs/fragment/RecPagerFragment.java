/*
 * Shows one tab of recommended videos. The type argument picks what is requested, the response is
 * grouped by recommendation title into sorted groups, and the groups feed a HomeVideoGridAdapter
 * in a vertical list with pull-to-refresh only. The adapter field outlives the view and serves as
 * a loaded flag: initView and setUserVisibleHint call refresh.autoRefresh() only while it is null,
 * except the "首页" tab, which refreshes on every view creation. Data flows loadRecs → showRecs →
 * updateEmptyView. The view fields go null after onDestroyView, so response handlers check them
 * before use.
 */
package com.gardenix.birdsongs.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.gardenix.birdsongs.R;
import com.gardenix.birdsongs.adapter.HomeVideoGridAdapter;
import com.gardenix.birdsongs.entity.VideoAlbum;
import com.gardenix.birdsongs.entity.VideoRec;
import com.gardenix.birdsongs.entity.VideoRecGroup;
import com.gardenix.birdsongs.entity.base.ListResponse;
import com.gardenix.birdsongs.net.HttpRequest;
import com.gardenix.birdsongs.net.RxComposer;
import com.gardenix.birdsongs.net.SimpleDisObserver;
import com.gardenix.birdsongs.util.CollectionUtils;
import com.gardenix.birdsongs.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 首页视频分类
 */
public class RecPagerFragment extends BaseFragment {

    /**
     * Bound in onCreateView and set to null by binder.unbind() in onDestroyView, so code that can
     * run after the view is gone checks them first.
     */
    @BindView(R.id.refresh)
    SmartRefreshLayout refresh;
    @BindView(R.id.include_empty)
    LinearLayout includeEmpty;
    @BindView(R.id.rv)
    RecyclerView rv;

    private String type;
    /**
     * Null until the first response with a non-empty result list, then replaced on each such
     * response; an empty response keeps the old one.
     */
    private HomeVideoGridAdapter adapter;

    /**
     * Set by ButterKnife.bind in onCreateView; unbind clears the three view fields.
     */
    Unbinder binder;

    /**
     * The type goes into the arguments rather than a field so initView can read it again when the
     * fragment is recreated.
     */
    public static RecPagerFragment newInstance(String type) {
        RecPagerFragment frag = new RecPagerFragment();
        Bundle extras = new Bundle();
        extras.putString("type", type);
        frag.setArguments(extras);
        return frag;
    }

    private void initView() {
        // getArguments() is null unless the fragment came from newInstance, and this line would
        // then throw.
        type = getArguments().getString("type");
        refresh.setEnableLoadMore(false);
        refresh.setOnRefreshListener(refreshLayout -> onRefresh(refreshLayout));
        setRefreshLayout(refresh);
        // A view built again shows the groups loaded before.
        if (adapter != null) {
            rv.setLayoutManager(new LinearLayoutManager(activity));
            rv.setAdapter(adapter);
        }
        // Only the "首页" tab calls refresh.autoRefresh() at creation. Other tabs make the same call from
        // setUserVisibleHint when they are first shown, or here when the pager marked them visible
        // before their view existed.
        if ("首页".equals(type) || (adapter == null && getUserVisibleHint()))
            refresh.autoRefresh();
    }

    private void updateEmptyView() {
        // includeEmpty is null once onDestroyView has unbound the views.
        if (includeEmpty == null) return;
        // The placeholder shows when nothing is loaded yet or the groups came out empty, e.g.
        // every item lacked a title or a video.
        includeEmpty.setVisibility((adapter != null && adapter.getItemCount() != 0) ? View.GONE : View.VISIBLE);
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        loadRecs();
    }

    /**
     * Each refresh requests the whole list for this type; there is no paging, matching the
     * disabled load-more.
     */
    private void loadRecs() {
        HttpRequest.getInstance().getHomeRecVideoList(type)
                .compose(RxComposer.commonRefresh(this, false))
                .subscribe(new SimpleDisObserver<ListResponse<VideoRec>>() {
                    @Override
                    public void onNext(ListResponse<VideoRec> t) {
                        // showRecs runs first so the empty check sees the new adapter.
                        showRecs(t);
                        updateEmptyView();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the current adapter stays and only the placeholder is
                        // updated.
                        updateEmptyView();
                    }
                });
    }

    /**
     * Groups items by recTitle in first-seen order before sorting: items A(x), B(y), C(x) give
     * groups x=[A, C] and y=[B], each taking recTitleSort from its first item. Each item scans the
     * groups linearly.
     */
    private void showRecs(ListResponse<VideoRec> t) {
        ArrayList<VideoRec> items = t.getResults();

        // A null or empty result returns before touching the adapter, so the previous groups stay
        // on screen.
        if (CollectionUtils.isEmpty(items)) return;

        ArrayList<VideoRecGroup> groups = new ArrayList<>();

        for (VideoRec item : items) {
            String recTitle = item.getRecTitle();
            // Items without a title or a video join no group.
            if (StringUtils.isEmpty(recTitle)) continue;
            if (item.getVideo() == null) continue;

            boolean added = false;
            for (VideoRecGroup obj : groups) {
                if (recTitle.equals(obj.getRecType())) {
                    obj.getVideos().add(item.getVideo());
                    added = true;
                    break;
                }
            }

            if (!added) {
                VideoRecGroup recGroup = new VideoRecGroup();
                recGroup.setRecTitleSort(item.getRecTitleSort());
                recGroup.setRecType(recTitle);
                ArrayList<VideoAlbum> videos = new ArrayList<>();
                videos.add(item.getVideo());
                recGroup.setVideos(videos);
                groups.add(recGroup);
            }

        }
        // The order comes from VideoRecGroup's own comparison.
        Collections.sort(groups);
        // A fresh adapter per response replaces the list wholesale instead of notifying changes.
        adapter = new HomeVideoGridAdapter(activity, groups);
        // rv is null after unbind, but the adapter is still kept so setUserVisibleHint skips
        // reloading and initView shows it again.
        if (rv != null) {
            rv.setLayoutManager(new LinearLayoutManager(activity));
            rv.setAdapter(adapter);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(activity, R.layout.frag_rec_page, null);
        binder = ButterKnife.bind(this, view);
        initView();
        return view;
    }

    // 用户可见变化
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            if (refresh != null)
                if (adapter == null)
                    refresh.autoRefresh();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound views; a second unbind would throw because the binding has already
        // cleared its target.
        binder.unbind();
    }
}
