/*
 * Binds RecFragment's tab, searchBarMock and vp fields to their views by id, throwing if any is
 * missing or of another type, and nulls them on unbind. A second unbind throws
 * IllegalStateException because the first one clears the target reference.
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
import com.gardenix.birdsongs.view.VideoSearchBarMock;

public class RecFragment_ViewBinding implements Unbinder {
  private RecFragment target;

  @UiThread
  public RecFragment_ViewBinding(RecFragment target, View source) {
    this.target = target;

    target.tab = Utils.findRequiredViewAsType(source, R.id.tab_rec, "field 'tab'", FTabLayout.class);
    target.searchBarMock = Utils.findRequiredViewAsType(source, R.id.search_bar_mock, "field 'searchBarMock'", VideoSearchBarMock.class);
    target.vp = Utils.findRequiredViewAsType(source, R.id.vp_rec, "field 'vp'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that a repeated unbind hits the null check above.
    this.target = null;

    target.tab = null;
    target.searchBarMock = null;
    target.vp = null;
  }
}
