/*
 * Callback contract for four player lifecycle stages, each handed the PlayerController involved
 * and restricted to the library group.
 */
package app.live.ui;

import android.support.annotation.RestrictTo;

@RestrictTo({RestrictTo.Scope.LIBRARY_GROUP})
public interface LifecycleListener {
    void onPrepare(PlayerController playerController);

    void onStart(PlayerController playerController);

    void onStop(PlayerController playerController);

    void onRelease(PlayerController playerController);
}
