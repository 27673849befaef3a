/*
 * Binds MainActivity for Butter Knife. The constructor fills the activity's five view fields from
 * the source view and sends clicks on the close and jump views to onViewClicked; unbind nulls
 * those fields and removes the listeners, and may run only once.
 */
package com.gardenix.birdsongs.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gardenix.birdsongs.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  /**
   * Kept so unbind can detach the click listener from the close view.
   */
  private View closeView;

  /**
   * Kept so unbind can detach the click listener from the jump view.
   */
  private View jumpView;

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // Butter Knife's required lookup throws if the id is missing or the view has the wrong type,
    // so a layout change shows up at bind time.
    target.flContent = Utils.findRequiredViewAsType(source, R.id.fl_content, "field 'flContent'", FrameLayout.class);
    target.rgBottomTab = Utils.findRequiredViewAsType(source, R.id.rg_bottom_tab, "field 'rgBottomTab'", RadioGroup.class);
    target.llCurPlayBar = Utils.findRequiredViewAsType(source, R.id.ll_cur_play_bar, "field 'llCurPlayBar'", LinearLayout.class);
    target.tvCurPlayTitle = Utils.findRequiredViewAsType(source, R.id.tv_cur_play_title, "field 'tvCurPlayTitle'", TextView.class);
    target.tvCurPlayPosition = Utils.findRequiredViewAsType(source, R.id.tv_cur_play_position, "field 'tvCurPlayPosition'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_cur_play_close, "method 'onViewClicked'");
    closeView = view;
    // The debouncing listener drops rapid repeat clicks before passing the view on to
    // onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cur_play_jump, "method 'onViewClicked'");
    jumpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind throws, because the target was cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.flContent = null;
    target.rgBottomTab = null;
    target.llCurPlayBar = null;
    target.tvCurPlayTitle = null;
    target.tvCurPlayPosition = null;

    closeView.setOnClickListener(null);
    closeView = null;
    jumpView.setOnClickListener(null);
    jumpView = null;
  }
}
