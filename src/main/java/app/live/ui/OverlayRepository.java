package app.live.ui;

import rx.Observable;
import rx.Subscriber;

/** Whether a refresh of the chat home is still in progress: none runs beside the list's own. */
public class OverlayRepository {
    public static void loadFlag(Subscriber<Boolean> subscriber) {
        Observable.just(false).subscribe(subscriber);
    }
}
