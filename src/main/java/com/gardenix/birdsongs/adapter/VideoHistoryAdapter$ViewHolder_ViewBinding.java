/*
 * Binds the ivImage, tvName and tv_time fields of VideoHistoryAdapter.ViewHolder to their views in
 * a row, and clears them again on unbind.
 */
package com.gardenix.birdsongs.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gardenix.birdsongs.R;

public class VideoHistoryAdapter$ViewHolder_ViewBinding implements Unbinder {
  private VideoHistoryAdapter.ViewHolder target;

  @UiThread
  public VideoHistoryAdapter$ViewHolder_ViewBinding(VideoHistoryAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has the wrong type, so a layout lacking
    // any of the three ids fails at construction.
    target.ivImage = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'ivImage'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoHistoryAdapter.ViewHolder target = this.target;
    // Unbinding twice throws. The target reference is dropped before the fields are cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivImage = null;
    target.tvName = null;
    target.tv_time = null;
  }
}
