package app.live.ui;

import android.content.Context;
import android.os.Bundle;

/** Fetches what its provider stands for (a MediaResource) from the given parameters; null when there is none. */
public interface PlayHandle {
    Object execute(Context context, Bundle params) throws Exception;
}
