/*
 * The binder for GSYVideoDetailActivity. It fills the info texts, the expandable description, the
 * two RecyclerViews, the resource group, the album strip and the DLNA cast panel. Every lookup
 * uses a required-view helper, so a layout lacking any id, or holding a view of another type,
 * fails at bind time with the quoted field or method name. Clicked views share one handler that
 * receives the view itself and branches on it.
 */
package com.gardenix.birdsongs.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gardenix.birdsongs.R;
import com.gardenix.birdsongs.view.ExpandTextView;
import com.gardenix.birdsongs.view.FFGSYVideoPlayer;
import com.gardenix.birdsongs.view.FRadioGroup;

/**
 * Binds the player page's views and its seven clicks, all sent to onViewClicked. unbind may be
 * called only once.
 */
public class GSYVideoDetailActivity_ViewBinding implements Unbinder {
  /**
   * unbind sets this to null, which is how a later call detects the binding is already released.
   */
  private GSYVideoDetailActivity target;

  /**
   * Kept so unbind can remove their listeners.
   */
  private View viewLlAlbumListMore;

  /**
   * Each clicked view is held in its own field, separate from the activity's field, so unbind can
   * detach the listener even after the activity's fields are nulled.
   */
  private View viewDlnaBack;

  private View viewDlnaPlayPause;

  private View viewDlnaExit;

  /**
   * ll_download, ll_feedback and ll_collect have no field in the activity, so these binder fields
   * are the only references to them here.
   */
  private View viewLlDownload;

  private View viewLlFeedback;

  private View viewLlCollect;

  @UiThread
  public GSYVideoDetailActivity_ViewBinding(final GSYVideoDetailActivity target, View source) {
    this.target = target;

    View view;
    // The player must be an FFGSYVideoPlayer in the layout, otherwise the typed lookup fails.
    target.player = Utils.findRequiredViewAsType(source, R.id.player, "field 'player'", FFGSYVideoPlayer.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvInfo = Utils.findRequiredViewAsType(source, R.id.tv_info, "field 'tvInfo'", TextView.class);
    target.tvDirector = Utils.findRequiredViewAsType(source, R.id.tv_director, "field 'tvDirector'", TextView.class);
    target.tvActors = Utils.findRequiredViewAsType(source, R.id.tv_actors, "field 'tvActors'", TextView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", ExpandTextView.class);
    target.rvRecVideo = Utils.findRequiredViewAsType(source, R.id.rv_rec_video, "field 'rvRecVideo'", RecyclerView.class);
    target.rgResource = Utils.findRequiredViewAsType(source, R.id.rg_resource, "field 'rgResource'", FRadioGroup.class);
    target.llAlbumList = Utils.findRequiredViewAsType(source, R.id.ll_album_list, "field 'llAlbumList'", LinearLayout.class);
    target.rvAlbumIndex = Utils.findRequiredViewAsType(source, R.id.rv_album_index, "field 'rvAlbumIndex'", RecyclerView.class);
    // A view that is both a field and a click target is found once as a plain View. castView then
    // checks its type for the activity field, and the same uncast object gets the listener.
    view = Utils.findRequiredView(source, R.id.ll_album_list_more, "field 'llAlbumListMore' and method 'onViewClicked'");
    target.llAlbumListMore = Utils.castView(view, R.id.ll_album_list_more, "field 'llAlbumListMore'", LinearLayout.class);
    viewLlAlbumListMore = view;
    // The listener forwards the clicked view, so onViewClicked can tell the seven targets apart by
    // id.
    viewLlAlbumListMore.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // dlnaPlayLayout is left as a plain View with no type check, so any view type works here.
    target.dlnaPlayLayout = Utils.findRequiredView(source, R.id.dlna_play_layout, "field 'dlnaPlayLayout'");
    target.tvCollect = Utils.findRequiredViewAsType(source, R.id.tv_collect, "field 'tvCollect'", TextView.class);
    // The DLNA back, play or pause and exit buttons follow the same lookup, cast and listener
    // steps as the album "more" row.
    view = Utils.findRequiredView(source, R.id.dlna_back, "field 'dlna_back' and method 'onViewClicked'");
    target.dlna_back = Utils.castView(view, R.id.dlna_back, "field 'dlna_back'", ImageView.class);
    viewDlnaBack = view;
    viewDlnaBack.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.dlna_device_name = Utils.findRequiredViewAsType(source, R.id.dlna_device_name, "field 'dlna_device_name'", TextView.class);
    target.dlna_title = Utils.findRequiredViewAsType(source, R.id.dlna_title, "field 'dlna_title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.dlna_play_pause, "field 'dlna_play_pause' and method 'onViewClicked'");
    target.dlna_play_pause = Utils.castView(view, R.id.dlna_play_pause, "field 'dlna_play_pause'", ImageView.class);
    viewDlnaPlayPause = view;
    viewDlnaPlayPause.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.dlna_media_progress = Utils.findRequiredViewAsType(source, R.id.dlna_media_progress, "field 'dlna_media_progress'", SeekBar.class);
    target.mDlnaCurrentTime = Utils.findRequiredViewAsType(source, R.id.mDlnaCurrentTime, "field 'mDlnaCurrentTime'", TextView.class);
    target.mDlnaTotalTime = Utils.findRequiredViewAsType(source, R.id.mDlnaTotalTime, "field 'mDlnaTotalTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.dlna_exit, "field 'dlna_exit' and method 'onViewClicked'");
    target.dlna_exit = Utils.castView(view, R.id.dlna_exit, "field 'dlna_exit'", ImageView.class);
    viewDlnaExit = view;
    viewDlnaExit.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvDownload = Utils.findRequiredViewAsType(source, R.id.tv_download, "field 'tvDownload'", TextView.class);
    // Only a listener is attached to this row, because the activity keeps no field for it.
    view = Utils.findRequiredView(source, R.id.ll_download, "method 'onViewClicked'");
    viewLlDownload = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_feedback, "method 'onViewClicked'");
    viewLlFeedback = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_collect, "method 'onViewClicked'");
    viewLlCollect = view;
    // All seven listeners debounce, so a rapid double tap reaches onViewClicked once.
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
    // The target is copied to a local first, so its fields can still be cleared after this.target
    // is set to null.
    GSYVideoDetailActivity target = this.target;
    // A second call to unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this point any access to these fields in the activity sees null, so activity code
    // running after unbind must not touch them.
    target.player = null;
    target.tvName = null;
    target.tvInfo = null;
    target.tvDirector = null;
    target.tvActors = null;
    target.tvDesc = null;
    target.rvRecVideo = null;
    target.rgResource = null;
    target.llAlbumList = null;
    target.rvAlbumIndex = null;
    target.llAlbumListMore = null;
    target.dlnaPlayLayout = null;
    target.tvCollect = null;
    target.dlna_back = null;
    target.dlna_device_name = null;
    target.dlna_title = null;
    target.dlna_play_pause = null;
    target.dlna_media_progress = null;
    target.mDlnaCurrentTime = null;
    target.mDlnaTotalTime = null;
    target.dlna_exit = null;
    target.tvDownload = null;

    // The listeners are removed so the views no longer reference the activity.
    viewLlAlbumListMore.setOnClickListener(null);
    viewLlAlbumListMore = null;
    viewDlnaBack.setOnClickListener(null);
    viewDlnaBack = null;
    viewDlnaPlayPause.setOnClickListener(null);
    viewDlnaPlayPause = null;
    viewDlnaExit.setOnClickListener(null);
    viewDlnaExit = null;
    viewLlDownload.setOnClickListener(null);
    viewLlDownload = null;
    viewLlFeedback.setOnClickListener(null);
    viewLlFeedback = null;
    viewLlCollect.setOnClickListener(null);
    viewLlCollect = null;
  }
}
