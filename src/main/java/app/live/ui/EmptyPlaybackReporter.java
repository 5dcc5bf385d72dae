/*
 * Implements NotificationCallback with report methods that ignore every argument and do nothing.
 */
package app.live.ui;

import android.content.Context;

public class EmptyPlaybackReporter implements NotificationCallback {
    public void report(Context context, String key) {

    }

    public void reportWithPath(Context context, String key, String path) {

    }
}
