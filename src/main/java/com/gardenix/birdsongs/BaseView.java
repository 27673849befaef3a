/*
 * Contract a screen implements so other code can reach its host activity, an Rx lifecycle binding,
 * toast and loading UI, and refresh completion.
 */
package com.gardenix.birdsongs;

import android.app.Activity;

import com.trello.rxlifecycle3.LifecycleTransformer;

public interface BaseView {

    Activity getHostActivity();

    <T> LifecycleTransformer<T> bindUntilDestroy();

    void showToast(String msg);

    void showLoading();

    void hideLoading();

    void stopRefreshing(boolean success);

    void stopLoadingMore(boolean success);
}
