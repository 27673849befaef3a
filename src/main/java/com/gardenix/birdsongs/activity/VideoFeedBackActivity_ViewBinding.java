/*
 * Binds VideoFeedBackActivity's reason list and contact field by view ID and routes commit-button
 * clicks to onViewClicked through a debouncing listener; unbind detaches all three.
 */
package com.gardenix.birdsongs.activity;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gardenix.birdsongs.R;

public class VideoFeedBackActivity_ViewBinding implements Unbinder {
  private VideoFeedBackActivity target;

  /**
   * Kept so unbind can detach the click listener.
   */
  private View viewBtnCommit;

  @UiThread
  public VideoFeedBackActivity_ViewBinding(final VideoFeedBackActivity target, View source) {
    this.target = target;

    View view;
    // The required lookups throw when a view is missing or has the wrong type, naming the field or
    // method from the description string.
    target.rvReasons = Utils.findRequiredViewAsType(source, R.id.rv_reasons, "field 'rvReasons'", RecyclerView.class);
    target.etContact = Utils.findRequiredViewAsType(source, R.id.et_contact, "field 'etContact'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_commit, "method 'onViewClicked'");
    viewBtnCommit = view;
    // The debouncing listener collapses rapid repeat clicks into one commit.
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
    VideoFeedBackActivity target = this.target;
    // target is cleared on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvReasons = null;
    target.etContact = null;

    viewBtnCommit.setOnClickListener(null);
    viewBtnCommit = null;
  }
}
