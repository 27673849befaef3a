/*
 * ButterKnife binder for DownloadManagerActivity. The constructor looks up the RecyclerView and
 * the empty-state layout in the given root and assigns them to the activity's fields, failing if
 * either is missing or has the wrong type. unbind clears those fields.
 */
package com.gardenix.birdsongs.activity;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gardenix.birdsongs.R;

public class DownloadManagerActivity_ViewBinding implements Unbinder {

    private DownloadManagerActivity target;

    @UiThread
    public DownloadManagerActivity_ViewBinding(DownloadManagerActivity target, View source) {
        this.target = target;

        target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
        target.includeEmpty = Utils.findRequiredViewAsType(source, R.id.include_empty, "field 'includeEmpty'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DownloadManagerActivity target = this.target;
        // A second unbind throws, because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rv = null;
        target.includeEmpty = null;
    }
}
