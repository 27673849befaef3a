/*
 * Base fragment that routes BaseView calls to its host BaseActivity and ties Rx requests to the
 * view's lifetime. onAttach stores the host cast to BaseActivity, so toasts and the loading dialog
 * belong to the activity; a host of any other type fails there with ClassCastException. Refresh
 * and load-more endings go to the SmartRefreshLayout registered through setRefreshLayout.
 */
package com.gardenix.birdsongs.fragment;

import android.app.Activity;
import android.content.Context;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.trello.rxlifecycle3.LifecycleTransformer;
import com.trello.rxlifecycle3.android.FragmentEvent;
import com.trello.rxlifecycle3.components.support.RxFragment;
import com.gardenix.birdsongs.BaseView;
import com.gardenix.birdsongs.activity.BaseActivity;

/**
 * Base of the app's fragments; they must live in a BaseActivity, whose toast and loading dialog
 * they share. Fragments that refresh call setRefreshLayout first.
 */
public abstract class BaseFragment extends RxFragment implements BaseView {

    protected BaseActivity activity;
    private SmartRefreshLayout refreshLayout;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The toast and loading calls go through this field, so they throw NullPointerException if
        // made before onAttach.
        activity = (BaseActivity) context;
    }

    public void setRefreshLayout(SmartRefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
    }

    @Override
    public Activity getHostActivity() {
        return activity;
    }

    /**
     * Requests end with the view they fill, so none answers after onDestroyView has unbound it.
     */
    @Override
    public <T> LifecycleTransformer<T> bindUntilDestroy() {
        return bindUntilEvent(FragmentEvent.DESTROY_VIEW);
    }

    @Override
    public void showToast(String msg) {
        activity.showToast(msg);
    }

    @Override
    public void showLoading() {
        activity.showLoading();
    }

    @Override
    public void hideLoading() {
        activity.hideLoading();
    }

    /**
     * As in BaseActivity: throws when no layout was registered; success false does nothing.
     */
    @Override
    public void stopRefreshing(boolean success) {
        if (refreshLayout == null) {
            throw new RuntimeException("请在Fragment中先调用 setRefreshLayout 方法");
        }
        if (success)
            refreshLayout.finishRefresh();
    }

    /**
     * As in BaseActivity: requires setRefreshLayout first; success and failure take different calls
     * on the layout.
     */
    @Override
    public void stopLoadingMore(boolean success) {
        if (refreshLayout == null) {
            throw new RuntimeException("请在Fragment中先调用 setRefreshLayout 方法");
        }
        if (success)
            refreshLayout.finishLoadMore(200);
        else
            refreshLayout.finishLoadMoreWithNoMoreData();
    }
}
