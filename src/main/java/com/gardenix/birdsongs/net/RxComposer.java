/*
 * Builds RxJava transformers that screens compose onto request Observables. schedulers() moves
 * subscription to io threads and delivery to the main thread, lifecycle() ends the stream with the
 * BaseView's destroy binding, and noProgress() applies both in that order. commonProgress and
 * commonRefresh wrap noProgress with the loading dialog or the refresh and load-more state, while
 * defaultFailed only adds an error toast.
 */
package com.gardenix.birdsongs.net;

import com.gardenix.birdsongs.BaseView;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Transformers for requests: threads, the screen's lifetime, and its loading or refresh state.
 */
public class RxComposer {

    private RxComposer() {
    }

    /**
     * Runs the request on the io threads and answers on the main thread.
     */
    public static <T> ObservableTransformer<T, T> schedulers() {
        return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Ends the stream when the screen is destroyed.
     */
    public static <T> ObservableTransformer<T, T> lifecycle(BaseView view) {
        return upstream -> upstream.compose(view.<T>bindUntilDestroy());
    }

    public static <T> ObservableTransformer<T, T> noProgress(BaseView view) {
        return upstream -> upstream.compose(RxComposer.<T>schedulers()).compose(lifecycle(view));
    }

    /**
     * Shows the loading dialog while the request runs.
     */
    public static <T> ObservableTransformer<T, T> commonProgress(BaseView view) {
        // doOnSubscribe sits outside subscribeOn, so showLoading runs on the subscribing thread.
        // doFinally runs on completion, on error or on disposal, including by the destroy binding,
        // so the dialog is hidden in every case.
        return upstream -> upstream.compose(RxComposer.<T>noProgress(view))
                .doOnSubscribe(d -> view.showLoading())
                .doFinally(view::hideLoading);
    }

    /**
     * Ends the pull-to-refresh (loadMore false) or the load-more (true) with the request's outcome.
     */
    public static <T> ObservableTransformer<T, T> commonRefresh(BaseView view, boolean loadMore) {
        // Only an error or a completion ends the refresh, on the main thread; a stream disposed by
        // the destroy binding calls neither.
        return upstream -> upstream.compose(RxComposer.<T>noProgress(view))
                .doOnError(e -> finishRefresh(view, loadMore, false))
                .doOnComplete(() -> finishRefresh(view, loadMore, true));
    }

    private static void finishRefresh(BaseView view, boolean loadMore, boolean success) {
        if (loadMore) {
            view.stopLoadingMore(success);
        } else {
            view.stopRefreshing(success);
        }
    }

    /**
     * Tells the user that the request failed.
     */
    public static <T> ObservableTransformer<T, T> defaultFailed(BaseView view) {
        // No scheduler is applied here, so the toast runs on whichever thread delivers the error.
        return upstream -> upstream.doOnError(e -> view.showToast("请求失败，请检查网络后重试"));
    }
}
