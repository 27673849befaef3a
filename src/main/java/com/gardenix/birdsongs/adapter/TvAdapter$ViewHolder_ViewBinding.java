/*
 * Connects a channel row holder to its name TextView by id. unbind nulls the field, and a second
 * unbind throws IllegalStateException because target is already null.
 */
package com.gardenix.birdsongs.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gardenix.birdsongs.R;

public class TvAdapter$ViewHolder_ViewBinding implements Unbinder {
  private TvAdapter.ViewHolder target;

  @UiThread
  public TvAdapter$ViewHolder_ViewBinding(TvAdapter.ViewHolder target, View source) {
    this.target = target;

    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TvAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvName = null;
  }
}
