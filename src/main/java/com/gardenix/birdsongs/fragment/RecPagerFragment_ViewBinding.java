/*
 * Connects RecPagerFragment's three view fields to the views with matching ids in an inflated
 * layout, and clears them again on unbind. The constructor fills the fields; unbind nulls them and
 * the stored target, so it can succeed only once.
 */
package com.gardenix.birdsongs.fragment;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.gardenix.birdsongs.R;

public class RecPagerFragment_ViewBinding implements Unbinder {
  private RecPagerFragment target;

  @UiThread
  public RecPagerFragment_ViewBinding(RecPagerFragment target, View source) {
    this.target = target;

    target.refresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refresh'", SmartRefreshLayout.class);
    target.includeEmpty = Utils.findRequiredViewAsType(source, R.id.include_empty, "field 'includeEmpty'", LinearLayout.class);
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecPagerFragment target = this.target;
    // A second unbind fails here because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refresh = null;
    target.includeEmpty = null;
    target.rv = null;
  }
}
