/*
 * Reports whether the app's notifications are enabled; areNotificationsEnabled exists only from
 * Android N, so the annotations limit callers to that level.
 */
package app.live.ui;

import android.annotation.TargetApi;
import android.app.NotificationManager;
import android.os.Build;
import android.support.annotation.RequiresApi;

@TargetApi(Build.VERSION_CODES.N)
@RequiresApi(Build.VERSION_CODES.N)
class NotificationUtils {
    public static boolean isNotificationEnabled(NotificationManager manager){
        return manager.areNotificationsEnabled();
    }
}
