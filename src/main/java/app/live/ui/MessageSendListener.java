/*
 * Reports a sent message's outcome: failure text or the built item.
 */
package app.live.ui;

public interface MessageSendListener {
    void onMessageFailed(String message);

    void onMessageSent(DanmakuItem item);
}
