/*
 * Binds SearchActivity for Butter Knife. The constructor fills the six view fields and sends
 * clicks on the delete-history view to the activity's no-argument onViewClicked. unbind nulls the
 * fields and removes that listener, and throws if called twice.
 */
package com.gardenix.birdsongs.activity;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.gardenix.birdsongs.R;
import com.gardenix.birdsongs.view.VideoSearchBar;

public class SearchActivity_ViewBinding implements Unbinder {
  private SearchActivity target;

  /**
   * Kept so unbind can remove the delete-history click listener.
   */
  private View deleteHistoryView;

  @UiThread
  public SearchActivity_ViewBinding(final SearchActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws at bind time if the id is missing or the view has the wrong
    // type.
    target.searchBar = Utils.findRequiredViewAsType(source, R.id.search_bar, "field 'searchBar'", VideoSearchBar.class);
    target.includeEmpty = Utils.findRequiredViewAsType(source, R.id.include_empty, "field 'includeEmpty'", LinearLayout.class);
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
    target.llHistory = Utils.findRequiredViewAsType(source, R.id.ll_history, "field 'llHistory'", LinearLayout.class);
    target.rvHistory = Utils.findRequiredViewAsType(source, R.id.rv_history, "field 'rvHistory'", RecyclerView.class);
    target.refresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refresh'", SmartRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_delete_history, "method 'onViewClicked'");
    deleteHistoryView = view;
    // The debouncing listener drops rapid repeat clicks; the clicked view is not passed on,
    // because the target method takes no argument.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchActivity target = this.target;
    // A cleared target means unbind already ran, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchBar = null;
    target.includeEmpty = null;
    target.rv = null;
    target.llHistory = null;
    target.rvHistory = null;
    target.refresh = null;

    // The listener is removed before the reference is dropped, so the view no longer holds the
    // activity through it.
    deleteHistoryView.setOnClickListener(null);
    deleteHistoryView = null;
  }
}
