package app.live.ui;

import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import tv.danmaku.videoplayer.basic.context.PlayerParams;

/**
 * The one clip that a feed plays inline: where it plays, what, and whether it is playing (the player core is not
 * part of this program). A page that leaves the
 * screen pauses it; one that comes back resumes it.
 */
public class VideoPlayerManager {
    private static final VideoPlayerManager INSTANCE = new VideoPlayerManager();

    private ViewGroup container;
    private PlayerParams params;
    private boolean playing;
    private boolean pausedByPage;

    public static VideoPlayerManager getInstance() {
        return INSTANCE;
    }

    public void attach(ViewGroup container, FragmentManager fragmentManager) {
        this.container = container;
    }

    public void play(PlayerParams params, FragmentHostListener host, PlayerEventListener eventListener) {
        this.params = params;
        playing = container != null;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void pause() {
        playing = false;
    }

    public void stop() {
        playing = false;
        params = null;
    }

    public void release() {
        stop();
        container = null;
    }

    public void onPageInvisible() {
        pausedByPage = playing;
        pause();
    }

    public void onPageVisible() {
        if (pausedByPage && params != null && container != null) {
            playing = true;
        }
        pausedByPage = false;
    }

    /** What the player hands back: an event's number and its values. */
    public interface PlayerEventListener {
        void onPlayerEvent(int event, Object[] values);
    }
}
