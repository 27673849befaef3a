/*
 * Connects a download-list row holder to its child views. The constructor looks up each view by id
 * in the inflated row and stores it in the holder, and unbind clears those references again. Each
 * lookup throws if the view is absent or has another type, so the row layout must contain all five
 * ids.
 */
package com.gardenix.birdsongs.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gardenix.birdsongs.R;

public class DownloadManagerAdapter$ViewHolder_ViewBinding implements Unbinder {
  private DownloadManagerAdapter.ViewHolder target;

  @UiThread
  public DownloadManagerAdapter$ViewHolder_ViewBinding(DownloadManagerAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.ivImage = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'ivImage'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.pbProgress = Utils.findRequiredViewAsType(source, R.id.pb_progress, "field 'pbProgress'", ProgressBar.class);
    target.tvSpeed = Utils.findRequiredViewAsType(source, R.id.tv_speed, "field 'tvSpeed'", TextView.class);
    target.tvSize = Utils.findRequiredViewAsType(source, R.id.tv_size, "field 'tvSize'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DownloadManagerAdapter.ViewHolder target = this.target;
    // A second unbind fails here, because the first call already set target to null. Clearing
    // target before the fields makes any later call fail fast.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivImage = null;
    target.tvName = null;
    target.pbProgress = null;
    target.tvSpeed = null;
    target.tvSize = null;
  }
}
