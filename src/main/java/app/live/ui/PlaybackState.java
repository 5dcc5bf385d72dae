/*
 * Process-wide holder for the current player status, filled through plain setters and pushed to
 * listeners kept in a SparseArray under integer type keys. notifyListeners sends the full snapshot
 * to every listener, notifyListener sends it to the one registered for a type, and
 * notifySeekListener sends only the seek fields. Setters alone notify nobody, so callers set
 * values first and then notify.
 */
package app.live.ui;

import android.util.SparseArray;

public class PlaybackState {
    private static PlaybackState INSTANCE = new PlaybackState();

    private PlaybackState() {
    }

    public static PlaybackState getInstance() {
        return INSTANCE;
    }

    /**
     * Keyed by listener type; the single-type notify methods silently skip a type with no entry.
     */
    private SparseArray<PlaybackListener> listeners = new SparseArray<>();

    public interface PlaybackListener {
        void onPlaybackUpdate(int type, int enable, int status, int errorCode, String errorMsg, int position, long duration, String trackInfo, int bufferedMs,
                              int frameCount, int positionMs);

        void onSeekUpdate(int mode, int seekCount, boolean seeking);
    }

    /**
     * Sent to listeners as 1 or 0; reset sets it and disable clears it.
     */
    private boolean enabled;

    private int status;
    private int errorCode;
    private String statusText = "";
    private String url = "";
    private long positionMs;
    private long durationMs;
    private long bufferedMs;
    private int frameCount;
    private int playerType;
    private int seekCount;
    private boolean seeking;
    private int mode = 0;

    public void setPlayerType(int type) {
        this.playerType = type;
    }

    public void setStatusDetail(int status, int errorCode, String errorText) {
        this.status = status;
        this.errorCode = errorCode;
        this.statusText = errorText;
    }

    /**
     * Writes the status triple through setStatusDetail, then puts the track info into the same url
     * field that setUrl writes.
     */
    public void setTrackInfo(int status, int errorCode, String errorText, String trackInfo) {
        setStatusDetail(status, errorCode, errorText);

        this.url = trackInfo;
    }

    public void setPositionMs(long positionMs) {
        this.positionMs = positionMs;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    public void setSeeking(boolean seeking) {
        this.seeking = seeking;
    }

    /**
     * Re-enables reporting and clears status, error code and text, but keeps position, duration,
     * buffer, url, frame count and the seek fields.
     */
    public void reset() {
        this.enabled = true;
        this.status = 0;
        this.errorCode = 0;
        this.statusText = "";
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setBufferedMs(long bufferedMs) {
        this.bufferedMs = bufferedMs;
    }

    public void setUrl(String trackInfo) {
        this.url = trackInfo;
    }

    public void disable() {
        this.enabled = false;
    }

    public void setFrameCount(int frameCount) {
        this.frameCount = frameCount;
    }

    public void setDurationMs(long duration) {
        this.durationMs = duration;
    }

    public void notifyListeners() {
        if (listeners != null) {
            int N = listeners.size();
            for (int i = 0; i < N; i++) {
                PlaybackListener listener = listeners.valueAt(i);
                // Position and buffer are narrowed to int, and the last argument is their sum
                // computed as long before the cast: 5,000 ms played plus 2,000 ms buffered gives
                // 7,000.
                listener.onPlaybackUpdate(playerType, enabled ? 1 : 0, status, errorCode, statusText,
                        (int) positionMs, durationMs, url, (int) bufferedMs, frameCount, (int) (positionMs + bufferedMs));
            }
        }
    }

    public void setSeekCount(int seekCount) {
        this.seekCount = seekCount;
    }

    public int getStatus() {
        return status;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void notifyListener(int type) {
        if (listeners != null) {
            PlaybackListener playbackListener = listeners.get(type);
            if (playbackListener != null) {
                playbackListener.onPlaybackUpdate(playerType, enabled ? 1 : 0, status, errorCode, statusText,
                        (int) positionMs, durationMs, url, (int) bufferedMs, frameCount, (int) (positionMs + bufferedMs));
            }
        }
    }

    /**
     * Sends only mode, seek count and the seeking flag; the playback fields are not included.
     */
    public void notifySeekListener(int type) {
        if (listeners != null) {
            PlaybackListener playbackListener = listeners.get(type);
            if (playbackListener != null) {
                playbackListener.onSeekUpdate(mode, seekCount, seeking);
            }
        }
    }
}
