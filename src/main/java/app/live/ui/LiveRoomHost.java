package app.live.ui;

import android.app.Activity;

/** The live room's player layer as its panels see it: its activity, its events, and room for a panel. */
public interface LiveRoomHost extends PlayerEventListener {

    Activity getActivity();

    /** Makes room for a panel (hides the controls that would cover it). */
    default void prepareForPanel() {
        onUserAction();
    }

    /** Whether the panel with this id may open now. */
    default boolean canShowPanel(int panelId) {
        return ensureLogin(panelId);
    }

    void postEvent(String event, Object... args);

    void dispatchEvent(String event, Object... args);
}
