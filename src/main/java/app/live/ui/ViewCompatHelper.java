/*
 * A static facade whose two methods delegate to a single ViewSource fixed in the static
 * initialiser. applyToView passes the view to bindView, and getHelperState returns what getHolder
 * returns.
 */
package app.live.ui;

import android.support.annotation.RestrictTo;
import android.view.View;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class ViewCompatHelper {
    private static ViewSource impl;

    static {
        // 根据系统版本选择实现
        if (android.os.Build.VERSION.SDK_INT >= 12) {
            impl = new ModernCompatImpl();
        } else {
            impl = new AnimatorCompat();
        }
    }

    public static PlayerController getHelperState() {
        return impl.getHolder();
    }

    /**
     * @param view 任意的控件实例
     */
    public static void applyToView(View view) {
        impl.bindView(view);
    }

}
