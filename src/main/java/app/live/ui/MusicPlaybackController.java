/*
 * Extends a player fragment with media integration: a MediaSessionCompat whose playback state
 * follows the player, a receiver for a system broadcast that caps the music volume, and an
 * in-process receiver for control actions. onCreate builds the session and registers the system
 * receiver; onStart activates the session and registers the local receiver; onStop undoes both
 * start steps; onRelease unregisters the system receiver and releases the session. Session
 * callbacks and local actions between them route into togglePlayback, stopPlayback, releasePlayer
 * and the two volume-step methods. If session setup throws before the session exists, mediaSession
 * stays null and every session update is skipped.
 */
package app.live.ui;

import android.support.v4.content.LocalBroadcastManager;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import tv.danmaku.android.log.BLog;
import tv.danmaku.bili.ui.player.notification.MediaButtonReceiver;
import tv.danmaku.ijk.media.player.IMediaPlayer;

public class MusicPlaybackController extends PlayerFragment2 {

    /**
     * Last value of the state extra seen by {@link #headsetReceiver}.
     */
    public static int headsetState = 0;
    private static final String TAG = StringDecoder.decode(new byte[]{});
    private MediaSessionCompat mediaSession;
    private PlaybackActionReceiver notificationReceiver;
    /**
     * Guards against registering or unregistering headsetReceiver twice.
     */
    private boolean receiverRegistered;
    /**
     * Acts on one decoded action only; matching by hashCode first and equals second keeps a
     * colliding hash from triggering it.
     */
    private BroadcastReceiver headsetReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            int actionIndex = -1;
            switch (action.hashCode()) {
                case -1676458352:
                    if (action.equals(StringDecoder.decode(new byte[]{}))) {
                        actionIndex = 0;
                    }
                    break;
                default:
                    break;
            }
            switch (actionIndex) {
                case 0:
                    if (intent.hasExtra(StringDecoder.decode(new byte[]{}))) {
                        int state = intent.getIntExtra(StringDecoder.decode(new byte[]{}), 0);
                        // Repeated broadcasts with the same state are ignored, so the cap is
                        // applied once per change to state 1.
                        if (headsetState != state) {
                            headsetState = state;
                            if (state == 1) {
                                AudioManager audioManager = (AudioManager) AppContextHolder.getApplication()
                                        .getSystemService(StringDecoder.decode(new byte[]{}));
                                int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                                int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                                // A zero maximum skips both the cap and the event.
                                if (maxVolume != 0) {
                                    // cap the stream volume at 66% of its maximum
                                    if ((float) volume / maxVolume > 0.66F) {
                                        // Example: maximum 15 and volume 12 gives 0.8, above 0.66,
                                        // so the volume becomes (int) 9.9 = 9; a volume of 9 or
                                        // less is left alone.
                                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) (0.66F * maxVolume), 1);
                                    }

                                    // The event carrying the resulting volume is posted only while
                                    // the fragment has an activity; the cap applies either way.
                                    Activity activity = getActivity();
                                    if (activity != null) {
                                        int currentVolume = ScreenUtils2.getStreamVolume(activity, AudioManager.STREAM_MUSIC);
                                        String eventName = StringDecoder.decode(new byte[]{});
                                        Object[] args = new Object[2];
                                        args[0] = StringDecoder.decode(new byte[]{});
                                        args[1] = String.valueOf(currentVolume);
                                        postEvent(eventName, args);
                                        return;
                                    }
                                }
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    // actions supported by the media session, widened while playing
    private long getSessionActions() {
        // Fixed action bits for every state, with the value 2 OR'd in only while playing.
        long actions = 517L;
        if (isPlaying()) {
            actions |= 2L;
        }
        return actions;
    }

    // lowers the music stream volume by a tenth of its range
    private void startPlayback() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        // Example: at half volume with maximum 15, ratio 0.4 gives level 6; the cast truncates,
        // and clamping at 0 keeps the level from going negative.
        float ratio = ScreenUtils2.getStreamVolumeRatio(context, AudioManager.STREAM_MUSIC) - 0.1F;
        if (ratio < 0.0F) {
            ratio = 0.0F;
        }
        ScreenUtils2.setStreamVolume(context, AudioManager.STREAM_MUSIC, (int) (ratio * ScreenUtils2.getStreamMaxVolume(context, AudioManager.STREAM_MUSIC)));
    }

    private void increaseVolume() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        // Mirror of the lowering step, clamped at 1.0; at ratio 0.95 the level becomes the
        // maximum.
        float raised = ScreenUtils2.getStreamVolumeRatio(context, AudioManager.STREAM_MUSIC) + 0.1F;
        float ratio = raised;
        if (raised > 1.0F) {
            ratio = 1.0F;
        }
        ScreenUtils2.setStreamVolume(context, AudioManager.STREAM_MUSIC, (int) (ratio * ScreenUtils2.getStreamMaxVolume(context, AudioManager.STREAM_MUSIC)));
    }

    /**
     * Registers on the activity, not the fragment context; with no activity nothing is registered
     * and the flag stays false.
     */
    private void registerHeadsetReceiver() {
        Context context = getActivity();
        if ((receiverRegistered) || (context == null)) {
            return;
        }
        IntentFilter intentFilter = new IntentFilter(StringDecoder.decode(new byte[]{}));
        context.registerReceiver(headsetReceiver, intentFilter);
        receiverRegistered = true;
    }

    /**
     * With no activity the flag stays true and nothing is unregistered; an exception from
     * unregisterReceiver is swallowed and the flag is still cleared.
     */
    private void unregisterHeadsetReceiver() {
        Context context = getActivity();
        if ((!receiverRegistered) || (context == null)) {
            return;
        }
        try {
            context.unregisterReceiver(headsetReceiver);
        } catch (Exception e) {
            // the receiver may already be unregistered
        }
        receiverRegistered = false;
    }

    /**
     * Publishes a session playback state rather than showing anything: the given state code, the
     * current position, speed 0 and the elapsed-realtime clock as update time.
     */
    private void showError(int state) {
        if (mediaSession != null) {
            PlaybackStateCompat.Builder builder = new PlaybackStateCompat.Builder();
            builder.setActions(getSessionActions());

            builder.setState(state, getCurrentPosition(), 0.0F, SystemClock.elapsedRealtime());
            mediaSession.setPlaybackState(builder.build());
        }
    }

    private void setSessionActive(boolean active) {
        if (mediaSession != null) {
            mediaSession.setActive(active);
        }
    }

    /**
     * Reports state 3, the code used on play and after prepare.
     */
    private void bindControlPanel() {
        showError(3);
    }

    /**
     * Reports state 2, the code used on pause.
     */
    private void isPlaybackActive() {
        showError(2);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a context neither the session nor the headset receiver is set up.
        if (getContext() == null) {
            return;
        }
        ComponentName componentName = new ComponentName(getContext(), RemoteMediaButtonReceiver.class);
        try {
            mediaSession = new MediaSessionCompat(getContext(), StringDecoder.decode(new byte[]{}), componentName, null);
            mediaSession.setCallback(new MediaSessionCallback());
            mediaSession.setFlags(3);
            mediaSession.setPlaybackToLocal(3);
            // The first published state follows isPlaying at creation time.
            if (isPlaying()) {
                bindControlPanel();
            } else {
                isPlaybackActive();
            }
        } catch (RuntimeException e) {
            // A RuntimeException from session setup is logged, not rethrown, and the headset
            // receiver is still registered below.
            BLog.e(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}) + e.getMessage());
        }
        registerHeadsetReceiver();
    }

    @Override
    public void onRelease() {
        unregisterHeadsetReceiver();

        super.onRelease();
        if (mediaSession != null) {
            // Clearing the callback before release stops further transport commands from reaching
            // this fragment.
            mediaSession.setCallback((MediaSessionCompat.Callback) null);
            mediaSession.release();
        }
    }

    @Override
    public void onStop() {
        // Removes the local receiver created in onStart; the null checks cover a stop without a
        // matching start or a detached fragment.
        if (notificationReceiver != null && getContext() != null) {
            notificationReceiver.unregister(getContext());
            notificationReceiver = null;
        }
        setSessionActive(false);
        super.onStop();
    }

    @Override
    public void onPrepared(IMediaPlayer player) {
        // Once prepared, the session shows state 3 and becomes active.
        super.onPrepared(player);
        bindControlPanel();
        setSessionActive(true);
    }

    @Override
    public void onStart() {
        setSessionActive(true);
        if (getContext() != null) {
            // A new receiver is created on each start and removed again in onStop.
            notificationReceiver = new PlaybackActionReceiver();
            notificationReceiver.register(getContext());
        }
        super.onStart();
    }

    /**
     * Transport commands from the session; onPlay and onPause both call togglePlayback, so each
     * flips whatever the player is doing and then reports the state its name implies.
     */
    final class MediaSessionCallback
            extends MediaSessionCompat.Callback {
        private MediaSessionCallback() {
        }

        @Override
        public void onPlay() {
            togglePlayback();
            bindControlPanel();
        }

        @Override
        public void onPause() {
            togglePlayback();
            isPlaybackActive();
        }

        /**
         * Skip commands step the volume instead of the track: next raises it, previous lowers it.
         */
        @Override
        public void onSkipToNext() {
            increaseVolume();
        }

        @Override
        public void onSkipToPrevious() {
            startPlayback();
        }
    }


    /**
     * Component given to the session in onCreate as its media-button receiver; it adds nothing to
     * MediaButtonReceiver.
     */
    public static final class RemoteMediaButtonReceiver
            extends MediaButtonReceiver {
    }

    /**
     * Handles six actions sent through LocalBroadcastManager, so only broadcasts sent inside this
     * process reach it.
     */
    final class PlaybackActionReceiver
            extends BroadcastReceiver {
        public PlaybackActionReceiver() {
        }

        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            int actionIndex = -1;
            // The hash narrows the candidates and equals confirms, so an unrelated action with a
            // colliding hash is ignored.
            switch (action.hashCode()) {
                case -1167311983:
                    if (action.equals(StringDecoder.decode(new byte[]{}))) {
                        actionIndex = 1;
                    }
                    break;
                case -166666239:
                    if (action.equals(StringDecoder.decode(new byte[]{}))) {
                        actionIndex = 5;
                    }
                    break;
                case 1657136008:
                    if (action.equals(StringDecoder.decode(new byte[]{}))) {
                        actionIndex = 3;
                    }
                    break;
                case 1657201609:
                    if (action.equals(StringDecoder.decode(new byte[]{}))) {
                        actionIndex = 0;
                    }
                    break;
                case 1657207496:
                    if (action.equals(StringDecoder.decode(new byte[]{}))) {
                        actionIndex = 2;
                    }
                    break;
                case 1657299095:
                    if (action.equals(StringDecoder.decode(new byte[]{}))) {
                        actionIndex = 4;
                    }
                    break;
                default:
                    break;
            }

            switch (actionIndex) {
                case 0:
                    stopPlayback();
                    return;
                case 1:
                    // The reported state is chosen from isPlaying before the toggle: playing
                    // reports 2, paused reports 3.
                    if (isPlaying()) {
                        isPlaybackActive();
                    } else {
                        bindControlPanel();
                    }
                    togglePlayback();
                    return;
                case 2:
                    startPlayback();
                    return;
                case 3:
                    increaseVolume();
                    return;
                case 4:
                case 5:
                    releasePlayer();
                    return;
                // Unknown actions do nothing.
                default:
                    return;
            }
        }

        /**
         * Each call registers this instance for the six actions and must be balanced by unregister
         * on the same instance, as onStart and onStop do.
         */
        public void register(@NonNull Context context) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(StringDecoder.decode(new byte[]{}));
            intentFilter.addAction(StringDecoder.decode(new byte[]{}));
            intentFilter.addAction(StringDecoder.decode(new byte[]{}));
            intentFilter.addAction(StringDecoder.decode(new byte[]{}));
            intentFilter.addAction(StringDecoder.decode(new byte[]{}));
            intentFilter.addAction(StringDecoder.decode(new byte[]{}));

            LocalBroadcastManager.getInstance(context).registerReceiver(this, intentFilter);
        }

        public void unregister(@NonNull Context context) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
        }
    }
}
