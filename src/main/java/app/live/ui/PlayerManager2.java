package app.live.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bilibili.opd.app.bizcommon.mediaplayer.MediaSource;
import com.bilibili.opd.app.bizcommon.mediaplayer.rx.RxMediaPlayer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The audio player of the process: its player, the intent handlers that links to it pass
 * through (getRouter().route(intent, context)), and the app-lifecycle listener registered with
 * it, told when the app's first activity starts and its last one stops. While a song plays, the
 * music notification shows it.
 */
public final class PlayerManager2 {
    private static volatile PlayerManager2 instance;

    private final Application context;
    private final List<IntentHandler> handlers = new CopyOnWriteArrayList<>();
    private final RxMediaPlayer<MediaSource> player = new RxMediaPlayer<>();
    private final PlaybackTracker tracker;
    private final MusicNotificationController notificationController;

    /** The player comes with its play statistics and its notification, shown while a song plays. */
    private PlayerManager2(Application context) {
        this.context = context;
        tracker = new PlaybackTracker(context, player, this);
        notificationController = new MusicNotificationController(context, player);
        notificationController.attach();
    }

    public static void register(Application app, final AppLifecycleListener listener) {
        instance = new PlayerManager2(app);
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            private int started;

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                if (started++ == 0) {
                    listener.onStart();
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                listener.onResume();
            }

            @Override
            public void onActivityPaused(Activity activity) {
                listener.onPause();
            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (--started == 0) {
                    listener.onStop();
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public static PlayerManager2 getInstance() {
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public RxMediaPlayer<MediaSource> getPlayer() {
        return player;
    }

    public void addIntentHandler(IntentHandler handler) {
        handlers.add(handler);
    }

    public PlayerManager2 getRouter() {
        return this;
    }

    /** Hands the intent to each handler in turn until one takes it over; answers whether one did. */
    public boolean route(Intent intent, Context from) {
        for (IntentHandler handler : handlers) {
            if (handler.handleIntent(intent, -1, from)) {
                return true;
            }
        }
        return false;
    }
}
