package app.live.ui;

/** Hears the chat connection's state: -1 refreshing, 0 done, 1 failed, 2 signed in; start when the service went away. */
public interface StatusCallback {
    void onRefresh();

    void onLoadComplete();

    void onLoadFailed();

    void onLoadSuccess();

    void onLoadStart();
}
