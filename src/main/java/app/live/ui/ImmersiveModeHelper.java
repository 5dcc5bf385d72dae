/*
 * Drives immersive hiding of the system bars for one activity, using a Handler on the constructing
 * thread. showSystemUi reveals the bars, and requestHideSystemUi posts delayRunnable to mark a
 * hide as pending. hideSystemUi marks the hide as pending at once and calls scheduleHide, which
 * hides the bars once hidePending is set. The active flag gates most calls and the visibility
 * callback, and resumed decides whether delayed steps still apply.
 */
package app.live.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Handler;
import android.view.View;

import java.lang.ref.WeakReference;

@TargetApi(11)
public class ImmersiveModeHelper extends SystemUiController
{
    /**
     * A weak reference keeps the helper from holding a finished activity. Each method that needs
     * the activity returns early once it is cleared.
     */
    private WeakReference<Activity> activityRef;
    private Handler handler = new Handler();
    private boolean active;
    private boolean resumed;
    private boolean hidePending;
    private SystemUiController.VisibilityListener listener;
    private Runnable hideRunnable = new Runnable()
    {
        public void run()
        {
            scheduleHide();
        }
    };

    private Runnable delayRunnable = new Runnable()
    {
        public void run()
        {
            // Does nothing if showSystemUi has cleared resumed and no later call has set it again.
            if (!resumed)
            {
                return;
            }
            hidePending = true;
        }
    };

    private View.OnSystemUiVisibilityChangeListener visibilityListener = new View.OnSystemUiVisibilityChangeListener()
    {
        public void onSystemUiVisibilityChange(int flags)
        {
            // Events reach the listener only while the helper is active and a listener is set.
            if (!active || listener == null)
            {
                return;
            }
            listener.onSystemUiVisibilityChange(flags);
        }
    };

    public ImmersiveModeHelper(Activity activity)
    {
        super(activity);
        activityRef = new WeakReference(activity);
    }

    // Hides the system bars once a hide is pending, otherwise checks again after a second.
    private void scheduleHide()
    {
        // showSystemUi clears resumed, and setActive(false) clears active; either one stops this
        // step.
        if (!resumed || !active)
        {
            return;
        }
        Activity activity = activityRef.get();
        if (activity == null)
        {
            return;
        }
        if (hidePending)
        {
            // Cancelling first keeps a queued recheck from running after the bars are hidden.
            handler.removeCallbacks(hideRunnable);
            SystemUiHelper.enterImmersiveMode(activity);
            return;
        }
        handler.removeCallbacks(hideRunnable);
        handler.postDelayed(hideRunnable, 1000L);
    }

    @Override
    public void setVisibilityListener(SystemUiController.VisibilityListener listener)
    {
        Activity activity = activityRef.get();
        if (activity == null)
        {
            return;
        }
        this.listener = listener;
        // The listener is stored only while the activity exists. The framework callback goes
        // through visibilityListener, so the active check applies.
        SystemUiHelper.setSystemUiVisibilityListener(activity, visibilityListener);
    }

    @Override
    public void setActive(boolean active)
    {
        this.active = active;
    }

    @Override
    public boolean isActive()
    {
        return active;
    }

    @Override
    public boolean isResumed()
    {
        return resumed;
    }

    @Override
    public void showSystemUi()
    {
        // resumed is cleared even when inactive, so a queued delayRunnable will not set
        // hidePending.
        resumed = false;
        if (!active)
        {
            return;
        }
        Activity activity = activityRef.get();
        if (activity == null)
        {
            return;
        }
        handler.removeCallbacks(hideRunnable);
        handler.removeCallbacks(delayRunnable);
        // Removing delayRunnable first restarts the five-second delay, so repeated calls push it
        // back.
        handler.postDelayed(delayRunnable, 5000L);
        SystemUiHelper.exitImmersiveMode(activity);
    }

    @Override
    public void requestHideSystemUi()
    {
        resumed = true;
        if (!active)
        {
            return;
        }
        Activity activity = activityRef.get();
        if (activity != null)
        {
            handler.removeCallbacks(hideRunnable);
            // delayRunnable only sets hidePending after 100 ms; it does not hide the bars itself.
            handler.postDelayed(delayRunnable, 100L);
        }
    }

    @Override
    public void hideSystemUi()
    {
        handler.removeCallbacks(hideRunnable);
        handler.removeCallbacks(hideRunnable);
        // Because resumed and hidePending are set first, scheduleHide hides the bars immediately
        // whenever the helper is active and the activity exists.
        resumed = true;
        hidePending = true;
        scheduleHide();
    }
}
