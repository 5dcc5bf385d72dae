package app.live.ui;

import android.os.Build;
import android.view.KeyEvent;

public final class KeyEventCompat {
    static KeyEventImpl a;

    static {
        if (Build.VERSION.SDK_INT >= 11) {
            a = new KeyEventImplHoneycomb();
        } else {
            a = new KeyEventImplBase();
        }
    }

    public static boolean a(int metaState) {
        return a.hasMetaState(metaState);
    }

    public static boolean a(KeyEvent keyEvent) {
        return a.hasMetaState(keyEvent.getMetaState());
    }

    public static boolean a(KeyEvent keyEvent, int metaStateFlags) {
        return a.hasMetaStateFlags(keyEvent.getMetaState(), metaStateFlags);
    }

    public static boolean b(KeyEvent keyEvent) {
        return a.matchesKeyEvent(keyEvent);
    }
}
