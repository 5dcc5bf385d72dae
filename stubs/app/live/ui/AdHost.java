package app.live.ui;

import android.content.Context;

/**
 * Ad SDK stand-in (ad services are not rebuilt): what the ad record manager asks of the app that hosts it.
 */
public interface AdHost {
    Context getContext();

    String getSessionId();

    /** The signed-in user's id, -1 when nobody is signed in. */
    long getUserId();

    String getClientId();
}
