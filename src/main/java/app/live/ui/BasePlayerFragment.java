/*
 * Drives a player fragment's buffering indicator, top control panel and title bar from
 * media-player callbacks. It relays lifecycle changes as numeric events through sendEvent and as
 * named events through dispatchEvent. onInfo posts one of three runnables 200 ms later. Rendering
 * start enables the controls and hides buffering, while buffering start and end show or hide the
 * buffering panel only outside full and mini controller items. Resume, refresh, completion and
 * error each post stateReporter 100 ms later to report the play state. The view layer is created
 * lazily through the subclass's createController and also serves as the component host.
 */
package app.live.ui;

import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.text.TextUtils;
import android.view.View;

import com.bilibili.lib.media.resource.PlayerCodecConfig;

import tv.danmaku.android.log.BLog;
import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.MediaInfo;
import tv.danmaku.videoplayer.basic.adapter.PlayerScreenMode;
import tv.danmaku.videoplayer.basic.context.PlayerParams;

public abstract class BasePlayerFragment extends LayerBuilder {

    private static final String TAG = StringDecoder.decode(new byte[]{});
    private SidePanel bottomBar;
    private TopPanel controlsPanel;
    private ConfigReader dataStore;
    /**
     * Turns player event codes 233 and 234 into the same named event carrying true or false
     * respectively; other codes are ignored.
     */
    private PlayerController3.EventListener playerEventListener = new PlayerController3.EventListener() {

        public void onPlayerEvent(final int what, final Object... args) {
            if (what == 233) {
                BasePlayerFragment.this.dispatchEvent(StringDecoder.decode(new byte[]{}), new Object[]{Boolean.valueOf(true)});
                return;
            }
            if (what == 234) {
                BasePlayerFragment.this.dispatchEvent(StringDecoder.decode(new byte[]{}), new Object[]{Boolean.valueOf(false)});
            }
        }
    };
    private ViewLayer playerController;
    /**
     * Reports the current play state on both channels; see the check below for when the numeric
     * event is sent.
     */
    private Runnable stateReporter = new Runnable() {

        @Override
        public void run() {
            int state = getPlayState();
            PlayerCodecConfig codec = BasePlayerFragment.this.getCodecConfig();
            // Event 1027 goes out for any state other than -1, and for -1 only when the codec
            // config names Player.NONE; the named state event is dispatched in every case.
            if (state != -1) {
                BasePlayerFragment.this.sendEvent(1027, new Object[]{Integer.valueOf(state), null});
            } else if (codec != null && codec.a.equals(PlayerCodecConfig.Player.NONE)) {
                BasePlayerFragment.this.sendEvent(1027, new Object[]{Integer.valueOf(state), null});
            }
            BasePlayerFragment.this.dispatchEvent(StringDecoder.decode(new byte[]{}), new Object[]{Integer.valueOf(state)});
        }
    };
    /**
     * Only screen changes act: each writes a fixed key/value string pair into the player params'
     * extra bundle, and is skipped when there are no params.
     */
    private ScreenEventSource.Listener screenListener = new ScreenEventSource.Listener() {

        public void onScreenAttached() {
        }

        public void onScreenChanged(PlayerScreen screen, int left, int top) {
            PlayerParams params = BasePlayerFragment.this.getPlayerParams();
            if (params != null) {
                params.e.putString(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
            }
        }

        public void onScreenCreated(PlayerScreen screen) {
        }

        public void onScreenDestroyed(PlayerScreen screen) {
        }

        public void onScreenDetached() {
        }
    };
    /**
     * Posted on rendering start. It enables and shows the top panel, hides buffering and the title
     * bar, then calls onRenderingStart and emits both events, in that order.
     */
    private Runnable showControlsRunnable = new Runnable() {

        @Override
        public void run() {
            BasePlayerFragment.this.showControls();
            BasePlayerFragment.this.hideBuffering();
            BasePlayerFragment.this.resetInfoBar();
            BasePlayerFragment.this.onRenderingStart();
            BasePlayerFragment.this.sendEvent(17, new Object[0]);
            BasePlayerFragment.this.dispatchEvent(StringDecoder.decode(new byte[]{}), new Object[0]);
        }
    };
    private Runnable showLoadingRunnable = new Runnable() {

        @Override
        public void run() {
            // Buffering is shown only outside full and mini controller items, but event 15 is sent
            // either way; the hide runnable below follows the same rule with event 16.
            if (BasePlayerFragment.this.isSupportedPage()) {
                BasePlayerFragment.this.showBuffering();
            }
            BasePlayerFragment.this.sendEvent(15, new Object[0]);
        }
    };
    private Runnable tryToHideControlsRunnable = new Runnable() {

        @Override
        public void run() {
            if (BasePlayerFragment.this.isSupportedPage()) {
                BasePlayerFragment.this.hideBuffering();
            }
            BasePlayerFragment.this.sendEvent(16, new Object[0]);
        }
    };

    /**
     * Hides before disabling; does nothing while controlsPanel is null, which is the case before
     * onViewCreated or when the view layer is not a ClipLayerHost.
     */
    private void hideControls() {
        if (this.controlsPanel != null) {
            this.controlsPanel.hide();
            this.controlsPanel.disable();
        }
    }

    private void showControls() {
        if (this.controlsPanel != null) {
            this.controlsPanel.enable();
            this.controlsPanel.show();
        }
    }

    /**
     * Reads a boolean flag from the player params through ConfigReader, defaulting to false when
     * the flag is absent.
     */
    private boolean isVerticalThumb() {
        return ((Boolean) ConfigReader.from(getPlayerParams()).get(StringDecoder.decode(new byte[]{}), Boolean.valueOf(false))).booleanValue();
    }

    /**
     * A missing item counts as supported; only FullControllerView and MiniControllerView items are
     * excluded.
     */
    private boolean isSupportedPage() {
        MediaItem item = getCurrentItem();
        if (item == null) {
            return true;
        }
        if ((item instanceof FullControllerView) || (item instanceof MiniControllerView)) {
            return false;
        }
        return true;
    }

    /**
     * Does nothing until onViewCreated has set dataStore. A missing title is passed on as null,
     * and the bar is shown regardless.
     */
    private void updateTitle() {
        if (this.dataStore != null) {
            String title = (String) this.dataStore.get(StringDecoder.decode(new byte[]{}), null);
            if (this.bottomBar != null) {
                this.bottomBar.setTitle(title);
                this.bottomBar.show();
            }
        }
    }

    private void resetInfoBar() {
        if (this.bottomBar != null) {
            this.bottomBar.hide();
        }
    }

    @Override
    public void handleEvent(int tag, Object... args) {
        switch (tag) {
        }
        // Tags 65568, 65570 and 65571 each send event 22 and refresh the title before the base
        // class handles the tag.
        if (tag == 65568 || tag == 65570 || tag == 65571) {
            sendEvent(22, new Object[0]);
            updateTitle();
        }
        super.handleEvent(tag, args);
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        // The screen mode is chosen from the vertical-thumb flag and set before
        // super.onViewCreated, so the base class starts in that mode.
        PlayerScreenMode mode;
        if (isVerticalThumb()) {
            mode = PlayerScreenMode.VERTICAL_THUMB;
        } else {
            mode = PlayerScreenMode.LANDSCAPE;
        }
        setScreenMode(mode);
        getPlayerController().addEventListener(this.playerEventListener);
        getPlayerController().addScreenListener(this.screenListener);
        super.onViewCreated(rootView, savedInstanceState);
        // Panels are taken only from a ClipLayerHost view layer. Without a player context no data
        // store is set, so the controls are hidden and later updateTitle calls do nothing.
        if (getViewLayer() != null && (getViewLayer() instanceof ClipLayerHost)) {
            this.controlsPanel = getViewLayer().getTopPanel();
            this.bottomBar = ((ClipLayerHost) getViewLayer()).getSidePanel();
            if (getPlayerContext() != null) {
                this.dataStore = ConfigReader.from(getPlayerContext().playerParams);
                updateTitle();
            } else {
                hideControls();
            }
        }
    }

    @Override
    public void setPlayerHost(FragmentHostListener container) {
        super.setPlayerHost(container);
        // These two host kinds show the buffering indicator as soon as the host is attached.
        if ((container instanceof DefaultPlayerFactory) || (container instanceof ActivityRequestCallback)) {
            showBuffering();
        }
    }

    @Override
    public void setComponentHost(ComponentHost activity) {
        if (this.playerController != null) {
            this.playerController = createController(activity);
        }
        super.setComponentHost(activity);
    }

    @Override
    public void onPlayerControllerChanged(PlayerController controller, boolean switchSurface) {
        super.onPlayerControllerChanged(controller, switchSurface);
        // Forwards the switchSurface flag as a named event after the base class has switched
        // controllers.
        dispatchEvent(StringDecoder.decode(new byte[]{}), new Object[]{Boolean.valueOf(switchSurface)});
    }

    @Override
    public void onScreenModeChanged(PlayerScreenMode newScreenMode) {
        super.onScreenModeChanged(newScreenMode);
        // Event 1028 carries the new screen mode as its only argument.
        sendEvent(1028, new Object[]{newScreenMode});
    }

    @Override
    public boolean onCommand(int keyCode, Bundle args) {
        return super.onCommand(keyCode, args);
    }

    @Override
    public void onRegisterEvents() {
        super.onRegisterEvents();
        // Subscribes to three named events, which arrive in onEvent; only one of them is handled
        // here.
        registerEvents(this, StringDecoder.decode(new byte[]{}));
        registerEvents(this, StringDecoder.decode(new byte[]{}));
        registerEvents(this, StringDecoder.decode(new byte[]{}));
    }

    @Override
    @CallSuper
    protected void showBuffering() {
        super.showBuffering();
        // getViewLayer may create the layer here on first use, so this can call createController.
        ControlPanel controller = getViewLayer().getControlPanel();
        if (controller != null) {
            controller.show();
        }
        BLog.i(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
    }

    protected abstract ViewLayer createController(ComponentHost componentHost);

    @Override
    public void onResumed() {
        super.onResumed();
        postStateCheck();
    }

    /**
     * Reports the state 100 ms later through stateReporter; stopProgressUpdate removes a pending
     * report.
     */
    protected final void postStateCheck() {
        postDelayed(this.stateReporter, 100);
    }

    protected final void stopProgressUpdate() {
        removeCallbacks(this.stateReporter);
    }

    @Override
    protected void onStarted() {
        super.onStarted();
        sendEvent(1025, new Object[0]);
    }

    @Override
    public void refresh() {
        super.refresh();
        postStateCheck();
    }

    @Override
    public void onReleasing() {
        // The named event is dispatched before the base class releases; onPausing and onStopping
        // below follow the same order.
        dispatchEvent(StringDecoder.decode(new byte[]{}), new Object[0]);
        super.onReleasing();
    }

    @Override
    protected void onStopped() {
        super.onStopped();
        sendEvent(1026, new Object[0]);
    }

    @Override
    protected void onPausing() {
        dispatchEvent(StringDecoder.decode(new byte[]{}), new Object[0]);
        super.onPausing();
    }

    @Override
    protected void onPlayerStateChanged(int newState) {
        // Listeners see the new state before the base class processes it.
        dispatchEvent(StringDecoder.decode(new byte[]{}), new Object[]{Integer.valueOf(newState)});
        PlayerController3 ctrl = getPlayerController();
        if (ctrl != null) {
            VideoSize mp = ctrl.getVideoSize();
            if (mp != null) {
                MediaInfo mediaInfo = mp.mediaInfo;
                if (mediaInfo != null && !TextUtils.isEmpty(mediaInfo.mMediaPlayerName) && mediaInfo.mMediaPlayerName.equalsIgnoreCase(StringDecoder.decode(new byte[]{}))) {
                }
            }
        }
        super.onPlayerStateChanged(newState);
    }

    @Override
    protected void onStopping() {
        dispatchEvent(StringDecoder.decode(new byte[]{}), new Object[0]);
        super.onStopping();
    }

    /**
     * Creates the view layer once through createController with the base component host and caches
     * it, so later calls return the same instance.
     */
    public ViewLayer getViewLayer() {
        super.getComponentHost();
        if (this.playerController == null) {
            this.playerController = createController(super.getComponentHost());
        }
        return this.playerController;
    }

    @Override
    @CallSuper
    protected void hideBuffering() {
        super.hideBuffering();
        ControlPanel controller = getViewLayer().getControlPanel();
        if (controller != null) {
            controller.hide();
        }
        BLog.i(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
    }

    @CallSuper
    protected boolean isBufferingShown() {
        ControlPanel controller = getViewLayer().getControlPanel();
        BLog.i(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
        // Returns false when there is no control panel.
        return (controller == null || !controller.isShowing()) ? false : true;
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        postStateCheck();
        super.onCompletion(mp);
    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        postStateCheck();
        return super.onError(mp, what, extra);
    }

    @Override
    public void onEvent(String what, Object... args) {
        if (what.equals(StringDecoder.decode(new byte[]{}))) {
            // The first argument must be an Integer, otherwise the cast throws.
            onPlayerStateChanged(((Integer) args[0]).intValue());
        }
        super.onEvent(what, args);
    }

    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        // Codes 3, 701 and 702 are the IMediaPlayer info codes for rendering start, buffering
        // start and buffering end. Each reaction is deferred 200 ms, and the base result is always
        // returned.
        switch (what) {
            case 3:
                postDelayed(this.showControlsRunnable, 200);
                break;
            case 701:
                postDelayed(this.showLoadingRunnable, 200);
                break;
            case 702:
                postDelayed(this.tryToHideControlsRunnable, 200);
                break;
        }
        return super.onInfo(mp, what, extra);
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        // Event 1029 is sent before the base class handles preparation.
        sendEvent(1029, new Object[0]);
        super.onPrepared(mp);
    }

    @Override
    public ComponentHost getComponentHost() {
        // Callers asking for the component host get the lazily created view layer instead of the
        // base host.
        return getViewLayer();
    }
}
