/*
 * Wraps ActivityOptions made with custom enter and exit animation resources, and hands them out as
 * the Bundle that activity start calls take.
 */
package app.live.ui;

import android.annotation.TargetApi;
import android.app.ActivityOptions;
import android.content.Context;
import android.os.Bundle;

/**
 * Activity start options with custom enter and exit animations (API 23 and up).
 */
@TargetApi(23)
class Api23Animation {
    private final ActivityOptions options;

    /**
     * Private, so the only way to get one is makeCustomAnimation.
     */
    private Api23Animation(ActivityOptions options) {
        this.options = options;
    }

    static Api23Animation makeCustomAnimation(Context context, int enterAnim, int exitAnim) {
        return new Api23Animation(ActivityOptions.makeCustomAnimation(context, enterAnim, exitAnim));
    }

    Bundle toBundle() {
        return options.toBundle();
    }
}
