/*
 * Wraps the platform ActivityOptions built from an enter and an exit animation resource, offering
 * only creation and conversion to a Bundle for starting an activity with those transitions.
 */
package app.live.ui;

import android.annotation.TargetApi;
import android.app.ActivityOptions;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.RequiresApi;

@TargetApi(16)
@RequiresApi(16)
class CustomAnimationOptions2 {
    /**
     * Set only by the private constructor, so instances come solely from makeCustomAnimation.
     */
    private final ActivityOptions options;

    private CustomAnimationOptions2(ActivityOptions options) {
        this.options = options;
    }

    public static CustomAnimationOptions2 makeCustomAnimation(Context context, int enterResId, int exitResId) {
        return new CustomAnimationOptions2(ActivityOptions.makeCustomAnimation(context, enterResId, exitResId));
    }

    public Bundle toBundle() {
        return options.toBundle();
    }

}
