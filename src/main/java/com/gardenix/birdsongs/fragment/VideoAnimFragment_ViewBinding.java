/*
 * Connects VideoAnimFragment's seven view fields, from the refresh layout through the four
 * FRadioGroup filters, to the views with matching ids in an inflated layout, and clears them on
 * unbind. Every lookup is required, so the layout must contain all seven ids, including rg_year
 * even though the fragment hides it.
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
import com.gardenix.birdsongs.view.FRadioGroup;

public class VideoAnimFragment_ViewBinding implements Unbinder {
  private VideoAnimFragment target;

  @UiThread
  public VideoAnimFragment_ViewBinding(VideoAnimFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is not of the given type; the quoted
    // field name goes into that error.
    target.refresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refresh'", SmartRefreshLayout.class);
    target.includeEmpty = Utils.findRequiredViewAsType(source, R.id.include_empty, "field 'includeEmpty'", LinearLayout.class);
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
    target.rgSort = Utils.findRequiredViewAsType(source, R.id.rg_sort, "field 'rgSort'", FRadioGroup.class);
    target.rgType = Utils.findRequiredViewAsType(source, R.id.rg_type, "field 'rgType'", FRadioGroup.class);
    target.rgArea = Utils.findRequiredViewAsType(source, R.id.rg_area, "field 'rgArea'", FRadioGroup.class);
    target.rgYear = Utils.findRequiredViewAsType(source, R.id.rg_year, "field 'rgYear'", FRadioGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoAnimFragment target = this.target;
    // Only one unbind is allowed: the first clears target and the second fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refresh = null;
    target.includeEmpty = null;
    target.rv = null;
    target.rgSort = null;
    target.rgType = null;
    target.rgArea = null;
    target.rgYear = null;
  }
}
