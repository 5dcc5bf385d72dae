/*
 * Static helpers that read and set system UI flags on an activity's decor view and install a
 * visibility listener on its content view. enterImmersiveMode hides the status and navigation bars
 * and uses layout flags that keep content stable. exitImmersiveMode shows the bars and keeps the
 * stable layout flags. Every method returns early for a null activity.
 */
package app.live.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.View;

public class SystemUiHelper
{
    @TargetApi(11)
    public static void setSystemUiFlags(Activity activity, int flags)
    {
        if (activity == null)
        {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        // setSystemUiVisibility replaces the whole flag set, so callers must pass every flag they
        // want.
        decor.setSystemUiVisibility(flags);
    }

    @TargetApi(11)
    public static int getSystemUiVisibility2(Activity activity)
    {
        if (activity == null)
        {
            return 0;
        }
        int visibility = activity.getWindow().getDecorView().getSystemUiVisibility();
        return visibility;
    }

    @TargetApi(11)
    public static void setSystemUiVisibilityListener(Activity activity, android.view.View.OnSystemUiVisibilityChangeListener listener)
    {
        if (activity == null)
        {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        // The listener goes on android.R.id.content, not on the decor view itself.
        decor.findViewById(android.R.id.content).setOnSystemUiVisibilityChangeListener(listener);
    }

    @TargetApi(16)
    public static void enterImmersiveMode(Activity activity)
    {
        if (activity == null)
        {
            return;
        }
        int flags = View.SYSTEM_UI_FLAG_FULLSCREEN |
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            // SYSTEM_UI_FLAG_IMMERSIVE exists from API 19. Below that, a hidden navigation bar
            // comes back on any user interaction.
            flags |= View.SYSTEM_UI_FLAG_IMMERSIVE;
        }

        setSystemUiFlags(activity, flags);
    }

    @TargetApi(16)
    public static void exitImmersiveMode(Activity activity)
    {
        if (activity == null)
        {
            return;
        }

        int visibility = getSystemUiVisibility2(activity);

        // The test is exact equality: only a flag set of LOW_PROFILE alone skips the change, and
        // any combination that includes it proceeds.
        if (visibility == View.SYSTEM_UI_FLAG_LOW_PROFILE)
        {
            return;
        }

        // FULLSCREEN and HIDE_NAVIGATION are dropped so both bars show, while the layout flags
        // keep content from shifting.
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            flags |= View.SYSTEM_UI_FLAG_IMMERSIVE;
        }
        setSystemUiFlags(activity, flags);
    }
}
