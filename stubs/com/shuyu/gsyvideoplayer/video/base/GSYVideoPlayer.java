// Stand-in for the GSYVideoPlayer library: the player view. It inflates the subclass's layout, keeps the
// URL, title, state, speed and start seek the app sets, drives the shared GSYVideoManager, and shows the
// standard controls (ids start, back, title, layout_top, layout_bottom, lock_screen, fullscreen, loading).
package com.shuyu.gsyvideoplayer.video.base;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.TrafficStats;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;

/**
 * This stub adds no render surface, so it never shows video frames; the library's player puts a
 * texture render view into its surface container.
 */
public abstract class GSYVideoPlayer extends FrameLayout implements View.OnTouchListener {
    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PLAYING_BUFFERING_START = 3;
    public static final int CURRENT_STATE_PAUSE = 5;
    /**
     * There is no CURRENT_STATE_AUTO_COMPLETE (6) here, and nothing reacts when playback
     * completes; the library's player has both.
     */
    public static final int CURRENT_STATE_ERROR = 7;

    protected int mCurrentState = CURRENT_STATE_NORMAL;
    /** The state to return to when buffering ends; -1 when none. */
    protected int mBackUpPlayingBufferState = -1;
    protected boolean mHadPlay;
    protected boolean mIfCurrentIsFullscreen;
    protected boolean mLockCurScreen;
    /**
     * Nothing here sets mNeedLockFull, so the lock button never shows; the library sets it through
     * setNeedLockFull.
     */
    protected boolean mNeedLockFull;
    protected boolean mPauseBeforePrepared;
    protected boolean mCache;
    protected boolean mRotateViewAuto;
    protected String mUrl;
    protected String mTitle;
    protected long mSeekOnStart;
    protected float mSpeed = 1f;
    protected VideoAllCallBack mVideoAllCallBack;

    protected View mStartButton;
    protected View mBackButton;
    protected View mFullscreenButton;
    protected TextView mTitleTextView;
    protected ViewGroup mTopContainer;
    protected ViewGroup mBottomContainer;
    protected View mLockScreen;
    protected View mLoadingProgressBar;

    private GSYVideoPlayer mFullPlayer;
    private GSYVideoPlayer mSmallPlayer;
    private int mOldOrientation;
    private boolean mAddedFullscreenFlag;
    private ActionBar mHiddenActionBar;
    private long mLastRxBytes;
    private long mLastSpeedTime;
    private final Runnable mDismissControlTask = () -> {
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            setViewShowState(mTopContainer, GONE);
            setViewShowState(mBottomContainer, GONE);
            setViewShowState(mLockScreen, GONE);
        }
    };

    public GSYVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public GSYVideoPlayer(Context context, Boolean fullFlag) {
        super(context);
        mIfCurrentIsFullscreen = fullFlag;
        init(context);
    }

    public GSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public abstract int getLayoutId();

    protected void init(Context context) {
        // Views are found by resource name in the app's package, so the app's layout must define
        // these ids; the library reads its own R.id values.
        View.inflate(context, getLayoutId(), this);
        mStartButton = findViewById(id("start"));
        mBackButton = findViewById(id("back"));
        mFullscreenButton = findViewById(id("fullscreen"));
        mTitleTextView = findViewById(id("title"));
        mTopContainer = findViewById(id("layout_top"));
        mBottomContainer = findViewById(id("layout_bottom"));
        mLockScreen = findViewById(id("lock_screen"));
        mLoadingProgressBar = findViewById(id("loading"));

        mStartButton.setOnClickListener(v -> clickStartIcon());
        mBackButton.setOnClickListener(v -> backFromFull());
        mFullscreenButton.setOnClickListener(v -> {
            if (mIfCurrentIsFullscreen) {
                backFromFull();
            } else {
                startWindowFullscreen(getContext(), true, true);
            }
        });
        mLockScreen.setOnClickListener(v -> {
            mLockCurScreen = !mLockCurScreen;
            mLockScreen.setSelected(mLockCurScreen);
        });
        setViewShowState(mLockScreen, GONE);
        setViewShowState(mLoadingProgressBar, GONE);
        setOnTouchListener(this);
    }

    private int id(String name) {
        return getResources().getIdentifier(name, "id", getContext().getPackageName());
    }

    public GSYVideoManager getGSYVideoManager() {
        return GSYVideoManager.instance();
    }

    public void setUp(String url, boolean cacheWithPlay, String title) {
        mUrl = url;
        mCache = cacheWithPlay;
        mTitle = title;
        if (mTitleTextView != null) mTitleTextView.setText(title);
    }

    public void setSeekOnStart(long seekOnStart) {
        mSeekOnStart = seekOnStart;
    }

    public void setCacheWithPlay(boolean cacheWithPlay) {
        mCache = cacheWithPlay;
    }

    public void setRotateViewAuto(boolean rotateViewAuto) {
        mRotateViewAuto = rotateViewAuto;
    }

    public void setVideoAllCallBack(VideoAllCallBack videoAllCallBack) {
        mVideoAllCallBack = videoAllCallBack;
    }

    public void startPlayLogic() {
        mHadPlay = false;
        mPauseBeforePrepared = false;
        mBackUpPlayingBufferState = -1;
        getGSYVideoManager().setListener(this);
        setStateAndUi(CURRENT_STATE_PREPAREING);
        // Only the URL and speed reach prepare here, and cacheWithPlay is stored but never used;
        // the library also passes headers, looping and the cache flag, and plays through its
        // caching proxy when that flag is set.
        getGSYVideoManager().prepare(mUrl, mSpeed);
    }

    public void onPrepared() {
        mHadPlay = true;
        if (mPauseBeforePrepared) {
            mPauseBeforePrepared = false;
            setStateAndUi(CURRENT_STATE_PAUSE);
        } else {
            getGSYVideoManager().start();
            setStateAndUi(CURRENT_STATE_PLAYING);
            startDismissControlViewTimer();
        }
        if (mSeekOnStart > 0) {
            getGSYVideoManager().seekTo(mSeekOnStart);
            mSeekOnStart = 0;
        }
        if (mVideoAllCallBack != null) mVideoAllCallBack.onPrepared(mUrl, mTitle, this);
    }

    public void onError(int what, int extra) {
        getGSYVideoManager().releaseMediaPlayer();
        setStateAndUi(CURRENT_STATE_ERROR);
    }

    public void onInfo(int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START && mHadPlay) {
            if (mCurrentState != CURRENT_STATE_PLAYING_BUFFERING_START) mBackUpPlayingBufferState = mCurrentState;
            setStateAndUi(CURRENT_STATE_PLAYING_BUFFERING_START);
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END && mBackUpPlayingBufferState != -1) {
            int state = mBackUpPlayingBufferState;
            mBackUpPlayingBufferState = -1;
            setStateAndUi(state);
        }
    }

    /**
     * Leaving preparing or buffering calls the matching clear; entering a state calls its show.
     */
    protected void setStateAndUi(int state) {
        int old = mCurrentState;
        mCurrentState = state;
        if (old == CURRENT_STATE_PREPAREING && state != old) changeUiToPrepareingClear();
        if (old == CURRENT_STATE_PLAYING_BUFFERING_START && state != old) changeUiToPlayingBufferingClear();
        if (state == CURRENT_STATE_PREPAREING) {
            changeUiToPreparingShow();
        } else if (state == CURRENT_STATE_PLAYING_BUFFERING_START) {
            changeUiToPlayingBufferingShow();
        } else if (state == CURRENT_STATE_ERROR) {
            changeUiToError();
        }
        updateStartImage();
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    public void clickStartIcon() {
        if (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
            onVideoPause();
        } else if (mCurrentState == CURRENT_STATE_PAUSE) {
            onVideoResume();
        } else if (mCurrentState != CURRENT_STATE_PREPAREING) {
            startPlayLogic();
        }
    }

    public void onVideoPause() {
        if (mCurrentState == CURRENT_STATE_PREPAREING) {
            mPauseBeforePrepared = true;
        } else if (getGSYVideoManager().isPlaying()) {
            getGSYVideoManager().pause();
            setStateAndUi(CURRENT_STATE_PAUSE);
        }
    }

    public void onVideoResume() {
        mPauseBeforePrepared = false;
        if (mCurrentState == CURRENT_STATE_PAUSE) {
            getGSYVideoManager().start();
            setStateAndUi(CURRENT_STATE_PLAYING);
        }
    }

    public void seekTo(long position) {
        getGSYVideoManager().seekTo(position);
    }

    /**
     * Also reaches the full-screen player while one is up.
     */
    public void setSpeed(float speed, boolean soundTouch) {
        // soundTouch is ignored here; the library passes it on to the manager's setSpeed.
        mSpeed = speed;
        GSYVideoPlayer current = getCurrentPlayer();
        current.mSpeed = speed;
        if (getGSYVideoManager().listener() == current) getGSYVideoManager().setSpeed(speed);
    }

    /**
     * Milliseconds while playing, buffering or paused, else 0. Asks the full-screen player when one is up.
     */
    public long getCurrentPositionWhenPlaying() {
        GSYVideoPlayer current = getCurrentPlayer();
        if (current != this) return current.getCurrentPositionWhenPlaying();
        if (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PAUSE
                || mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
            return getGSYVideoManager().getCurrentPosition();
        }
        return 0;
    }

    /**
     * The play position, the same as getCurrentPositionWhenPlaying.
     */
    public long getPlayPosition() {
        // This gives the play time in milliseconds; in the library, getPlayPosition returns the
        // list position set by setPlayPosition.
        return getCurrentPositionWhenPlaying();
    }

    public void release() {
        if (getGSYVideoManager().listener() == this) {
            getGSYVideoManager().releaseMediaPlayer();
            getGSYVideoManager().setListener(null);
        }
        mHadPlay = false;
        setStateAndUi(CURRENT_STATE_NORMAL);
    }

    /**
     * The full-screen player while one is up, else this player.
     */
    public GSYVideoPlayer getCurrentPlayer() {
        return mFullPlayer != null ? mFullPlayer : this;
    }

    public View getBackButton() {
        return mBackButton;
    }

    public View getFullscreenButton() {
        return mFullscreenButton;
    }

    /**
     * Adds a full-screen copy of this player (same class, built with fullFlag true) over the activity's
     * content and hands it the playback; backFromFull removes it and hands playback back.
     */
    public GSYVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        if (mFullPlayer != null) return mFullPlayer;
        Activity activity = activity(context);
        GSYVideoPlayer full;
        try {
            full = getClass().getConstructor(Context.class, Boolean.class).newInstance(activity, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(full, new FrameLayout.LayoutParams(-1, -1));
        int flags = activity.getWindow().getAttributes().flags;
        mAddedFullscreenFlag = statusBar && (flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0;
        if (mAddedFullscreenFlag) activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ActionBar bar = activity instanceof AppCompatActivity ? ((AppCompatActivity) activity).getSupportActionBar() : null;
        mHiddenActionBar = actionBar && bar != null && bar.isShowing() ? bar : null;
        if (mHiddenActionBar != null) mHiddenActionBar.hide();
        if (mRotateViewAuto) {
            mOldOrientation = activity.getRequestedOrientation();
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        copyTo(full);
        full.mSmallPlayer = this;
        mFullPlayer = full;
        if (getGSYVideoManager().listener() == this) getGSYVideoManager().setListener(full);
        return full;
    }

    /**
     * Leaves full screen, from either player. false when no full-screen player is up.
     */
    public boolean backFromFull() {
        if (mSmallPlayer != null) return mSmallPlayer.backFromFull();
        GSYVideoPlayer full = mFullPlayer;
        if (full == null) return false;
        Activity activity = activity(getContext());
        ((ViewGroup) full.getParent()).removeView(full);
        if (mAddedFullscreenFlag) activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (mHiddenActionBar != null) mHiddenActionBar.show();
        mHiddenActionBar = null;
        if (mRotateViewAuto) activity.setRequestedOrientation(mOldOrientation);
        full.copyTo(this);
        // Clearing the removed player's state ends its preparing or buffering UI.
        full.setStateAndUi(CURRENT_STATE_NORMAL);
        full.mSmallPlayer = null;
        mFullPlayer = null;
        if (getGSYVideoManager().listener() == full) getGSYVideoManager().setListener(this);
        return true;
    }

    private void copyTo(GSYVideoPlayer to) {
        to.setUp(mUrl, mCache, mTitle);
        to.mSeekOnStart = mSeekOnStart;
        to.mSpeed = mSpeed;
        to.mHadPlay = mHadPlay;
        to.mRotateViewAuto = mRotateViewAuto;
        to.mVideoAllCallBack = mVideoAllCallBack;
        to.mBackUpPlayingBufferState = mBackUpPlayingBufferState;
        to.mPauseBeforePrepared = mPauseBeforePrepared;
        to.setStateAndUi(mCurrentState);
    }

    private static Activity activity(Context context) {
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (Activity) context;
    }

    protected void setViewShowState(View view, int visibility) {
        if (view != null) view.setVisibility(visibility);
    }

    protected void updateStartImage() {
        setViewShowState(mStartButton, mCurrentState == CURRENT_STATE_PREPAREING ? INVISIBLE : VISIBLE);
        if (mStartButton instanceof ImageView) {
            ((ImageView) mStartButton).setImageResource(mCurrentState == CURRENT_STATE_PLAYING
                    ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        }
    }

    protected void changeUiToPreparingShow() {
        setViewShowState(mLoadingProgressBar, VISIBLE);
    }

    protected void changeUiToPrepareingClear() {
        setViewShowState(mLoadingProgressBar, GONE);
    }

    protected void changeUiToPlayingBufferingShow() {
        setViewShowState(mLoadingProgressBar, VISIBLE);
    }

    protected void changeUiToPlayingBufferingClear() {
        setViewShowState(mLoadingProgressBar, GONE);
    }

    protected void changeUiToError() {
        setViewShowState(mLoadingProgressBar, GONE);
        setViewShowState(mStartButton, VISIBLE);
    }

    /**
     * Shows or hides the top and bottom bars (and the lock button in full screen) together.
     */
    protected void onClickUiToggle() {
        int visibility = mBottomContainer.getVisibility() == VISIBLE ? GONE : VISIBLE;
        setViewShowState(mTopContainer, visibility);
        setViewShowState(mBottomContainer, visibility);
        if (mIfCurrentIsFullscreen && mNeedLockFull) setViewShowState(mLockScreen, visibility);
    }

    /**
     * Hides the controls 2.5 s from now if still playing then.
     */
    protected void startDismissControlViewTimer() {
        removeCallbacks(mDismissControlTask);
        postDelayed(mDismissControlTask, 2500);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Here only a finger lift toggles the controls, and the lock flag is never read. In the
        // library's player, swipes seek and change volume and brightness, and a locked screen
        // blocks them.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            onClickUiToggle();
            startDismissControlViewTimer();
        }
        return true;
    }

    /**
     * This app's receive rate since the previous call.
     */
    protected String getNetSpeedText() {
        // This counts every byte the app's UID receives, not only the video's, and the first call
        // gives 0 KB/s; the library reads the player's own network speed.
        long bytes = TrafficStats.getUidRxBytes(getContext().getApplicationInfo().uid);
        long now = SystemClock.uptimeMillis();
        long speed = 0;
        if (mLastRxBytes > 0 && bytes > mLastRxBytes && now > mLastSpeedTime) {
            speed = (bytes - mLastRxBytes) * 1000 / (now - mLastSpeedTime);
        }
        mLastRxBytes = bytes;
        mLastSpeedTime = now;
        return speed / 1024 + " KB/s";
    }
}
