/*
 * Shows the recommendation area: a search bar whose callback opens the search screen, and a pager
 * with one RecPagerFragment per title, linked to the tab strip. Views are bound in onCreateView,
 * where initPager runs, and released in onDestroyView.
 */
package com.gardenix.birdsongs.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.gardenix.birdsongs.R;
import com.gardenix.birdsongs.activity.SearchActivity;
import com.gardenix.birdsongs.adapter.TabPagerAdapter;
import com.gardenix.birdsongs.view.FTabLayout;
import com.gardenix.birdsongs.view.VideoSearchBarMock;

import java.util.ArrayList;
import java.util.List;

public class RecFragment extends BaseFragment {
    @BindView(R.id.tab_rec)
    FTabLayout tab;
    @BindView(R.id.search_bar_mock)
    VideoSearchBarMock searchBarMock;
    @BindView(R.id.vp_rec)
    ViewPager vp;

    /**
     * Each title yields one page, so adding a title here adds a tab and a RecPagerFragment built
     * with that title.
     */
    private String titles[] = new String[]{"首页", "电影", "电视剧", "综艺", "动漫"};
    Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = View.inflate(activity, R.layout.frag_rec, null);
        unbinder = ButterKnife.bind(this, inflate);
        initPager();
        return inflate;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    private void initPager() {
        searchBarMock.initSearchBar(this::openSearch);
        List<BaseFragment> fragments = new ArrayList<>();
        for (String title : titles) {
            fragments.add(RecPagerFragment.newInstance(title));
        }

        // The limit equals the title count, 5, so every page stays alive once created instead of
        // being destroyed when scrolled away.
        vp.setOffscreenPageLimit(titles.length);
        vp.setAdapter(new TabPagerAdapter(getChildFragmentManager(), fragments, titles));
        tab.setupWithViewPager(vp);
    }

    private void openSearch(View view) {
        SearchActivity.start(activity);

    }

}
