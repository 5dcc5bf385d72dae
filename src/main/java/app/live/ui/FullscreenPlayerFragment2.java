/*
 * Keeps a video player fragment's layout in step with device orientation, switching between a
 * portrait thumbnail, a portrait fullscreen and a landscape fullscreen layout. Orientation changes
 * arrive from three sources: an OrientationEventListener that requests a new activity orientation
 * when the sensor angle settles near one of four angles, configuration changes routed through
 * handleConfigurationChange, and bus events handled in onEvent. When they have a container, the
 * enter methods resize playerContainer's layout params, give the player controller its viewport,
 * pause playback and resume it 100 ms later if it was playing, then report the new screen mode.
 * The sensor listener is built in onHostAttached, gated by orientationLocked, autoRotateEnabled
 * and window focus, and dropped in onDestroyView, while screenMode records the last layout applied
 * so repeated configuration callbacks do nothing.
 */
package app.live.ui;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.videoplayer.basic.adapter.PlayerScreenMode;

public class FullscreenPlayerFragment2 extends BaseVideoFragment {

    /**
     * The value -1024 marks the container's original size as not yet captured;
     * saveOriginalLayoutSize fills both fields once and skips later calls.
     */
    protected int originalWidth = -1024;
    protected int originalHeight = -1024;
    /**
     * Cached landscape size with width as the longer side; enterLandscapeMode recomputes it only
     * while either value is non-positive or width is below height.
     */
    protected int screenWidth = 0;
    protected int screenHeight = 0;
    protected ViewGroup playerContainer;
    protected OrientationEventListener orientationListener;
    /**
     * Starts at 2, which matches none of the orientation constants the sensor listener assigns (0,
     * 1, 8, 9), so the first qualifying angle always issues a request; after that it suppresses
     * repeat requests for the same orientation.
     */
    protected int currentOrientation = 2;
    /**
     * Set true at the end of onPrepared; until then onWindowFocusChanged leaves the listener alone
     * and onHostAttached disables it instead of enabling it.
     */
    protected boolean autoRotateEnabled;
    /**
     * Guards the one-time listener start posted from onPrepared, so later prepares do not toggle
     * the listener again.
     */
    protected boolean listenerStarted = false;
    /**
     * While true the sensor listener ignores every angle; set from the feature setting in
     * onPrepared and forced true by the lock event in onEvent.
     */
    protected boolean orientationLocked;
    /**
     * Snapshot of autoRotateEnabled taken when the lock event arrives.
     */
    protected boolean wasAutoRotate;
    protected LoadingOverlay playerController;
    private SettingsObserver rotationObserver;
    /**
     * Mirrors the setting watched by rotationObserver: seeded in onHostAttached, then flipped by
     * rotationCallback; the portrait angle branches need it true, and isOrientationBlocked passes
     * angles through only when it is true or settings are unavailable.
     */
    private boolean systemRotationLocked;
    /**
     * Last layout applied, compared against Configuration.orientation: 1 after enterPortraitThumb,
     * 2 after enterLandscapeMode; enterPortraitFullscreen leaves it unchanged.
     */
    private int screenMode = 1;
    /**
     * Created lazily on the first attachLayoutListener call and reused by later calls.
     */
    private View.OnLayoutChangeListener layoutChangeListener;

    /**
     * Observer callback that keeps systemRotationLocked equal to the watched setting's enabled
     * state.
     */
    private SettingsObserver.Listener rotationCallback = new SettingsObserver.Listener() {
        @Override
        public void onEnabled() {
            systemRotationLocked = true;
        }

        @Override
        public void onDisabled() {
            systemRotationLocked = false;
        }
    };

    /**
     * Handles the events subscribed in registerEvents; super runs first so the base class sees
     * every event.
     */
    @Override
    public void onEvent(String eventName, Object... args) {
        boolean forceRotation;

        super.onEvent(eventName, args);

        // This check stands apart from the if/else chain below, so every event is tested against
        // it as well; portrait is requested only when isSettingsAvailable is false or the switch
        // is forced.
        if (eventName.equals(StringDecoder.decode(new byte[]{}))) {
            // Only an exact Boolean.TRUE counts; no argument, null or any other value leaves
            // forceRotation false.
            forceRotation = args.length > 0 && Boolean.TRUE.equals(args[0]);

            if (!isSettingsAvailable() || forceRotation) {
                Activity activity = getHostActivity();

                if (activity != null) {
                    // Requests portrait and lays the player out as a thumbnail at once rather than
                    // waiting for the configuration callback.
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    enterPortraitThumb();
                }
            }
        }

        // Locks rotation: the sensor listener stops, orientationLocked turns any later angle into
        // a no-op even if the listener is enabled again, and the current auto-rotate state is kept
        // in wasAutoRotate.
        if (eventName.equals(StringDecoder.decode(new byte[]{}))) {
            if (orientationListener != null) {
                orientationListener.disable();
            }

            orientationLocked = true;
            wasAutoRotate = autoRotateEnabled;

        } else if (eventName.equals(StringDecoder.decode(new byte[]{}))) {
            forceRotation = args.length > 0 && Boolean.TRUE.equals(args[0]);

            // Mirror of the portrait branch above: landscape is requested when settings are
            // available or a TRUE first argument forces it.
            if (isSettingsAvailable() || forceRotation) {
                Activity activity = getHostActivity();

                if (activity != null) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    enterLandscapeMode();
                }
            }
        }
    }

    /**
     * Decides on each prepare whether sensor rotation may run, then marks auto-rotate as enabled.
     */
    @Override
    public void onPrepared(IMediaPlayer mediaPlayer) {
        super.onPrepared(mediaPlayer);

        // Rotation stays locked unless the auto-rotate feature setting reports true.
        orientationLocked = !shouldSkipOrientation();

        if (!orientationLocked) {
            getPlayerGroup().post(new Runnable() {
                @Override
                public void run() {
                    Activity activity = getHostActivity();

                    if (activity != null && !listenerStarted) {
                        if (orientationListener != null) {
                            if (activity.hasWindowFocus()) {
                                orientationListener.enable();
                            } else {
                                orientationListener.disable();
                            }
                        }
                        listenerStarted = true;
                    }
                }
            });
        }

        autoRotateEnabled = true;
    }

    /**
     * Returns the app's auto-rotate feature setting; onPrepared stores its negation in
     * orientationLocked.
     */
    private boolean shouldSkipOrientation() {
        return ResourceHelper.FeatureSettings.isAutoRotateEnabled(getAppContext());
    }

    /**
     * True when settings are available but the watched setting is off; the sensor listener then
     * ignores all angles.
     */
    private boolean isOrientationBlocked() {
        return isSettingsAvailable() && !systemRotationLocked;
    }

    /**
     * Keeps playerContainer sized to the smaller of the display and screen sizes after each
     * layout; only on non-tablets with a container.
     */
    protected void attachLayoutListener() {
        if (isTablet() || playerContainer == null) {
            return;
        }

        // A non-empty stored value enables the listener; an empty or missing one returns without
        // attaching.
        String value = PlayerSettings.getString(StringDecoder.decode(new byte[]{}));

        if (TextUtils.isEmpty(value)) {
            return;
        }

        if (layoutChangeListener == null) {
            layoutChangeListener = new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(
                        View v,
                        int left,
                        int top,
                        int right,
                        int bottom,
                        int oldLeft,
                        int oldTop,
                        int oldRight,
                        int oldBottom) {

                    // Returns early while the display is rotating or the container is gone,
                    // leaving the params untouched.
                    if (playerContainer == null || isDisplayRotating()) {
                        return;
                    }

                    Context context = playerContainer.getContext();
                    Point screenSize = ScreenSize.getDisplaySize(context);

                    int fullHeight = screenSize.y;
                    int fullWidth = screenSize.x;

                    int safeHeight = ScreenSize.getScreenHeight(context);
                    int safeWidth = ScreenSize.getScreenWidth(context);

                    // Each axis takes the smaller of the two measurements, e.g. display 1080x2400
                    // and screen 1080x2340 give 1080x2340.
                    int finalHeight = Math.min(fullHeight, safeHeight);
                    int finalWidth = Math.min(safeWidth, fullWidth);

                    ViewGroup.LayoutParams params = playerContainer.getLayoutParams();

                    if (params == null) {
                        return;
                    }

                    // Writes only when the size differs, so the relayout it triggers finds
                    // matching params and does not repeat; requestLayout is posted because this
                    // callback runs during a layout pass.
                    if (params.height != finalHeight || params.width != finalWidth) {
                        params.height = finalHeight;
                        params.width = finalWidth;

                        playerContainer.post(new Runnable() {
                            @Override
                            public void run() {
                                if (playerContainer != null) {
                                    playerContainer.requestLayout();
                                }
                            }
                        });
                    }
                }
            };
        }

        // enterLandscapeMode calls this on every landscape entry, passing the same listener
        // instance each time.
        playerContainer.addOnLayoutChangeListener(layoutChangeListener);
    }

    /**
     * Reads a boolean flag from the player params, defaulting to false when the key is absent;
     * isTablet reads its own key the same way.
     */
    protected final boolean isFullscreen() {
        return (Boolean) ConfigReader.from(getPlayerParams()).get(StringDecoder.decode(new byte[]{}), (Object) Boolean.valueOf(false));
    }

    protected final boolean isTablet() {
        return (Boolean) ConfigReader.from(getPlayerParams()).get(StringDecoder.decode(new byte[]{}), (Object) Boolean.valueOf(false));
    }

    /**
     * Once autoRotateEnabled is set, losing focus stops sensor updates and regaining it restarts
     * them, even while orientationLocked makes the readings no-ops.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (orientationListener != null && autoRotateEnabled) {
            if (!hasFocus) {
                orientationListener.disable();
            } else {
                orientationListener.enable();
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // setFullscreenState shows and hides this overlay, so it is taken from the host before the
        // base setup runs.
        playerController = getHostFragment().getLoadingOverlay();

        super.onViewCreated(view, savedInstanceState);

        // The player group's parent is the view every enter method resizes.
        playerContainer = (ViewGroup) getPlayerGroup().getParent();
        saveOriginalLayoutSize();
    }

    /**
     * Captures the container's layout params once, posted so the read happens on a later message;
     * if the params are null the sentinel stays and a later call tries again.
     */
    private void saveOriginalLayoutSize() {
        if (playerContainer == null || originalHeight != -1024) {
            return;
        }

        playerContainer.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams params = playerContainer.getLayoutParams();

                if (params != null) {
                    originalHeight = params.height;
                    originalWidth = params.width;
                }
            }
        });
    }

    @Override
    public void onHostAttached(FragmentHostListener hostListener) {
        super.onHostAttached(hostListener);

        Activity activity = getHostActivity();
        // Seeds the rotation flag from the current setting; false when there is no activity.
        systemRotationLocked = activity != null && SettingsObserver.isSettingEnabled(activity);

        // Angles are degrees 0 to 359, or -1 when the device lies flat; each branch accepts only a
        // narrow window of about ten degrees, so angles between windows keep the current
        // orientation.
        orientationListener = new OrientationEventListener(getAppContext(), SensorManager.SENSOR_DELAY_UI) {
            @Override
            public void onOrientationChanged(int angle) {
                if (angle <= -1 || orientationLocked) {
                    return;
                }

                if (isOrientationBlocked()) {
                    return;
                }

                // Portrait is entered from the sensor only when the player is fullscreen and the
                // rotation flag is set; e.g. angle 2 requests portrait once, and angle 3
                // afterwards does nothing because currentOrientation already matches.
                if (isFullscreen() && systemRotationLocked && systemRotationLocked
                        && (angle > 355 || angle < 5)) {

                    if (currentOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                        currentOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

                        Activity act = getHostActivity();
                        if (act != null) {
                            act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        }

                        postEvent(StringDecoder.decode(new byte[]{}), new Object[]{StringDecoder.decode(new byte[]{}), null, StringDecoder.decode(new byte[]{})});
                    }

                } else if (isFullscreen() && systemRotationLocked && systemRotationLocked
                        && angle > 175 && angle < 185) {

                    if (currentOrientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
                        currentOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;

                        Activity act = getHostActivity();
                        if (act != null) {
                            act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                        }

                        postEvent(StringDecoder.decode(new byte[]{}), new Object[]{StringDecoder.decode(new byte[]{}), null, StringDecoder.decode(new byte[]{})});
                    }
                } else if (angle > 85 && angle < 95) {

                    // Angle 90 maps to reverse landscape and 270 to landscape; unlike the portrait
                    // windows, these apply in any player mode.
                    if (currentOrientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                        currentOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;

                        Activity act = getHostActivity();
                        if (act != null) {
                            act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                        }

                        postEvent(StringDecoder.decode(new byte[]{}), new Object[]{StringDecoder.decode(new byte[]{}), null, StringDecoder.decode(new byte[]{})});
                    }
                } else if (angle > 265 && angle < 275) {

                    if (currentOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                        currentOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;

                        Activity act = getHostActivity();
                        if (act != null) {
                            act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        }

                        postEvent(StringDecoder.decode(new byte[]{}), new Object[]{StringDecoder.decode(new byte[]{}), null, StringDecoder.decode(new byte[]{})});
                    }
                }
            }
        };

        // The settings observer needs an activity; onCreated registers it only if it was created
        // here first.
        if (activity != null) {
            rotationObserver = new SettingsObserver(activity, new Handler());
            rotationObserver.setListener(rotationCallback);

            // autoRotateEnabled is still false here unless onPrepared ran earlier, in which case
            // the user's rotation preference is requested and sensing starts.
            if (autoRotateEnabled) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                orientationListener.enable();
            } else {
                orientationListener.disable();
            }
        }

        // Outside fullscreen mode the switch to landscape waits for the first global layout; the
        // listener removes itself first so it runs only once.
        if (!isFullscreen()) {
            if (activity != null) {
                getPlayerGroup().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        getPlayerGroup().getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                                WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    }
                });
            }

            sendMessage(1026, new Object[0]);
        }
    }

    /**
     * Registers the observer created in onHostAttached; without an earlier attach there is nothing
     * to register.
     */
    @Override
    public void onCreated(Bundle savedInstanceState) {
        super.onCreated(savedInstanceState);

        if (rotationObserver != null) {
            rotationObserver.register();
        }
    }

    @Override
    public void onDestroyView() {
        // Disabled and nulled so the null checks elsewhere skip it; nothing restarts it until
        // onHostAttached builds a new one.
        if (orientationListener != null) {
            orientationListener.disable();
            orientationListener = null;
        }

        if (rotationObserver != null) {
            rotationObserver.unregister();
        }

        super.onDestroyView();
    }

    /**
     * Stops sensing while the host is paused; window focus or enterPortraitThumb enables it again.
     */
    @Override
    public void onPauseHost() {
        super.onPauseHost();

        if (orientationListener != null) {
            orientationListener.disable();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Any failure in the layout switch is swallowed so super.onConfigurationChanged always
        // runs.
        try {
            handleConfigurationChange(newConfig);
        } catch (Throwable t) {
            // ignore
        }

        super.onConfigurationChanged(newConfig);
    }

    /**
     * Multi-window always gets the portrait fullscreen layout. Otherwise the layout switches when
     * the new orientation differs from screenMode (e.g. screenMode 1 and orientation 2 enters
     * landscape), or when a portrait config arrives while portrait fullscreen is shown, which
     * resets it to the thumbnail.
     */
    private void handleConfigurationChange(Configuration newConfig) {
        if (isInMultiWindow()) {
            enterPortraitFullscreen();
            return;
        }

        if (screenMode != newConfig.orientation || isPortraitFullscreen() && newConfig.orientation == 1) {
            if (newConfig.orientation == 2) {
                enterLandscapeMode();
            } else {
                enterPortraitThumb();
            }
        }
    }

    /**
     * Leaves fullscreen off but widens the container to the full display width.
     */
    private void enterPortraitFullscreen() {
        Activity activity = getHostActivity();
        ViewGroup playerGroup = getPlayerGroup();

        if (activity == null || playerGroup == null || playerContainer == null) {
            return;
        }

        setFullscreenState(false);

        PlayerController3 controller = getPlayerController();
        boolean isPlaying = controller != null && controller.isPlaying();
        // pausePlayback's result decides whether playback resumes 100 ms later; a player that was
        // not playing is not resumed.
        boolean wantsRotation = isPlaying && pausePlayback();

        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        ViewGroup.LayoutParams params = playerContainer.getLayoutParams();
        if (params != null) {
            params.width = metrics.widthPixels;
            // Height becomes the smaller of the saved height and the display height, e.g. 600 and
            // 2000 give 600; a saved MATCH_PARENT of -1 stays -1.
            if (originalHeight != 0) {
                params.height = Math.min(originalHeight, metrics.heightPixels);
            }
        }

        playerContainer.requestLayout();

        if (controller != null) {
            // The viewport is the full display even when the container's height is smaller.
            controller.setViewportSize(metrics.widthPixels, metrics.heightPixels);
            controller.setLayoutSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        if (wantsRotation) {
            runDelayed(new Runnable() {
                @Override
                public void run() {
                    resumePlayback();
                }
            }, 100L);
        }

        setScreenMode(PlayerScreenMode.VERTICAL_THUMB);
        notifyScreenModeChanged();
    }

    /**
     * Full landscape layout: sets screenMode 2, the window fullscreen flag and the fullscreen
     * overlay before sizing.
     */
    private void enterLandscapeMode() {
        Activity activity = getHostActivity();
        ViewGroup playerGroup = getPlayerGroup();

        if (activity == null || playerGroup == null || playerContainer == null) {
            return;
        }

        screenMode = 2;

        activity.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setFullscreenState(true);

        PlayerController3 controller = getPlayerController();
        boolean isPlaying = controller != null && controller.isPlaying();
        boolean wantsRotation = isPlaying && pausePlayback();

        Context context = activity.getApplicationContext();

        // The cached size is reused unless unset or portrait-shaped; tablets read the display
        // size, phones the screen size, then the sides are swapped so width is longer, e.g.
        // 1080x2340 becomes 2340x1080.
        if (screenHeight <= 0 || screenWidth <= 0 || screenWidth < screenHeight) {
            if (isTablet()) {
                Point size = ScreenSize.getDisplaySize(context);
                screenHeight = size.y;
                screenWidth = size.x;
            } else {
                screenHeight = ScreenSize.getScreenHeight(context);
                screenWidth = ScreenSize.getScreenWidth(context);
            }

            if (screenWidth < screenHeight) {
                int temp = screenWidth;
                screenWidth = screenHeight;
                screenHeight = temp;
            }
        }

        ViewGroup.LayoutParams params = playerContainer.getLayoutParams();
        if (params != null) {
            params.height = screenHeight;
            params.width = screenWidth;
        }

        // Clipping is lifted on the container's ancestors in landscape; enterPortraitThumb
        // restores it.
        setClipEnabled(true);
        playerContainer.requestLayout();

        if (controller != null) {
            controller.setViewportSize(screenWidth, screenHeight);
            controller.setLayoutSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        if (wantsRotation) {
            runDelayed(new Runnable() {
                @Override
                public void run() {
                    resumePlayback();
                }
            }, 100L);
        }

        // Runs after resizing; the layout listener then keeps the container matched on later
        // layouts.
        reparentChildView();
        attachLayoutListener();

        setScreenMode(PlayerScreenMode.LANDSCAPE);
        notifyScreenModeChanged();
    }

    /**
     * Portrait thumbnail: screenMode 1, sensing re-enabled, window fullscreen and immersive mode
     * left, and the container sized from the screen's short side.
     */
    private void enterPortraitThumb() {
        ViewGroup playerGroup = getPlayerGroup();
        Activity activity = getHostActivity();

        if (playerGroup == null) {
            return;
        }

        screenMode = 1;

        if (orientationListener != null) {
            orientationListener.enable();
        }

        if (activity != null) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            SystemUiHelper.exitImmersiveMode(activity);
        }

        setFullscreenState(false);

        if (playerContainer != null) {
            Point screenSize = ScreenUtils.getScreenSize(AppContext.get());

            // In multi-window on API 24 and above, the sizes from ScreenSize replace the default
            // screen size.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isInMultiWindow()) {
                screenSize.x = ScreenSize.getScreenWidth(AppContext.get());
                screenSize.y = ScreenSize.getScreenHeight(AppContext.get());
            }

            // The ratio is short side over long side, capped at 0.625: 1080x2340 gives about
            // 0.4615 and a height of 498, while 1200x1600 gives 0.75, capped to 0.625, and a
            // height of 750; a non-positive side leaves the ratio and the height at 0.
            double ratio = 0.0D;

            if (screenSize.x > 0 && screenSize.y > 0) {
                int maxDim = Math.max(screenSize.x, screenSize.y);
                float aspectRatio = (float) Math.min(screenSize.x, screenSize.y) / (float) maxDim;

                if (aspectRatio <= 0.6251F) {
                    ratio = aspectRatio;
                } else {
                    ratio = 0.625D;
                }
            }

            int minDim = Math.min(screenSize.x, screenSize.y);
            int targetHeight = (int) (ratio * minDim);

            // The container must already have layout params here; the width is the short side.
            playerContainer.getLayoutParams().height = targetHeight;
            playerContainer.getLayoutParams().width = minDim;

            setClipEnabled(false);
            playerContainer.requestLayout();

            PlayerController3 controller = getPlayerController();
            boolean isPlaying = controller != null && controller.isPlaying();
            // Unlike the other enter methods, this one checks and pauses playback after the
            // resize.
            boolean wantsRotation = isPlaying && pausePlayback();

            if (controller != null) {
                controller.setViewportSize(minDim, targetHeight);
                controller.setLayoutSize(minDim, targetHeight);
            }

            if (wantsRotation) {
                runDelayed(new Runnable() {
                    @Override
                    public void run() {
                        resumePlayback();
                    }
                }, 100L);
            }

            setScreenMode(PlayerScreenMode.VERTICAL_THUMB);
            notifyScreenModeChanged();
        }
    }

    /**
     * On flagged devices while playing, the player group's first child is detached and re-added at
     * index 0 on the container's next message, then playback resumes.
     */
    protected void reparentChildView() {
        if (!DeviceFlags.isTargetDevice()) {
            return;
        }

        PlayerController3 controller = getPlayerController();
        boolean isPlaying = controller != null && controller.isPlaying();

        if (!isPlaying || playerContainer == null) {
            return;
        }

        final ViewGroup container = getPlayerGroup();
        if (container == null) {
            return;
        }

        final View childView = container.getChildAt(0);
        container.removeView(childView);

        playerContainer.post(new Runnable() {
            @Override
            public void run() {
                container.addView(childView, 0);
                resumePlayback();
            }
        });
    }

    protected void setClipEnabled(boolean clip) {
        // Loop from playerContainer upward to content view
        // Clipping is turned off while clip is true
        for (View view = playerContainer; view != null && view.getId() != android.R.id.content;
             view = (View) view.getParent()) {
            // The content view itself is left unchanged, since the loop stops on reaching it.
            if (view instanceof ViewGroup) {
                ((ViewGroup) view).setClipToPadding(!clip);
                ((ViewGroup) view).setClipChildren(!clip);
            }
        }
    }

    /**
     * Turning fullscreen on shows the overlay with its image hidden and posts an extra event
     * first; turning it off calls onExitFullscreen and reverses the overlay; both paths then post
     * an event chosen by the flag.
     */
    protected void setFullscreenState(boolean fullscreen) {
        if (fullscreen) {
            if (playerController != null) {
                playerController.showOverlay();
                playerController.setImageHidden(true);
            }
            postEvent(StringDecoder.decode(new byte[]{}), new Object[0]);
        } else {
            onExitFullscreen();
            if (playerController != null) {
                playerController.hideOverlay();
                playerController.setImageHidden(false);
            }
        }

        String eventName = fullscreen
                ? StringDecoder.decode(new byte[]{})
                : StringDecoder.decode(new byte[]{});
        postEvent(eventName, new Object[0]);
    }

    /**
     * Entering fullscreen first applies the thumbnail, which resets screenMode to 1, clears window
     * fullscreen and re-enables sensing, then widens to portrait fullscreen; leaving it follows
     * the current configuration. refreshPlayerLayout runs before super.
     */
    @Override
    public void onFullscreenChanged(boolean fullscreen) {
        if (fullscreen) {
            enterPortraitThumb();
            enterPortraitFullscreen();
        } else {
            Activity activity = getHostActivity();
            boolean isLandscape = activity != null
                    && activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

            if (isLandscape) {
                enterLandscapeMode();
            } else {
                enterPortraitThumb();
            }
        }

        refreshPlayerLayout();

        super.onFullscreenChanged(fullscreen);
    }

    /**
     * Subscribes this fragment to the three names onEvent compares against, so those events reach
     * it.
     */
    @Override
    public void registerEvents() {
        super.registerEvents();

        subscribeEvents(this, new String[]{
                StringDecoder.decode(new byte[]{}),
                StringDecoder.decode(new byte[]{}),
                StringDecoder.decode(new byte[]{})});
    }
}
