/*
 * Starts a stack of activities in one call, with start options such as animation bundles, through
 * the API 16 overload of Context.startActivities.
 */
package app.live.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

@TargetApi(16)
class ActivityStarterV16 {
    static void startActivities(Context context, Intent[] intents, Bundle options) {
        context.startActivities(intents, options);
    }
}
