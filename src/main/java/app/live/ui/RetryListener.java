package app.live.ui;

/** The upload card's two actions: retry a failed upload, or (on its error mark) ask whether to give it up. */
public interface RetryListener {
    void onRetryClick();

    void onErrorClick();
}
