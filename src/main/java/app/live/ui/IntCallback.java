/*
 * Callback that receives one boxed Integer, which may be null.
 */
package app.live.ui;

public interface IntCallback {
    void onValue(Integer value);
}
