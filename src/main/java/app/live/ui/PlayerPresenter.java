/*
 * Connects the music service's playback controls to an RxMediaPlayer. The constructor subscribes
 * on the main thread to the player's state, source and play-mode streams, and folds them into an
 * int state sent to the StateListener that the service registers. That state is 3 for playing, 2
 * for paused and 1 for stopped, with the short-lived values 9 and 10 around track skips. Commands
 * from the service call the player and then report the new state and notification style. release()
 * clears the subscriptions and references and notifies the PresenterListener, after which each
 * method that touches the player returns early.
 */
package app.live.ui;

import android.support.v4.media.MediaMetadataCompat;

import com.bilibili.opd.app.bizcommon.mediaplayer.MediaSource;
import com.bilibili.opd.app.bizcommon.mediaplayer.PlayMode;
import com.bilibili.opd.app.bizcommon.mediaplayer.rx.RxMediaPlayer;

import rx.Subscription;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

import tv.danmaku.android.log.BLog;
import tv.danmaku.bili.R;

class PlayerPresenter implements PlayerCallback {
    private static final String TAG = StringDecoder.decode(new byte[]{});
    /**
     * Int code sent to the notification: 3 playing, 2 paused, 1 stopped. Values 9 and 10 are set
     * briefly around playNext and playPrevious, and setState lets the service overwrite the field.
     */
    private int state;
    private final CompositeSubscription subscriptions;
    private MusicService service;
    private RxMediaPlayer<MediaSource> player;
    private StateListener statusListener;
    private PresenterListener listener;

    public PlayerPresenter(MusicService service, RxMediaPlayer<MediaSource> player, PresenterListener listener) {
        this.service = service;
        this.player = player;
        this.listener = listener;

        subscriptions = new CompositeSubscription();

        // STARTED, PREPARING_THEN_START and PREPARED count as playing (3). PAUSED, IDLE, STOPPED,
        // COMPLETED, ENDED and PREPARING_THEN_PAUSE count as paused (2). Any state not listed
        // leaves the field unchanged and notifies nothing.
        Subscription onStateChange = this.player.observeState()
                .observeOn(Schedulers2.mainThread())
                .subscribe(new Action1<RxMediaPlayer.PlayerState>() {
                    @Override
                    public void call(RxMediaPlayer.PlayerState playerState) {
                        BLog.d(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}) + playerState.ordinal() + "]");
                        switch (playerState) {
                            case STARTED:
                            case PREPARING_THEN_START:
                            case PREPARED:
                                state = 3;
                                if (statusListener != null) {
                                    statusListener.onStateChanged(state);
                                }
                                break;
                            case PAUSED:
                            case IDLE:
                            case STOPPED:
                            case COMPLETED:
                            case ENDED:
                            case PREPARING_THEN_PAUSE:
                                state = 2;
                                if (statusListener != null) {
                                    statusListener.onStateChanged(state);
                                }
                                break;
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ErrorReporter.report(throwable);
                    }
                });

        // Source changes go through SourceChangeAction to onSourceChanged.
        Subscription onSourceChanged = this.player.observeSource()
                .observeOn(Schedulers2.mainThread())
                .subscribe(new SourceChangeAction(this),
                        ErrorAction.withTag(StringDecoder.decode(new byte[]{})));

        Subscription onPlayModeChanged = this.player.observePlayMode()
                .observeOn(Schedulers2.mainThread())
                .subscribe(new Action1<PlayMode>() {
                    @Override
                    public void call(PlayMode playMode) {
                        BLog.d(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}) + playMode.ordinal() + "]");
                        // The new mode is set on the service first. The style is then read back
                        // from the service and sent, but only when a source is loaded.
                        PlayerPresenter.this.service.setPlayMode(PlayModeMapper.toInt(playMode));
                        if (statusListener != null && PlayerPresenter.this.player.getCurrentSource() != null) {
                            statusListener.onStyleChanged(PlayerPresenter.this.service.getNotificationStyle());
                        }
                    }
                }, ErrorAction.empty());
        subscriptions.addAll(onSourceChanged, onPlayModeChanged, onStateChange);
    }

    /**
     * Maps the play-mode int to a string resource: 0 list, 1 repeat, 2 random. Any other value
     * returns 0.
     */
    public static int modeToStringRes(int mode) {
        switch (mode) {
            case 0:
                return R.string.notification_playmode_list;
            case 1:
                return R.string.notification_playmode_repeat;
            case 2:
                return R.string.notification_playmode_random;
            default:
                return 0;
        }
    }

    private void notifyState(int state) {
        if (statusListener != null) {
            statusListener.onStateChanged(state);
        }
    }

    /**
     * Syncs a newly set listener with current playback. If the player is playing, it starts the
     * service, sets state 3 and pushes the play mode; otherwise it sets state 2. The listener gets
     * the state, and also the style when a source exists.
     */
    public void init() {
        BLog.d(StringDecoder.decode(new byte[]{}), "init");
        if (player != null) {
            if (isPlaying()) {
                service.start();
                state = 3;
                service.setPlayMode(PlayModeMapper.toInt(player.getPlayMode()));
            } else {
                state = 2;
            }

            if (statusListener != null) {
                statusListener.onStateChanged(state);
            }

            if (statusListener != null && player.getCurrentSource() != null) {
                statusListener.onStyleChanged(service.getNotificationStyle());
            }
        }
    }

    @Override
    public void play(MediaMetadataCompat metadata) {
        BLog.d(StringDecoder.decode(new byte[]{}), "play");
        if (player != null) {
            player.play();
            state = 3;

            if (statusListener != null) {
                statusListener.onStateChanged(state);
            }

            if (statusListener != null) {
                statusListener.onMetadataChanged(metadata);
            }
        }
    }

    @Override
    public void setStatusListener(StateListener statusListener) {
        this.statusListener = statusListener;
    }

    /**
     * State is recomputed from isPlaying() rather than from the last event, so a source change
     * while paused reports 2. Listener exceptions are reported and not rethrown, so they never
     * reach the Rx subscriber.
     */
    final void onSourceChanged(MediaSource src) {
        BLog.d(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}) + (src == null ? "" : src.getName()) + "]");
        state = isPlaying() ? 3 : 2;
        try {

            if (statusListener != null) {
                statusListener.onStateChanged(state);
            }

            if (statusListener != null && src != null) {
                statusListener.onStyleChanged(service.getNotificationStyle());
            }
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }


    @Override
    public void stop(boolean animation) {
        BLog.d(StringDecoder.decode(new byte[]{}), "stop");

        if (player == null) {
            return;
        }

        state = 1;
        if (animation && statusListener != null) {
            statusListener.onStateChanged(state);
        }

        player.stop();
        release();
    }

    @Override
    public void onBind() {
        BLog.d(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
    }

    @Override
    public void pause() {
        BLog.d(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
        if (player != null) {
            player.pause();
            state = 2;
            if (statusListener != null) {
                statusListener.onStateChanged(state);
            }
        }
    }

    @Override
    public void setState(int state) {
        this.state = state;
    }

    /**
     * Only calls player.next(). The state and style updates arrive through the source and state
     * subscriptions.
     */
    public void skipNext() {
        BLog.d(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));

        if (player == null) {
            return;
        }

        player.next();
    }

    @Override
    public void skipPrevious() {
        BLog.d(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));

        if (player == null) {
            return;
        }

        // Sends state 10, moves to the previous source, refreshes the style when a source exists,
        // then sends 3 whatever the player's actual state.
        state = 10;
        notifyState(state);

        player.playPrevious();

        if (statusListener != null && player.getCurrentSource() != null) {
            statusListener.onStyleChanged(service.getNotificationStyle());
        }

        state = 3; //设置状态为playing
        notifyState(state);
    }

    public void showModeTip() {
        BLog.d(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));

        if (player == null) {
            return;
        }

        // Same sequence as skipPrevious, but with state 9 and playNext().
        state = 9;
        notifyState(state);

        player.playNext();

        if (statusListener != null && player.getCurrentSource() != null) {
            statusListener.onStyleChanged(service.getNotificationStyle());
        }

        state = 3; //设置状态为playing
        notifyState(state);
    }

    public void onPlayModeChanged() {
        BLog.d(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));

        if (player == null) {
            return;
        }

        // switchPlayMode returns the new mode, and its label is shown in a toast after a fixed
        // prefix. The service's mode and style are updated through the play-mode subscription.
        PlayMode mode = player.switchPlayMode();
        ToastUtils2.show(service, StringDecoder.decode(new byte[]{}) + service.getString(modeToStringRes(PlayModeMapper.toInt(mode))));
    }

    public boolean isPlaying() {
        BLog.d(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));

        if (player == null) {
            return false;
        }

        return player.isPlaying();
    }

    @Override
    public void release() {
        BLog.d(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
        // Subscriptions are cleared first so no later player event reaches the listener, and then
        // the references are dropped. The PresenterListener is kept and called last.
        subscriptions.clear();

        player = null;
        statusListener = null;
        service = null;

        if (listener != null) {
            listener.onStopped();
        }
    }

    /**
     * Called once at the end of release().
     */
    public interface PresenterListener {
        void onStopped();
    }
}
