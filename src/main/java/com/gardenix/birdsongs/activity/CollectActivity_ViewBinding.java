/*
 * ButterKnife binder for CollectActivity. The constructor looks up the three @BindView views in
 * the given root and assigns them to the activity's fields, failing if an id is missing or has the
 * wrong type. unbind clears those fields and can only be called once.
 */
package com.gardenix.birdsongs.activity;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.gardenix.birdsongs.R;

public class CollectActivity_ViewBinding implements Unbinder {

    private CollectActivity target;

    @UiThread
    public CollectActivity_ViewBinding(CollectActivity target, View source) {
        this.target = target;

        target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
        target.refresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refresh'", SmartRefreshLayout.class);
        target.includeEmpty = Utils.findRequiredViewAsType(source, R.id.include_empty, "field 'includeEmpty'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CollectActivity target = this.target;
        // A second unbind throws, because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rv = null;
        target.refresh = null;
        target.includeEmpty = null;
    }
}
