/*
 * Starts a stack of activities in one call through Context.startActivities, which exists from API
 * 11.
 */
package app.live.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;

@TargetApi(11)
class ActivityStarterV11 {
    static void startActivities(Context context, Intent[] intents) {
        context.startActivities(intents);
    }
}
