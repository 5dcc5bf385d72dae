/*
 * Subclass of SystemBarHelperBase that lets views be added to and removed from the inherited
 * container.
 */
package app.live.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.view.ViewGroup;

@TargetApi(value = Build.VERSION_CODES.ICE_CREAM_SANDWICH)
@RequiresApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
class SystemBarCompat extends SystemBarHelperBase {
    SystemBarCompat(Context context, ViewGroup parent, View coordinatorLayout) {
        super(context, parent, coordinatorLayout);
    }

    public static SystemBarCompat getFor(ViewGroup parent) {
        // The cast throws ClassCastException when the object the base lookup returns is not a
        // SystemBarCompat.
        return (SystemBarCompat) SystemBarHelperBase.fromView(parent);
    }

    public void attachView(View coordinatorLayout) {
        container.add(coordinatorLayout);
    }

    public void detachView(View coordinatorLayout) {
        container.remove(coordinatorLayout);
    }
}
