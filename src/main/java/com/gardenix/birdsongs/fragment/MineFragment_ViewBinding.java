/*
 * Wires MineFragment's four view fields to the inflated layout and routes taps on the login and
 * logout texts to onViewClicked, keeping those two views so their listeners can be removed later.
 * Each lookup throws when an id is missing or the view has the wrong type.
 */
package com.gardenix.birdsongs.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gardenix.birdsongs.R;

public class MineFragment_ViewBinding implements Unbinder {
  private MineFragment target;

  private View loginView;

  private View logoutView;

  @UiThread
  public MineFragment_ViewBinding(final MineFragment target, View source) {
    this.target = target;

    View view;
    target.tvLogin = Utils.castView(view = Utils.findRequiredView(source, R.id.tv_login, "field 'tvLogin' and method 'onViewClicked'"), R.id.tv_login, "field 'tvLogin'", TextView.class);
    loginView = view;
    // The debouncing listener drops rapid repeat clicks, so a quick double tap does not start
    // login twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
    target.tvUsername = Utils.findRequiredViewAsType(source, R.id.tv_username, "field 'tvUsername'", TextView.class);
    target.tvLogout = Utils.castView(view = Utils.findRequiredView(source, R.id.tv_logout, "field 'tvLogout' and method 'onViewClicked'"), R.id.tv_logout, "field 'tvLogout'", TextView.class);
    logoutView = view;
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
    MineFragment target = this.target;
    // The target is cleared before the fields, so a second unbind fails at this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvLogin = null;
    target.rv = null;
    target.tvUsername = null;
    target.tvLogout = null;

    // Removing the listeners means the views no longer reach the fragment once it is unbound.
    loginView.setOnClickListener(null);
    loginView = null;
    logoutView.setOnClickListener(null);
    logoutView = null;
  }
}
