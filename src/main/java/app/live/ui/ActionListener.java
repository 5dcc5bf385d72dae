/*
 * Two click callbacks that the interaction fragment calls for its settings button and its close
 * buttons.
 */
package app.live.ui;

public interface ActionListener {
    void onPrimaryClick();

    void onSecondaryClick();
}
