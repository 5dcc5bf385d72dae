/*
 * Declares a restricted-scope API 11+ contract that exposes a platform Notification.Builder and
 * builds a Notification from it.
 */
package app.live.ui;

import android.annotation.TargetApi;
import android.app.Notification;
import android.support.annotation.RequiresApi;
import android.support.annotation.RestrictTo;

@TargetApi(11)
@RequiresApi(11)
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public interface NotificationBuilderCompat {
    Notification build();

    Notification.Builder getBuilder();
}
