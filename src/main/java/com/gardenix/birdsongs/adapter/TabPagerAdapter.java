/*
 * Feeds a pager from a prebuilt list of fragments, with the tab titles taken from a parallel
 * array. The page count comes from the titles, so the fragment list must have at least as many
 * entries. For example, 3 titles ask for fragments 0 to 2.
 */
package com.gardenix.birdsongs.adapter;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.gardenix.birdsongs.fragment.BaseFragment;

import java.util.List;

public class TabPagerAdapter extends FragmentStatePagerAdapter {
    private List<BaseFragment> fragments;
    private String titles[];

    public TabPagerAdapter(FragmentManager fm, List<BaseFragment> fragments, String titles[]) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    /**
     * Returns the same instance held in the list; no new fragment is created per call.
     */
    public BaseFragment getFragment(int position) {
        return fragments.get(position);
    }

    @Override
    public Fragment getItem(int position) {
        return getFragment(position);
    }

    @Override
    public int getCount() {
        // A null titles array gives zero pages, so getItem and getPageTitle are never reached.
        return titles == null ? 0 : titles.length;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
