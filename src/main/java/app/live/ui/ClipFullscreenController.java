/*
 * Switches the player between an inline layout, landscape fullscreen and portrait ("vertical")
 * fullscreen. It does this by resizing the player view's parent container, turning ancestor
 * clipping on or off, setting the window fullscreen flag and system UI events, and giving the
 * controller new viewport and layout sizes. onViewCreated captures the container and schedules a
 * snapshot of its layout params, which exitLandscape later restores. Configuration changes and
 * vertical-fullscreen toggles lead to the enter and exit methods, with screenMode recording the
 * current state.
 */
package app.live.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import tv.danmaku.videoplayer.basic.adapter.PlayerScreenMode;

public class ClipFullscreenController extends BasePlayerFragment3 {
    protected ViewGroup container;
    // 原来的宽高
    protected int originalWidth;
    protected int originalHeight;
    /**
     * -1024 is a marker meaning the container's layout params have not been captured yet;
     * saveLayoutParams captures them only while this marker is still present.
     */
    private int savedHeight = -1024;
    private int savedWidth = -1024;
    /**
     * Cached screen sides, zero until the first landscape entry measures the display.
     */
    private int screenLongSide = 0;
    private int screenShortSide = 0;
    /**
     * 1 means not landscape and 2 means landscape; these match Configuration.orientation values,
     * so handleOrientationChange compares them directly.
     */
    private int screenMode = 1;
    protected final boolean isLandscapeFullscreen() {
        return screenMode == 2;
    }

    /**
     * Walks from the container up to, but not including, the activity's content view; passing true
     * turns off padding and child clipping on each ancestor so the enlarged player can draw past
     * their bounds.
     */
    protected void setParentClipping(boolean z) {
        View parent = container;
        while (parent != null && parent.getId() != android.R.id.content) {
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).setClipToPadding(!z);
                ((ViewGroup) parent).setClipChildren(!z);
            }
            parent = (View) parent.getParent();
        }
    }

    /**
     * Passing true posts one event; passing false calls showSystemUi instead. In both cases a
     * second event, chosen by the flag, is posted afterwards.
     */
    protected void setSystemUiVisible(boolean z) {
        if (z) {
            postEvent(StringDecoder.decode(new byte[]{}), new Object[0]);
        } else {
            showSystemUi();
        }
        postEvent((z ? StringDecoder.decode(new byte[]{}) : StringDecoder.decode(new byte[]{})), new Object[0]);
    }

    private void enterLandscape() {
        Activity activityws = getHostActivity();
        ViewGroup viewGroup = getPlayerView();
        if (activityws != null && viewGroup != null) {
            screenMode = 2;
            // 1024 is WindowManager.LayoutParams.FLAG_FULLSCREEN, which hides the status bar.
            activityws.getWindow().setFlags(1024, 1024);
            setSystemUiVisible(true);
            PlayerController3 controller = getPlayerController();
            Context applicationContext = activityws.getApplicationContext();
            // Measures the display again when the cached sides are missing or inconsistent. For
            // example, a 1080x2340 display read in portrait gives x=1080 and y=2340, and the swap
            // turns this into long side 2340 and short side 1080.
            if (screenShortSide <= 0 || screenLongSide <= 0 || screenLongSide < screenShortSide) {
                Point displaySize = ScreenSize.getDisplaySize(applicationContext);
                screenShortSide = displaySize.y;
                screenLongSide = displaySize.x;
                if (screenLongSide < screenShortSide) {
                    int i = screenLongSide;
                    screenLongSide = screenShortSide;
                    screenShortSide = i;
                }
            }
            ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
            if (layoutParams != null) {
                // Original sizes come from the player view, not the container, and are recorded
                // only once, so later landscape entries keep the first inline size.
                if (originalWidth <= 0) {
                    originalWidth = viewGroup.getWidth();
                }
                if (originalHeight <= 0) {
                    originalHeight = viewGroup.getHeight();
                }

                // In landscape the container's width takes the long side and its height the short
                // side.
                layoutParams.height = screenShortSide;
                layoutParams.width = screenLongSide;
            }
            setParentClipping(true);
            container.requestLayout();
            if (controller != null) {
                controller.setViewportSize(screenLongSide, screenShortSide);
                controller.setLayoutSize(-1, -1);
            }
            setScreenMode(PlayerScreenMode.LANDSCAPE);
        }
    }

    private void exitLandscape() {
        ViewGroup parent = getPlayerView();
        Activity activity = getHostActivity();
        if (parent != null && activity != null) {
            // The mode, window flag and system UI are reset before the early return below, so they
            // are restored even when no sizes were recorded.
            screenMode = 1;

            activity.getWindow().clearFlags(1024);
            ActivityHelper.restoreStatusBar(getHostActivity());
            setSystemUiVisible(false);
            // No original height means landscape never resized the container, so there is nothing
            // to restore.
            if (container == null || originalHeight <= 0) {
                return;
            }

            // The container gets back the layout-param snapshot from saveLayoutParams, while the
            // controller gets the player view's measured original size.
            container.getLayoutParams().height = savedHeight;
            container.getLayoutParams().width = savedWidth;
            setParentClipping(false);
            container.requestLayout();
            PlayerController3 controller = getPlayerController();
            if (controller != null) {
                controller.setViewportSize(originalWidth, originalHeight);
                controller.setLayoutSize(originalWidth, originalHeight);
            }
            setScreenMode(PlayerScreenMode.VERTICAL_THUMB);
        }
    }

    /**
     * Vertical fullscreen takes priority over orientation. Otherwise the code acts only when the
     * new orientation differs from screenMode, and any orientation other than landscape (2) exits
     * landscape.
     */
    private void handleOrientationChange(Configuration configuration) {
        if (isVerticalFullscreen()) {
            enterPortraitFullscreen();
        } else if (screenMode != configuration.orientation) {
            if (configuration.orientation == 2) {
                enterLandscape();
            } else {
                exitLandscape();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        // Errors from resizing are swallowed so the superclass still receives the configuration
        // change.
        try {
            handleOrientationChange(configuration);
        } catch (Throwable th) {
        }
        super.onConfigurationChanged(configuration);
    }

    private void saveLayoutParams() {
        // The snapshot is taken once: it is skipped if there is no container or a value has
        // already been saved.
        if (container == null || savedHeight != -1024) {
            return;
        }

        // Runs later through the view's message queue, so until it runs the saved fields still
        // hold the -1024 marker.
        container.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
                if (layoutParams != null) {
                    savedHeight = layoutParams.height;
                    savedWidth = layoutParams.width;
                }
            }
        });
    }

    /**
     * Makes the container as wide as the display and caps its height at the saved inline height,
     * limited by the display height. For example, a saved height of 600 on a 1920-pixel-tall
     * display stays 600. A saved height of 0 leaves the height unchanged.
     */
    private void enterPortraitFullscreen() {
        Activity activity = getHostActivity();
        ViewGroup parent = getPlayerView();
        if (activity == null || parent == null) {
            return;
        }

        setSystemUiVisible(false);
        PlayerController3 controller = getPlayerController();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.width = displayMetrics.widthPixels;
            if (savedHeight != 0) {
                layoutParams.height = Math.min(savedHeight, displayMetrics.heightPixels);
            }
        }

        container.requestLayout();
        if (controller != null) {
            controller.setViewportSize(displayMetrics.widthPixels, displayMetrics.heightPixels);
            controller.setLayoutSize(-1, -1);
        }
        setScreenMode(PlayerScreenMode.VERTICAL_THUMB);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // The resized container is the player view's direct parent, so getPlayerView must already
        // return a view when this runs.
        container = (ViewGroup) getPlayerView().getParent();
        saveLayoutParams();
    }

    @Override
    public void onDestroy() {
        // Leaving landscape before destruction asks for portrait orientation (1) and restores the
        // container and window flag.
        if (isLandscapeFullscreen()) {
            Activity activity = getHostActivity();
            if (activity != null) {
                activity.setRequestedOrientation(1);
                exitLandscape();
            }
        }
        super.onDestroy();
    }

    protected boolean handleBackPressed() {
        // In vertical fullscreen, back finishes the activity and the press is consumed. Otherwise
        // portrait is requested and false is returned, leaving the press unconsumed.
        if (isVerticalFullscreen()) {
            Activity activity = getHostActivity();
            if (activity != null) {
                activity.finish();
            }
            return true;
        }
        if (getHostActivity() != null) {
            getHostActivity().setRequestedOrientation(1);
        }
        return false;
    }

    @Override
    public void onVerticalFullscreenChanged(boolean z) {
        if (z) {
            // Landscape is undone first so its window flag and container size do not carry over
            // into portrait fullscreen.
            exitLandscape();
            enterPortraitFullscreen();
        } else {
            Activity activity = getHostActivity();
            // When vertical fullscreen ends, the layout follows the activity's actual current
            // orientation.
            if (activity != null && activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                enterLandscape();
            } else {
                exitLandscape();
            }
        }
        refreshPlayerLayout();
        super.onVerticalFullscreenChanged(z);
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);

        // The initial screen mode comes from isPortraitMode rather than from the current
        // configuration.
        if (isPortraitMode()) {
            setSystemUiVisible(false);
            setScreenMode(PlayerScreenMode.VERTICAL_THUMB);
        } else {
            setScreenMode(PlayerScreenMode.LANDSCAPE);
        }
    }
}
