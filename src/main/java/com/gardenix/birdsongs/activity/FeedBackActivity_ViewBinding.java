/*
 * The binder for FeedBackActivity that ButterKnife.bind(this) creates. The constructor fills the
 * two EditTexts and wires the commit button, and unbind reverses all three. Each lookup throws
 * when its id is missing from the layout, so activity_feedback must contain et_content, et_contact
 * and btn_commit.
 */
package com.gardenix.birdsongs.activity;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gardenix.birdsongs.R;

/**
 * Binds the content and contact fields and the commit click.
 */
public class FeedBackActivity_ViewBinding implements Unbinder {
  private FeedBackActivity target;

  /**
   * This is held only so unbind can detach the click listener.
   */
  private View viewBtnCommit;

  @UiThread
  public FeedBackActivity_ViewBinding(final FeedBackActivity target, View source) {
    this.target = target;

    View view;
    target.etContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'etContent'", EditText.class);
    target.etContact = Utils.findRequiredViewAsType(source, R.id.et_contact, "field 'etContact'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_commit, "method 'onViewClicked'");
    viewBtnCommit = view;
    // DebouncingOnClickListener drops rapid repeated clicks, so a quick double tap sends one
    // feedback request instead of two.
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
    FeedBackActivity target = this.target;
    // The null target marks a binding already released, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etContent = null;
    target.etContact = null;

    viewBtnCommit.setOnClickListener(null);
    viewBtnCommit = null;
  }
}
