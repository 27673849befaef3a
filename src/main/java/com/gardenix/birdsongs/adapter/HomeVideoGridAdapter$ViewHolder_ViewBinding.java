/*
 * Connects a home-page group row holder to its four child views by id, and unbind clears them. The
 * typed lookups throw if a view is missing or has another type; closeAd is fetched as a plain
 * View, so any view type is accepted for that id. unbind throws if the bindings are already
 * cleared, since the first call nulls target.
 */
package com.gardenix.birdsongs.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gardenix.birdsongs.R;

public class HomeVideoGridAdapter$ViewHolder_ViewBinding implements Unbinder {
  private HomeVideoGridAdapter.ViewHolder target;

  @UiThread
  public HomeVideoGridAdapter$ViewHolder_ViewBinding(HomeVideoGridAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.flImageAd = Utils.findRequiredViewAsType(source, R.id.fl_image_ad, "field 'flImageAd'", FrameLayout.class);
    target.closeAd = Utils.findRequiredView(source, R.id.close_ad, "field 'closeAd'");
    target.tvRecTitle = Utils.findRequiredViewAsType(source, R.id.tv_rec_title, "field 'tvRecTitle'", TextView.class);
    target.rvRec = Utils.findRequiredViewAsType(source, R.id.rv_rec, "field 'rvRec'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeVideoGridAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.flImageAd = null;
    target.closeAd = null;
    target.tvRecTitle = null;
    target.rvRec = null;
  }
}
