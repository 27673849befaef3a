/*
 * Binds WebViewActivity's web view and title by view ID. Back, refresh and close each get a
 * debouncing listener that calls onViewClicked with the clicked view, so the activity can switch
 * on its ID. unbind clears the target's fields, detaches all three listeners and refuses to run
 * twice.
 */
package com.gardenix.birdsongs.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gardenix.birdsongs.R;
import com.gardenix.birdsongs.view.FWebView;

public class WebViewActivity_ViewBinding implements Unbinder {
  private WebViewActivity target;

  /**
   * Each button view is kept so unbind can remove its listener.
   */
  private View viewIvBack;

  private View viewIvRefresh;

  private View viewIvClose;

  @UiThread
  public WebViewActivity_ViewBinding(final WebViewActivity target, View source) {
    this.target = target;

    View view;
    // Throws when the view is missing or is not an FWebView, naming the field in the message.
    target.webView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'webView'", FWebView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    viewIvBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Passes the clicked view, because one handler serves all three buttons and tells them
        // apart by ID.
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_refresh, "method 'onViewClicked'");
    viewIvRefresh = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onViewClicked'");
    viewIvClose = view;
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
    WebViewActivity target = this.target;
    // The first unbind nulls target, so any later call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
    target.tvTitle = null;

    // Listeners are removed so the views no longer call into the activity.
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
    viewIvRefresh.setOnClickListener(null);
    viewIvRefresh = null;
    viewIvClose.setOnClickListener(null);
    viewIvClose = null;
  }
}
