package app.live.ui;

import android.app.Activity;

/** What a player panel asks of the player that hosts it. */
public interface PlayerEventListener {
    Activity getActivity();

    Activity getHostActivity();

    void postEvent(String event, Object... args);

    /** Told of a user's tap before a panel opens; the players have nothing to do then. */
    default void onUserAction() {
    }

    void onBackPressed();

    /** Whether the request may go on (the hosts implement it as their feature check). */
    default boolean ensureLogin(int requestCode) {
        return checkFeature(requestCode);
    }

    boolean checkFeature(int feature);
}
