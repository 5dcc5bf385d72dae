package app.live.ui;

import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;

/** The movement method that lets links in a text be tapped. */
public final class MovementHelper {
    private MovementHelper() {
    }

    public static MovementMethod getInstance() {
        return LinkMovementMethod.getInstance();
    }
}
