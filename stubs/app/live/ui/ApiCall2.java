package app.live.ui;

/**
 * Part of the network client stand-in: the call as callbacks see it
 * (see {@link ApiCall}, its one implementation).
 */
public interface ApiCall2<T> {
    void enqueue();

    void enqueue(ApiCallback<?> callback);

    T execute();

    void cancel();

    boolean isCanceled();

    okhttp3.Request request();
}
