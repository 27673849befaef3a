/*
 * Binds the tvName and ivSelected fields of VideoFeedAdapter.ViewHolder to their views in a row,
 * and clears them again on unbind.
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

public class VideoFeedAdapter$ViewHolder_ViewBinding implements Unbinder {
  private VideoFeedAdapter.ViewHolder target;

  @UiThread
  public VideoFeedAdapter$ViewHolder_ViewBinding(VideoFeedAdapter.ViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has the wrong type. The
    // quoted field name appears in that error.
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.ivSelected = Utils.findRequiredViewAsType(source, R.id.iv_selected, "field 'ivSelected'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoFeedAdapter.ViewHolder target = this.target;
    // A second unbind throws. The target is nulled before the fields are cleared, so the binder no
    // longer holds the holder.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvName = null;
    target.ivSelected = null;
  }
}
