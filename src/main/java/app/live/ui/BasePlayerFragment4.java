package app.live.ui;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;

import tv.danmaku.videoplayer.basic.adapter.PlayerScreenMode;

/**
 * A plugin of the video player that turns the screen: the player's container, the orientation sensor and the
 * locks on it, and the panel's full-screen button.
 */
public abstract class BasePlayerFragment4 extends AbstractPlayerPlugin {
    /** The player's container, as the host laid it out. */
    protected ViewGroup containerView;
    protected PlayerPanel playerPanel;
    protected OrientationEventListener orientationSensor;
    /** Set while the sensor may not turn the screen. */
    protected boolean sensorSuppressed;
    protected boolean sensorEnabled = true;
    /** Set when the next sensor event is to be let pass. */
    protected boolean skipSensorEvent;
    protected boolean orientationLocked;
    protected boolean portraitLock;
    protected boolean landscapeLock;
    protected int orientationMode;
    /** The container's size before it was stretched to the full screen. */
    protected int savedWidth;
    protected int savedHeight;

    /** The panel's full-screen button. */
    public static class PlayerPanel {
        public final View fullscreenButton;

        PlayerPanel(View fullscreenButton) {
            this.fullscreenButton = fullscreenButton;
        }

        public void setFullscreenButtonVisible(boolean visible) {
            if (fullscreenButton != null) {
                fullscreenButton.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        containerView = getPlayerContainer();
        if (containerView != null) {
            playerPanel = new PlayerPanel(containerView.findViewById(R.id.fullscreen_button));
        }
        Activity activity = getHostActivity();
        if (activity != null && orientationSensor == null) {
            orientationSensor = new OrientationEventListener(activity) {
                @Override
                public void onOrientationChanged(int orientation) {
                    if (orientation != ORIENTATION_UNKNOWN && !sensorSuppressed) {
                        dispatchEvent(PlayerEvents.RESTORE_ORIENTATION);
                    }
                }
            };
        }
    }

    /** Lays the video out again in the container as it now stands. */
    protected void refreshVideoLayout() {
        PlayerController3 controller = getPlayerController();
        if (controller != null && containerView != null) {
            controller.layoutVideo(containerView.getWidth(), containerView.getHeight(), true);
        }
    }

    /** Before the container stretches to a vertical full screen: the controls step aside. */
    protected void prepareVerticalFullscreen() {
        hideController();
    }

    /** Whether the player may turn its activity: not while it shares the screen with another window. */
    protected boolean hasFullscreenPermission() {
        return getHostActivity() != null && !isInMultiWindow();
    }

    protected void requestPortrait() {
        Activity activity = getHostActivity();
        if (activity != null) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        portraitLock = true;
        landscapeLock = false;
    }

    protected void setControllersEnabled(boolean enabled) {
        if (enabled) {
            showController();
        } else {
            hideController();
        }
    }

    /** A player opened in an activity of its own closes with it. */
    protected boolean shouldFinishOnBack() {
        return isActivityMode();
    }

    /** The screen mode this plugin turns to stands for the whole player. */
    @Override
    protected void onScreenModeChanged(PlayerScreenMode mode) {
        setScreenMode(mode);
    }

    @Override
    protected void onLayerChanged(MediaItem previous, MediaItem current) {
        onWidgetChanged(previous instanceof Page ? (Page) previous : null, current instanceof Page ? (Page) current : null);
    }

    public void onWidgetChanged(Page oldPage, Page newPage) {
    }

    @Override
    protected void onDestroy() {
        if (orientationSensor != null) {
            orientationSensor.disable();
        }
    }
}
