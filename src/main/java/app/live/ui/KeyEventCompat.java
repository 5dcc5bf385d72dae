/*
 * Picks a key-event implementation once at class load (the Honeycomb one from API 11, the base one
 * before that) and forwards every call to it.
 */
package app.live.ui;

import android.os.Build;
import android.view.KeyEvent;

public final class KeyEventCompat {
    static KeyEventImpl impl;

    static {
        if (Build.VERSION.SDK_INT >= 11) {
            impl = new KeyEventImplHoneycomb();
        } else {
            impl = new KeyEventImplBase();
        }
    }

    public static boolean hasMetaState(int metaState) {
        return impl.hasMetaState(metaState);
    }

    public static boolean hasMetaState(KeyEvent keyEvent) {
        // Reads the event's meta state and passes the int on, so this overload answers the same as
        // hasMetaState(int) for that state.
        return impl.hasMetaState(keyEvent.getMetaState());
    }

    public static boolean hasMetaStateFlags(KeyEvent keyEvent, int metaStateFlags) {
        return impl.hasMetaStateFlags(keyEvent.getMetaState(), metaStateFlags);
    }

    public static boolean matchesKeyEvent(KeyEvent keyEvent) {
        return impl.matchesKeyEvent(keyEvent);
    }
}
