/*
 * Base class for player plugins that all read and write the state of one root plugin, so that any
 * plugin of a chain sees the same activity, views, player controller, session, handler and screen
 * mode. Each accessor and setter goes through the root field, and every dispatch walks a snapshot
 * of the chain: the root first, then the joined plugins in the order they were added. Join plugins
 * with add, then call bindHost before relying on the controller, session or params, which stay
 * null until then. The dispatchCreate through dispatchDestroy calls carry the host's lifecycle.
 * Named events go only to plugins registered for them and skip the sender, while numbered events
 * reach every plugin. Destroy releases the player and empties the handler's queue.
 */
package app.live.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.bilibili.lib.media.resource.PlayerCodecConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.videoplayer.basic.adapter.PlayerScreenMode;
import tv.danmaku.videoplayer.basic.context.PlayerParams;

/**
 * A plugin of the player. The plugins of one player form a chain under its first plugin, the root: the root
 * keeps what they share (the activity, the player's views, the player, the playback's session, the screen
 * mode) and hands the host's lifecycle, the player's callbacks and the events the plugins post to each plugin.
 * The plugins were written against several names for the same hook or accessor; each name is here and leads
 * to the one behaviour.
 */
public abstract class AbstractPlayerPlugin {
    /**
     * A plugin that was never joined is its own root, so on its own it keeps its own state and
     * dispatches only to itself.
     */
    private AbstractPlayerPlugin root = this;
    /** The plugin this one was joined to: the root of its chain. */
    protected AbstractPlayerPlugin host;
    /**
     * Only the root's list is filled and walked; on a joined plugin this list stays empty.
     */
    private final List<AbstractPlayerPlugin> plugins = new ArrayList<>();
    /**
     * The names this plugin wants through onEvent(String); unlike the shared state, this set
     * belongs to each plugin, not to the root.
     */
    private final Set<String> events = new HashSet<>();

    /**
     * The fields from here down are only read through root, so on a joined plugin they keep their
     * defaults and are never consulted.
     */
    private Activity activity;
    private ComponentHost componentHost;
    private FragmentHostListener playerHost;
    private ViewGroup container;
    private PlayerController3 controller;
    private PlayerSession session;
    /**
     * The chain starts in the small portrait player; setScreenMode ignores a switch to the mode
     * already held, so no plugin hears this starting mode unless notifyScreenModeChanged is
     * called.
     */
    private PlayerScreenMode screenMode = PlayerScreenMode.VERTICAL_THUMB;
    private PlayerHandler handler;
    private PlayerCodecConfig codecConfig;
    private CodecSelector codecSelector;
    private boolean locked;
    private boolean controlsShown;
    private boolean backgroundMode;
    /**
     * Set by releasePlayer; nothing shown clears it again.
     */
    private boolean released;
    private boolean active;

    /** Joins a plugin to this root's chain. */
    public AbstractPlayerPlugin add(AbstractPlayerPlugin plugin) {
        // The root is copied, not this plugin, so calling add on a joined plugin still attaches
        // the new one to the chain's root and not to a sub-chain. Plugins already joined to the
        // added plugin are not carried over, because only the root's list is walked.
        plugin.root = root;
        plugin.host = root;
        // An ArrayList keeps duplicates: a plugin added twice hears every dispatch twice.
        root.plugins.add(plugin);
        // Returns this rather than the plugin so calls can be chained, as root.add(a).add(b).
        return this;
    }

    /** Sets what the chain shares: the activity, the player's views and the playback's parameters. */
    public void bindHost(Activity activity, ComponentHost host, ViewGroup container, PlayerParams params) {
        // Writes go to the root even when bindHost is called on a joined plugin, so every plugin
        // sees the same host.
        AbstractPlayerPlugin r = root;
        r.activity = activity;
        r.componentHost = host;
        r.container = container;
        // Each bind makes a fresh session from the params, which drops any startTime set on the
        // earlier session.
        r.session = new PlayerSession(activity, params);
        // The controller and the control panel are made only on the first bind, or when none was
        // set, so a rebind keeps the player and any panel passed to setControlPanel beforehand.
        if (r.controller == null) {
            r.controller = new PlayerController3(activity, r);
        }
        if (r.controlPanel == null) {
            r.controlPanel = new SessionControlPanel(r);
        }
    }

    /**
     * A new list on each call: a plugin added while a dispatch runs is not reached by that
     * dispatch, and the loops never see the root's list change under them.
     */
    private List<AbstractPlayerPlugin> all() {
        List<AbstractPlayerPlugin> list = new ArrayList<>();
        list.add(root);
        list.addAll(root.plugins);
        return list;
    }

    public Activity getActivity() {
        return root.activity;
    }

    public Activity getHostActivity() {
        return root.activity;
    }

    public Activity getAttachedActivity() {
        return root.activity;
    }

    public Context getContext() {
        return root.activity;
    }

    public Context getHostContext() {
        return getContext();
    }

    public Context getAppContext() {
        // Null before bindHost, like the other accessors that read the activity.
        return root.activity == null ? null : root.activity.getApplicationContext();
    }

    public PlayerSession getPlayerContext() {
        return root.session;
    }

    public PlayerSession getPlayerSession() {
        return root.session;
    }

    public PlayerSession getSession() {
        return root.session;
    }

    public PlayerSession getParamsHolder() {
        return root.session;
    }

    public PlayerParams getPlayerParams() {
        // Null until bindHost has made a session. Callers such as getCodecConfig and isLive check
        // for that.
        return root.session == null ? null : root.session.params;
    }

    public PlayerParams getParams() {
        return root.session == null ? null : root.session.params;
    }

    public PlayerParams getPlayParams() {
        return root.session == null ? null : root.session.params;
    }

    public PlayerParams getCurrentPlayerParams() {
        return root.session == null ? null : root.session.params;
    }

    public PlayerController3 getPlayerController() {
        return root.controller;
    }

    public PlayerController3 getController() {
        return getPlayerController();
    }

    /** The host that holds the player (a page, or none when the player has an activity of its own). */
    public FragmentHostListener getPlayerHost() {
        return root.playerHost;
    }

    public void setPlayerHost(FragmentHostListener host) {
        root.playerHost = host;
        // Every plugin is told, with no check for a repeated or null host. Passing null puts the
        // chain back in activity mode.
        for (AbstractPlayerPlugin p : all()) {
            p.onHostAttached(host);
        }
    }

    /** The chain was handed the host that holds the player. */
    public void onHostAttached(FragmentHostListener host) {
    }

    public boolean isHostMode() {
        // Before bindHost with no host set, both this and isActivityMode are false.
        return root.playerHost != null;
    }

    public boolean isActivityMode() {
        return root.playerHost == null && root.activity != null;
    }

    public ComponentHost getComponentHost() {
        return root.componentHost;
    }

    public ComponentHost getHostComponent() {
        return getComponentHost();
    }

    public ViewGroup getPlayerContainer() {
        return root.container;
    }

    public ViewGroup getPlayerGroup() {
        return getPlayerContainer();
    }

    public ViewGroup getPlayerView() {
        return getPlayerContainer();
    }

    public ViewGroup getVideoContainer() {
        return getPlayerContainer();
    }

    public ViewGroup getContainerView() {
        return getPlayerContainer();
    }

    public ViewGroup getRootContainer() {
        return getPlayerContainer();
    }

    public ViewGroup getContentView() {
        return getPlayerContainer();
    }

    public ViewGroup getOutsideContainer() {
        return getPlayerContainer();
    }

    public ViewGroup getViewContainer() {
        return getPlayerContainer();
    }

    public ViewGroup getPlayerRootView() {
        return getPlayerContainer();
    }

    public View getRenderView() {
        return root.controller == null ? null : root.controller.getRenderView();
    }

    public View findView(int id) {
        ComponentHost host = root.componentHost;
        // The component host is searched first. The player's container is searched only when the
        // host is absent or has no view with that id.
        View view = host == null ? null : host.findViewById(id);
        if (view == null && root.container != null) {
            view = root.container.findViewById(id);
        }
        return view;
    }

    public View findViewById(int id) {
        return findView(id);
    }

    /** The chain's handler: its messages go to each plugin's handleMessage until one takes it. */
    public PlayerHandler getHandler() {
        // Made on first use and then kept, even after dispatchDestroy, which only empties its
        // queue.
        if (root.handler == null) {
            root.handler = new PlayerHandler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    for (AbstractPlayerPlugin p : all()) {
                        // The root is asked first. Because || short-circuits, a plugin whose
                        // handleMessage returns true is not asked onMessage, and later plugins
                        // never see the message.
                        if (p.handleMessage(msg) || p.onMessage(msg)) {
                            return true;
                        }
                    }
                    return false;
                }
            });
        }
        return root.handler;
    }

    public PlayerHandler getPlayerHandler() {
        return getHandler();
    }

    public PlayerCodecConfig getCodecConfig() {
        // Chosen once, when a selector and params both exist, then cached. setCodecConfig(null)
        // clears the cache, so the next call chooses again from getPlayerParams().c.
        if (root.codecConfig == null && root.codecSelector != null && getPlayerParams() != null) {
            root.codecConfig = root.codecSelector.chooseCodec(getContext(), getPlayerParams().c);
        }
        return root.codecConfig;
    }

    public void setCodecConfig(PlayerCodecConfig config) {
        root.codecConfig = config;
    }

    public void setMediaResolver(PlayerCodecConfig config) {
        setCodecConfig(config);
    }

    /** Plays on with this decoder choice from now on. */
    protected void applyCodecConfig(PlayerCodecConfig config) {
        setCodecConfig(config);
    }

    public CodecSelector getCodecSelector() {
        return root.codecSelector;
    }

    public void setCodecSelector(CodecSelector selector) {
        root.codecSelector = selector;
    }

    public PlayerScreenMode getScreenMode() {
        return root.screenMode;
    }

    /** Switches the screen mode and tells every plugin. */
    public void setScreenMode(PlayerScreenMode mode) {
        // A null mode or the current mode is dropped without notifying anyone;
        // notifyScreenModeChanged re-sends the mode even when it has not changed.
        if (mode == null || mode == root.screenMode) {
            return;
        }
        root.screenMode = mode;
        for (AbstractPlayerPlugin p : all()) {
            p.onScreenModeChanged(mode);
        }
    }

    public void notifyScreenModeChanged() {
        // Every plugin gets the mode again, unchanged; refresh and refreshPlayerLayout use this to
        // make plugins lay themselves out again.
        for (AbstractPlayerPlugin p : all()) {
            p.onScreenModeChanged(root.screenMode);
        }
    }

    public boolean isLandscape() {
        return root.screenMode == PlayerScreenMode.LANDSCAPE;
    }

    public boolean isLandscapeMode() {
        return isLandscape();
    }

    public boolean isScreenLandscape() {
        return isLandscape();
    }

    public boolean isFullScreen() {
        // Any mode but the small player counts as full screen, so VERTICAL_FULLSCREEN is full
        // screen and also portrait under isPortrait.
        return root.screenMode != PlayerScreenMode.VERTICAL_THUMB;
    }

    public boolean isFullscreenMode() {
        return isFullScreen();
    }

    public boolean isVerticalFullscreen() {
        return root.screenMode == PlayerScreenMode.VERTICAL_FULLSCREEN;
    }

    public boolean isPortraitFullscreen() {
        return isVerticalFullscreen();
    }

    public boolean isPortrait() {
        // Every mode but LANDSCAPE counts, including the small player and vertical full screen.
        return root.screenMode != PlayerScreenMode.LANDSCAPE;
    }

    public boolean isPortraitMode() {
        return isPortrait();
    }

    public boolean isPortraitPlayer() {
        return root.screenMode == PlayerScreenMode.VERTICAL_THUMB;
    }

    public boolean isVerticalPlayer() {
        return isPortraitPlayer();
    }

    public boolean isVerticalScreen() {
        return isPortraitPlayer();
    }

    public boolean isPlaying() {
        return root.controller != null && root.controller.isPlaying();
    }

    public boolean isPaused() {
        // Not playing alone is not enough: an idle or unprepared player is not counted as paused.
        return root.controller != null && root.controller.isPrepared() && !root.controller.isPlaying();
    }

    public boolean isPlaybackPaused() {
        return isPaused();
    }

    public boolean isPlayerPrepared() {
        return root.controller != null && root.controller.isPrepared();
    }

    protected boolean isPrepared() {
        return isPlayerPrepared();
    }

    public boolean isInPlaybackState() {
        return root.controller != null && root.controller.isInPlaybackState();
    }

    public boolean isReleased() {
        return root.released;
    }

    public boolean isPlayerDestroyed() {
        return isReleased();
    }

    public boolean isPlayerStopped() {
        // With no controller the player counts as stopped.
        return root.controller == null || root.controller.getState() == PlayerController3.STATE_IDLE;
    }

    public boolean isStopped() {
        return isPlayerStopped();
    }

    public boolean isLive() {
        PlayerParams params = getPlayerParams();
        return params != null && params.isLive();
    }

    public int getCurrentPosition() {
        // The controller's value is narrowed to int, and the result is 0 with no controller.
        return root.controller == null ? 0 : (int) root.controller.getCurrentPosition();
    }

    public int getDuration() {
        return root.controller == null ? 0 : (int) root.controller.getDuration();
    }

    public long getPlayPosition() {
        return getCurrentPosition();
    }

    public long getPlayTimeMs() {
        return getCurrentPosition();
    }

    /** How far the playback got, in percent. */
    public int getPlaybackProgress() {
        int duration = getDuration();
        // 100L makes the product a long before the division. For example, position 30000 and
        // duration 120000 give 3000000 / 120000 = 25. A duration of zero or less, as with no
        // controller, gives 0 instead of dividing by zero.
        return duration <= 0 ? 0 : (int) (100L * getCurrentPosition() / duration);
    }

    /** Seeks to the given percent of the media. */
    public void setPlaybackProgress(int percent) {
        // The long multiplication keeps large durations from overflowing. For example, 25 percent
        // of 120000 seeks to 30000. The percent is not clamped, so 150 seeks past the end.
        seekTo((int) ((long) getDuration() * percent / 100));
    }

    public int getPlayState() {
        return root.controller == null ? PlayerController3.STATE_IDLE : root.controller.getState();
    }

    public void seekTo(int position) {
        if (root.controller != null) {
            root.controller.seekTo(position);
        }
    }

    public void setStartPosition(int position) {
        PlayerSession s = root.session;
        if (s != null) {
            // Only read when the media is opened. With no session, before bindHost, the position
            // is dropped.
            s.startTime = position;
        }
    }

    public void setStartTime(int position) {
        setStartPosition(position);
    }

    public void pause() {
        if (root.controller != null) {
            root.controller.pause();
        }
    }

    public void resume() {
        if (root.controller != null) {
            root.controller.resume();
        }
    }

    /** Pauses the player if it plays: true when it did. */
    public boolean pausePlayback() {
        // Only a playing player is paused, so a caller can resume later only when this returned
        // true.
        if (isPlaying()) {
            pause();
            return true;
        }
        return false;
    }

    public void resumePlayback() {
        resume();
    }

    public void togglePlayPause() {
        if (isPlaying()) {
            pause();
        } else {
            resume();
        }
    }

    public void togglePlay() {
        togglePlayPause();
    }

    public void togglePlayback() {
        togglePlayPause();
    }

    /** A pause the plugin made stands as the user's own: the player keeps still until the user resumes. */
    public void syncPausedState() {
        notifyUserPaused();
    }

    /** The user paused: the player keeps still until the user resumes. */
    public void notifyUserPaused() {
        if (root.controller != null) {
            // Marks the pause as the user's on the controller, whatever made it.
            root.controller.setPausedByUser(true);
        }
    }

    public void stopPlayback() {
        if (root.controller != null) {
            root.controller.stopPlayback();
        }
    }

    /** Plays the playback's media: the player prepares it, then starts. */
    public void startPlaying(Context context, Runnable onStarted) {
        if (root.controller != null) {
            // The context argument is not passed on; the controller opens the session's current
            // params.
            root.controller.open(getPlayerParams());
            if (onStarted != null) {
                // Posted to the chain's handler, so it runs on a later turn of the handler's
                // looper, with no wait for the player to have prepared.
                getHandler().post(onStarted);
            }
        }
    }

    public void startPlayer(Context context, Runnable onStarted) {
        startPlaying(context, onStarted);
    }

    /**
     * Resolves the playback's media with the parts the host makes, off the main thread: the resolver tells the
     * chain's handler of each step, and its start message (10201) opens the resolved media.
     */
    public void initPlayer(final Context context, Runnable onStarted) {
        FragmentHostListener parts = getPlayerHost();
        // Needs a host set through setPlayerHost: every part of the resolver comes from it.
        final PlayerResolver resolver = parts.createResolverHelper().create(context, getPlayerSession());
        resolver.setResolver(parts.createCoreFactory());
        resolver.setFactoryProvider(parts.createScalerFactory());
        resolver.setPrecheck(parts.createResolverFactory().createResolver(context, new ResolveRequest2(getPlayerParams().c)));
        final Handler handler = getHandler();
        // The resolve runs on the executor's thread. Because it is handed the chain's handler, its
        // progress messages come back through getHandler's callback to each plugin's
        // handleMessage(Message).
        ExecutorProvider.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                resolver.resolve(context, handler, getPlayerSession());
            }
        });
    }

    public void loadPlayer(Context context, Runnable onStarted) {
        startPlaying(context, onStarted);
    }

    public void restartPlayer(Context context, Runnable onStarted) {
        if (root.controller != null) {
            // Resetting first lets open start from a clean player instead of one already holding
            // media.
            root.controller.reset();
        }
        startPlaying(context, onStarted);
    }

    public void restartPlayback(Context context, Runnable onStarted) {
        restartPlayer(context, onStarted);
    }

    public void releasePlayer() {
        if (root.controller != null) {
            root.controller.release();
        }
        // Marked released even with no controller, so isReleased turns true after any
        // dispatchDestroy.
        root.released = true;
    }

    public boolean isLocked() {
        return root.locked;
    }

    public void lock() {
        root.locked = true;
        // A numbered event: unlike the named postEvent, it reaches every plugin, including the one
        // that locked.
        postEvent(1001, true);
    }

    public void unlock() {
        root.locked = false;
        postEvent(1001, false);
    }

    public void toggleLock() {
        if (root.locked) {
            unlock();
        } else {
            lock();
        }
    }

    public boolean isControllerShown() {
        return root.controlsShown;
    }

    public boolean isControllerShowing() {
        return isControllerShown();
    }

    public boolean isControlsShowing() {
        return isControllerShown();
    }

    public void showController() {
        // Set before the plugins are told, so isControllerShown already reads true inside their
        // callbacks. Repeated calls notify again.
        root.controlsShown = true;
        for (AbstractPlayerPlugin p : all()) {
            p.onControlsVisibilityChanged(true);
            // Each plugin gets both hooks before the next plugin is told; onControlsShown has no
            // counterpart when the controls hide.
            p.onControlsShown();
        }
    }

    public void hideController() {
        root.controlsShown = false;
        for (AbstractPlayerPlugin p : all()) {
            p.onControlsVisibilityChanged(false);
        }
    }

    public void showMediaControllers() {
        showController();
    }

    public void hideMediaControllers() {
        hideController();
    }

    public void hideMediaController() {
        hideController();
    }

    public void hideMediaControls() {
        hideController();
    }

    /** A tap on the video: shows the controls, or hides them. */
    public boolean toggleControllerVisibility() {
        if (isControllerShown()) {
            hideController();
        } else {
            showController();
        }
        // Always true: the tap counts as consumed whichever way it went.
        return true;
    }

    /** The player is shown in a mode that forbids changes to its layout (none here). */
    public boolean isRestrictedMode() {
        return false;
    }

    public boolean isResizeAllowed() {
        // Live media can't be resized; with no params isLive is false, so resizing is allowed.
        return !isLive();
    }

    public boolean isTouchEnabled() {
        return true;
    }

    public boolean isActive() {
        return root.active;
    }

    public boolean isInBackgroundMode() {
        return root.backgroundMode;
    }

    public boolean isBackgroundPlaying() {
        return root.controller != null && root.controller.isBackgroundPlaying();
    }

    public void enterBackgroundMode() {
        root.backgroundMode = true;
    }

    /** Whether the chain counts as showing: set when the host starts or stops, or by its control panel. */
    public void setActive(boolean active) {
        root.active = active;
    }

    /** The chain's control panel, under the name the background playback gives it. */
    public ControlPanel2 getVideoView() {
        return getControlPanel();
    }

    /** The player's settings, which the music service's presenter reports to. */
    public ConfigProvider getPlayerCallback() {
        return FreeDataPrefs.getInstance();
    }

    /** Whether the playback plugin's buffering check (message 20100, a ProgressTracker.Sample) is under way. */
    public boolean isPluginEnabled() {
        // True only while a message 20100 waits in the chain's handler queue; once it is handled
        // or removed, this reads false.
        return getHandler().hasMessages(20100);
    }

    /** None: the root hands each host step to every plugin itself (dispatchPause...), no plugin forwards it. */
    public AbstractPlayerPlugin getNextAdapter() {
        return null;
    }

    /** Leaves the player: the host activity goes back. */
    public void performBack() {
        Activity a = getActivity();
        if (a != null) {
            a.onBackPressed();
        }
    }

    public void goBack() {
        performBack();
    }

    public void handleBack() {
        performBack();
    }

    public void registerEvents(AbstractPlayerPlugin plugin, String... names) {
        // Adds to the plugin argument's set, not this one's, so any plugin can register another.
        // The set keeps each name once, so registering twice still gives one onEvent per event.
        plugin.events.addAll(Arrays.asList(names));
    }

    public void registerEventListener(AbstractPlayerPlugin plugin, String... names) {
        registerEvents(plugin, names);
    }

    public void registerEventObserver(AbstractPlayerPlugin plugin, String... names) {
        registerEvents(plugin, names);
    }

    public void subscribeEvents(AbstractPlayerPlugin plugin, String... names) {
        registerEvents(plugin, names);
    }

    public void bindEvents(AbstractPlayerPlugin plugin, String... names) {
        registerEvents(plugin, names);
    }

    /** Hands a named event to each plugin of the chain that registered for it (onEvent); onReceiveEvent hears every one. */
    public void dispatchEvent(String name, Object... args) {
        // A null sender matches no plugin, so the caller hears its own event here, unlike with
        // postEvent.
        deliver(null, name, args);
    }

    private void deliver(AbstractPlayerPlugin sender, String name, Object... args) {
        for (AbstractPlayerPlugin p : all()) {
            // Compared by identity, so only the very plugin that posted is skipped.
            if (p == sender) {
                continue;
            }
            // Only names registered through registerEvents reach onEvent. An unregistered name
            // still reaches onReceiveEvent on the next line.
            if (p.events.contains(name)) {
                p.onEvent(name, args);
            }
            p.onReceiveEvent(name, args);
        }
    }

    /** A plugin's event goes to the other plugins of its chain: the sender does not hear its own. */
    public void postEvent(String name, Object... args) {
        // this is the sender, so the posting plugin is skipped even when it registered the name.
        deliver(this, name, args);
    }

    public void broadcastEvent(String name, Object... args) {
        postEvent(name, args);
    }

    public void sendEvent(String name, Object... args) {
        postEvent(name, args);
    }

    /** Hands a numbered event (a command) to each plugin of the chain. */
    public void dispatchEvent(int what, Object... args) {
        for (AbstractPlayerPlugin p : all()) {
            // No handled flag and no sender skip: each plugin gets all five hooks for every
            // numbered event, each before the next plugin is reached.
            p.onEvent(what, args);
            p.onEventReceived(what, args);
            p.onPlayerEvent(what, args);
            p.onReceiveCommand(what, args);
            p.handleMessage(what, args);
        }
    }

    public void postEvent(int what, Object... args) {
        dispatchEvent(what, args);
    }

    public void postCommand(int what, Object... args) {
        dispatchEvent(what, args);
    }

    public void sendCommand(int what, Object... args) {
        dispatchEvent(what, args);
    }

    public void sendEvent(int what, Object... args) {
        dispatchEvent(what, args);
    }

    public void sendMessage(int what, Object... args) {
        dispatchEvent(what, args);
    }

    public void dispatchCommand(int what, Object... args) {
        dispatchEvent(what, args);
    }

    public void dispatchPlayerEvent(int what, Object... args) {
        dispatchEvent(what, args);
    }

    public void notifyEvent(int what, Object... args) {
        dispatchEvent(what, args);
    }

    public void post(Runnable task) {
        getHandler().post(task);
    }

    public void postRunnable(Runnable task) {
        post(task);
    }

    public void postDelayed(Runnable task, long delay) {
        getHandler().postDelayed(task, delay);
    }

    public void runDelayed(Runnable task, long delay) {
        postDelayed(task, delay);
    }

    /** Sends the chain's handler a message holding obj after the delay. */
    public void sendMessageDelayed(int what, Object obj, long delayMillis) {
        // Unlike sendMessage(int, ...), which dispatches at once through dispatchEvent, this
        // queues a Message. That Message later goes through getHandler's callback to each plugin's
        // handleMessage(Message) and onMessage, stopping at the first one that takes it.
        getHandler().sendMessageDelayed(getHandler().obtainMessage(what, obj), delayMillis);
    }

    public void removeCallbacks(Runnable task) {
        getHandler().removeCallbacks(task);
    }

    public void removeCallback(Runnable task) {
        removeCallbacks(task);
    }

    /** The host was created: each plugin hears it under the name it uses. */
    public void dispatchCreate(Bundle savedInstanceState) {
        // Each plugin runs all eleven creation hooks before the next plugin starts, the root
        // first. The event-registration hooks therefore run before any later dispatch.
        for (AbstractPlayerPlugin p : all()) {
            p.onCreate(savedInstanceState);
            p.onCreated(savedInstanceState);
            p.onActivityCreate(savedInstanceState);
            p.onActivityCreated(savedInstanceState);
            p.onAttach();
            p.onAttached();
            p.onPlayerAttached();
            p.onRegisterEvents();
            p.registerEvents();
            p.subscribeEvents();
            p.onInitEvents();
        }
    }

    public void dispatchViewCreated(View view, Bundle savedInstanceState) {
        for (AbstractPlayerPlugin p : all()) {
            p.onViewCreated(view, savedInstanceState);
            p.onViewCreated(savedInstanceState);
        }
    }

    public void dispatchStart() {
        // Set before onStart and cleared before onStop, so isActive already reads the new value
        // inside each plugin's hook.
        root.active = true;
        for (AbstractPlayerPlugin p : all()) {
            p.onStart();
        }
    }

    public void dispatchResume() {
        for (AbstractPlayerPlugin p : all()) {
            p.onResume();
            p.onHostResume();
            p.onActive();
            p.onVisible();
        }
    }

    public void dispatchPause() {
        for (AbstractPlayerPlugin p : all()) {
            p.onPause();
            p.onPauseHost();
            p.onInactive();
        }
    }

    public void dispatchStop() {
        // Cleared before the plugins hear onStop, so a plugin asking isActive there already sees
        // false.
        root.active = false;
        for (AbstractPlayerPlugin p : all()) {
            p.onStop();
            p.onHostStop();
        }
    }

    public void dispatchDestroy() {
        for (AbstractPlayerPlugin p : all()) {
            p.onRelease();
            p.onDestroy();
            p.onActivityDestroy();
            p.onDetach();
            p.onDetached();
        }
        // The plugins hear the teardown hooks before the player is released, so they can still
        // read its position or state there.
        releasePlayer();
        if (root.handler != null) {
            // Passing null removes every pending message and posted runnable, so nothing queued by
            // a plugin runs after destroy. The handler itself is kept.
            root.handler.removeCallbacksAndMessages(null);
        }
    }

    public void dispatchSaveState(Bundle outState) {
        for (AbstractPlayerPlugin p : all()) {
            p.onSaveInstanceState(outState);
            p.onSaveState(outState);
        }
    }

    public void dispatchConfigurationChanged(Configuration newConfig) {
        for (AbstractPlayerPlugin p : all()) {
            p.onConfigurationChanged(newConfig);
            p.onConfigChanged(newConfig);
        }
    }

    public boolean dispatchKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        for (AbstractPlayerPlugin p : all()) {
            // |= rather than ||, so every plugin sees the key even after one has taken it, and the
            // result is true if any did.
            handled |= p.onKeyDown(keyCode, event);
        }
        return handled;
    }

    public void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        for (AbstractPlayerPlugin p : all()) {
            p.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Package-private: only classes of app.live.ui can feed the player's callbacks into the chain.
     */
    void dispatchPrepared(IMediaPlayer mp) {
        for (AbstractPlayerPlugin p : all()) {
            p.onPrepared(mp);
        }
    }

    void dispatchCompletion(IMediaPlayer mp) {
        for (AbstractPlayerPlugin p : all()) {
            p.onCompletion(mp);
        }
    }

    boolean dispatchError(IMediaPlayer mp, int what, int extra) {
        boolean handled = false;
        for (AbstractPlayerPlugin p : all()) {
            // As with keys, every plugin hears the error; the result is true if at least one
            // returned true.
            handled |= p.onError(mp, what, extra);
        }
        return handled;
    }

    boolean dispatchInfo(IMediaPlayer mp, int what, int extra) {
        boolean handled = false;
        for (AbstractPlayerPlugin p : all()) {
            handled |= p.onInfo(mp, what, extra);
        }
        return handled;
    }

    protected void onCreate(Bundle savedInstanceState) {
    }

    protected void onCreated(Bundle savedInstanceState) {
    }

    protected void onActivityCreate(Bundle savedInstanceState) {
    }

    protected void onActivityCreated(Bundle savedInstanceState) {
    }

    protected void onAttach() {
    }

    protected void onAttached() {
    }

    protected void onPlayerAttached() {
    }

    protected void onRegisterEvents() {
    }

    protected void registerEvents() {
    }

    protected void subscribeEvents() {
    }

    protected void onInitEvents() {
    }

    protected void onViewCreated(View view, Bundle savedInstanceState) {
    }

    protected void onViewCreated(Bundle savedInstanceState) {
    }

    protected void onStart() {
    }

    protected void onResume() {
    }

    protected void onHostResume() {
    }

    protected void onActive() {
    }

    protected void onVisible() {
    }

    protected void onPause() {
    }

    protected void onPauseHost() {
    }

    protected void onInactive() {
    }

    protected void onStop() {
    }

    protected void onHostStop() {
    }

    protected void onRelease() {
    }

    protected void onDestroy() {
    }

    protected void onActivityDestroy() {
    }

    protected void onDetach() {
    }

    protected void onDetached() {
    }

    protected void onSaveInstanceState(Bundle outState) {
    }

    protected void onSaveState(Bundle outState) {
    }

    protected void onRestoreState(Bundle savedState) {
    }

    protected void onConfigurationChanged(Configuration newConfig) {
    }

    protected void onConfigChanged(Configuration newConfig) {
    }

    protected boolean onKeyDown(int keyCode, KeyEvent event) {
        // False leaves the key unhandled unless another plugin takes it.
        return false;
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    protected void onScreenModeChanged(PlayerScreenMode mode) {
    }

    protected void onControlsVisibilityChanged(boolean visible) {
    }

    protected void onControlsShown() {
    }

    protected void onEvent(String name, Object... args) {
    }

    protected void onReceiveEvent(String name, Object... args) {
    }

    protected void onEvent(int what, Object... args) {
    }

    protected void onEventReceived(int what, Object... args) {
    }

    protected void onPlayerEvent(int what, Object... args) {
    }

    protected void onReceiveCommand(int what, Object... args) {
    }

    protected void handleMessage(int what, Object... args) {
    }

    protected boolean handleMessage(Message msg) {
        // False lets the handler callback go on to this plugin's onMessage and then to the next
        // plugin.
        return false;
    }

    protected boolean onMessage(Message msg) {
        return false;
    }

    protected boolean onNativeInvoke(int what, Bundle args) {
        return false;
    }

    protected void onPrepared(IMediaPlayer mp) {
    }

    protected void onCompletion(IMediaPlayer mp) {
    }

    protected boolean onError(IMediaPlayer mp, int what, int extra) {
        return false;
    }

    protected boolean onInfo(IMediaPlayer mp, int what, int extra) {
        return false;
    }

    protected boolean dispatchTouch(MotionEvent event) {
        return false;
    }

    /**
     * Declared here but, like the fields above, only read and written through root.
     */
    private MediaItem currentLayer;
    private boolean danmakuHidden;
    /**
     * Filled by bindHost when still null, so a panel set earlier through setControlPanel is kept.
     */
    private ControlPanel2 controlPanel;

    /** The control panel of the chain: made when the chain is bound, unless one was set. */
    public ControlPanel2 getControlPanel() {
        return root.controlPanel;
    }

    public void setControlPanel(ControlPanel2 panel) {
        root.controlPanel = panel;
    }

    /** The device lets the player follow its rotation. */
    public boolean isSettingsAvailable() {
        Context context = getContext();
        // Reads the system's auto-rotate setting and treats a missing value as 0, so only an
        // explicit 1 counts as on. With no activity bound, the result is false.
        return context != null && android.provider.Settings.System.getInt(context.getContentResolver(),
                android.provider.Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
    }

    public boolean isDisplayRotating() {
        return false;
    }

    public void onExitFullscreen() {
        performExitFullscreen();
    }

    /** The chain's numbered events as a listener, for the panels that post them. */
    public PlayerEventListener2 obtainEventListener() {
        // A new listener on each call. Its events go through the numbered postEvent, so every
        // plugin, including this one, receives them.
        return new PlayerEventListener2() {
            @Override
            public void onEvent(int event, Object... args) {
                postEvent(event, args);
            }
        };
    }

    /** Switches the control layer shown and tells every plugin, under each name they use. */
    public void setCurrentLayer(MediaItem layer) {
        // The old layer is read before it is overwritten, so each hook gets both. Setting the same
        // layer again still notifies.
        MediaItem previous = root.currentLayer;
        root.currentLayer = layer;
        for (AbstractPlayerPlugin p : all()) {
            p.onControllerChanged(previous, layer);
            p.onItemChanged(previous, layer);
            p.onLayerChanged(previous, layer);
            p.onMediaItemChanged(previous, layer);
            p.attachObservers(previous, layer);
            p.attachView(previous, layer);
            p.onPanelAttached(previous, layer);
            // A layer that is not a Page, or is null, is passed as null to the three Page hooks,
            // while the MediaItem hooks above still get it.
            Page from = previous instanceof Page ? (Page) previous : null;
            Page to = layer instanceof Page ? (Page) layer : null;
            p.onControllerAttached(from, to);
            p.onSectionChanged(from, to);
            p.onStateChanged(from, to);
        }
    }

    /** The current layer as a page of the player's page switcher. */
    public Page getCurrentPage() {
        // Null when no layer is set or the layer is not a Page.
        return root.currentLayer instanceof Page ? (Page) root.currentLayer : null;
    }

    public MediaItem getCurrentItem() {
        return root.currentLayer;
    }

    public MediaItem getCurrentController() {
        return getCurrentItem();
    }

    public MediaItem getControlWidget() {
        return getCurrentItem();
    }

    /** The control layer shown now (the panel of onPanelAttached) when it is a view. */
    public View getPanelView() {
        // Null when the layer is not a View, even though a layer is set.
        return root.currentLayer instanceof View ? (View) root.currentLayer : null;
    }

    public View findPlayerView(int id) {
        return findView(id);
    }

    public void setComponentHost(ComponentHost host) {
        root.componentHost = host;
    }

    public boolean isDanmakuBlocked() {
        return root.danmakuHidden;
    }

    public void setDanmakuHidden(boolean hidden) {
        root.danmakuHidden = hidden;
    }

    public boolean isInMultiWindow() {
        Activity a = getActivity();
        // The SDK check comes first: isInMultiWindowMode exists from API 24, and && skips the call
        // on older devices.
        return a != null && android.os.Build.VERSION.SDK_INT >= 24 && a.isInMultiWindowMode();
    }

    /** Leaves full screen for the small player. */
    public void performExitFullscreen() {
        // Goes through setScreenMode, so nothing happens and no plugin is told when the player is
        // already the small one.
        setScreenMode(PlayerScreenMode.VERTICAL_THUMB);
    }

    /** Plays the media again from its start. */
    public void replay() {
        // The seek is issued before resume, so playback continues from position 0 rather than from
        // where it stopped.
        seekTo(0);
        resume();
    }

    /** Readies the player to open the media again. */
    public void prepareReopen() {
        if (root.controller != null) {
            root.controller.reset();
        }
    }

    /** A pause long enough that the player lets go of the media. */
    public void handleLongPause() {
        stopPlayback();
    }

    /** Tells every plugin that the playback's parameters changed. */
    public void notifyParamsChanged() {
        for (AbstractPlayerPlugin p : all()) {
            // Each plugin gets null rather than a map of the changed params; it must read them
            // again through getPlayerParams.
            p.onParamsChanged(null);
        }
    }

    public void refresh() {
        notifyScreenModeChanged();
    }

    /** After a seek the plugin made itself: the controls show the player's position again (they read the player). */
    public void updateProgress(int position, int duration) {
        // The position and duration are not passed on: refresh re-sends the current screen mode to
        // every plugin.
        refresh();
    }

    public void refreshPlayerLayout() {
        notifyScreenModeChanged();
    }

    protected void onControllerChanged(MediaItem previous, MediaItem current) {
    }

    protected void onItemChanged(MediaItem previous, MediaItem current) {
    }

    protected void onLayerChanged(MediaItem previous, MediaItem current) {
    }

    protected void onMediaItemChanged(MediaItem previous, MediaItem current) {
    }

    protected void attachObservers(MediaItem previous, MediaItem current) {
    }

    protected void attachView(MediaItem previous, MediaItem current) {
    }

    protected void onPanelAttached(MediaItem previous, MediaItem current) {
    }

    protected void onControllerAttached(Page previous, Page current) {
    }

    protected void onSectionChanged(Page previous, Page current) {
    }

    protected void onStateChanged(Page previous, Page current) {
    }

    protected void onParamsChanged(java.util.Map<String, String> params) {
    }

    protected void onPlayerControllerChanged(PlayerController controller, boolean switchSurface) {
    }

    protected boolean onCommand(int command, Bundle args) {
        return false;
    }

    protected void handleEvent(int what, Object... args) {
    }

    protected void onDestroyView() {
    }

    protected void onFullscreenChanged(boolean fullscreen) {
    }

    protected void onVerticalFullscreenChanged(boolean verticalFullscreen) {
    }

    protected void onWindowFocusChanged(boolean hasFocus) {
    }

    protected void onVisibilityChanged(boolean visible) {
    }

    protected void onPlayerStateChanged(int state) {
    }

    protected void onBindPlayer() {
    }

    protected void onVideoReady() {
    }

    protected void onRenderingStart() {
    }

    protected void onPlayStart() {
    }

    protected void onPlayPause() {
    }

    protected void onStarted() {
    }

    protected void onResumed() {
    }

    protected void onPausing() {
    }

    protected void onStopping() {
    }

    protected void onStopped() {
    }

    protected void onReleasing() {
    }

    protected void onReset() {
    }

    protected void resetPrepared() {
    }

    protected void resetState() {
    }

    protected void updateState() {
    }

    protected void restorePreferences(Bundle state) {
    }

    protected void showBuffering() {
    }

    protected void hideBuffering() {
    }

    /**
     * Does nothing here; a plugin that can send danmaku overrides it.
     */
    public void sendDanmaku(CharSequence text) {
    }
}
