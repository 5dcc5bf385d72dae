package app.live.ui;

import android.app.Service;
import android.support.v4.media.MediaMetadataCompat;

/**
 * A service that plays media while the screen is away and shows it in a notification: the presenters
 * tell it when playback starts, pauses and stops, and read back what it shows.
 */
public abstract class MusicService extends Service {

    private int playMode;
    private int sourceType;
    private long position;
    protected boolean playing;

    /** Playback began: the service stays in the foreground. */
    public void start() {
        playing = true;
        updateNotification();
    }

    /** Playback is over: the service goes away. */
    public void stop() {
        playing = false;
        stopSelf();
    }

    public void onPlaybackStarted() {
        playing = true;
        updateNotification();
    }

    public void onPlaybackPaused() {
        playing = false;
        updateNotification();
    }

    public void updatePosition(long position) {
        this.position = position;
    }

    public long getPosition() {
        return position;
    }

    public void setPlayMode(int playMode) {
        this.playMode = playMode;
        updateNotification();
    }

    public int getPlayMode() {
        return playMode;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public int getSourceType() {
        return sourceType;
    }

    public boolean isPlaying() {
        return playing;
    }

    public abstract MediaMetadataCompat getMetadata();

    public abstract NotificationStyle getNotificationStyle();

    protected abstract void updateNotification();
}
