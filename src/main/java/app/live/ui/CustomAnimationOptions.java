/*
 * Wraps the ActivityOptions from ActivityOptions.makeCustomAnimation, which requires API 21.
 * Callers supply the enter and exit animation resources and read the result as a Bundle through
 * toBundle, without holding the ActivityOptions themselves.
 */
package app.live.ui;

import android.annotation.TargetApi;
import android.app.ActivityOptions;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.RequiresApi;

@TargetApi(21)
@RequiresApi(21)
class CustomAnimationOptions {
    /**
     * Set once by the private constructor, so instances come only from makeCustomAnimation.
     */
    private final ActivityOptions options;

    private CustomAnimationOptions(ActivityOptions options) {
        this.options = options;
    }

    /**
     * Create an ActivityOptions specifying a custom animation to run when
     * the activity is displayed.
     */
    public static CustomAnimationOptions makeCustomAnimation(Context context,
                                                             int enterResId, int exitResId) {
        return new CustomAnimationOptions(
                ActivityOptions.makeCustomAnimation(context, enterResId, exitResId));
    }

    public Bundle toBundle() {
        return options.toBundle();
    }
}
