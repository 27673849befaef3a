/*
 * Connects AllVideoFragment's tab and vp fields to views in the inflated layout and clears them
 * again. Each lookup throws if its id is missing or the view has the wrong type. unbind may run
 * only once; a second call throws IllegalStateException.
 */
package com.gardenix.birdsongs.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gardenix.birdsongs.R;
import com.gardenix.birdsongs.view.FTabLayout;

public class AllVideoFragment_ViewBinding implements Unbinder {
  private AllVideoFragment target;

  @UiThread
  public AllVideoFragment_ViewBinding(AllVideoFragment target, View source) {
    this.target = target;

    target.tab = Utils.findRequiredViewAsType(source, R.id.tab_all_video, "field 'tab'", FTabLayout.class);
    target.vp = Utils.findRequiredViewAsType(source, R.id.vp_all_video, "field 'vp'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AllVideoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tab = null;
    target.vp = null;
  }
}
