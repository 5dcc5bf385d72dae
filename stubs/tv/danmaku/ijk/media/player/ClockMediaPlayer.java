/*
 * Plays a timer in place of media: prepareAsync posts preparation to the main looper, start and
 * seekTo post completion for the time left, and pause, stop and release cancel it.
 */
package tv.danmaku.ijk.media.player;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Stand-in for the native player core (it can't be had): decodes nothing. It prepares on the main looper,
 * reports the duration it was given (what the resolved media says), plays a clock from start to that
 * duration, and completes. A duration of 0 (live, or unknown) plays without end.
 */
public class ClockMediaPlayer implements IMediaPlayer {
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_COMPLETED = 5;
    private static final int STATE_RELEASED = 6;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final long duration;
    private final int videoWidth;
    private final int videoHeight;
    private String dataSource;
    private int state = STATE_IDLE;
    private long position;
    private long startedAt;
    private OnPreparedListener onPrepared;
    private OnCompletionListener onCompletion;
    private OnErrorListener onError;
    private OnInfoListener onInfo;
    private final Runnable completeTask = new Runnable() {
        @Override
        public void run() {
            if (state == STATE_PLAYING) {
                position = duration;
                state = STATE_COMPLETED;
                if (onCompletion != null) {
                    onCompletion.onCompletion(ClockMediaPlayer.this);
                }
            }
        }
    };

    public ClockMediaPlayer(long durationMs, int videoWidth, int videoHeight) {
        this.duration = Math.max(0, durationMs);
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
    }

    @Override
    public void setDataSource(String path) {
        this.dataSource = path;
    }

    @Override
    public void prepareAsync() {
        if (state != STATE_IDLE) {
            return;
        }
        state = STATE_PREPARING;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (state != STATE_PREPARING) {
                    return;
                }
                if (dataSource == null || dataSource.isEmpty()) {
                    state = STATE_IDLE;
                    if (onError != null) {
                        onError.onError(ClockMediaPlayer.this, 1, -1004);
                    }
                    return;
                }
                state = STATE_PREPARED;
                if (onPrepared != null) {
                    onPrepared.onPrepared(ClockMediaPlayer.this);
                }
            }
        });
    }

    @Override
    public void start() {
        if (state == STATE_COMPLETED) {
            position = 0;
        } else if (state != STATE_PREPARED && state != STATE_PAUSED) {
            return;
        }
        boolean first = state == STATE_PREPARED && position == 0;
        state = STATE_PLAYING;
        startedAt = SystemClock.uptimeMillis();
        scheduleCompletion();
        if (first && onInfo != null) {
            onInfo.onInfo(this, MEDIA_INFO_VIDEO_RENDERING_START, 0);
        }
    }

    private void scheduleCompletion() {
        handler.removeCallbacks(completeTask);
        if (duration > 0 && state == STATE_PLAYING) {
            handler.postDelayed(completeTask, Math.max(0, duration - position));
        }
    }

    @Override
    public void pause() {
        if (state == STATE_PLAYING) {
            position = getCurrentPosition();
            state = STATE_PAUSED;
            handler.removeCallbacks(completeTask);
        }
    }

    @Override
    public void stop() {
        pause();
        handler.removeCallbacks(completeTask);
        if (state != STATE_RELEASED) {
            state = STATE_IDLE;
            position = 0;
        }
    }

    @Override
    public void release() {
        handler.removeCallbacksAndMessages(null);
        state = STATE_RELEASED;
    }

    @Override
    public void seekTo(long msec) {
        long target = Math.max(0, duration > 0 ? Math.min(msec, duration) : msec);
        position = target;
        startedAt = SystemClock.uptimeMillis();
        scheduleCompletion();
    }

    @Override
    public long getCurrentPosition() {
        if (state != STATE_PLAYING) {
            return position;
        }
        long now = position + SystemClock.uptimeMillis() - startedAt;
        return duration > 0 ? Math.min(now, duration) : now;
    }

    @Override
    public long getDuration() {
        return state == STATE_IDLE || state == STATE_PREPARING ? 0 : duration;
    }

    @Override
    public boolean isPlaying() {
        return state == STATE_PLAYING;
    }

    @Override
    public int getVideoWidth() {
        return videoWidth;
    }

    @Override
    public int getVideoHeight() {
        return videoHeight;
    }

    /**
     * Ignores both volumes because no audio is decoded, whereas the library's player applies them
     * to its sound.
     */
    @Override
    public void setVolume(float left, float right) {
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        this.onPrepared = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        this.onCompletion = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        this.onError = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        this.onInfo = listener;
    }
}
