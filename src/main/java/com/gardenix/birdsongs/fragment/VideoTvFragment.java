/*
 * Lists TV-series albums in a three-column grid, fetched page by page with the type passed to
 * newInstance plus four radio-group filters. Setup, filter clicks and pull-to-refresh all call
 * loadRandomPage, which chooses a random start page, counts a new reload and requests that page.
 * Load-more requests currentPage + 1. handleResponse drops stale replies, replaces or extends the
 * albums list shared with the adapter, decides whether load-more stays on, and updates the empty
 * view.
 */
package com.gardenix.birdsongs.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.gardenix.birdsongs.R;
import com.gardenix.birdsongs.adapter.VideoGridAdapter;
import com.gardenix.birdsongs.constants.CommonConstants;
import com.gardenix.birdsongs.entity.VideoAlbum;
import com.gardenix.birdsongs.entity.base.ListResponse;
import com.gardenix.birdsongs.net.HttpRequest;
import com.gardenix.birdsongs.net.RxComposer;
import com.gardenix.birdsongs.net.SimpleDisObserver;
import com.gardenix.birdsongs.util.CollectionUtils;
import com.gardenix.birdsongs.view.FRadioGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class VideoTvFragment extends BaseFragment {

    @BindView(R.id.refresh)
    SmartRefreshLayout refresh;
    @BindView(R.id.include_empty)
    LinearLayout includeEmpty;

    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.rg_sort)
    FRadioGroup rgSort;
    @BindView(R.id.rg_type)
    FRadioGroup rgType;
    @BindView(R.id.rg_area)
    FRadioGroup rgArea;
    @BindView(R.id.rg_year)
    FRadioGroup rgYear;

    /**
     * Holds the albums list by reference, so albums is only cleared and appended to, then
     * notified.
     */
    private VideoGridAdapter adapter;

    /**
     * setItems receives these same lists, so a click position maps straight back to an option; the
     * selected fields start at index 0.
     */
    private List<String> sortOptions = Arrays.asList("热播", "好评", "最新");
    private List<String> typeOptions = Arrays.asList("全部", "古装", "言情", "武侠", "偶像", "家庭", "青春", "都市", "喜剧", "战争", "军旅", "谍战", "悬疑", "罪案", "穿越", "宫廷", "历史", "神话", "科幻", "年代", "农村", "商战", "剧情", "奇幻", "网剧");
    private List<String> areaOptions = Arrays.asList("全部", "内地", "韩国", "美剧", "日本", "泰国", "台湾地区", "英国", "其它");
    private List<String> yearOptions = Arrays.asList("全部", "2019", "2018", "2017", "2016", "2015", "2014-2011", "2010-2000", "更早");
    private String selectedSort = sortOptions.get(0);
    private String selectedType = typeOptions.get(0);
    private String selectedArea = areaOptions.get(0);
    private String selectedYear = yearOptions.get(0);
    private String videoType;

    private List<VideoAlbum> albums = new ArrayList<>();

    /**
     * currentPage advances only when a response is accepted; onLoadMore requests the page after
     * it.
     */
    private int firstPage = 1;
    private int currentPage = firstPage;
    /**
     * Counts the reloads. A response to a request made before the latest reload is dropped, so a
     * late page of an earlier filter never joins the list.
     */
    private int reloads;
    Unbinder unbinder;


    /**
     * The argument is read in initViews through getArguments(), which is null if the fragment was
     * built without this method.
     */
    public static VideoTvFragment newInstance(String type) {
        VideoTvFragment fragment = new VideoTvFragment();
        Bundle args = new Bundle();
        args.putString("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    private void initViews() {
        setRefreshLayout(refresh);
        videoType = getArguments().getString("type");

        rgSort.setItems(sortOptions);
        rgSort.setListener((parent, view, position, id) -> {
            selectedSort = sortOptions.get(position);
            loadRandomPage();
        });

        rgType.setItems(typeOptions);
        // Any filter click discards the shown pages and reloads from a new random start.
        rgType.setListener((parent, view, position, id) -> {
            selectedType = typeOptions.get(position);
            loadRandomPage();
        });

        rgArea.setItems(areaOptions);
        rgArea.setListener((parent, view, position, id) -> {
            selectedArea = areaOptions.get(position);
            loadRandomPage();
        });

        rgYear.setItems(yearOptions);
        rgYear.setListener((parent, view, position, id) -> {
            selectedYear = yearOptions.get(position);
            loadRandomPage();
        });

        rv.setLayoutManager(new GridLayoutManager(activity, 3));
        adapter = new VideoGridAdapter(activity, albums);
        rv.setAdapter(adapter);

        // Two listeners: the first reloads from a new random
        // page, and the second asks for the next page.
        refresh.setOnRefreshListener(refreshLayout -> loadRandomPage());
        refresh.setOnLoadMoreListener(this::onLoadMore);

        loadRandomPage();
    }

    // Starts from a random page between 1 and 10 so each reload shows different albums
    private void loadRandomPage() {
        // For example, nextInt returns 0, so firstPage is 1 and load-more continues with page 2.
        firstPage = new Random().nextInt(10) + 1;
        currentPage = firstPage;
        // Raised before the request, so every earlier request becomes stale.
        reloads++;
        loadVideos(currentPage, false);
    }

    private void loadVideos(int page, boolean loadMore) {
        // Captured now and checked against reloads when the reply arrives.
        int reload = reloads;
        HttpRequest.getInstance().getVideoList(page, videoType, selectedType, selectedArea, selectedYear, selectedSort)
                .compose(RxComposer.commonRefresh(this, loadMore))
                .subscribe(new SimpleDisObserver<ListResponse<VideoAlbum>>() {
                    public void handleResponse(ListResponse<VideoAlbum> response) {
                        if (reload != reloads) {
                            return;
                        }
                        // A failed load-more never reaches this line, so currentPage stays put and
                        // the same page is asked for next time.
                        currentPage = page;
                        // Only the start page replaces the list. For example, with firstPage 3,
                        // page 3 clears the list and pages 4 and 5 append to it.
                        if (currentPage == firstPage) {
                            albums.clear();
                        }
                        ArrayList<VideoAlbum> list = response.getResults();
                        if (!CollectionUtils.isEmpty(list)) {
                            albums.addAll(list);
                        }
                        // A full page of 30 means more results may follow
                        refresh.setEnableLoadMore(!CollectionUtils.isEmpty(list) && list.size() == CommonConstants.COUNT_OF_PAGE);
                        adapter.notifyDataSetChanged();
                        updateEmptyState();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // albums is untouched here, so the empty view appears only if nothing was
                        // loaded before.
                        updateEmptyState();
                    }

                    @Override
                    public void onNext(ListResponse<VideoAlbum> response) {
                        // Routes through handleResponse so the stale check applies.
                        handleResponse(response);
                    }
                });
    }

    private void onLoadMore(RefreshLayout refreshLayout) {
        // Only load-more passes true for loadMore. Reloads pass false.
        loadVideos(currentPage + 1, true);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent. bind has to come before initViews, which reads the bound
        // views.
        View view = View.inflate(activity, R.layout.frag_all_video_page, null);
        unbinder = ButterKnife.bind(this, view);
        initViews();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    private void updateEmptyState() {
        // Visible exactly when albums is empty.
        includeEmpty.setVisibility(CollectionUtils.isEmpty(albums) ? View.VISIBLE : View.GONE);
    }

}
