/*
 * A bound service that keeps playback alive away from its screen and mirrors it in one
 * notification. A screen binds through LocalBinder and sets a PlayerCallback, and either an
 * InfoProvider or a NotificationDelegate. The callback then reports state, metadata and style
 * changes, and each one redraws the notification through updateNotification. Taps and dismissals
 * on the notification come back as start commands carrying ACTION_TAP or ACTION_STOP. The static
 * flags and players let other code see whether the service runs or plays without binding.
 */
package tv.danmaku.bili.ui.player.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.media.MediaMetadataCompat;

import app.live.ui.MediaInfo2;
import app.live.ui.MusicService;
import app.live.ui.NotificationCallback;
import app.live.ui.NotificationStyle;
import app.live.ui.PlayerCallback;

/**
 * Keeps a video's sound or a song playing while its screen is away, and shows what plays in a
 * notification. A screen binds to it, hands it what to show (an {@link InfoProvider} or a
 * {@link NotificationDelegate}) and the player's callback; the callback reports state changes back.
 */
public class BackgroundMusicService extends MusicService implements PlayerCallback.StateListener {

    /**
     * Both actions reach onStartCommand through the PendingIntents made in servicePendingIntent.
     */
    public static final String ACTION_TAP = "tv.danmaku.bili.background_music.TAP";
    public static final String ACTION_STOP = "tv.danmaku.bili.background_music.STOP";
    static final String CHANNEL_ID = "background_music";
    /**
     * The same id is used to post and cancel, so each update replaces the single notification.
     */
    static final int NOTIFICATION_ID = 1008;

    public static boolean running;
    public static boolean isRunning;
    public static boolean sIsPlaying;
    public static boolean sIsPending;
    public static boolean bindRequested;
    public static boolean musicMode;
    /**
     * onDestroy clears sPlayer only if it still points at this service's callback; currentPlayer
     * is kept.
     */
    public static PlayerCallback sPlayer;
    public static PlayerCallback currentPlayer;

    private final IBinder binder = new LocalBinder();
    private InfoProvider infoProvider;
    private NotificationDelegate notificationDelegate;
    private PlayerCallback playerCallback;
    private MediaMetadataCompat metadata;
    private NotificationStyle style;
    private Notification notification;

    /** What the notification shows of a song or a video's sound. */
    public interface InfoProvider {
        MediaInfo2 getMediaInfo();

        default String getNotificationText() {
            return null;
        }

        default int getPlayMode() {
            return 0;
        }

        default int getPosition() {
            return 0;
        }

        default int getDuration() {
            return 0;
        }

        default NotificationStyle getPlaybackStyle() {
            return null;
        }

        default NotificationCallback getCallback() {
            return null;
        }

        default void onStopRequested() {
        }

        default void release() {
        }
    }

    /** What the notification shows of a video played in the background, and what a tap on it does. */
    public interface NotificationDelegate {
        MediaInfo2 buildNotificationInfo();

        void onNotificationTap();
    }

    public class LocalBinder extends Binder {
        public BackgroundMusicService getService() {
            return BackgroundMusicService.this;
        }
    }

    public class ServiceBinder extends LocalBinder {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        running = true;
        isRunning = true;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // bindRequested is cleared once a bind actually arrives.
        bindRequested = false;
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // sIsPending is cleared by any start command, whatever its action.
        sIsPending = false;
        // A null intent falls through to a plain notification update.
        String action = intent != null ? intent.getAction() : null;
        if (ACTION_TAP.equals(action)) {
            if (notificationDelegate != null) {
                notificationDelegate.onNotificationTap();
            }
        } else if (ACTION_STOP.equals(action)) {
            if (infoProvider != null) {
                infoProvider.onStopRequested();
            }
            if (playerCallback != null) {
                playerCallback.stopPlayback();
            }
            stop();
        } else {
            updateNotification();
        }
        // START_NOT_STICKY: once killed, the system does not recreate the service to redeliver a
        // command.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        running = false;
        isRunning = false;
        sIsPlaying = false;
        musicMode = false;
        // The identity check leaves sPlayer alone if another player has taken it.
        if (sPlayer == playerCallback) {
            sPlayer = null;
        }
        // Detaching both listeners stops the callback from calling back into a destroyed service.
        if (playerCallback != null) {
            playerCallback.setStateListener(null);
            playerCallback.setStatusListener(null);
        }
        // This releases the provider and may post the notification again from the delegate or
        // metadata. Cancelling comes after it so nothing stays shown.
        setInfoProvider(null);
        notificationManager().cancel(NOTIFICATION_ID);
        notification = null;
        super.onDestroy();
    }

    public void setInfoProvider(InfoProvider provider) {
        // Only a provider being replaced is released. Setting the same one again keeps it alive.
        if (infoProvider != null && infoProvider != provider) {
            infoProvider.release();
        }
        infoProvider = provider;
        // A provider without a style keeps the current style.
        if (provider != null && provider.getPlaybackStyle() != null) {
            style = provider.getPlaybackStyle();
        }
        updateNotification();
    }

    public void setNotificationInfoProvider(NotificationDelegate delegate) {
        notificationDelegate = delegate;
        updateNotification();
    }

    public void setPlayerCallback(PlayerCallback callback) {
        // The old callback is detached before the new one is hooked up, so only one player drives
        // the notification.
        if (playerCallback != null && playerCallback != callback) {
            playerCallback.setStateListener(null);
            playerCallback.setStatusListener(null);
        }
        playerCallback = callback;
        // Publishing the callback in the statics lets other code reach the player without binding.
        sPlayer = callback;
        currentPlayer = callback;
        if (callback != null) {
            callback.setStateListener(this);
            callback.setStatusListener(this);
            sIsPlaying = callback.isPlaying();
        }
        updateNotification();
    }

    public void setPresenter(PlayerCallback presenter) {
        setPlayerCallback(presenter);
    }

    public void setPlaybackController(PlayerCallback controller) {
        setPlayerCallback(controller);
    }

    @Override
    public void onStateChanged(int state) {
        // playing is the flag inherited from MusicService. It is recomputed from the callback on
        // every state change and is false when no callback is set.
        playing = playerCallback != null && playerCallback.isPlaying();
        sIsPlaying = playing;
        updateNotification();
    }

    @Override
    public void onMetadataChanged(MediaMetadataCompat metadata) {
        this.metadata = metadata;
        updateNotification();
    }

    @Override
    public void onStyleChanged(NotificationStyle style) {
        this.style = style;
        updateNotification();
    }

    @Override
    public MediaMetadataCompat getMetadata() {
        return metadata;
    }

    @Override
    public NotificationStyle getNotificationStyle() {
        return style;
    }

    /** The notification now shown, or null. */
    public Notification getNotification() {
        return notification;
    }

    @Override
    protected void updateNotification() {
        sIsPlaying = playing;
        String title = null;
        String text = null;
        // The source is chosen in order: provider, then delegate, then metadata. With none of
        // them, no notification is posted and any shown one is left as it is.
        if (infoProvider != null) {
            MediaInfo2 info = infoProvider.getMediaInfo();
            title = info != null ? info.title : null;
            text = infoProvider.getNotificationText();
        } else if (notificationDelegate != null) {
            MediaInfo2 info = notificationDelegate.buildNotificationInfo();
            title = info != null ? info.title : null;
            text = info != null ? info.subtitle : null;
        } else if (metadata != null) {
            title = metadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE);
            text = metadata.getString(MediaMetadataCompat.METADATA_KEY_ARTIST);
        } else {
            return;
        }
        NotificationManager manager = notificationManager();
        // Android 8.0 (API 26) and later need a channel. It is created once with low importance.
        if (Build.VERSION.SDK_INT >= 26 && manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getPackageName(), NotificationManager.IMPORTANCE_LOW));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(getApplicationInfo().icon != 0 ? getApplicationInfo().icon : android.R.drawable.ic_media_play)
                .setContentTitle(title)
                .setContentText(text)
                .setOngoing(playing)
                .setContentIntent(servicePendingIntent(ACTION_TAP))
                .setDeleteIntent(servicePendingIntent(ACTION_STOP));
        // A style colour of 0 leaves the default colour.
        if (style != null && style.color != 0) {
            builder.setColor(style.color);
        }
        notification = builder.build();
        manager.notify(NOTIFICATION_ID, notification);
    }

    private PendingIntent servicePendingIntent(String action) {
        Intent intent = new Intent(this, BackgroundMusicService.class).setAction(action);
        // The request code comes from the action. FLAG_IMMUTABLE gives the mutability flag that
        // Android 12 (API 31) and later require.
        return PendingIntent.getService(this, action.hashCode(), intent, PendingIntent.FLAG_IMMUTABLE);
    }

    private NotificationManager notificationManager() {
        return (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
