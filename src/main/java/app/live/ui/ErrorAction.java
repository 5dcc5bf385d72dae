package app.live.ui;

import rx.functions.Action1;

/** Rx error actions for subscriptions whose errors are only logged or dropped. */
public final class ErrorAction {
    private ErrorAction() {
    }

    /** Logs the error and goes on. */
    public static Action1<Throwable> create() {
        return new LogErrorHandler("music");
    }

    /** Logs the error under the tag and goes on. */
    public static Action1<Throwable> withTag(String tag) {
        return new LogErrorHandler(tag);
    }

    /** Drops the error. */
    public static Action1<Throwable> empty() {
        return throwable -> { };
    }
}
