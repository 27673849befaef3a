/*
 * Shows a three-column grid of animation albums that the user filters by sort, genre and area,
 * with pull-to-refresh and paging. A filter change or pull refresh calls refreshVideos, which
 * picks a random start page, bumps reloads and requests that page; load more requests currentPage
 * + 1. Each response is checked against reloads, clears albums when it is for the start page,
 * appends its items, and enables load-more from the page size. albums is shared with the adapter
 * and changed in place before notifyDataSetChanged.
 */
package com.gardenix.birdsongs.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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

/**
 * 动画视频列表,可按类型、地区筛选
 */
public class VideoAnimFragment extends BaseFragment {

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

    Unbinder binder;

    private VideoGridAdapter adapter;
    /**
     * Read from the arguments in initView and sent unchanged with every request.
     */
    private String type;
    /**
     * The option lists feed the radio groups in the same order, so a selected position indexes
     * straight back into its list.
     */
    private List<String> sortOptions = Arrays.asList("热播", "好评", "最新");
    private List<String> genreOptions = Arrays.asList("全部", "动作", "搞笑", "言情", "热血", "励志", "机战", "LOLI", "宠物", "悬疑", "侦探",
            "益智", "科幻", "魔幻", "神话", "古代", "战争", "校园", "未来", "都市", "教育", "亲子", "童话", "青春", "冒险", "竞技", "特摄", "怀旧", "短片", "真人");
    private List<String> areaOptions = Arrays.asList("全部", "国漫", "日漫", "韩国", "欧美", "其它");

    /**
     * Each filter starts at its list's first entry, so the first request matches the initial
     * selection.
     */
    private String selectedSort = sortOptions.get(0);
    private String selectedGenre = genreOptions.get(0);
    private String selectedArea = areaOptions.get(0);
    /**
     * Shared with the adapter: cleared or appended to in place, then notifyDataSetChanged.
     */
    private List<VideoAlbum> albums = new ArrayList<>();
    /**
     * The page that begins the current list; a response for this page clears albums before adding.
     */
    private int startPage=1;
    /**
     * The last accepted page, or the start page right after a reload; load more asks for the page
     * after it.
     */
    private int currentPage=startPage;
    /**
     * Counts the reloads. A response to a request made before the latest reload is dropped, so a
     * late page of an earlier filter never joins the list.
     */
    private int reloads;

    public static VideoAnimFragment newInstance(String type) {
        VideoAnimFragment frag = new VideoAnimFragment();
        Bundle extras = new Bundle();
        extras.putString("type", type);
        frag.setArguments(extras);
        return frag;
    }

    /**
     * Wires the filters and listeners and starts the first load, so it must run after
     * ButterKnife.bind has filled the view fields.
     */
    private void initView() {
        setRefreshLayout(refresh);
        type = getArguments().getString("type");
        rgSort.setItems(sortOptions);
        rgSort.setListener((parent, view, position, id) -> onSortSelected(parent, view, position, id));
        rgType.setItems(genreOptions);
        rgType.setListener((parent, view, position, id) -> onGenreSelected(parent, view, position, id));
        rgArea.setItems(areaOptions);
        rgArea.setListener((parent, view, position, id) -> onAreaSelected(parent, view, position, id));
        // The year filter is hidden, and the request always passes "全部" as its year argument.
        rgYear.setVisibility(View.GONE);
        rv.setLayoutManager(new GridLayoutManager(activity, 3));
        adapter = new VideoGridAdapter(activity, albums);
        rv.setAdapter(adapter);
        refresh.setOnRefreshListener(refreshLayout -> onRefresh(refreshLayout));
        refresh.setOnLoadMoreListener(refreshLayout -> onLoadMore(refreshLayout));
        refreshVideos();
    }

    private void onSortSelected(AdapterView parent, View view, int position, long id) {
        // Changing any filter restarts from a new random page instead of appending to the current
        // list.
        selectedSort = sortOptions.get(position);
        refreshVideos();
    }

    private void onGenreSelected(AdapterView parent, View view, int position, long id) {
        selectedGenre = genreOptions.get(position);
        refreshVideos();
    }

    private void onAreaSelected(AdapterView parent, View view, int position, long id) {
        selectedArea = areaOptions.get(position);
        refreshVideos();
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        refreshVideos();
    }

    private void onLoadMore(RefreshLayout refreshLayout) {
        // Uses the last accepted page, so a failed load more retries the same next page.
        loadVideos(currentPage + 1,true);
    }

    private void refreshVideos() {
        // 随机选取起始页
        startPage= (new Random().nextInt(10))+1;
        // Incrementing before the request makes every response to an earlier request stale.
        reloads++;
        // currentPage is set before the response arrives, so a load more issued in the meantime
        // asks for startPage + 1.
        loadVideos(currentPage=startPage, false);
    }

    private void loadVideos(int page, boolean loadMore) {
        // Snapshot for this request: a request made at reloads 3 is dropped if a filter change
        // raises reloads to 4 before it answers.
        int reload = reloads;
        HttpRequest.getInstance().getVideoList(page, type, selectedGenre, selectedArea, "全部", selectedSort)
                .compose(RxComposer.commonRefresh(this, loadMore))
                .subscribe(new SimpleDisObserver<ListResponse<VideoAlbum>>() {
                    @Override
                    public void onNext(ListResponse<VideoAlbum> t) {
                        if (reload != reloads) {
                            return;
                        }
                        // Accepting a page moves currentPage forward. With startPage 4, load more
                        // asks for page 5 and appends, while a response for page 4 clears the list
                        // first.
                        currentPage=page;
                        if(currentPage == startPage)
                            albums.clear();
                        ArrayList<VideoAlbum> items = t.getResults();
                        if (!CollectionUtils.isEmpty(items))
                            albums.addAll(items);
                        // setEnableLoadMore gets true only for a full page of exactly 30 items. A shorter
                        // or empty page gives false.
                        refresh.setEnableLoadMore(!CollectionUtils.isEmpty(items)&&items.size()==CommonConstants.COUNT_OF_PAGE);
                        adapter.notifyDataSetChanged();
                        updateEmptyView();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors leave albums unchanged and only update the placeholder.
                        updateEmptyView();
                    }
                });
    }

    private void updateEmptyView() {
        // The placeholder shows whenever albums is null or empty, including after a reload whose
        // start page came back empty.
        includeEmpty.setVisibility(CollectionUtils.isEmpty(albums) ? View.VISIBLE : View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(activity, R.layout.frag_all_video_page, null);
        binder = ButterKnife.bind(this, view);
        initView();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binder.unbind();
    }

}
