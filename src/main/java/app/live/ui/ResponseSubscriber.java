package app.live.ui;

import rx.Subscriber;

/**
 * An Rx subscriber bound to a view: onRequestStart when it starts, onRequestFailed on an error,
 * onFinish when the stream ends either way. Each hook does nothing unless overridden.
 */
public class ResponseSubscriber<T> extends Subscriber<T> {
    private final BaseView view;

    public ResponseSubscriber(BaseView view) {
        this.view = view;
    }

    @Override
    public void onStart() {
        onPrepare();
        onRequestStart();
    }

    protected void onPrepare() {
    }

    protected void onRequestStart() {
    }

    protected void onRequestFailed() {
    }

    protected void onFinish() {
    }

    @Override
    public void onNext(T t) {
    }

    @Override
    public void onCompleted() {
        onFinish();
    }

    @Override
    public void onError(Throwable e) {
        onRequestFailed();
        onFinish();
    }
}
