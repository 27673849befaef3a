/*
 * Common base for the app's screens, implementing BaseView on top of an Rx lifecycle-aware
 * activity. onCreate locks the screen to portrait, makes the status bar transparent, and creates
 * the page name, loading dialog, application reference and "config" preferences. Subclasses must
 * call super.onCreate before they use any of these. The refresh callbacks depend on
 * setupRefreshLayout having been called, and onResume/onPause bracket each screen as an analytics
 * page view.
 */
package com.gardenix.birdsongs.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.trello.rxlifecycle3.LifecycleTransformer;
import com.trello.rxlifecycle3.android.ActivityEvent;
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;
import com.umeng.analytics.MobclickAgent;
import com.gardenix.birdsongs.BaseApplication;
import com.gardenix.birdsongs.BaseView;
import com.gardenix.birdsongs.R;
import com.gardenix.birdsongs.util.DialogUtils;
import com.gardenix.birdsongs.util.StatusBarUtils;
import com.gardenix.birdsongs.util.TitleBar;

public abstract class BaseActivity extends RxAppCompatActivity implements BaseView {

    public String pageName;
    public Dialog loadingDialog;
    public BaseApplication app;
    public SharedPreferences prefs;
    /**
     * Stays null until a subclass calls setupRefreshLayout; while it is null, stopRefreshing and
     * stopLoadingMore throw RuntimeException.
     */
    private SmartRefreshLayout refreshLayout;

    @Override
    public Activity getHostActivity() {
        return this;
    }

    public void setupRefreshLayout(SmartRefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
    }

    private void onBackClicked(View view) {
        finish();
    }

    @Override
    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * A failed refresh leaves the header as it is; only success calls finishRefresh.
     */
    @Override
    public void stopRefreshing(boolean success) {
        if (refreshLayout == null) {
            throw new RuntimeException("请在Activity中先调用 setupRefreshLayout 方法");
        }
        if (success)
            refreshLayout.finishRefresh();
    }

    /**
     * On success the footer closes after a 200 ms delay; on failure it is finished in the
     * no-more-data state.
     */
    @Override
    public void stopLoadingMore(boolean success) {
        if (refreshLayout == null) {
            throw new RuntimeException("请在Activity中先调用 setupRefreshLayout 方法");
        }
        if (success)
            refreshLayout.finishLoadMore(200);
        else
            refreshLayout.finishLoadMoreWithNoMoreData();
    }

    @Override
    public <T> LifecycleTransformer<T> bindUntilDestroy() {
        return bindUntilEvent(ActivityEvent.DESTROY);
    }

    /**
     * Returns a title bar whose left back icon finishes this activity.
     */
    protected TitleBar createToolbar(String title) {
        return new TitleBar(this)
                .setTitle(title)
                .setLeftIcon(R.drawable.ic_back)
                .setLeftClickListener(this::onBackClicked);
    }

    protected void lockPortrait() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    protected void finishAllActivities() {
        finishAffinity();
    }

    /**
     * loadingDialog is created in onCreate, so showLoading and hideLoading must not be called
     * before super.onCreate has run.
     */
    @Override
    public void showLoading() {
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        loadingDialog.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lockPortrait();
        StatusBarUtils.setStatusBarColor(this, android.R.color.transparent, true, true);
        // The simple class name, for example "CollectActivity", used as the analytics page name in
        // onResume and onPause.
        this.pageName = this.getClass().getSimpleName();
        this.loadingDialog = DialogUtils.createProgressDialog(this);
        this.app = (BaseApplication) getApplication();
        // This is the same "config" file that PlayHistoryStore and TrialManager use, so keys they
        // write are visible through prefs.
        this.prefs = getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The page end is reported before the session pause, the reverse of onResume's
        // start-then-resume order.
        MobclickAgent.onPageEnd(pageName);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(pageName);
        MobclickAgent.onResume(this);
    }
}
