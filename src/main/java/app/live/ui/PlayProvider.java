package app.live.ui;

import android.content.Context;
import android.os.Bundle;

/** Provides, by name, the handle that fetches one kind of media (a pre-roll ad's) from the given parameters. */
public interface PlayProvider {
    PlayHandle provide(Context context, Bundle params);
}
