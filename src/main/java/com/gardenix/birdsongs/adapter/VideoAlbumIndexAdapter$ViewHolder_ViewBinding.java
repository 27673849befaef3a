/*
 * Connects an album-episode row holder to its index TextView by id, and unbind nulls it. The
 * lookup throws if tv_index is missing or is not a TextView, and a second unbind throws because
 * target is already cleared.
 */
package com.gardenix.birdsongs.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gardenix.birdsongs.R;

public class VideoAlbumIndexAdapter$ViewHolder_ViewBinding implements Unbinder {
  private VideoAlbumIndexAdapter.ViewHolder target;

  @UiThread
  public VideoAlbumIndexAdapter$ViewHolder_ViewBinding(VideoAlbumIndexAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.tvIndex = Utils.findRequiredViewAsType(source, R.id.tv_index, "field 'tvIndex'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoAlbumIndexAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvIndex = null;
  }
}
