/*
 * Extends the library's normal video player with its own layout, which adds a bottom play/pause
 * button, a net speed label, cast and speed buttons, and an optional full-width ad block with a
 * skip label. The net speed label is driven by a java.util.Timer: it starts when the preparing or
 * buffering UI shows and stops when that UI clears or an error occurs, and each tick posts its
 * update to the main thread. While buffering, the bottom button only records the user's play/pause
 * choice in mBackUpPlayingBufferState, and onInfo applies that choice when buffering ends. The ad
 * block follows a fixed order: setNeedShowFullVideoBlockAd arms it, checkShowFullVideoBlockAd
 * loads an ad, a successful render starts the skip countdown, and closeFullVideoBlockAd disarms
 * it. In locked fullscreen, touches are narrowed to toggling the lock button.
 */
package com.gardenix.birdsongs.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.shuyu.gsyvideoplayer.video.NormalGSYVideoPlayer;
import com.gardenix.birdsongs.R;
import com.gardenix.birdsongs.manager.AnalyticsReporter;
import com.gardenix.birdsongs.manager.TrialManager;
import com.gardenix.birdsongs.callback.StringCallback;
import com.gardenix.birdsongs.util.CollectionUtils;
import com.gardenix.birdsongs.util.DisplayUtils;
import com.gardenix.birdsongs.constants.KeyConstants;
import com.gardenix.birdsongs.entity.event.DlnaEvent;
import com.gardenix.birdsongs.entity.event.VideoSpeedEvent;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

public class FFGSYVideoPlayer extends NormalGSYVideoPlayer {

    private TextView netSpeed;
    private Timer netSpeedTimer;
    private NetSpeedTimerTask netSpeedTimerTask;
    private ImageView dlnaDevice;
    private ImageView bottomPlay;
    private TextView videoSpeed;
    private OnVideoListener onVideoListener;
    /**
     * Armed by setNeedShowFullVideoBlockAd and cleared by closeFullVideoBlockAd; it is checked
     * before loading and again when the ad arrives, so closing during a load drops the result.
     */
    private boolean needShowFullVideoBlockAd;
    private FrameLayout flFullVideoBlockAd;
    private CountDownTimer fullAdTimer;
    private TextView tvFullVideoAdTimer;
    /**
     * Receives "skip" when the skip label is tapped, when the countdown ends, or when the ad is
     * clicked.
     */
    private StringCallback skipFullVideoAdListener;

    public FFGSYVideoPlayer(Context context) {
        super(context);
    }

    public FFGSYVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public FFGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 取消全屏广告计时器
     */
    private void cancelFullAdTimer() {
        // A null timer is skipped and the skip label is hidden either way, so repeated calls are
        // harmless, but init must have run first.
        if (fullAdTimer != null) {
            fullAdTimer.cancel();
            fullAdTimer = null;
        }
        tvFullVideoAdTimer.setVisibility(View.GONE);
    }

    private void performBottomPlayButton() {
        // While buffering, a tap does not touch the player: it flips the icon and stores the
        // wanted state, which onInfo applies at buffering end. Example: tag "pause" gives playing
        // true, then the pause icon with tag "play" and a backup of CURRENT_STATE_PLAYING, so
        // playback starts once buffering ends.
        if (mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
            Object tag = bottomPlay.getTag();
            if (tag == null) {
                // No tag means setBottomPlayStatus has never run, so there is no state to flip.
                return;
            }
            boolean playing = "pause".equals(tag);
            setBottomPlayStatus(playing);
            mBackUpPlayingBufferState = playing ? CURRENT_STATE_PLAYING : CURRENT_STATE_PAUSE;
        } else {
            // Outside buffering, the base class handles play and pause.
            clickStartIcon();
        }
    }

    private void setBottomPlayStatus(boolean playing) {
        if (playing) {
            bottomPlay.setImageResource(R.drawable.video_pause_normal);
            // The tag records the state the icon stands for ("play" while playing, "pause"
            // otherwise), and performBottomPlayButton reads it to know which way to flip.
            bottomPlay.setTag("play");
        } else {
            bottomPlay.setImageResource(R.drawable.video_play_normal);
            bottomPlay.setTag("pause");
        }
        Log.i("DDD", "setBottomPlayStatus: " + playing);

    }

    /**
     * 开启全屏广告计时器
     */
    private void startFullAdTimer() {
        // Cancelling first keeps at most one countdown running, even if render success fires more
        // than once.
        cancelFullAdTimer();
        // Runs about five and a half seconds with a tick each second. Each tick copies the ad
        // container's visibility onto the skip label, so the label shows only while the ad block
        // does.
        fullAdTimer = new CountDownTimer(5500, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tvFullVideoAdTimer.setVisibility(flFullVideoBlockAd.getVisibility());
            }

            @Override
            public void onFinish() {
                // Ending the countdown sends the same "skip" as the label tap, but without calling
                // closeFullVideoBlockAd first.
                if (skipFullVideoAdListener != null) {
                    skipFullVideoAdListener.onString("skip");
                }
            }
        };
        fullAdTimer.start();
    }

    @Override
    public int getLayoutId() {
        return R.layout.video_layout_ff;
    }

    @Override
    protected void init(Context context) {
        // The views looked up below come from the layout named by getLayoutId, so they are fetched
        // only after super.init.
        super.init(context);
        netSpeed = findViewById(R.id.net_speed);
        bottomPlay = findViewById(R.id.bottom_play);
        flFullVideoBlockAd = findViewById(R.id.fl_full_video_block_ad);
        tvFullVideoAdTimer = findViewById(R.id.tv_full_video_ad_timer);

        bottomPlay.setOnClickListener(view -> {
            performBottomPlayButton();
        });

        dlnaDevice = findViewById(R.id.dlna_device);
        videoSpeed = findViewById(R.id.video_speed);
        // Speed and cast taps are only posted on the default EventBus, and the speed event carries
        // the tapped view; the player itself changes nothing here.
        videoSpeed.setOnClickListener(view -> EventBus.getDefault().post(new VideoSpeedEvent(view)));
        dlnaDevice.setOnClickListener(view -> EventBus.getDefault().post(new DlnaEvent()));

        tvFullVideoAdTimer.setText("跳过");
        tvFullVideoAdTimer.setOnClickListener(v -> {
            // A tap on the skip label closes the block first and then reports "skip".
            closeFullVideoBlockAd();
            if (skipFullVideoAdListener != null) {
                skipFullVideoAdListener.onString("skip");
            }
        });

        // Turns on the fullscreen lock handling used by onClickUiToggle and onTouch.
        mNeedLockFull = true;
    }

    @Override
    protected void changeUiToError() {
        // On error, the speed label stops and the top bar is forced visible.
        super.changeUiToError();
        cancelNetSpeedTimer();
        setViewShowState(mTopContainer, VISIBLE);
    }

    @Override
    protected void changeUiToPlayingBufferingClear() {
        super.changeUiToPlayingBufferingClear();
        cancelNetSpeedTimer();
    }

    @Override
    protected void changeUiToPlayingBufferingShow() {
        super.changeUiToPlayingBufferingShow();
        // Net speed is shown only in the preparing and buffering UI states; the matching Clear
        // methods and changeUiToError stop it.
        startNetSpeedTimer();
    }

    @Override
    protected void changeUiToPrepareingClear() {
        super.changeUiToPrepareingClear();
        cancelNetSpeedTimer();
    }

    @Override
    protected void changeUiToPreparingShow() {
        super.changeUiToPreparingShow();
        startNetSpeedTimer();
    }

    /**
     * Cancels both the Timer and its task and hides the label; it is also the first step of
     * startNetSpeedTimer.
     */
    protected void cancelNetSpeedTimer() {
        if (netSpeedTimer != null) {
            netSpeedTimer.cancel();
            netSpeedTimer = null;
        }
        if (netSpeedTimerTask != null) {
            netSpeedTimerTask.cancel();
            netSpeedTimerTask = null;
        }
        netSpeed.setVisibility(GONE);
    }

    protected void startNetSpeedTimer() {
        cancelNetSpeedTimer();
        netSpeedTimer = new Timer();
        netSpeedTimerTask = new NetSpeedTimerTask();
        // Fires at once and then every second on the Timer's own thread.
        netSpeedTimer.schedule(netSpeedTimerTask, 0, 1000);
        netSpeed.setVisibility(VISIBLE);
    }

    @Override
    protected void updateStartImage() {
        super.updateStartImage();
        // The bottom button is hidden while preparing.
        if (mCurrentState == CURRENT_STATE_PREPAREING) {
            bottomPlay.setVisibility(GONE);
        } else {
            bottomPlay.setVisibility(VISIBLE);
            if (mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
                // While buffering, the icon is left as it is, so a choice made through
                // performBottomPlayButton is not overwritten.
                return;
            }
            setBottomPlayStatus(mCurrentState == CURRENT_STATE_PLAYING);
        }
    }

    @Override
    protected void onClickUiToggle() {
        //全屏锁定了不能点击
        if (mIfCurrentIsFullscreen && mLockCurScreen && mNeedLockFull) {
            // When locked in fullscreen, a tap only shows or hides the lock button, and the other
            // controls stay as they are.
            setViewShowState(mLockScreen, (mLockScreen.getVisibility() == View.VISIBLE) ? GONE : VISIBLE);
        } else {
            super.onClickUiToggle();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        //全屏锁定了不能点击
        if (mIfCurrentIsFullscreen && mLockCurScreen && mNeedLockFull) {
            // While locked, every touch is consumed and none reaches the base class's onTouch;
            // only ACTION_DOWN toggles the lock button and restarts the auto-hide timer.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                onClickUiToggle();
                startDismissControlViewTimer();
            }
            return true;
        } else {
            return super.onTouch(v, event);
        }
    }

    public void setDlnaDeviceVisiable(int vis) {
        dlnaDevice.setVisibility(vis);
        // The lock button follows the cast button's visibility.
        mLockScreen.setVisibility(vis);
    }

    public void setOnVideoListener(OnVideoListener onVideoListener) {
        this.onVideoListener = onVideoListener;
    }

    @Override
    public void onError(int what, int extra) {
        super.onError(what, extra);
        if (onVideoListener != null) {
            // Forwarded only after the base class has handled the error.
            onVideoListener.onError(what, extra);
        }
    }

    /**
     * 是否需要全屏时显示整版广告
     * @return 是否已经显示了全屏广告
     */
    public boolean checkShowFullVideoBlockAd() {
        // Returns true once a load has been requested, not once an ad is displayed; false means
        // the block is not armed.
        if (!needShowFullVideoBlockAd) return false;

        int screenWidth = DisplayUtils.getScreenWidth(getContext());
        int widthDp = DisplayUtils.px2dp(getContext(), screenWidth);
        // A 16:9 height rounded to the nearest pixel: a 1080 px wide screen gives 9/16 × 1080 +
        // 0.5 = 608 px. The container gets pixel sizes, while the ad request gets the same sizes
        // in dp.
        int height = (int) ((float) 9 / 16 * screenWidth + 0.5f);
        int heightDp = DisplayUtils.px2dp(getContext(), height);
        flFullVideoBlockAd.getLayoutParams().width = screenWidth;
        flFullVideoBlockAd.getLayoutParams().height = height;
        NativeExpressAD nativeExpressAD = new NativeExpressAD(getContext(), new ADSize(widthDp, heightDp),
                KeyConstants.GDT.getAppId(), KeyConstants.GDT.getImageAdId(), new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                Log.i("DDD", "onADLoaded: ");

                // Checked again because closeFullVideoBlockAd may have run while the ad was
                // loading.
                if (!needShowFullVideoBlockAd) return;

                if (CollectionUtils.isEmpty(list)) return;

                if (flFullVideoBlockAd.getVisibility() != VISIBLE) {
                    flFullVideoBlockAd.setVisibility(VISIBLE);
                }
                // Old ad views are removed so the container holds only this one, and only the
                // first ad in the list is used.
                if (flFullVideoBlockAd.getChildCount() > 0) {
                    flFullVideoBlockAd.removeAllViews();
                }
                NativeExpressADView nativeExpressADView = list.get(0);
                flFullVideoBlockAd.addView(nativeExpressADView);
                nativeExpressADView.render();
                AnalyticsReporter.reportAdShown("videoFull");
            }

            @Override
            public void onRenderFail(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                // The skip countdown begins only after the ad has rendered.
                startFullAdTimer();
            }

            @Override
            public void onADExposure(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onADClicked(NativeExpressADView nativeExpressADView) {
                if (skipFullVideoAdListener != null) {
                    skipFullVideoAdListener.onString("skip");
                }
            }

            @Override
            public void onADClosed(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onNoAD(AdError adError) {
                Log.i("DDD", "onNoAD: " + adError.getErrorCode() + " - " + adError.getErrorMsg());
                flFullVideoBlockAd.setVisibility(VISIBLE);
            }
        });
        // Requests a single ad, and the result arrives through the listener above.
        nativeExpressAD.loadAD(1);
        return true;
    }

    /**
     * 关闭全屏广告
     */
    public void closeFullVideoBlockAd() {
        // Clearing the flag first makes a late onADLoaded drop its ad.
        needShowFullVideoBlockAd = false;
        flFullVideoBlockAd.setVisibility(View.GONE);
        cancelFullAdTimer();
    }

    /**
     * 是否需要全屏时显示整版广告
     * @param need 是否需要全屏时显示整版广告
     */
    public void setNeedShowFullVideoBlockAd(boolean need) {
        // During the first day of the trial the call is ignored and the flag keeps its value.
        if (TrialManager.getInstance().isWithinFirstDay()) {
            return;
        }
        needShowFullVideoBlockAd = need;
        // Passing false clears the flag but leaves the container's visibility unchanged.
        if (need) {
            flFullVideoBlockAd.setVisibility(View.VISIBLE);
        }
    }

    public void setSkipFullVideoAdListener(StringCallback skipFullVideoAdListener) {
        this.skipFullVideoAdListener = skipFullVideoAdListener;
    }

    @Override
    public void onInfo(int what, int extra) {
        // Read before super.onInfo so that the choice stored during buffering is the one acted on.
        int backUpPlayingBufferState = mBackUpPlayingBufferState;
        super.onInfo(what, extra);
        //获取当前缓存更新
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END && backUpPlayingBufferState != -1) {
            // Applied only if playback has started once and the state is positive and not
            // preparing; a backup of -1 means nothing was stored.
            if (mHadPlay && (mCurrentState != CURRENT_STATE_PREPAREING) && (mCurrentState > 0)) {
                if (backUpPlayingBufferState == CURRENT_STATE_PLAYING) {
                    try {
                        getGSYVideoManager().start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (backUpPlayingBufferState == CURRENT_STATE_PAUSE) {
                    try {
                        onVideoPause();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private class NetSpeedTimerTask extends TimerTask {

        @Override
        public void run() {
            // Runs on the Timer thread, so both branches post to the main looper. Outside
            // preparing and buffering, the label is hidden instead of updated.
            if (mCurrentState == CURRENT_STATE_PREPAREING || mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
                new Handler(Looper.getMainLooper()).post(() -> {
                    netSpeed.setText(getNetSpeedText());
                });
            } else {
                new Handler(Looper.getMainLooper()).post(() -> {
                    netSpeed.setVisibility(GONE);
                });
            }
        }
    }

    public interface OnVideoListener {
        void onError(int what, int extra);
    }
}
