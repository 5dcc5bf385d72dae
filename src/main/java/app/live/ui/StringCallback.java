/*
 * Contract for delivering one String message through onMessage.
 */
package app.live.ui;

public interface StringCallback {
    void onMessage(String msg);
}
