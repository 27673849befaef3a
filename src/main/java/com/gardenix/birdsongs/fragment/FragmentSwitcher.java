/*
 * Listens to a radio group and keeps exactly one fragment of a list visible in a container. The
 * checked button's child position maps to the fragment at the same position. Each switch is one
 * transaction that adds the target if it is new, shows it and hides every other added fragment.
 * currentIndex records the visible fragment so that repeated switches to it are skipped.
 */
package com.gardenix.birdsongs.fragment;

import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;

/**
 * Shows one of the fragments in the container at a time: fragment i belongs to child i of the
 * radio group. A fragment is added the first time it is shown and only hidden afterwards, so it
 * keeps its state.
 */
public class FragmentSwitcher implements RadioGroup.OnCheckedChangeListener {

    private final FragmentManager fragmentManager;
    private final int containerId;
    private final List<? extends Fragment> fragments;
    /**
     * -1 means nothing is shown yet, so the first showFragment always runs, even for index 0.
     */
    private int currentIndex = -1;

    public FragmentSwitcher(FragmentActivity activity, RadioGroup radioGroup, int containerId, List<? extends Fragment> fragments) {
        this.fragmentManager = activity.getSupportFragmentManager();
        this.containerId = containerId;
        this.fragments = fragments;
        radioGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Positions count every child of the group, so a non-button child placed between buttons
        // shifts the mapping. An id that matches no child changes nothing.
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i).getId() == checkedId) {
                showFragment(i);
                return;
            }
        }
    }

    public void showFragment(int index) {
        if (index == currentIndex) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // An index outside the list shows nothing and hides all added fragments, yet it still
        // becomes currentIndex.
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            if (i == index) {
                if (!fragment.isAdded()) {
                    transaction.add(containerId, fragment);
                }
                transaction.show(fragment);
            } else if (fragment.isAdded()) {
                transaction.hide(fragment);
            }
        }
        // Executed at once, so isAdded is up to date for the next switch.
        transaction.commitNowAllowingStateLoss();
        currentIndex = index;
    }
}
