/*
 * Callback that receives one DelayInfo result.
 */
package app.live.ui;

public interface ResultCallback {
    void onResult(DelayInfo info);
}
