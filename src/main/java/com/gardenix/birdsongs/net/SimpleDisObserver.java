/*
 * Base for DisposableObserver subclasses that implement only onNext: an error goes to the warning
 * log under a fixed tag, and completion does nothing.
 */
package com.gardenix.birdsongs.net;

import android.util.Log;

import io.reactivex.observers.DisposableObserver;

/**
 * An observer that only needs onNext: a failure is logged, completion ignored.
 */
public abstract class SimpleDisObserver<T> extends DisposableObserver<T> {

    @Override
    public void onError(Throwable e) {
        Log.w("SimpleDisObserver", "request failed", e);
    }

    @Override
    public void onComplete() {
    }
}
