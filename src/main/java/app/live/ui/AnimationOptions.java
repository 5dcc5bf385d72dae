/*
 * Hides per-API-level activity animation option objects behind one getExtras call, so callers can
 * get a Bundle without checking the SDK version. makeOptions picks the newest wrapper the running
 * device supports. Each nested subclass holds its implementation object and turns it into a
 * Bundle. Below API 16 the base class is returned, and its getExtras gives null, so callers must
 * accept a null Bundle.
 */
package app.live.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;

public class AnimationOptions {
    /**
     * Protected, so instances come only from makeOptions or from the subclasses.
     */
    protected AnimationOptions() {
    }

    public Bundle getExtras() {
        return null;
    }

    /**
     * Tests from the highest level down. On API 25 the first test (>= 24) wins and an Api24Options
     * is built. On API 22 the first two tests fail and Api21Options is used. On API 15 every test
     * fails and a plain AnimationOptions with null extras is returned.
     */
    public static AnimationOptions makeOptions(Context context, int enterAnim, int exitAnim) {
        return Build.VERSION.SDK_INT >= 24 ? new Api24Options(CompatActivityOptions.makeCustomAnimation(context, enterAnim, exitAnim)) : (Build.VERSION.SDK_INT >= 23 ? new Api23Options(Api23Animation.makeCustomAnimation(context, enterAnim, exitAnim)) : (Build.VERSION.SDK_INT >= 21 ? new Api21Options(CustomAnimationOptions.makeCustomAnimation(context, enterAnim, exitAnim)) : (Build.VERSION.SDK_INT >= 16 ? new Api16Options(CustomAnimationOptions2.makeCustomAnimation(context, enterAnim, exitAnim)) : new AnimationOptions())));
    }

    /**
     * Each subclass carries its minimum API so lint can check it is only built behind the matching
     * version test in makeOptions.
     */
    @TargetApi(21)
    @RequiresApi(21)
    static class Api21Options extends AnimationOptions {
        private final CustomAnimationOptions impl;

        Api21Options(CustomAnimationOptions impl) {
            this.impl = impl;
        }

        @Override
        public Bundle getExtras() {
            return this.impl.toBundle();
        }
    }

    @TargetApi(23)
    @RequiresApi(23)
    static class Api23Options extends AnimationOptions {
        private final Api23Animation impl;

        Api23Options(Api23Animation impl) {
            this.impl = impl;
        }

        @Override
        public Bundle getExtras() {
            return this.impl.toBundle();
        }
    }

    @TargetApi(24)
    @RequiresApi(24)
    static class Api24Options extends AnimationOptions {
        private final CompatActivityOptions impl;

        Api24Options(CompatActivityOptions impl) {
            this.impl = impl;
        }

        @Override
        public Bundle getExtras() {
            return this.impl.toBundle();
        }
    }

    @TargetApi(16)
    @RequiresApi(16)
    static class Api16Options extends AnimationOptions {
        private final CustomAnimationOptions2 impl;

        Api16Options(CustomAnimationOptions2 impl) {
            this.impl = impl;
        }

        @Override
        public Bundle getExtras() {
            return this.impl.toBundle();
        }
    }
}
