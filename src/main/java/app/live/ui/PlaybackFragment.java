/*
 * Keeps fullscreen playback consistent across activity lifecycle changes by snapshotting the
 * player into one SavedState instance and replaying it later. onStart, onPause and onDestroyView
 * decide whether to pause, stop or save the player. onPrepared and onPlayerAttached read a bundle
 * back into that instance and schedule delayed runnables that seek, restore orientation or rebuild
 * a busy controller. The fields resumed, prepared, wasPaused, suspended and keepAlive are shared
 * between these callbacks, onEvent and the runnables, so each runnable acts on whatever values
 * hold when it fires. SavedState keeps the playback position in height and the duration in width,
 * as fillState assigns them.
 */
package app.live.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.bilibili.lib.media.resource.PlayerCodecConfig;
import com.bilibili.lib.media.resource.PlayerCodecConfig.Player;

import java.util.Locale;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.videoplayer.basic.context.PlayerParams;

public class PlaybackFragment extends BaseFullscreenController
        implements PlaybackCallbacks {

    private static final String TAG = PlaybackFragment3.class.getSimpleName();
    /**
     * Set only after handleBackground stops the player and cleared by onStop and onPlayerAttached;
     * the first onEvent branch requires it to be true before stopping playback.
     */
    protected boolean wasPaused;
    /**
     * Stops the player only if an activity is still attached and its window has no focus at the
     * moment the runnable runs.
     */
    Runnable focusLossRunnable = new Runnable() {

        @Override
        public void run() {
            if (getActivity() != null && !getActivity().hasWindowFocus()) {
                stopPlayer();
            }
        }
    };
    /**
     * Both are captured in onStart, so onPause and pauseRunnable compare against the play state at
     * start, not at pause.
     */
    private long lastResumeTime;
    private int lastPlayState;
    private boolean resumed;
    private boolean prepared;
    /**
     * Attempt counter for retryRunnable; every exit of that runnable resets it except the repost
     * while the container is hidden.
     */
    private int retryCount = 0;
    /**
     * Bundle from onCreate, or the intent extras filled in by loadIntentState; null means there is
     * nothing to restore.
     */
    private Bundle savedState;
    private boolean suspended;
    /**
     * While true and an activity is attached, stopPlayer does nothing; set by the fourth onEvent
     * branch.
     */
    private boolean keepAlive = false;
    /**
     * Single snapshot shared by every save, restore and runnable.
     */
    private final SavedState state = new SavedState();
    /**
     * Posted by resumePlayback 100 ms after a matching snapshot is restored.
     */
    private Runnable orientationRunnable = new Runnable() {
        @SuppressLint("WrongConstant")
        @Override
        public void run() {

            Activity activity = getActivity();

            // -56655 marks that no orientation was saved
            if (activity != null && state.requestedOrientation != -56655 &&
                    activity.getRequestedOrientation() != state.requestedOrientation) {

                activity.setRequestedOrientation(state.requestedOrientation);
            }

            // When playback is unsupported or the fragment is no longer resumed, the saved
            // position is reapplied: a snapshot of height 42000 and width 600000 seeks to 42000
            // and shows 42000 of 600000. Otherwise the player is stopped.
            if (!isSupported() || !resumed) {

                seekTo(state.height);

                updateProgress(state.height, state.width);

                if (state.isPaused()) {

                    // A saved play state of 4 stops the player 300 ms later instead of leaving it
                    // running after the seek.
                    postDelayed(new Runnable() {

                        @Override
                        public void run() {

                            stopPlayer();
                        }
                    }, 300);
                }

            } else {
                stopPlayer();
            }

            // Clears the snapshot so the same restore cannot run twice; liveFlag is left as it is.
            state.onDestroy();
        }
    };
    private Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {

            final Context ctx = getContext();

            if (ctx != null) {

                // Gives up after three attempts: the fourth call resets the counter and returns.
                if (++retryCount > 3) {

                    retryCount = 0;

                    return;
                }

                View view = getPlayerContainer();

                if (view != null && !view.isShown()) {

                    // The delay grows with the attempt count: 100 ms, then 200, then 300.
                    postDelayed(this, 100 * retryCount);

                    return;
                }

                PlayerController3 cc = getController();

                // A busy controller is torn down and rebuilt: the reopen is prepared before
                // release, then message 10201 is sent for live sessions or when the nested g()
                // flag is false, and loadPlayer runs otherwise, including when there is no
                // session.
                if (cc != null && cc.isBusy()) {
                    ErrorReporter2.log(TAG, StringDecoder.decode(new byte[]{}) + state.toString());

                    prepareReopen();

                    cc.release();

                    PlayerSession session = getSession();

                    if (session != null && session.live) {

                        getHandler().sendEmptyMessage(10201);

                    } else if (session != null && session.params != null &&
                            session.params.c.f() != null &&
                            session.params.c.f().d() != null &&
                            !session.params.c.f().d().g()) {

                        getHandler().sendEmptyMessage(10201);

                    } else {
                        loadPlayer(ctx, null);
                    }
                }

                // Runs whether or not a rebuild happened: a non-live restored snapshot whose play
                // state is not 5 is either stopped or paused.
                if (!isLive() && state.prepared && !state.isStopped()) {

                    // Stops when the activity is null or one of the low four
                    // changing-configuration bits is set and the saved state is 4 or 0; every
                    // other case pauses.
                    if (!isNotRotating() && (state.isPaused() || state.isIdle())) {

                        stopPlayer();

                    } else pausePlayback();
                }

                retryCount = 0;
            } else {

                retryCount = 0;
            }
        }
    };
    /**
     * Posted by onStart when not active; stops the player if the fragment is still resumed and the
     * play state recorded at start was neither 4 nor 5.
     */
    private Runnable pauseRunnable = new Runnable() {
        @Override
        public void run() {

            if (resumed && lastPlayState != 5 &&
                    lastPlayState != 4) {

                stopPlayer();
            }
        }
    };

    private boolean isNotRotating() {

        // low bits of the changing configurations cover locale, mcc/mnc and touchscreen
        return getActivity() != null && (0x0f & getActivity().getChangingConfigurations()) == 0;
    }

    /**
     * Reads a boolean from the config map built from params, defaulting to false when absent; true
     * makes isSupported return true at once.
     */
    protected Boolean readDecodeFlag(PlayerParams params) {

        return (Boolean) ConfigReader.read(params).get(StringDecoder.decode(new byte[]{}),
                (Object) Boolean.valueOf(false));
    }

    @Override
    public void onCreate(Bundle outState) {

        // Kept so onPrepared and onPlayerAttached can restore the snapshot from it later.
        savedState = outState;

        super.onCreate(outState);
    }

    /**
     * Position and duration are stored only when both are positive and the session is not live, so
     * a duration of 0 leaves earlier values untouched. Orientation and play state are always
     * refreshed, cid and the live flag only when session params exist.
     */
    @SuppressLint("WrongConstant")
    public void fillState(PlaybackCallbacks.Listener saver) {

        SavedState ss = (SavedState) saver;

        int h = getDuration();
        int w = getCurrentPosition();

        if (0 < h && 0 < w) {

            if (!isLive()) {

                ss.width = h;
                ss.height = w;
            }
        }

        if (getActivity() != null) {

            ss.requestedOrientation = getActivity().getRequestedOrientation();
        }

        ss.playState = getPlayState();

        PlayerSession s = getSession();

        if (s != null && s.params != null && s.params.c != null) {

            ss.liveFlag = s.live;

            ss.cid = (int) s.params.c.g().mCid;
        }
    }

    /**
     * The listener's onCreate reads the bundle into the listener itself.
     */
    public void restoreFrom(PlaybackCallbacks.Listener saver, Bundle savedState) {

        saver.onCreate(savedState);
    }

    @Override
    public void onStop() {

        wasPaused = false;

        super.onStop();
    }

    @Override
    public void registerEvents() {

        super.registerEvents();

        registerEvents(this,
                StringDecoder.decode(new byte[]{}),
                StringDecoder.decode(new byte[]{}),
                StringDecoder.decode(new byte[]{}),
                StringDecoder.decode(new byte[]{}),
                StringDecoder.decode(new byte[]{}));
    }

    /**
     * Writes the snapshot into the bundle rather than reading it, but only for downloaded content
     * whose controller is not busy.
     */
    @Override
    public void onRestoreState(Bundle outState) {

        if (isDownloaded() && hasIdlePlayer()) {

            saveTo(state, outState);
        }

        super.onRestoreState(outState);
    }

    /**
     * Applies the snapshot only when its cid matches the current session's, so a snapshot from
     * other content is ignored. Removing the runnable first leaves a single pending run after
     * repeated calls.
     */
    public void resumePlayback(PlaybackCallbacks.Listener saver) {

        PlayerSession s = getSession();

        if (s != null && s.params != null &&
                s.params.c != null && state.cid == s.params.c.g().mCid) {

            if (state.liveFlag != null) {

                s.live = state.liveFlag;
            }

            removeCallback(orientationRunnable);
            postDelayed(orientationRunnable, 100);
        }
    }

    public void saveTo(PlaybackCallbacks.Listener saver, Bundle savedState) {

        saver.onSaveState(savedState);
    }

    /**
     * True only when params exist and params.c.d() is true.
     */
    protected boolean isDownloaded() {

        PlayerParams params = getParams();

        if (params != null) {

            return params.c.d();

        } else return false;
    }

    protected void stopPlayer() {

        if (getActivity() != null && keepAlive) {

            return;
        }

        releasePlayer();
    }

    @Override
    public void onDestroyView() {

        // Runs before the view is torn down, so the player can still be stopped or its state
        // saved.
        handleBackground();

        super.onDestroyView();
    }

    /**
     * Tells a quick leave from a long one by the time since onStart. Started at 0 with play state
     * 3 and paused at 400 ms, playback pauses now. Paused at 5000 ms with suspended false,
     * handleLongPause is posted. A gap of a day or more does neither.
     */
    @Override
    public void onPause() {

        resumed = false;

        long d = System.currentTimeMillis() - lastResumeTime;

        if (d < 1000 && lastPlayState == 3) {

            pausePlayback();

        } else {

            if (d >= 1000 && d < 86400000 && !suspended) {

                post(new Runnable() {

                    @Override
                    public void run() {

                        handleLongPause();
                    }
                });
            }
        }

        super.onPause();
    }

    /**
     * The snapshot is taken before super.onStart; the start time and play state are then recorded
     * for onPause.
     */
    @Override
    public void onStart() {

        resumed = true;

        if (isDownloaded()) fillState(state);

        super.onStart();

        lastResumeTime = System.currentTimeMillis();
        lastPlayState = getPlayState();

        if (!isActive()) {

            removeCallback(pauseRunnable);
            postDelayed(pauseRunnable, 100);
        }
    }

    public boolean isPrepared(PlaybackCallbacks.Listener saver) {

        SavedState ss = (SavedState) saver;

        return ss.prepared;
    }

    /**
     * Supported playback is stopped and flagged in wasPaused; otherwise a prepared player has its
     * state written to the bundle and the host told. Content that is not downloaded also finishes
     * the activity.
     */
    protected void handleBackground() {

        if (isSupported()) {

            stopPlayer();

            wasPaused = true;

        } else if (prepared) {

            loadIntentState();
        }

        if (!isDownloaded() && getActivity() != null) {

            getActivity().finish();
        }
    }

    /**
     * Event names are compared in order, and the first match wins.
     */
    @Override
    public void onEvent(String event, Object... args) {

        super.onEvent(event, args);

        if (StringDecoder.decode(new byte[]{}).equals(event)) {

            if (isSupported()) {

                Activity a = getActivity();

                // Stops only after handleBackground stopped the player, while the window is
                // unfocused and background playback is off. IJK codec configs are exempt. Clearing
                // state.prepared keeps onPrepared and onPlayerAttached from resuming the snapshot.
                if (wasPaused && a != null && !a.hasWindowFocus() && !isBackgroundPlaying()) {

                    PlayerCodecConfig cfg = getCodecConfig();

                    if (cfg == null || !Player.IJK_PLAYER.equals(cfg.a)) {

                        stopPlayback();
                        state.prepared = false;
                    }
                }
            }

        } else if (StringDecoder.decode(new byte[]{}).equals(event)) {

            if (args != null && args.length > 0) suspended = (boolean) args[0];

        } else if (StringDecoder.decode(new byte[]{}).equals(event)) {

            prepared = false;

        } else if (StringDecoder.decode(new byte[]{}).equals(event)) {

            // Becomes true only for a Boolean true first argument; anything else, including no
            // arguments, clears it.
            keepAlive = args != null && args.length > 0 && (args[0] instanceof Boolean) && (Boolean) args[0];

        } else if (StringDecoder.decode(new byte[]{}).equals(event)) {

            // Records play state 4, the value isPaused reports.
            state.playState = 4;
        }
    }

    /**
     * Marks prepared first, reloads the bundle into the snapshot, and resumes only when that
     * snapshot was marked prepared by onSaveState.
     */
    @Override
    public void onPrepared(IMediaPlayer mp) {

        prepared = true;

        if (savedState != null) restoreFrom(state, savedState);

        if (isPrepared(state)) {

            resumePlayback(state);
        }

        super.onPrepared(mp);
    }

    /**
     * Needs a controller whose mode is not -1, and params. The config flag overrides the rest;
     * otherwise params.b() must be false, decoder 2 needs SDK 16 or newer and decoder 3 needs SDK
     * 8 or newer. Example: decoder 2 on SDK 15 gives false.
     */
    public boolean isSupported() {

        PlayerController3 cc = getController();

        if (cc != null && cc.getMode() != -1) {

            PlayerParams params = getParams();

            if (params != null) {

                if (readDecodeFlag(params)) {

                    return true;
                }

                return !params.b() && (Build.VERSION.SDK_INT >= 16 || cc.getDecoder() != 2) && (Build.VERSION.SDK_INT >= 8 || cc.getDecoder() != 3);

            } else return false;
        }

        return false;
    }

    /**
     * Falls back to the activity's intent extras when no bundle exists; if those are null too,
     * onSaveState writes nothing but the host is still notified.
     */
    protected void loadIntentState() {

        if (savedState == null) {

            Activity a = getActivity();

            if (a != null) {

                savedState = a.getIntent().getExtras();
            }
        }

        saveTo(state, savedState);

        getPlayerHost().onStateRestored();
    }

    /**
     * After the superclass attaches, a prepared snapshot updates progress and posts an event with
     * position, duration and false. retryRunnable is scheduled after 500 ms only if onPrepared has
     * already set prepared.
     */
    @Override
    public void onPlayerAttached() {

        if (savedState != null) {

            restoreFrom(state, savedState);
            ErrorReporter2.log(TAG, StringDecoder.decode(new byte[]{}) + state.height + "," + state.width);
        }

        wasPaused = false;

        super.onPlayerAttached();

        if (getActivity() != null && isPrepared(state)) {

            if (prepared) {

                removeCallback(retryRunnable);
                postDelayed(retryRunnable, 500);
            }

            updateProgress(state.height, state.width);

            postEvent(StringDecoder.decode(new byte[]{}), state.height, state.width, false);
        }
    }

    /**
     * Idle means a controller exists and reports not busy.
     */
    protected boolean hasIdlePlayer() {

        PlayerController3 cc = getController();

        return cc != null && !cc.isBusy();
    }

    /**
     * Snapshot of player state that is written to and read from a Bundle.
     */
    class SavedState implements PlaybackCallbacks.Listener {
        public static final String KEY_PREPARED = StringDecoder.decode(new byte[]{});
        public static final String KEY_HEIGHT = StringDecoder.decode(new byte[]{});
        public static final String KEY_WIDTH = StringDecoder.decode(new byte[]{});
        public static final String KEY_PLAY_STATE = StringDecoder.decode(new byte[]{});
        public static final String KEY_ORIENTATION = StringDecoder.decode(new byte[]{});
        private static final String KEY_CID = StringDecoder.decode(new byte[]{});
        private static final String KEY_LIVE_FLAG = StringDecoder.decode(new byte[]{});
        public int height;
        public int width;
        public int requestedOrientation = -56655;
        public int playState = 0;
        public Boolean liveFlag = null;
        public int cid = 0;
        public boolean prepared = false;

        private SavedState() {
        }

        /**
         * Returns every field except liveFlag to its initial value.
         */
        public void onDestroy() {

            prepared = false;
            height = 0;
            width = 0;
            playState = 0;
            requestedOrientation = -56655;
            cid = 0;
        }

        /**
         * Marks itself prepared before writing, so any bundle it writes restores as prepared.
         * Nothing is written without both a bundle and an activity, and the live flag key is left
         * out while liveFlag is null.
         */
        @Override
        public void onSaveState(Bundle savedState) {

            Activity activity = getActivity();

            if (savedState != null && activity != null) {

                prepared = true;

                savedState.putBoolean(StringDecoder.decode(new byte[]{}), prepared);
                savedState.putInt(StringDecoder.decode(new byte[]{}), height);
                savedState.putInt(StringDecoder.decode(new byte[]{}), width);
                savedState.putInt(StringDecoder.decode(new byte[]{}), playState);
                savedState.putInt(StringDecoder.decode(new byte[]{}), requestedOrientation);

                savedState.putInt(StringDecoder.decode(new byte[]{}), cid);

                if (liveFlag != null) {

                    savedState.putBoolean(StringDecoder.decode(new byte[]{}), liveFlag);
                }

                ParamsBinder.write(activity, savedState, getParams());
            }
        }

        /**
         * Bundle getters return 0 or false for missing keys, so a bundle without an orientation
         * key restores 0 rather than -56655, and a missing live flag becomes false, not null.
         * Params read from the bundle replace the session's only when non-null.
         */
        @Override
        public void onCreate(Bundle savedState) {

            if (savedState != null) {

                height = savedState.getInt(StringDecoder.decode(new byte[]{}));
                width = savedState.getInt(StringDecoder.decode(new byte[]{}));
                playState = savedState.getInt(StringDecoder.decode(new byte[]{}));
                requestedOrientation = savedState.getInt(StringDecoder.decode(new byte[]{}));
                liveFlag = savedState.getBoolean(StringDecoder.decode(new byte[]{}));
                prepared = savedState.getBoolean(StringDecoder.decode(new byte[]{}));
                cid = savedState.getInt(StringDecoder.decode(new byte[]{}));

                PlayerSession session = getSession();

                if (session != null) {
                    ErrorReporter2.log(TAG, StringDecoder.decode(new byte[]{}));
                    PlayerParams params = ParamsBinder.read(getContext(), savedState);
                    if (params != null) session.params = params;
                }
            }
        }

        /**
         * The play-state values tested by these checks are 4, 5 and 0; other values such as 3
         * match none.
         */
        public boolean isPaused() {

            return playState == 4;
        }

        public boolean isStopped() {

            return playState == 5;
        }

        public boolean isIdle() {

            return playState == 0;
        }

        /**
         * Formats position and duration with a US locale for the busy-controller log in
         * retryRunnable.
         */
        @Override
        public String toString() {

            return String.format(Locale.US, StringDecoder.decode(new byte[]{}), height, width);
        }
    }


}
