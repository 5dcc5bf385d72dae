/*
 * Callback interface whose onResult receives a PlayerEventBean.
 */
package app.live.ui;

public interface ResultCallback2 {
    void onResult(PlayerEventBean eventBean);
}
