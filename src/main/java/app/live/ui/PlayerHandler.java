package app.live.ui;

import android.os.Handler;
import android.os.Looper;

/** A handler on the main thread whose messages go to the given callback. */
public class PlayerHandler extends Handler {
    public PlayerHandler(Handler.Callback callback) {
        super(Looper.getMainLooper(), callback);
    }
}
