package app.live.ui;

/** A callback of the streamer's live API: a failure shows the screen's error, as ApiCallback2 does. */
public class DanmakuApiCallback<T> extends ApiCallback2<T> {

    public DanmakuApiCallback(BaseView view) {
        super(view);
    }
}
