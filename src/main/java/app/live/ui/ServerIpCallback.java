package app.live.ui;

import rx.Subscriber;

/** Hears the chat server's address list: onStart before it is asked for, onSuccess with it; a failure leaves it unknown. */
public abstract class ServerIpCallback<T> {

    protected void onStart() {
    }

    protected abstract void onSuccess(T result);

    /** The subscriber that hands the list on to this callback. */
    public Subscriber<T> asSubscriber() {
        return new Subscriber<T>() {
            @Override
            public void onStart() {
                ServerIpCallback.this.onStart();
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                ErrorReporter.report(e);
            }

            @Override
            public void onNext(T result) {
                onSuccess(result);
            }
        };
    }
}
