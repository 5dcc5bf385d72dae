package app.live.ui;

/** Told how giving coins ended: the server's message, its error code (0 when done) and the coins given. */
public interface CoinCallback {
    void onResult(boolean success, String message, int code, int reward);
}
