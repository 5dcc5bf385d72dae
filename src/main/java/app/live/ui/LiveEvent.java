package app.live.ui;

/** A state change of the screen stream, posted on the event bus; its type as StreamingPresenter.onLiveEvent reads it. */
public class LiveEvent {
    public final int type;

    public LiveEvent(int type) {
        this.type = type;
    }
}
