package app.live.ui;

import android.app.Activity;

/** The live room's player layer as its panels see it: its activity, its events, and room for a panel. */
public interface LiveRoomHost {

    Activity getActivity();

    /** Makes room for a panel (hides the controls that would cover it). */
    void prepareForPanel();

    /** Whether the panel with this id may open now. */
    boolean canShowPanel(int panelId);

    void postEvent(String event, Object... args);

    void dispatchEvent(String event, Object... args);
}
