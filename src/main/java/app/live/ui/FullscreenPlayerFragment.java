/*
 * Manages orientation and video layout for a player fragment that can show a portrait thumbnail, a
 * vertical fullscreen for tall videos, or landscape fullscreen for wide ones. The video's size
 * decides the mode: onSizeChanged and onPrepared classify the video by its height-to-width ratio.
 * updateOrientation and setVerticalScreenMode then switch the orientation sensor and container
 * height, and applyVideoLayout resizes the video once the container has been measured. The
 * base-class fields sensorSuppressed, orientationMode, portraitLock and landscapeLock are
 * rewritten along these paths. Whether vertical fullscreen was active is saved with the instance
 * state and replayed on the first orientation update after recreation.
 */
package app.live.ui;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.videoplayer.basic.adapter.PlayerScreenMode;
import tv.danmaku.videoplayer.basic.context.PlayerParams;
import tv.danmaku.videoplayer.core.videoview.AspectRatio;

@Instrumented
public class FullscreenPlayerFragment extends BasePlayerFragment4 implements View.OnClickListener {
    private static final String KEY_FULLSCREEN_STATE = StringDecoder.decode(new byte[]{});
    /**
     * Read from the saved bundle in onViewCreated; true means vertical fullscreen was active when
     * the state was saved.
     */
    private boolean wasFullscreen;
    /**
     * Lets updateOrientation run its restore-or-initial-layout step on the first call only; that
     * step clears it.
     */
    private boolean firstLayout = true;
    /**
     * Set on the controller in onViewCreated only when episodes exist. Each size report
     * reclassifies the video, refreshes the layout and reapplies the orientation rules.
     */
    private PlayerVideoView.SizeChangeListener sizeChangeListener = new PlayerVideoView.SizeChangeListener() {
        public void onSizeChanged(int width, int height) {
            // a video at least 1.2 times as high as wide counts as vertical
            boolean wasVertical = ((float) height / (float) width) >= 1.2f;
            refreshVideoLayout();
            // Sends message 2337 with the vertical flag before updateOrientation acts on the same
            // flag.
            sendMessage(2337, new Object[]{wasVertical});
            updateOrientation(wasVertical);
        }
    };
    /**
     * Given to each PlayerTimerPanel page in onWidgetChanged. isMuted reports whether the
     * controller knows a positive aspect ratio, and toggleMute enters fullscreen by the same path
     * as the fullscreen button.
     */
    private PlayerTimerPanel.MuteCallback touchListener = new PlayerTimerPanel.MuteCallback() {
        @Override
        public boolean isMuted() {
            return hasValidAspectRatio();
        }

        @Override
        public void toggleMute() {
            setFullscreen(true, true);
        }
    };

    /**
     * Returns true only when player params exist and yield a null or empty episode list; missing
     * params give false.
     */
    private boolean isVideoInfoEmpty() {
        PlayerParams playerParams = getPlayerParams();
        if (playerParams != null) {
            MediaSourceInfo info = new MediaSourceInfo(playerParams);
            if (info != null) {
                if (info.getEpisodes() == null || info.getEpisodes().isEmpty()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Uses height over width, the inverse of getVideoAspectRatio. For 720x1280 the ratio is 0.5625
     * and its inverse 1.78, so the video is vertical; for 1920x1080 the inverse is 0.56, so it is
     * not. An unknown size gives -1, inverse -1, so then only empty video info counts as vertical.
     */
    private boolean isVerticalVideo() {
        return ((1.0f / getVideoAspectRatio()) >= 1.2f) || isVideoInfoEmpty();
    }

    private boolean hasValidAspectRatio() {
        float aspectRatio = getVideoAspectRatio();
        return aspectRatio > 0.0f;
    }

    /**
     * Width over height, or -1 when the controller or its size is missing or either side is not
     * positive; callers read -1 as unknown.
     */
    private float getVideoAspectRatio() {
        PlayerController3 controller = getPlayerController();
        VideoSize size = controller == null ? null : controller.getVideoSize();
        if (size != null && size.width > 0 && size.height > 0) {
            return (float) size.width / (float) size.height;
        }
        return -1.0f;
    }

    /**
     * Posts the layout to the container's queue so it runs after the current pass; with no
     * container nothing is scheduled.
     */
    private void postApplyLayout(final PlayerController3 controller, final boolean v) {
        if (containerView == null) {
            return;
        }
        containerView.post(new Runnable() {
            @Override
            public void run() {
                applyVideoLayout(controller, v);
            }
        });
    }

    /**
     * Acts only when both flags are true. It suppresses the sensor, copies landscapeLock into
     * portraitLock and sets orientationMode 2 before any orientation change.
     */
    private void setFullscreen(boolean fullscreen, boolean v) {
        if (fullscreen) {
            if (!v) {
                return;
            }
            sensorSuppressed = true;
            this.portraitLock = this.landscapeLock;
            orientationMode = 2;
            if (getHostActivity() != null) {
                if (orientationSensor != null) {
                    orientationSensor.disable();
                }
                // Wide videos rotate to landscape, keeping reverse landscape when
                // OrientationHelper reports it; tall or info-less videos toggle vertical
                // fullscreen instead.
                if (!isVerticalVideo()) {
                    int orientation = new OrientationHelper(getPlayerParams()).getOrientation();
                    Activity activity = getHostActivity();
                    activity.setRequestedOrientation(orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    setVerticalScreenMode(!isVerticalFullscreen());
                }
                // The report needs a host activity, but ENTER_FULLSCREEN is sent either way.
                sendEvent(PlayerEvents.REPORT, new Object[]{ReportEvents.ReportEvent.create(StringDecoder.decode(new byte[]{}), new String[0])});
            }
            sendEvent(PlayerEvents.ENTER_FULLSCREEN, new Object[]{StringDecoder.decode(new byte[]{})});
        }

    }

    /**
     * Reads measured sizes, so it is only called after a layout pass. Vertical mode forces
     * RATIO_ADJUST_SCREEN; otherwise it reuses cachedAspectRatio, capturing the controller's
     * current ratio if none is cached. The view size is set before the ratio, and then the video
     * is laid out at that size.
     */
    private void applyVideoLayout(final PlayerController3 controller, final boolean vertical) {
        final int measuredWidth = containerView.getMeasuredWidth();
        final int measuredHeight = containerView.getMeasuredHeight();

        if (controller != null) {
            AspectRatio ratio = vertical ? AspectRatio.RATIO_ADJUST_SCREEN : null;
            if (ratio == null) {
                if (cachedAspectRatio == null) {
                    cachedAspectRatio = controller.getAspectRatio();
                }
                ratio = cachedAspectRatio;
            }
            controller.setViewSize(measuredWidth, measuredHeight);
            controller.setAspectRatio(ratio);
            controller.layoutVideo(measuredWidth, measuredHeight, true);
            containerView.requestLayout();
        }
    }

    /**
     * Ratio the controller had before vertical fullscreen; applyVideoLayout restores it when
     * leaving that mode.
     */
    private AspectRatio cachedAspectRatio;

    /**
     * Entering turns the sensor off, records the anchor size, stretches the container to
     * MATCH_PARENT and snapshots the current ratio. Leaving turns the sensor on and restores the
     * saved height. Both directions redo the video layout after the next layout pass and report
     * the new screen mode.
     */
    private void setVerticalScreenMode(final boolean vertical) {
        setOrientationSensor(!vertical);
        if (getHostContext() == null) {
            return;
        }
        final View anchorView = getRootContainer();
        if (anchorView == null) {
            return;
        }
        final PlayerController3 controller = getPlayerController();

        if (vertical) {
            prepareVerticalFullscreen();
            // Saved only while not yet positive, so a repeated entry keeps the first thumbnail
            // size that leaving restores.
            if (savedWidth <= 0) {
                savedWidth = anchorView.getWidth();
            }
            if (savedHeight <= 0) {
                savedHeight = anchorView.getHeight();
            }
            containerView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
            if (controller != null) {
                cachedAspectRatio = controller.getAspectRatio();
            }
        } else {
            if (containerView == null) {
                return;
            }
            containerView.getLayoutParams().height = savedHeight;
        }

        // Removes itself before applying, so the layout is applied once with fresh measurements
        // rather than on every later pass.
        containerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                containerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                applyVideoLayout(controller, vertical);
            }
        });
        containerView.requestLayout();
        onScreenModeChanged(vertical ? PlayerScreenMode.VERTICAL_FULLSCREEN : PlayerScreenMode.VERTICAL_THUMB);
    }

    /**
     * v marks a tall video. With fullscreen permission, a tall video forces portrait and stops the
     * sensor. A wide video in vertical fullscreen leaves that mode and restarts the sensor.
     * Otherwise a portrait player only switches the sensor off for tall videos and on for wide
     * ones.
     */
    private void updateOrientation(boolean v) {
        Activity activity = getHostActivity();
        if (activity == null) {
            return;
        }
        boolean layoutChanged = false;
        if (v && hasFullscreenPermission()) {
            if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                requestPortrait();
            }
            setOrientationSensor(false);
            layoutChanged = true;
        } else if (!v && isVerticalFullscreen()) {
            setVerticalScreenMode(false);
            setOrientationSensor(true);
        } else if (isPortraitPlayer()) {
            if (v) {
                layoutChanged = false;
                setOrientationSensor(false);
            } else if (!isVerticalFullscreen()) {
                setOrientationSensor(true);
            }
        }

        // A fragment restored from vertical fullscreen re-enters it for a tall video in a portrait
        // player. A fresh fragment that did not take the forced-portrait branch gets a posted
        // default layout.
        if (firstLayout) {
            if (wasFullscreen) {
                if (v && isPortraitPlayer()) {
                    setOrientationSensor(false);
                    setVerticalScreenMode(true);
                }
            } else if (layoutChanged == false) {
                postApplyLayout(getPlayerController(), false);
            }
            firstLayout = false;
        }
    }

    /**
     * true clears suppression, resets orientationMode to 2 and enables the sensor; false sets
     * suppression and disables it. The sensor calls need a host activity, but the flag changes
     * happen regardless.
     */
    private void setOrientationSensor(boolean v) {
        if (v) {
            sensorSuppressed = false;
            orientationMode = 2;
            if (getHostActivity() != null && orientationSensor != null) {
                orientationSensor.enable();
            }
        } else {
            sensorSuppressed = true;
            if (getHostActivity() != null && orientationSensor != null) {
                orientationSensor.disable();
            }
        }
    }

    @Override
    public void onViewCreated(final Bundle bundle) {
        super.onViewCreated(bundle);
        if (bundle != null) {
            // Same key that onSaveInstanceState writes.
            wasFullscreen = bundle.getBoolean(StringDecoder.decode(new byte[]{}));
        }
        // Only portrait players get the button listener and delayed controller setup; other
        // players start in landscape mode.
        if (isPortraitPlayer()) {
            if (playerPanel != null && playerPanel.fullscreenButton != null) {
                playerPanel.fullscreenButton.setOnClickListener(this);
            }
            final MediaSourceInfo mediaInfo = new MediaSourceInfo(getPlayerParams());
            // Runs 15 ms later and uses the root container's width and height at that moment as
            // the surface and view size.
            runDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        View anchorView = getRootContainer();
                        PlayerController3 controller = getPlayerController();
                        boolean updateLayout = false;
                        if (controller != null) {
                            if (mediaInfo.getEpisodes() != null && !mediaInfo.getEpisodes().isEmpty()) {
                                controller.setSurfaceSize(anchorView.getWidth(), anchorView.getHeight());
                                controller.setAspectRatio(AspectRatio.RATIO_ADJUST_SCREEN);
                                controller.setViewSize(anchorView.getWidth(), anchorView.getHeight());
                                controller.setSizeChangeListener(sizeChangeListener);
                            }
                            updateLayout = controller.hasVideoSize();
                        }
                        // The layout is refreshed only if the controller already reports a video
                        // size.
                        if (updateLayout) {
                            refreshVideoLayout();
                        }
                        // On restore, a fragment that was in vertical fullscreen with a tall video
                        // replays the size-change path 30 ms later and skips the content ratio. A
                        // fresh start sets RATIO_ADJUST_CONTENT.
                        if (bundle != null) {
                            if (wasFullscreen && isVerticalVideo()) {
                                runDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        sendMessage(2337, new Object[]{true});
                                        updateOrientation(true);
                                    }
                                }, 30L);
                            }
                            return;
                        }
                        if (controller == null) {
                            return;
                        }
                        controller.setAspectRatio(AspectRatio.RATIO_ADJUST_CONTENT);
                    } catch (Exception e) {

                    }
                }
            }, 15L);
            // The fullscreen button stays hidden until onPrepared shows it.
            setControllersEnabled(false);
            if (!isPlayerPrepared() && playerPanel != null) {
                playerPanel.setFullscreenButtonVisible(false);
            }
            // With episodes the player starts as a thumbnail; without them it goes straight to
            // vertical fullscreen.
            if (mediaInfo.getEpisodes() != null && !mediaInfo.getEpisodes().isEmpty()) {
                onScreenModeChanged(PlayerScreenMode.VERTICAL_THUMB);
            } else {
                onScreenModeChanged(PlayerScreenMode.VERTICAL_FULLSCREEN);
            }
        } else {
            onScreenModeChanged(PlayerScreenMode.LANDSCAPE);
        }
    }


    @Override
    public void onWidgetChanged(Page oldPage, Page newPage) {
        // Attaches the hook before the base class handles the page change.
        if (newPage instanceof PlayerTimerPanel) {
            ((PlayerTimerPanel) newPage).setMuteCallback(touchListener);
        }
        super.onWidgetChanged(oldPage, newPage);
    }

    /**
     * Returns true only when it finished the activity; the other paths send BACK_PRESSED and
     * return false. Vertical fullscreen is left through the toggle event that onReceiveEvent
     * handles; otherwise portrait is forced and the locks favour portrait.
     */
    public boolean onBackPressed() {
        if (shouldFinishOnBack()) {
            Activity activity = getHostActivity();
            if (activity != null) {
                activity.finish();
            }
            return true;
        }
        sendEvent(PlayerEvents.BACK_PRESSED, new Object[0]);
        sensorSuppressed = false;
        if (isVerticalFullscreen()) {
            sendEvent(PlayerEvents.TOGGLE_VERTICAL_FULLSCREEN, new Object[0]);
            return false;
        } else {
            if (getHostActivity() != null) {
                getHostActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            portraitLock = true;
            landscapeLock = false;
            orientationMode = 2;
        }
        return false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back into wasFullscreen by onViewCreated.
        outState.putBoolean(StringDecoder.decode(new byte[]{}), isVerticalFullscreen());
    }

    @Override
    public void onScreenModeChanged(PlayerScreenMode screenMode) {
        // A tall video shown as a thumbnail keeps the sensor disabled before the base class
        // applies the mode.
        if (screenMode == PlayerScreenMode.VERTICAL_THUMB && isVerticalVideo()) {
            setOrientationSensor(false);
        }
        super.onScreenModeChanged(screenMode);
    }

    protected boolean keepFlag(boolean v) {
        return v;
    }

    @Override
    public void onClick(View v) {

        ClickTracker.onClick(v);
        CrashTrail.getInstance().onClickEventEnter(v, FullscreenPlayerFragment.class);
        // Only the fullscreen button enters fullscreen; the click is recorded first.
        if (playerPanel != null && playerPanel.fullscreenButton == v) {
            setFullscreen(true, true);
        }
    }

    @Override
    public void onPrepared(IMediaPlayer player) {
        // Shows the button hidden in onViewCreated, suppresses the sensor for tall videos and
        // refreshes the layout before the base class handles preparation.
        if (isPortraitPlayer() || isVideoInfoEmpty()) {
            if (playerPanel != null) {
                playerPanel.setFullscreenButtonVisible(true);
            }
            if (isVerticalVideo()) {
                sensorSuppressed = true;
            }
            refreshVideoLayout();
        }
        super.onPrepared(player);
    }

    @Override
    public void onReceiveEvent(final String event, final Object... args) {
        super.onReceiveEvent(event, args);
        // Ignored while inactive, and skipSensorEvent swallows exactly one event. Tall or
        // info-less videos stop after suppression is cleared, so they keep their current
        // orientation.
        if (event.equals(PlayerEvents.RESTORE_ORIENTATION)) {
            if (!isActive()) {
                return;
            }

            if (skipSensorEvent) {
                skipSensorEvent = false;
                return;
            }

            sensorSuppressed = false;
            if (isVerticalVideo() || isVideoInfoEmpty()) {
                return;
            }

            Activity activity = getHostActivity();
            if (sensorEnabled) {
                orientationMode = 2;
                if (activity != null) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                }
            }

            // When unlocked and not already landscape, it requests user orientation and re-enables
            // the sensor.
            if (!orientationLocked && sensorEnabled && activity != null) {
                if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                    if (orientationSensor != null) {
                        orientationSensor.enable();
                    }
                    return;
                }
            }
        } else if (event.equals(PlayerEvents.TOGGLE_VERTICAL_FULLSCREEN)) {
            // Flips vertical fullscreen; onBackPressed uses this event to leave it.
            if (isActive()) {
                setVerticalScreenMode(!isVerticalFullscreen());
            }
            return;
        }
    }
}
