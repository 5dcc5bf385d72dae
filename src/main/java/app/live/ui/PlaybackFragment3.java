/*
 * Snapshots playback into PlaybackState objects (position, duration, orientation, player state,
 * media id, playing flag), writes them to Bundles, and reapplies them when the player is prepared
 * or attached. Lifecycle callbacks drive the flow. onStart captures state and schedules a pause
 * check, and onPause schedules a retry that reopens a released controller. onResume either pauses
 * or reloads the saved arguments. Subscribed events update the flags that these paths read.
 * Delayed runnables apply a snapshot and then clear it through onDestroy, so each snapshot is used
 * at most once.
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

public class PlaybackFragment3 extends AbstractPlayerPlugin implements PlaybackCallbacks {
    private static final String LOG_TAG = PlaybackFragment3.class.getSimpleName();
    protected boolean wasStopped;
    Runnable focusCheckTask = new Runnable() {
        @Override
        public void run() {
            if (getActivity() != null && !getActivity().hasWindowFocus()) {
                finishPlayer();
            }
        }
    };
    /**
     * Attempt counter for retryRunnable; each exit path resets it except the delayed repost.
     */
    private int retryCount = 0;
    private Bundle savedArgs;
    private boolean isPausedByUser;
    private boolean isResumed;
    private boolean isPrepared;
    private int lastPlayerState;
    private long lastResumeTime;
    private boolean finishBlocked = false;
    /**
     * playbackState is the snapshot saved to and restored from Bundles; pendingState is filled
     * only on visibility changes and read only in onPrepared.
     */
    private final PlaybackState playbackState = new PlaybackState();
    private final PlaybackState pendingState = new PlaybackState();

    @SuppressLint("WrongConstant")
    private void recordState(PlaybackState playbackState) {
        // Position and duration are copied only when both are positive and the content is not
        // live, so a live stream keeps whatever values were already there.
        int duration = getDuration();
        int position = getCurrentPosition();
        if (duration > 0 && position > 0) {
            if (!isLive()) {
                playbackState.seekDuration = duration;
                playbackState.seekPosition = position;
            }
        }
        if (getActivity() != null) {
            playbackState.lastOrientation = getActivity().getRequestedOrientation();
        }

        playbackState.playerState = getPlayState();

        PlayerSession playerSession = getPlayerSession();
        if (playerSession != null && playerSession.playerParams != null && playerSession.playerParams.videoParams != null) {
            playbackState.wasPlaying = playerSession.playing;
            // The media id is narrowed to int; resumeFromState later compares it with the
            // session's id to decide whether the snapshot applies.
            playbackState.mediaCid = (int) playerSession.playerParams.videoParams.getVideoInfo().mCid;
        }
    }

    private Runnable resumeRunnable = new Runnable() {
        @Override
        @SuppressLint("WrongConstant")
        public void run() {
            // If the player may keep playing and the fragment is resumed, it pauses. Otherwise it
            // seeks to the saved position and, for saved state 4, pauses 300 ms later. Either way
            // the snapshot is cleared so it is applied only once.
            if (isPlayerReadyToPlay() && isResumed) {
                finishPlayer();
            } else {
                if (playbackState.seekPosition > 0) {
                    seekTo(playbackState.seekPosition);
                    updateProgress(playbackState.seekPosition, playbackState.seekDuration);
                }
                if (playbackState.isBufferingState()) {
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finishPlayer();
                        }
                    }, 300L);
                }
            }
            playbackState.onDestroy();
        }
    };
    private Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {
            final Context context = getContext();
            if (context == null) {
                retryCount = 0;
                return;
            }
            // give up after three attempts
            if (++retryCount > 3) {
                retryCount = 0;
                return;
            }
            final View view = getPlayerContainer();
            if (view != null && !view.isShown()) {
                postDelayed(this, retryCount * 100);
                return;
            }

            // Cleared when the controller is reopened, so the snapshot survives until the player
            // is prepared again and resumeFromState can use it.
            boolean needUnbind = true;

            PlayerController3 controller = getPlayerController();
            if (controller != null && controller.isReleased()) {
                ErrorReporter2.log(LOG_TAG, StringDecoder.decode(new byte[]{}) + playbackState.toString());
                prepareReopen();
                controller.reopen();
                needUnbind = false;

                PlayerSession session = getPlayerSession();
                if (session != null && session.playing) {
                    // The handler message goes out when the session was playing, or when a
                    // resolved media resource exists whose c() is false; otherwise the player is
                    // restarted from scratch.
                    getHandler().sendEmptyMessage(10201);
                } else if (session != null && session.playerParams != null && session.playerParams.videoParams.getResolveParams() != null && session.playerParams.videoParams.getMediaResource() != null && !session.playerParams.videoParams.getMediaResource().c()) {
                    getHandler().sendEmptyMessage(10201);
                } else {
                    restartPlayer(context, null);
                }
            }

            // For non-live content with a restored snapshot that is not in state 5, states 4 and 0
            // lead to a pause; any other state resumes and refreshes.
            if (!isLive() && playbackState.isFinished && !playbackState.isCompletedState()) {
                if (playbackState.isBufferingState() || playbackState.isIdleState()) {
                    finishPlayer();
                } else {
                    resumePlayback();
                    refresh();
                }
            }

            retryCount = 0;

            if (needUnbind) {
                playbackState.onDestroy();
            }
        }
    };
    private Runnable pauseCheckRunnable = new Runnable() {
        @Override
        public void run() {
            // Posted 100 ms after onStart: pauses if the fragment is still resumed and the state
            // captured in onStart was neither 4 nor 5.
            if (isResumed && lastPlayerState != 5
                    && lastPlayerState != 4) {
                finishPlayer();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Kept for onPrepared and onPlayerAttached; when it is null, loadArgsFromActivity falls
        // back to the intent extras.
        savedArgs = savedInstanceState;
        super.onCreate(savedInstanceState);
    }

    public void captureState(PlaybackCallbacks.Listener listener) {
        // The listener must be a PlaybackState, otherwise the cast throws ClassCastException.
        PlaybackState playbackState = (PlaybackState) listener;
        recordState(playbackState);
    }

    public void restoreState(PlaybackCallbacks.Listener listener, Bundle args) {
        listener.onCreate(args);
    }

    @Override
    public void onStop() {
        wasStopped = false;
        super.onStop();
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        // Only on devices where isSystemSupported holds; marking pendingState finished lets
        // onPrepared seek to it after the activity is destroyed.
        if (isSystemSupported()) {
            recordState(pendingState);
            pendingState.isFinished = true;
        }
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        subscribeEvents(this, new String[]{StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}),
                StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}),
                StringDecoder.decode(new byte[]{})});
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves only when auto-play is on and the controller exists and is not released.
        if (isAutoPlay() && isPlayerIdle()) {
            saveState(playbackState, outState);
        }
        super.onSaveInstanceState(outState);
    }

    public void resumeFromState(PlaybackCallbacks.Listener listener) {
        PlayerSession playerSession = getPlayerSession();
        if (playerSession == null || playerSession.playerParams == null || playerSession.playerParams.videoParams == null) {
            return;
        }
        // A snapshot taken for another media id is ignored; a null wasPlaying leaves the session's
        // flag as it is.
        if (playbackState.mediaCid != playerSession.playerParams.videoParams.getVideoInfo().mCid) {
            return;
        }

        if (playbackState.wasPlaying != null) {
            playerSession.playing = playbackState.wasPlaying;
        }

        // Removing first keeps at most one resume pending when this is called repeatedly.
        removeCallbacks(resumeRunnable);
        postDelayed(resumeRunnable, 100L);
    }

    public void saveState(PlaybackCallbacks.Listener listener, Bundle args) {
        listener.onSaveState(args);
    }

    protected void loadArgsFromActivity() {
        if (savedArgs == null) {
            Activity activity = getActivity();
            if (activity != null) {
                // The intent extras become the target Bundle when there is no saved instance
                // state; onSaveState does nothing if both are null.
                savedArgs = activity.getIntent().getExtras();
            }
        }
        saveState(playbackState, savedArgs);
        getPlayerHost().onStateRestored();
    }

    @Override
    public void onResume() {
        onReturnFromBackground();
        super.onResume();
    }

    @Override
    public void onPause() {
        // When a finished snapshot exists, a prepared player gets a retry 500 ms later, and the
        // saved progress is pushed to the UI and broadcast right away.
        if (getActivity() != null && isStateFinished(playbackState)) {
            if (isPrepared) {
                removeCallbacks(retryRunnable);
                postDelayed(retryRunnable, 500L);
            }

            updateProgress(playbackState.seekPosition, playbackState.seekDuration);
            postEvent(StringDecoder.decode(new byte[]{}), playbackState.seekPosition,
                    playbackState.seekDuration, false);
        }

        isResumed = false;

        // Example: pausing 500 ms after onStart with state 3 resumes playback. A pause between 1
        // second and 24 hours (86,400,000 ms) that the user did not request defers handleLongPause
        // to a later message. A negative interval from a clock change falls into the first branch.
        long duration = System.currentTimeMillis() - lastResumeTime;
        if (duration < 1000 && lastPlayerState == 3) {
            resumePlayback();
        } else if (duration >= 1000 && duration < 24 * 3600 * 1000 && !isPausedByUser) {
            post(new Runnable() {
                @Override
                public void run() {
                    handleLongPause();
                }
            });
        }

        super.onPause();
    }

    @Override
    public void onStart() {
        isResumed = true;

        // The capture happens before super.onStart, and the timestamp and state are taken after
        // it, so onPause measures from the end of start-up.
        if (isAutoPlay()) {
            captureState(playbackState);
        }

        super.onStart();

        lastResumeTime = System.currentTimeMillis();
        lastPlayerState = getPlayState();

        if (!isPlayerStopped()) {
            removeCallbacks(pauseCheckRunnable);
            postDelayed(pauseCheckRunnable, 100L);
        }
    }

    public boolean isStateFinished(PlaybackCallbacks.Listener listener) {
        PlaybackState playbackState = (PlaybackState) listener;
        return playbackState.isFinished;
    }

    /**
     * Listener whose fields form one snapshot; isFinished true means a snapshot was saved or
     * restored and is waiting to be applied.
     */
    class PlaybackState implements PlaybackCallbacks.Listener {
        public static final String KEY_PLAY_FLAG = StringDecoder.decode(new byte[]{});
        public static final String KEY_POSITION = StringDecoder.decode(new byte[]{});
        public static final String KEY_DURATION = StringDecoder.decode(new byte[]{});
        public static final String KEY_ROTATION = StringDecoder.decode(new byte[]{});
        public static final String KEY_SCALE = StringDecoder.decode(new byte[]{});
        private static final String KEY_CODEC = StringDecoder.decode(new byte[]{});
        private static final String KEY_SESSION = StringDecoder.decode(new byte[]{});
        public boolean isFinished = false;
        public int seekPosition;
        public int seekDuration;
        // -56655 marks an orientation that has not been recorded
        public int lastOrientation = -56655;
        public int playerState = 0;
        public Boolean wasPlaying = null;
        public int mediaCid = 0;

        private PlaybackState() {}

        @Override
        public void onDestroy() {
            isFinished = false;
            seekPosition = 0;
            seekDuration = 0;
            playerState = 0;
            lastOrientation = -56655;
            mediaCid = 0;
        }

        @Override
        public void onSaveState(Bundle data) {
            Activity activity = getActivity();
            if (data == null || activity == null) {
                return;
            }
            // Set before writing, so the stored flag is always true and this instance also reads
            // as finished.
            isFinished = true;

            data.putBoolean(StringDecoder.decode(new byte[]{}), isFinished);
            data.putInt(StringDecoder.decode(new byte[]{}), seekPosition);
            data.putInt(StringDecoder.decode(new byte[]{}), seekDuration);
            data.putInt(StringDecoder.decode(new byte[]{}), playerState);
            data.putInt(StringDecoder.decode(new byte[]{}), lastOrientation);
            data.putInt(StringDecoder.decode(new byte[]{}), mediaCid);
            if (wasPlaying != null) {
                data.putBoolean(StringDecoder.decode(new byte[]{}), wasPlaying);
            }

            ParamsBinder.save(activity, data, getPlayerParams());
        }

        @Override
        public void onCreate(Bundle data) {
            if (data == null) {
                return;
            }
            // Missing keys fall back to Bundle defaults of 0 and false, so after a restore
            // wasPlaying is never null.
            seekPosition = data.getInt(StringDecoder.decode(new byte[]{}));
            seekDuration = data.getInt(StringDecoder.decode(new byte[]{}));
            playerState = data.getInt(StringDecoder.decode(new byte[]{}));
            lastOrientation = data.getInt(StringDecoder.decode(new byte[]{}));
            wasPlaying = data.getBoolean(StringDecoder.decode(new byte[]{}));
            isFinished = data.getBoolean(StringDecoder.decode(new byte[]{}));
            mediaCid = data.getInt(StringDecoder.decode(new byte[]{}));

            PlayerSession playerSession = getPlayerSession();
            // Player params are rebuilt from the Bundle only when a session exists without params;
            // a null result leaves the session unchanged.
            if (playerSession != null && playerSession.playerParams == null) {
                ErrorReporter2.log(LOG_TAG, StringDecoder.decode(new byte[]{}));
                PlayerParams args = ParamsBinder.restore(getContext(), data);
                if (args != null) {
                    playerSession.playerParams = args;
                }
            }
        }

        public boolean isBufferingState() {
            if (playerState == 4) {
                return true;
            }
            return false;
        }

        public boolean isCompletedState() {
            if (playerState == 5) {
                return true;
            }
            return false;
        }

        public boolean isIdleState() {
            if (playerState == 0) {
                return true;
            }
            return false;
        }

        @Override
        public String toString() {
            return String.format(Locale.US, StringDecoder.decode(new byte[]{}), seekPosition, seekDuration);
        }
    }

    protected void finishPlayer() {
        Activity activity = getActivity();
        // The pause is skipped only when the activity is finishing and the last event set
        // finishBlocked.
        if (activity != null && activity.isFinishing() && finishBlocked) {
            return;
        }
        pausePlayback();
    }

    @Override
    public void onEvent(String event, Object... args) {
        super.onEvent(event, args);
        if (StringDecoder.decode(new byte[]{}).equals(event)) {
            if (isPlayerReadyToPlay()) {
                Activity activity = getActivity();
                // Stops playback after an earlier stop when the window has no focus and background
                // playing is off, unless the codec config names Player.IJK_PLAYER; clearing
                // isFinished drops the snapshot.
                if (wasStopped && activity != null && !activity.hasWindowFocus() && !isBackgroundPlaying()) {
                    PlayerCodecConfig codecConfig = getCodecConfig();
                    if (codecConfig == null || !Player.IJK_PLAYER.equals(codecConfig.a)) {
                        stopPlayback();
                        playbackState.isFinished = false;
                    }
                }
            }
        } else if (StringDecoder.decode(new byte[]{}).equals(event)) {
            if (args != null && args.length > 0) {
                isPausedByUser = (boolean) args[0];
            }
        } else if (StringDecoder.decode(new byte[]{}).equals(event)) {
            isPrepared = false;
        } else if (StringDecoder.decode(new byte[]{}).equals(event)) {
            // Only a Boolean true first argument sets the flag; any other payload clears it.
            finishBlocked = (args != null && args.length > 0 && args[0] instanceof Boolean
                    && ((boolean) args[0]));
        } else if (StringDecoder.decode(new byte[]{}).equals(event)) {
            playbackState.playerState = 4;
        }
    }

    @Override
    public void onPrepared(IMediaPlayer iMediaPlayer) {
        isPrepared = true;
        // The Bundle is restored before the snapshot checks so that they see its values, and all
        // of this runs before super.onPrepared.
        if (savedArgs != null) {
            restoreState(playbackState, savedArgs);
        }
        if (isStateFinished(playbackState)) {
            resumeFromState(playbackState);
        } else if (isActivityGone() && isStateFinished(pendingState) && pendingState.seekPosition > 0) {
            seekTo(pendingState.seekPosition);
        }
        super.onPrepared(iMediaPlayer);
    }

    protected boolean isAutoPlay() {
        PlayerParams args = getPlayerParams();
        if (args != null) {
            return args.videoParams.isAutoPlay();
        }
        return false;
    }

    protected void onReturnFromBackground() {
        // Either pauses and marks the player as stopped, or, once prepared, reloads the saved
        // arguments; without auto-play the activity is then finished.
        if (isPlayerReadyToPlay()) {
            finishPlayer();
            wasStopped = true;
        } else if (isPrepared) {
            loadArgsFromActivity();
        }
        if (!isAutoPlay() && getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onPlayerAttached() {
        if (savedArgs != null) {
            restoreState(playbackState, savedArgs);
            ErrorReporter2.log(LOG_TAG, StringDecoder.decode(new byte[]{}) + playbackState.seekPosition + "," + playbackState.seekDuration);
        }
        this.wasStopped = false;
        super.onPlayerAttached();
    }

    protected boolean isActivityGone() {
        Activity activity = getActivity();
        // Activity.isDestroyed exists from API 17, and the version check runs first so the call is
        // skipped on older releases.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                && activity != null && activity.isDestroyed()
                && isSystemSupported();
    }

    protected boolean isSystemSupported() {
        return AndroidDeviceChecks.isAndroid7Device();
    }

    protected Boolean readBooleanConfig(PlayerParams params) {
        // Missing keys read as false.
        return (Boolean) ConfigReader.of(params).get(StringDecoder.decode(new byte[]{}), (Object) Boolean.valueOf(false));
    }

    protected boolean isPlayerIdle() {
        PlayerController3 context = getPlayerController();
        return context != null && !context.isReleased();
    }

    public boolean isPlayerReadyToPlay() {
        PlayerController3 context = getPlayerController();
        // A controller state of -1 counts as not ready.
        if (context == null || context.getState() == -1) {
            return false;
        }
        PlayerParams args = getPlayerParams();
        if (args == null) {
            return false;
        }
        if (readBooleanConfig(args)) {
            return true;
        }

        // Background play must not be disabled; player type 2 is rejected below API 16 and type 3
        // below API 8.
        return !args.isBackgroundPlayDisabled()
                && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN || context.getPlayerType() != 2)
                && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO || context.getPlayerType() != 3);
    }


}
