package app.live.ui;

import android.content.Context;
import android.os.Bundle;

/** What an action handler is called with: the caller's context and the arguments. */
public class ActionRequest {
    public final Context context;
    public final Bundle extras;

    public ActionRequest(Context context, Bundle extras) {
        this.context = context;
        this.extras = extras;
    }
}
