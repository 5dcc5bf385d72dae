/*
 * Wraps an ActivityOptions built for Android N and later behind a private constructor. The only
 * way to create one is makeCustomAnimation, which takes an enter and an exit animation resource,
 * and toBundle hands the result to an activity start.
 */
package app.live.ui;

import android.annotation.TargetApi;
import android.app.ActivityOptions;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;

@TargetApi(Build.VERSION_CODES.N)
@RequiresApi(api = Build.VERSION_CODES.N)
class CompatActivityOptions {
    private final ActivityOptions options;

    private CompatActivityOptions(ActivityOptions options) {
        this.options = options;
    }

    public static CompatActivityOptions makeCustomAnimation(Context context, int enterResId, int exitResId) {
        return new CompatActivityOptions(ActivityOptions.makeCustomAnimation(context, enterResId, exitResId));
    }

    public Bundle toBundle() {
        return options.toBundle();
    }
}
