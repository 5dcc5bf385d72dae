package app.live.ui;

/** Posted on the event bus when the screen share is paused or goes on again. */
public class SharingEvent {
    public final boolean paused;

    public SharingEvent(boolean paused) {
        this.paused = paused;
    }
}
