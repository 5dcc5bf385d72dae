/*
 * Ties a background music service and its notification to the lifecycle of an RxMediaPlayer.
 * attach() subscribes to the player's state on the main thread. STARTED binds and starts
 * BackgroundMusicService, and ENDED stops and unbinds it. When the service connects, the
 * connection gives it a NotificationInfoProvider2 and a PlayerPresenter built on the same player,
 * and the presenter's onStopped callback runs stop() again. The bound and connected flags are
 * shared by start(), stop() and the ServiceConnection, so repeated state events do not bind twice
 * or unbind a connection that never arrived. start() also registers a receiver that pauses the
 * player.
 */
package app.live.ui;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.IBinder;

import com.bilibili.music.app.context.MusicFragmentLoaderActivity;
import com.bilibili.opd.app.bizcommon.mediaplayer.MediaSource;
import com.bilibili.opd.app.bizcommon.mediaplayer.rx.RxMediaPlayer;

import rx.Subscription;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

import tv.danmaku.android.log.BLog;
import tv.danmaku.bili.ui.player.notification.BackgroundMusicService;

class MusicNotificationController {
    private static final String TAG = StringDecoder.decode(new byte[]{});
    private Context context;
    private RxMediaPlayer<MediaSource> player;
    private CompositeSubscription subscriptions;
    /**
     * bound is set as soon as start() begins, before any connection exists. connected becomes true
     * only in onServiceConnected, and stop() unbinds only when it is true, because unbinding a
     * connection that was never bound throws IllegalArgumentException.
     */
    private boolean bound = false;
    private boolean connected = false;

    /**
     * With a null player the constructor returns early and leaves context, player and
     * subscriptions null, so attach() must not be called on such an instance.
     */
    MusicNotificationController(Context context, RxMediaPlayer<MediaSource> player) {
        if (player == null) {
            return;
        }
        this.player = player;
        this.context = context;

        subscriptions = new CompositeSubscription();
    }

    void attach() {
        BLog.d(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));

        // Events are observed on the main thread, so start(), stop() and their flag updates all
        // run on one thread. Every state other than STARTED and ENDED is ignored, so a pause keeps
        // the service bound.
        Subscription onStateChange = player.observeState()
                .observeOn(Schedulers2.mainThread())
                .subscribe(new Action1<RxMediaPlayer.PlayerState>() {
                    @Override
                    public void call(RxMediaPlayer.PlayerState playerState) {
                        switch (playerState) {
                            case STARTED:
                                start();
                                break;
                            case ENDED:
                                stop();
                                break;
                            default:
                                break;
                        }
                    }
                }, ErrorAction.empty());

        subscriptions.addAll(onStateChange);
    }

    /**
     * The service is torn down first and then the player is stopped. stop() returns at once when
     * nothing is bound, so detach() without an earlier start only stops the player.
     */
    void detach() {
        BLog.d(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
        stop();

        if (player != null) {
            player.stop();
        }
    }

    /**
     * The bound guard makes a second STARTED event do nothing while the service is up. The service
     * is both bound, to receive the binder callbacks, and started. If any step throws, bound is
     * reset so the next STARTED event tries again.
     */
    private void start() {
        if (bound) {
            return;
        }

        bound = true;

        BLog.d(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
        try {
            if (context == null) {
                return;
            }

            // A static mode flag on the service class is set before the service is bound or
            // started.
            BackgroundMusicService.musicMode = true;

            Intent it = new Intent(context, BackgroundMusicService.class);
            context.bindService(it, connection, Context.BIND_AUTO_CREATE);

            Intent service = new Intent(context, BackgroundMusicService.class);
            // intent2 goes through the player manager's router with this context before it is
            // attached to the service intent as an extra, next to an activity class.
            Intent intent2 = new Intent(StringDecoder.decode(new byte[]{}), Uri.parse(StringDecoder.decode(new byte[]{})));
            PlayerManager2.getInstance().getRouter().route(intent2, context);
            service.putExtra(StringDecoder.decode(new byte[]{}), MusicFragmentLoaderActivity.class);
            service.putExtra(StringDecoder.decode(new byte[]{}), intent2);
            context.startService(service);

            // The receiver is registered only after binding and starting succeeded. stop()
            // unregisters it.
            registerReceiver();
        } catch (Exception e) {
            bound = false;
        }
    }

    /**
     * 停止并解绑服务
     */
    private void stop() {
        // The teardown order is: unbind only if connected, stop the service, clear bound, cancel
        // the warmup, then unregister the receiver. Any exception is reported and swallowed, so a
        // failing step ends the teardown without reaching the caller.
        if (!bound) {
            return;
        }

        BLog.d(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
        try {
            if (context == null) {
                return;
            }

            if (connected) {
                context.unbindService(connection);
                connected = false;
            }

            context.stopService(new Intent(context, BackgroundMusicService.class));
            bound = false;

            ServiceWarmup.getInstance().cancel();

            context.unregisterReceiver(receiver);

        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    /**
     * The binder is cast to BackgroundMusicService.LocalBinder, so this works only for an
     * in-process bind of that service. Each connect wires a fresh info provider and presenter to
     * the same player. The presenter's onStopped leads back to stop(), which unbinds and stops the
     * service.
     */
    private ServiceConnection connection = new ServiceConnection() {
        private BackgroundMusicService service;

        @Override
        public void onServiceConnected(ComponentName name, IBinder localBinder) {
            BLog.d(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}) + name);
            BackgroundMusicService.LocalBinder binder = (BackgroundMusicService.LocalBinder) localBinder;
            service = binder.getService();
            service.setInfoProvider(new NotificationInfoProvider2(context, player));
            service.setPlayerCallback(new PlayerPresenter(service, player, new PlayerPresenter.PresenterListener() {
                @Override
                public void onStopped() {
                    MusicNotificationController.this.stop();
                }
            }));

            bound = true;
            connected = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // On an unexpected disconnect, the provider and callback are cleared on the last
            // service seen and both flags are reset, so a later STARTED event binds again.
            BLog.i(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}) + name);
            if (service != null) {
                service.setInfoProvider((BackgroundMusicService.InfoProvider) null);
                service.setPlayerCallback((PlayerCallback) null);
            }

            bound = false;
            connected = false;
        }
    };

    /**
     * The player is paused only when it is currently playing, and the warmup is released first.
     * Other actions are ignored.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (StringDecoder.decode(new byte[]{}).equals(action)) {
                if (player != null && player.isPlaying()) {
                    ServiceWarmup.getInstance().release();
                    player.pause();
                }
            }
        }
    };

    /**
     * Uses the stored context, so this must run only after the null check in start().
     */
    private void registerReceiver() {
        IntentFilter filter = new IntentFilter(StringDecoder.decode(new byte[]{}));
        context.registerReceiver(receiver, filter);
    }
}
