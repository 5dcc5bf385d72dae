/*
 * Declares what an activity's system-bar controller must offer: showing and hiding the bars, an
 * active flag, a resumed check, and a listener given visibility changes as int flags. The
 * constructor takes the activity but keeps nothing.
 */
package app.live.ui;

import android.app.Activity;

/** Shows and hides an activity's system bars; ImmersiveModeHelper is the implementation. */
public abstract class SystemUiController {

    public interface VisibilityListener {
        void onSystemUiVisibilityChange(int flags);
    }

    public SystemUiController(Activity activity) {
    }

    public abstract void setVisibilityListener(VisibilityListener listener);

    public abstract void setActive(boolean active);

    public abstract boolean isActive();

    public abstract boolean isResumed();

    public abstract void showSystemUi();

    public abstract void requestHideSystemUi();

    public abstract void hideSystemUi();
}
