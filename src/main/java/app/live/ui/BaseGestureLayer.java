/*
 * Turns touch gestures on the host's gesture view into brightness and volume changes, and maps
 * remote and media keys to playback control. onViewCreated looks up the views and builds both
 * gesture controllers. onGestureStart, onGestureScroll and onGestureEnd then drive the controller
 * that matches the gesture code, 5 for brightness and 6 for volume. A shared hide task closes both
 * panels after a delay. Orientation changes rescale both panels, two host events move the gesture
 * view's left margin, and onStop and onDetach post tasks that copy or clear the overlay
 * container's padding.
 */
package app.live.ui;

import android.app.Activity;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.bilibili.bililive.xplayer.view.GestureView;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.videoplayer.basic.adapter.PlayerScreenMode;
import tv.danmaku.videoplayer.basic.context.PlayerParams;

public abstract class BaseGestureLayer extends BaseVideoFragment implements GestureView.b {
    public static final String DEFAULT_KEY = StringCipher.decode(new byte[]{});
    protected GestureView gestureView;
    private ViewGroup contentContainer;
    private ViewGroup paddingSource;
    private BrightnessGestureController brightnessHelper;
    private VolumeGestureController volumeHelper;
    /**
     * Set only when this class pushed the gesture view's left margin in, so the reverse event
     * resets only a margin it changed.
     */
    private boolean marginAdjusted;
    /**
     * Applied to both panel containers: 0.8 in portrait and 1.0 in landscape.
     */
    private float scale = 1.0f;
    private ViewGroup brightnessContainer;
    private ViewGroup volumeContainer;
    /**
     * These two latches make the panel-shown event fire once per gesture; onGestureEnd clears
     * them.
     */
    private boolean brightnessShown;
    private boolean volumeShown;

    /**
     * Hides whichever panel is visible; gesture end, gesture start and key handling all reschedule
     * this same instance.
     */
    private Runnable hideControlsTask = new Runnable() {
        @Override
        public void run() {
            if (brightnessHelper != null && brightnessHelper.isShown()) {
                brightnessHelper.hide();
            }
            if (volumeHelper != null && volumeHelper.isShown()) {
                volumeHelper.hide();
            }
        }
    };
    Runnable restorePaddingTask;

    Runnable resetPaddingTask;

    /**
     * Both tasks dereference contentContainer and paddingSource without checks; schedulePadding
     * checks both for null before it posts either task.
     */
    public BaseGestureLayer() {
        restorePaddingTask = new Runnable() {
            @Override
            public void run() {
                contentContainer.setPadding(paddingSource.getPaddingLeft(),
                        paddingSource.getPaddingTop(), paddingSource.getPaddingRight(),
                        paddingSource.getPaddingBottom());
            }
        };
        resetPaddingTask = new Runnable() {
            @Override
            public void run() {
                contentContainer.setPadding(0, 0, 0, 0);
            }
        };
    }

    /**
     * Removing before posting leaves at most one pending hide, so each new gesture or key press
     * restarts the countdown instead of stacking hides.
     */
    private void postHideControls(int delay) {
        removeCallbacks(hideControlsTask);
        postDelayed(hideControlsTask, delay);
    }

    /**
     * Does nothing unless both containers exist and the control root is on screen. reset true
     * clears the overlay padding, and false copies the control root's padding onto it. The change
     * is posted with zero delay instead of being applied inside the lifecycle callback.
     */
    private void schedulePadding(boolean reset) {
        if (paddingSource == null || contentContainer == null || !paddingSource.isShown()) {
            return;
        }

        if (reset) {
            postDelayed(resetPaddingTask, 0);
        } else {
            postDelayed(restorePaddingTask, 0);
        }
    }

    /**
     * Either container may be null if findView did not find it, so each one is scaled only when
     * present.
     */
    private void applyScale() {
        if (brightnessContainer != null) {
            ViewHelper.setScaleX(brightnessContainer, scale);
            ViewHelper.setScaleY(brightnessContainer, scale);
        }
        if (volumeContainer != null) {
            ViewHelper.setScaleX(volumeContainer, scale);
            ViewHelper.setScaleY(volumeContainer, scale);
        }
    }

    public void setScale(float scale) {
        this.scale = scale;
        applyScale();
    }

    @CallSuper
    public void onGestureScroll(int direction, float distance, int fingers, boolean toRight) {
        if (direction == 5 && brightnessHelper != null) {
            brightnessHelper.onGestureMove(-distance);
            final Activity activity = getHostActivity();
            if (activity != null) {
                // The fraction is rounded up: 0.421 gives ceil(42.1) = 43.
                int percentage = (int) (Math.ceil(brightnessHelper.getBrightnessFraction(activity) * 100));
                postEvent(StringCipher.decode(new byte[]{}), percentage);
            }
            // The panel-shown event goes out on the first scroll step of a gesture only.
            if (!brightnessShown) {
                brightnessShown = true;
                postEvent(StringCipher.decode(new byte[]{}), StringCipher.decode(new byte[]{}), null, StringCipher.decode(new byte[]{}));
            }
        } else if (direction == 6 && volumeHelper != null) {
            volumeHelper.onGestureMove(-distance);
            final Activity activity = getHostActivity();
            if (activity != null) {
                // The same rounding applies to the music stream ratio: 0.5 gives 50, and 0.501
                // gives 51.
                int percentage = (int) (Math.ceil(ScreenUtils2.getStreamVolumeRatio(activity, AudioManager.STREAM_MUSIC) * 100));
                postEvent(StringCipher.decode(new byte[]{}), percentage);
            }
            if (!volumeShown) {
                volumeShown = true;
                postEvent(StringCipher.decode(new byte[]{}), StringCipher.decode(new byte[]{}), null, StringCipher.decode(new byte[]{}));
            }
        }
    }

    @CallSuper
    public void onGestureEnd(int direction, float length, boolean forwards) {
        // Panels hide half a second after the gesture ends, and the latches reset so the next
        // gesture announces its panel again.
        postHideControls(500);
        brightnessShown = false;
        volumeShown = false;
    }

    @CallSuper
    @Override
    public void onEventReceived(int what, Object... args) {
        // Event 1120662 moves the gesture view's left edge in by a fifth of its current width, for
        // example 200 px on a 1000 px wide view. Only FrameLayout params are changed.
        if (what == 1120662) {
            marginAdjusted = true;
            ViewGroup.LayoutParams params = gestureView.getLayoutParams();
            if (params instanceof FrameLayout.LayoutParams) {
                ((FrameLayout.LayoutParams) params).leftMargin = (int) (0.2f * gestureView.getWidth());
                gestureView.setLayoutParams(params);
            }
        } else if (what == 1120668) {
            // Event 1120668 clears the margin only if event 1120662 set it; the flag is cleared in
            // either case.
            if (marginAdjusted) {
                ViewGroup.LayoutParams params = gestureView.getLayoutParams();
                if (params instanceof FrameLayout.LayoutParams) {
                    ((FrameLayout.LayoutParams) params).leftMargin = 0;
                    gestureView.setLayoutParams(params);
                }
            }
            marginAdjusted = false;
        }
        // Every event reaches the superclass after the local handling.
        super.onEventReceived(what, args);
    }

    @Override
    public void onConfigChanged(Configuration newConfig) {
        // Any orientation other than portrait or landscape keeps the current scale, but both
        // panels are hidden in every case.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            setScale(0.8f);
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setScale(1.0f);
        }
        if (brightnessHelper != null) {
            brightnessHelper.hide();
        }
        if (volumeHelper != null) {
            volumeHelper.hide();
        }
        super.onConfigChanged(newConfig);
    }

    @CallSuper
    @Override
    public void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        // Without the host's gesture view nothing else is set up and the controllers stay null,
        // which every later null check relies on.
        gestureView = getHostFragment().getGestureView();
        if (gestureView == null) {
            return;
        }
        contentContainer = getHostFragment().getOverlayRoot();
        paddingSource = getHostFragment().getControlRoot();
        brightnessContainer = (ViewGroup) findView(R.id.player_brightness_container);
        volumeContainer = (ViewGroup) findView(R.id.player_volume_container);
        Activity activity = getHostActivity();
        // The controllers are built only when an activity is attached; gesture and key handling
        // skip them when they are null.
        if (activity != null) {
            brightnessHelper = new BrightnessGestureController(activity, brightnessContainer);
            volumeHelper = new VolumeGestureController(activity, AudioManager.STREAM_MUSIC, volumeContainer);
        }
        if (isPortrait()) {
            setScale(0.8f);
        } else {
            setScale(1.0f);
        }
        // The listener is registered last, once the controllers and scale are in place.
        gestureView.setTouchGestureListener(this);
    }

    @CallSuper
    @Override
    public void onScreenModeChanged(PlayerScreenMode screenMode) {
        super.onScreenModeChanged(screenMode);
        // The control root may have been missing at view creation, so it is looked up again here.
        if (paddingSource == null) {
            paddingSource = getHostFragment().getControlRoot();
        }
    }

    /**
     * The default returns the given result unchanged.
     */
    protected boolean handleKeyEvent(int keyCode, KeyEvent event, boolean result) {
        return result;
    }

    @Override
    protected boolean onKeyDown(int keyCode, KeyEvent event) {
        // With a volume controller, D-pad up and down step the volume by one and keep the panel
        // visible for four seconds. They are consumed before the playback keys below.
        if (volumeHelper != null) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP: {
                    volumeHelper.adjustVolume(1);
                    postHideControls(4000);
                    return true;
                }
                case KeyEvent.KEYCODE_DPAD_DOWN: {
                    volumeHelper.adjustVolume(-1);
                    postHideControls(4000);
                    return true;
                }
            }
        }
        // Center, space and enter toggle playback. Media play resumes only when playback is
        // stopped, and media pause or stop pauses only when it is playing; otherwise the key falls
        // through to the superclass. Each media key first reports through ErrorReporter2.
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_SPACE:
            case KeyEvent.KEYCODE_ENTER:
                togglePlayPause();
                return true;
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                ErrorReporter2.report(StringCipher.decode(new byte[]{}), StringCipher.decode(new byte[]{}));
                togglePlayPause();
                return true;
            case KeyEvent.KEYCODE_MEDIA_PLAY:
                ErrorReporter2.report(StringCipher.decode(new byte[]{}), StringCipher.decode(new byte[]{}));
                if (!isPlaying()) {
                    resume();
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
            case KeyEvent.KEYCODE_MEDIA_STOP:
                ErrorReporter2.report(StringCipher.decode(new byte[]{}), StringCipher.decode(new byte[]{}));
                if (isPlaying()) {
                    pause();
                    notifyUserPaused();
                    return true;
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @CallSuper
    public void onGestureStart(int gesture) {
        // A zero-delay hide replaces any pending one before the matching controller starts its
        // gesture.
        postHideControls(0);
        if (gesture == 5 && brightnessHelper != null) {
            brightnessHelper.onGestureStart();
        } else if (gesture == 6 && volumeHelper != null) {
            volumeHelper.onGestureStart();
        }
    }

    protected boolean isGestureEnabled() {
        // Gestures are enabled unless the player params config stores a value that overrides this
        // default.
        boolean result = true;
        PlayerParams params = getPlayerParams();
        if (params != null) {
            result = (Boolean) ConfigReader.from(params).get(StringCipher.decode(new byte[]{}), result);
        }
        return result;
    }

    @CallSuper
    public void updateGestureEnabled(MotionEvent event) {
        // The flag is read again on every call, so a config change applies the next time this
        // runs.
        if (gestureView != null) {
            gestureView.setGestureEnabled(isGestureEnabled());
        }
    }

    @CallSuper
    @Override
    protected void onStop() {
        // The control root's padding is copied back before the superclass stops.
        schedulePadding(false);
        super.onStop();
    }

    public void notifyTouch(MotionEvent event) {
        // In portrait the touch is ignored; otherwise it is forwarded as an event only while the
        // controller reports a playback state.
        if (isPortrait())
            return;
        PlayerController3 controller = getPlayerController();
        if (controller != null && controller.isInPlaybackState()) {
            postEvent(StringCipher.decode(new byte[]{}), event);
        }
    }

    @CallSuper
    @Override
    protected void onDetach() {
        super.onDetach();
        // The overlay padding is cleared after the superclass detaches.
        schedulePadding(true);
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        super.onPrepared(mp);
        Activity activity = getHostActivity();
        if (activity != null) {
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            activity.getWindow().setAttributes(params);
        }
    }
}
