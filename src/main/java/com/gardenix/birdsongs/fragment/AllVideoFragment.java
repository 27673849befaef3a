/*
 * Builds a tabbed page of four category fragments: onCreateView inflates the layout and binds the
 * views, then initPager creates the child pages and links the tab strip to the pager. The binder
 * kept in unbinder is released in onDestroyView, after the base teardown.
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
import com.gardenix.birdsongs.adapter.TabPagerAdapter;
import com.gardenix.birdsongs.view.FTabLayout;

import java.util.ArrayList;
import java.util.List;

public class AllVideoFragment extends BaseFragment {
    @BindView(R.id.tab_all_video)
    FTabLayout tab;
    @BindView(R.id.vp_all_video)
    ViewPager vp;

    /**
     * Must keep the same order and count as the fragments added in initPager, because the adapter
     * pairs titles and pages by index.
     */
    private String titles[] = new String[]{"电影", "电视剧", "综艺", "动漫"};
    Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = View.inflate(activity, R.layout.frag_all_video, null);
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
        List<BaseFragment> fragments = new ArrayList<>();
        fragments.add(VideoMovFragment.newInstance("电影"));
        fragments.add(VideoTvFragment.newInstance("电视剧"));
        fragments.add(VideoVarietyFragment.newInstance("综艺"));
        fragments.add(VideoAnimFragment.newInstance("动漫"));

        // The child fragment manager ties the pages to this fragment rather than to the activity.
        vp.setAdapter(new TabPagerAdapter(getChildFragmentManager(), fragments, titles));
        tab.setupWithViewPager(vp);
    }

}
