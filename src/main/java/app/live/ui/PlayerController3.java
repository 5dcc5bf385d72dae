/*
 * Drives one playback on a ClockMediaPlayer core. open takes the play index from the parameters'
 * MediaResource and builds a core sized from it. It tells the playback listeners and codec
 * observers which decoder the chain holds, sends the created and bound events to the chain, and
 * prepares asynchronously. The core's callbacks update the state field and are forwarded to the
 * chain. The state field, pausedByUser, enabled and released together decide what start, resume
 * and pause do. A single black FrameLayout serves as the render view; it moves between containers,
 * and every size setter ends in setSize.
 */
package app.live.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bilibili.lib.media.resource.MediaResource;
import com.bilibili.lib.media.resource.PlayIndex;
import com.bilibili.lib.media.resource.PlayerCodecConfig;
import com.bilibili.lib.media.resource.Segment;

import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.player.ClockMediaPlayer;
import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.videoplayer.core.danmaku.IDanmakuPlayer;
import tv.danmaku.ijk.media.player.MediaInfo;
import tv.danmaku.videoplayer.basic.context.PlayerParams;
import tv.danmaku.videoplayer.core.videoview.AspectRatio;

/**
 * The player of a plugin chain: it opens the media the playback's parameters resolved on the player core
 * stand-in, shows it in a render view attached to the player's container, and hands the core's
 * callbacks to the chain. The callers name some steps in several ways; each name leads to the one step.
 */
public class PlayerController3 implements ScreenEventSource {
    /** Commands the chain hears when a core is made for the media (its IMediaPlayer the argument) and bound to the view. */
    public static final int EVENT_CORE_CREATED = 65569;
    public static final int EVENT_CORE_BOUND = 65570;
    /**
     * Values of state: open sets PREPARING; the core's callbacks set PREPARED, COMPLETED or ERROR;
     * start and pause set PLAYING and PAUSED; reset, release and stop set IDLE.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_COMPLETED = 5;
    public static final int STATE_ERROR = -1;

    /** Told of the player's events. */
    public interface EventListener {
        void onPlayerEvent(int eventId, Object... args);
    }

    private final Context context;
    private final AbstractPlayerPlugin chain;
    /**
     * These listeners only receive the codes notifyListeners sends: 233 at the end of each open
     * and 235 on release.
     */
    private final List<EventListener> listeners = new ArrayList<>();
    private final List<ScreenEventSource.Listener> screenListeners = new ArrayList<>();
    /**
     * Made once in the constructor and kept across opens, so containers keep the same view when
     * the core is replaced.
     */
    private final FrameLayout renderView;
    private final List<DanmakuItem> danmaku = new ArrayList<>();
    /**
     * Null before the first open and after reset or release; most queries return 0, false or null
     * in that case.
     */
    private IMediaPlayer player;
    private MediaInfo mediaInfo;
    private AspectRatio aspectRatio = AspectRatio.RATIO_ADJUST_CONTENT;
    private int state = STATE_IDLE;
    /**
     * Stops the prepared callback from starting playback on its own; play and reset clear it.
     */
    private boolean pausedByUser;
    private boolean backgroundPlaying;
    private boolean backgroundMode;
    /**
     * While false, start does nothing, so no path can begin playback.
     */
    private boolean enabled = true;
    /**
     * Set only by release and cleared by open; it blocks resume from reopening.
     */
    private boolean released;
    /**
     * The last parameters opened, reused by reopen, by resume after a reset, and by
     * setDanmakuOption.
     */
    private PlayerParams params;

    private PlayerVideoView.SizeChangeListener sizeChangeListener;
    private final List<PlayerCallbacks.Listener> playbackListeners = new ArrayList<>();
    /**
     * Each observer is given the current codec config on every open.
     */
    private final List<CodecSource> observers = new ArrayList<>();

    public PlayerController3(Context context, AbstractPlayerPlugin chain) {
        this.context = context;
        this.chain = chain;
        this.renderView = new FrameLayout(context);
        this.renderView.setBackgroundColor(Color.BLACK);
    }

    /** Opens the media the parameters resolved: the core reports its duration, prepares, then plays. */
    public void open(PlayerParams params) {
        this.params = params;
        // Null parameters, or a resource without a play index, give a core with zero duration and
        // size and a null data source.
        MediaResource resource = params == null ? null : params.c.getMediaResource();
        PlayIndex index = resource == null ? null : resource.getPlayIndex();
        // The previous core is released first, so at most one core exists at a time.
        releaseCore();
        player = index == null ? new ClockMediaPlayer(0, 0, 0) : new ClockMediaPlayer(index.getDuration(), index.width, index.height);
        mediaInfo = new MediaInfo();
        PlayerCodecConfig config = chain.getCodecConfig();
        // The config's player name, or NONE when the chain has no config.
        mediaInfo.mMediaPlayerName = config == null ? PlayerCodecConfig.Player.NONE.name() : config.a.name();
        // Runs before the data source is set and the events go out, so listeners hear onPrepare
        // and the decoder choice first.
        tellCodec(config);
        player.setDataSource(dataSourceOf(index));
        chain.dispatchEvent(EVENT_CORE_CREATED, player);
        chain.dispatchEvent(EVENT_CORE_BOUND, player);
        player.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                state = STATE_PREPARED;
                // The size listener is only told when both dimensions are positive.
                if (sizeChangeListener != null && mp.getVideoWidth() > 0 && mp.getVideoHeight() > 0) {
                    sizeChangeListener.onSizeChanged(mp.getVideoWidth(), mp.getVideoHeight());
                }
                tellPrepared(mp);
                chain.dispatchPrepared(mp);
                // After a user pause the media stays prepared but not playing until play is
                // called.
                if (!pausedByUser) {
                    start();
                }
            }
        });
        player.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                state = STATE_COMPLETED;
                chain.dispatchCompletion(mp);
            }
        });
        player.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                state = STATE_ERROR;
                // The chain's return value is passed back to the core as whether the error was
                // handled.
                return chain.dispatchError(mp, what, extra);
            }
        });
        player.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                return chain.dispatchInfo(mp, what, extra);
            }
        });
        // Set before prepareAsync, so a prepared callback that arrives during the call leaves
        // PREPARED instead of being overwritten.
        state = STATE_PREPARING;
        // Cleared so a released controller can be opened again and counts as active.
        released = false;
        player.prepareAsync();
        notifyListeners(233);
    }

    /**
     * Uses index.D when index.h() is true; otherwise the first segment's a, or null when there is
     * no first segment.
     */
    private static String dataSourceOf(PlayIndex index) {
        if (index == null) {
            return null;
        }
        if (index.h()) {
            return index.D;
        }
        Segment first = index.getSegment(0);
        return first == null ? null : first.a;
    }

    /**
     * Nulling the field makes later calls see no core.
     */
    private void releaseCore() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    private void notifyListeners(int eventId, Object... args) {
        // Iterates a copy, so a listener may add listeners during the callback.
        for (EventListener listener : new ArrayList<>(listeners)) {
            listener.onPlayerEvent(eventId, args);
        }
    }

    /** The playback is told of each opening: its start, the decoder, the video's size, its end. */
    public void addPlaybackListener(PlayerCallbacks.Listener listener) {
        // Duplicates are ignored here, unlike addObserver and addEventListener.
        if (!playbackListeners.contains(listener)) {
            playbackListeners.add(listener);
        }
    }

    public void addObserver(CodecSource observer) {
        observers.add(observer);
    }

    /**
     * For each listener: one onPrepare, then one codec call per observer. Example: 2 listeners and
     * 3 observers give 2 onPrepare and 6 codec calls. With no observers, listeners only get
     * onPrepare.
     */
    private void tellCodec(PlayerCodecConfig config) {
        for (PlayerCallbacks.Listener listener : new ArrayList<>(playbackListeners)) {
            listener.onPrepare();
            for (CodecSource observer : observers) {
                observer.codecConfig = config;
                // A null config and a NONE player both count as having no decoder.
                if (config == null || config.a == PlayerCodecConfig.Player.NONE) {
                    listener.onCodecEmpty(observer);
                } else {
                    listener.onCodecSelected(observer);
                }
            }
        }
    }

    /**
     * For each listener, one onResolutionSelected per observer, then onPrepareDone once.
     */
    private void tellPrepared(IMediaPlayer mp) {
        for (PlayerCallbacks.Listener listener : new ArrayList<>(playbackListeners)) {
            for (CodecSource observer : observers) {
                listener.onResolutionSelected(observer, mp.getVideoWidth(), mp.getVideoHeight());
            }
            listener.onPrepareDone();
        }
    }

    public void addEventListener(EventListener listener) {
        listeners.add(listener);
    }

    /** Opens the same media again from the start. */
    public void reopen() {
        open(params);
    }

    /**
     * Keeps the parameters and leaves released false, which lets resume open the media again.
     */
    public void reset() {
        releaseCore();
        state = STATE_IDLE;
        pausedByUser = false;
    }

    /**
     * Unlike reset, it marks the controller released, so resume will not reopen it; only open
     * clears that.
     */
    public void release() {
        releaseCore();
        state = STATE_IDLE;
        released = true;
        notifyListeners(235);
    }

    /**
     * Runs whenever a core exists and playback is enabled; it does not check state.
     */
    public void start() {
        if (player != null && enabled) {
            player.start();
            state = STATE_PLAYING;
            chain.dispatchEvent(PlayerEvents.PLAYING_STATE_CHANGED, Boolean.TRUE);
        }
    }

    public void play() {
        pausedByUser = false;
        start();
    }

    public void resume() {
        // Any other state (preparing, playing, error, or idle with a core still present) leaves
        // this call without effect.
        if (state == STATE_PREPARED || state == STATE_PAUSED || state == STATE_COMPLETED) {
            play();
        } else if (state == STATE_IDLE && player == null && !released && params != null) {
            // a core that was reset prepares its media again
            open(params);
        }
    }

    public void resumePlaying() {
        resume();
    }

    /**
     * Only a playing core is paused; otherwise state stays and no event goes to the chain.
     */
    public void pause() {
        if (player != null && player.isPlaying()) {
            player.pause();
            state = STATE_PAUSED;
            chain.dispatchEvent(PlayerEvents.PLAYING_STATE_CHANGED, Boolean.FALSE);
        }
    }

    /**
     * State becomes IDLE even without a core. The core itself is kept, so resume does nothing
     * until reset or reopen.
     */
    public void stop() {
        if (player != null) {
            player.stop();
        }
        state = STATE_IDLE;
    }

    public void stopPlayback() {
        stop();
    }

    public void seekTo(long position) {
        if (player != null) {
            player.seekTo(position);
        }
    }

    /**
     * Passing false only clears the flag; it does not restart playback.
     */
    public void setPausedByUser(boolean pausedByUser) {
        this.pausedByUser = pausedByUser;
        if (pausedByUser) {
            pause();
        }
    }

    public boolean isPausedByUser() {
        return pausedByUser;
    }

    /**
     * True for a pause that did not come from the user, such as one from setEnabled(false) or
     * setActivityDestroyed.
     */
    public boolean needsResume() {
        return state == STATE_PAUSED && !pausedByUser;
    }

    public long getCurrentPosition() {
        return player == null ? 0 : player.getCurrentPosition();
    }

    /**
     * Positions above Integer.MAX_VALUE milliseconds wrap when cast.
     */
    public int getPosition() {
        return (int) getCurrentPosition();
    }

    /** Moves the playback to the position (of the given duration). */
    public void setPosition(long position, long duration) {
        // The duration is not used.
        seekTo(position);
    }

    public long getDuration() {
        return player == null ? 0 : player.getDuration();
    }

    public int getState() {
        return state;
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public boolean isPrepared() {
        return state == STATE_PREPARED || state == STATE_PLAYING || state == STATE_PAUSED || state == STATE_COMPLETED;
    }

    public boolean isReady() {
        return isPrepared();
    }

    public boolean isInPlaybackState() {
        return player != null && isPrepared();
    }

    public boolean isPlayerCreated() {
        return player != null;
    }

    public boolean isBusy() {
        return state == STATE_PREPARING;
    }

    public boolean isReleased() {
        return released;
    }

    public boolean isUnavailable() {
        // An error state counts as unavailable until the next open replaces it.
        return released || state == STATE_ERROR;
    }

    public boolean isActive() {
        return player != null && !released;
    }

    /**
     * Re-enabling does not restart playback; play or resume must follow.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (!enabled) {
            pause();
        }
    }

    public boolean isLocked() {
        return chain.isLocked();
    }

    public void showControls() {
        chain.showController();
    }

    public void hideControls() {
        chain.hideController();
    }

    /** Takes a message to the core after what is queued: a codec message opens the media again with that decoder. */
    public void dispatch(final android.os.Message message) {
        // Other messages are ignored. A codec message is posted to the chain's handler, so it runs
        // after queued work. It then stores the new config and reopens with the same parameters,
        // so tellCodec reports the new decoder.
        if (message.what == MessageFactory2.MSG_CODEC_CONFIG) {
            chain.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    chain.setCodecConfig((PlayerCodecConfig) message.obj);
                    reopen();
                }
            });
        }
    }

    /** Runs a command through the chain. */
    public void execute(int command, Object... args) {
        chain.dispatchEvent(command, args);
    }

    public void addDanmaku(DanmakuItem item) {
        danmaku.add(item);
    }

    public boolean isBackgroundPlaying() {
        return backgroundPlaying;
    }

    public void setBackgroundPlaying(boolean backgroundPlaying) {
        this.backgroundPlaying = backgroundPlaying;
    }

    public void setBackgroundMode(boolean backgroundMode) {
        this.backgroundMode = backgroundMode;
    }

    public boolean isBackgroundPlayEnabled() {
        // Prefers the parameters of the last open and falls back to the chain's.
        PlayerParams p = params != null ? params : chain.getPlayerParams();
        return p != null && !p.isBackgroundPlayDisabled();
    }

    public boolean isPlayInBackgroundEnabled() {
        return isBackgroundPlayEnabled();
    }

    /** Keeps the playback going while the player's screen is away. */
    public void setKeepAlive(boolean keepAlive) {
        setBackgroundMode(keepAlive);
    }

    /** The background service took the playback over. */
    public void onBackgroundServiceConnected() {
        setBackgroundPlaying(true);
    }

    public boolean shouldPlayInBackground() {
        return backgroundPlaying && isBackgroundPlayEnabled();
    }

    public boolean shouldKeepService() {
        return backgroundMode && isPlaying();
    }

    public boolean isManuallyDisabled() {
        return !enabled;
    }

    public void setActivityDestroyed(boolean destroyed) {
        // Passing false does nothing, and so does a destroyed activity whose playback may continue
        // in the background.
        if (destroyed && !shouldPlayInBackground()) {
            pause();
        }
    }

    public PlayerCoreService getPlayerCoreService() {
        return new PlayerCoreService(mediaInfo);
    }

    /** The decoder playing: 1 the system's, 2 the core's software, 3 its hardware one; 0 none yet. */
    public int getDecoder() {
        PlayerCodecConfig config = chain.getCodecConfig();
        if (config == null || config.a == PlayerCodecConfig.Player.NONE) {
            return 0;
        }
        if (config.a == PlayerCodecConfig.Player.ANDROID_PLAYER) {
            return 1;
        }
        // Any other player gives 3 when config.c is true and 2 otherwise.
        return config.c ? 3 : 2;
    }

    public int getPlayerType() {
        return getDecoder();
    }

    /** -1 while no core plays; else the decoder. */
    public int getMode() {
        return player == null ? -1 : getDecoder();
    }

    public View getRenderView() {
        return renderView;
    }

    public View getVideoView() {
        return renderView;
    }

    public void attachTo(ViewGroup container) {
        // Returns early for the same container, so screen listeners are only told when the view
        // actually moves.
        if (renderView.getParent() == container) {
            return;
        }
        if (renderView.getParent() instanceof ViewGroup) {
            ((ViewGroup) renderView.getParent()).removeView(renderView);
        }
        // Inserted at index 0, beneath the container's other children, and filling it.
        container.addView(renderView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        for (ScreenEventSource.Listener listener : new ArrayList<>(screenListeners)) {
            listener.onScreenAttached();
        }
    }

    @Override
    public void addScreenListener(ScreenEventSource.Listener listener) {
        screenListeners.add(listener);
    }

    public ViewGroup getVideoContainer() {
        return renderView.getParent() instanceof ViewGroup ? (ViewGroup) renderView.getParent() : null;
    }

    public boolean isAttachedTo(ViewGroup container) {
        return container != null && renderView.getParent() == container;
    }

    /**
     * A null container only updates the layout.
     */
    public void attach(ViewGroup container, boolean vertical, int mode) {
        if (container != null) {
            attachTo(container);
        }
        updateLayout(vertical, mode);
    }

    /** Lays the video out for the portrait full screen, or back. */
    public void setPortraitLayout(boolean portrait) {
        // updateLayout only looks at the first argument: portrait gives RATIO_ADJUST_SCREEN and
        // landscape gives RATIO_ADJUST_CONTENT.
        updateLayout(portrait, getMode());
    }

    /** Keeps the video (and the danmaku over it) clear of the edges by this much. */
    public void setPadding(int left, int top, int right, int bottom) {
        renderView.setPadding(left, top, right, bottom);
    }

    /** A danmaku display setting of this playback changed. */
    public void setDanmakuOption(IDanmakuPlayer.DanmakuOptionName name, Object value) {
        if (params != null) {
            params.danmakuParams.setOption(name, value);
        }
    }

    public void updateLayout(boolean vertical, int mode) {
        // mode is not consulted, and the ratio is only stored here.
        setAspectRatio(vertical ? AspectRatio.RATIO_ADJUST_SCREEN : AspectRatio.RATIO_ADJUST_CONTENT);
    }

    public boolean hasVideoSize() {
        return player != null && player.getVideoWidth() > 0 && player.getVideoHeight() > 0;
    }

    public VideoSize getVideoSize() {
        return player == null ? null : new VideoSize(player.getVideoWidth(), player.getVideoHeight(), mediaInfo);
    }

    public AspectRatio getAspectRatio() {
        return aspectRatio;
    }

    public void setAspectRatio(AspectRatio aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    /** Sizes the render view. */
    public void setSize(int width, int height) {
        // Existing layout params are changed in place, so a container's own params type is kept;
        // plain ViewGroup.LayoutParams are used only when there are none.
        ViewGroup.LayoutParams lp = renderView.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(width, height);
        } else {
            lp.width = width;
            lp.height = height;
        }
        renderView.setLayoutParams(lp);
    }

    public void setSize(int width, int height, boolean relayout) {
        setSize(width, height);
        if (relayout) {
            renderView.requestLayout();
        }
    }

    /**
     * This setter and the ones that follow are other names for setSize.
     */
    public void setVideoSize(int width, int height) {
        setSize(width, height);
    }

    public void setLayoutSize(int width, int height) {
        setSize(width, height);
    }

    public void setViewportSize(int width, int height) {
        setSize(width, height);
    }

    public void setViewSize(int width, int height) {
        setSize(width, height);
    }

    public void setSurfaceSize(int width, int height) {
        setSize(width, height);
    }

    /** Told the video's size when the core has prepared it. */
    public void setSizeChangeListener(PlayerVideoView.SizeChangeListener listener) {
        // Holds a single listener, so each call replaces the previous one; it is only called from
        // the prepared callback.
        sizeChangeListener = listener;
    }

    public void layoutVideo(int width, int height, boolean relayout) {
        setSize(width, height, relayout);
    }

    public void resizeVideo(int width, int height, boolean relayout) {
        setSize(width, height, relayout);
    }
}
