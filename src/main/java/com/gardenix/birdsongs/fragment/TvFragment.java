/*
 * Lists all channels in a two-column grid with pull-to-refresh. onCreateView binds the views,
 * initView builds the adapter over the channels list, and loadChannels then requests the list.
 * Each response, whether from that first load or a pull refresh, replaces the list's contents in
 * place and notifies the adapter.
 */
package com.gardenix.birdsongs.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.gardenix.birdsongs.R;
import com.gardenix.birdsongs.adapter.TvAdapter;
import com.gardenix.birdsongs.util.TitleBar;
import com.gardenix.birdsongs.entity.ChannelLink;
import com.gardenix.birdsongs.entity.base.ListResponse;
import com.gardenix.birdsongs.net.HttpRequest;
import com.gardenix.birdsongs.net.RxComposer;
import com.gardenix.birdsongs.net.SimpleDisObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * 全部频道列表
 */
public class TvFragment extends BaseFragment {

    @BindView(R.id.refresh)
    SmartRefreshLayout refresh;
    @BindView(R.id.rv)
    RecyclerView rv;

    /**
     * Shared with the adapter, so it is refilled in place rather than replaced; a new list object
     * would leave the adapter showing the old one.
     */
    private List<ChannelLink> channels = new ArrayList<>();
    private TvAdapter adapter;

    Unbinder binder;

    /**
     * Root of the inflated layout, handed to TitleBar in initView.
     */
    View rootView;

    private void initView() {

        new TitleBar(rootView).setTitle("全部频道").getView();
        rv.setLayoutManager(new GridLayoutManager(activity, 2));
        adapter = new TvAdapter(activity, channels);
        rv.setAdapter(adapter);
        refresh.setEnableRefresh(true);
        // Load-more is off because the channel list arrives in one response.
        refresh.setEnableLoadMore(false);
        refresh.setOnRefreshListener(refreshLayout -> onRefresh(refreshLayout));
        setRefreshLayout(refresh);

    }

    private void onRefresh(RefreshLayout refreshLayout) {
        loadChannels();
    }

    private void showChannels(ListResponse<ChannelLink> listResponse) {
        // Clearing before addAll replaces the shown channels with the latest response instead of
        // appending to them.
        channels.clear();
        channels.addAll(listResponse.getResults());
        adapter.notifyDataSetChanged();
    }

    private void loadChannels() {

        HttpRequest.getInstance().getChannelList()
                .compose(RxComposer.commonRefresh(this, false))
                .subscribe(new SimpleDisObserver<ListResponse<ChannelLink>>() {
                    @Override
                    public void onNext(ListResponse<ChannelLink> t) {
                        showChannels(t);
                    }
                });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = View.inflate(activity, R.layout.frag_tv, null);
        binder = ButterKnife.bind(this, rootView);
        initView();
        // The first load comes after initView so the adapter exists when showChannels notifies it.
        loadChannels();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binder.unbind();
    }
}
