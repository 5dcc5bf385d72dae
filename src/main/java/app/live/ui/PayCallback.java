/*
 * Receives each payment outcome: success flag, message, code and the echoed channel.
 */
package app.live.ui;

public interface PayCallback {
    void onResult(boolean success, String message, int code, int payChannelId);
}
