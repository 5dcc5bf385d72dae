package app.live.ui;

import android.content.Context;

/** The web session's account listener in debug builds (nothing in the code tells it apart from the default one). */
public class DebugAccountListener extends DefaultAccountListener {
    public DebugAccountListener(Context context) {
        super(context);
    }
}
