/*
 * Base activity that reports each lifecycle step to the ActivityInfo tracing hooks, keeps stopped
 * and destroyed flags for subclasses to query, and applies night-theme handling. Night mode acts
 * in two places: getResources wraps every resource lookup according to ThemeUtils.isNightTheme,
 * and onPostCreate lays a tinted full-window FrameLayout over the decor view, which
 * removeOverlayView can find again by tag and take off. Tracing calls surround the super calls in
 * a fixed order, with start hooks before super and end hooks after it. Back presses pop the
 * fragment back stack first and finish the activity only when nothing was popped.
 */
package app.live.ui;

import android.app.ActivityManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bonree.agent.android.harvest.ActivityInfo;
import com.bonree.agent.android.instrumentation.Instrumented;

@Instrumented
public abstract class BaseAppActivity extends BaseActivity3 implements ActivityCompatHelper.PermissionResultCallback {

    private static final String TAG = StringDecoder.decode(new byte[]{});
    /**
     * Set true by onStop and back to false by onStart; it also reads false before the first
     * onStart, since the field defaults to false.
     */
    private boolean stopped;
    /**
     * Set once in onDestroy, after super has run, and never reset.
     */
    private boolean destroyed = false;

    static {
        // Runs once when the class is loaded and turns on AppCompat support for vector drawables
        // referenced from resources, for every activity in the process.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }
    /**
     * Read by onCreate to start tracing, so it must be set through _kamigakusi_setTrace before
     * onCreate runs; otherwise it is still null there.
     */
    public TraceContext trace ;
    @Override
    public void _kamigakusi_setTrace(TraceContext aTrace) {
        try {
            this.trace = aTrace ;

        } catch (Exception ex) {

        }
    }

    public int getCustomThemeId() {
        return -1;
    }

    /**
     * Looks up the mask by the same tag that addOverlayLayer sets; does nothing if the decor view
     * is not a ViewGroup or no view carries that tag.
     */
    public void removeOverlayView() {
        View root = getWindow().getDecorView();
        if (root instanceof ViewGroup) {
            View mask = root.findViewWithTag(StringDecoder.decode(new byte[]{}));
            if (mask != null)
                ((ViewGroup) root).removeView(mask);
        }
    }

    /**
     * Safe to call repeatedly, because an existing mask found by tag is reused. A new mask is
     * added at the last child index, so it draws above every other decor child and covers the
     * whole window with the night-mode colour.
     */
    public void addOverlayLayer() {
        View root = getWindow().getDecorView();
        if (root instanceof ViewGroup) {
            FrameLayout maskLayout = (FrameLayout) root.findViewWithTag(StringDecoder.decode(new byte[]{}));
            if (maskLayout == null) {
                maskLayout = new FrameLayout(this);
                maskLayout.setTag(StringDecoder.decode(new byte[]{}));
                maskLayout.setBackgroundResource(R.color.mask_of_window_in_night_mode);
                ((ViewGroup) root).addView(maskLayout, ((ViewGroup) root).getChildCount(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
    }

    public boolean isStopped() {
        return stopped;
    }

    public boolean isActivityDestroyed() {
        return destroyed;
    }

    @Override
    public void finish() {
        super.finish();
        // Reported after super.finish, so the ActivityInfo record matches a finish that has
        // already been requested.
        ActivityInfo.finishActivity(this.getClass().getName());
    }

    @Override
    public Resources getResources() {
        // Night state is read again from the application context on every call, so each resource
        // lookup reflects the current theme.
        return ThemeUtils.wrapResources(super.getResources(), ThemeUtils.isNightTheme(getApplicationContext()));
    }

    @Override
    public void onBackPressed() {
        boolean backStackPopped;
        try {
            // popBackStackImmediate throws IllegalStateException once the activity state has been
            // saved; that case counts as nothing popped, so the activity finishes instead of
            // crashing.
            backStackPopped = getSupportFragmentManager().popBackStackImmediate();
        } catch (IllegalStateException e) {
            backStackPopped = false;
        }
        if (!backStackPopped) {
            // Plays any exit shared-element transition before finishing.
            supportFinishAfterTransition();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        TraceHelper.begin("BaseAppCompatActivity");
        // If starting with the stored trace throws NoSuchFieldError, start is called once more
        // with a null context; a second NoSuchFieldError is swallowed so that onCreate still goes
        // on.
        try {
            TraceHelper.start(trace, "", null);
        } catch (NoSuchFieldError ex) {
            // retry once without a trace context
            while (true) {
                try {
                    TraceHelper.start(null, "", null);
                    break;
                } catch (NoSuchFieldError fx) {
                    break;
                }
            }
        }
        // The ActivityInfo start and end calls surround super.onCreate and the task description
        // setup, and TraceHelper.end closes the begin made at the top.
        ActivityInfo.startTraceActivity(this.getClass().getName());
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // TaskDescription needs API 21. With a null label and icon the system falls back to
            // the activity's own, and only the recents colour comes from the theme's
            // colorWindowBackground.
            ActivityManager.TaskDescription taskDescription = new ActivityManager.TaskDescription(null, null, ThemeUtils.getThemeColor(this, R.attr.colorWindowBackground));
            setTaskDescription(taskDescription);
        }

        ActivityInfo.endTraceActivity(this.getClass().getName());
        TraceHelper.end();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyed = true;
    }

    @Override
    public void onPause() {
        // The pause is reported before super.onPause runs.
        ActivityInfo.pauseActivity(this.getClass().getName());
        super.onPause();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after super.onPostCreate, so the decor view already exists when the mask is added
        // to it.
        if (ThemeUtils.isNightTheme(getApplicationContext())) {
            this.addOverlayLayer();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // PermissionUtils gets the result first; super sees it only when PermissionUtils returns
        // false.
        if (!PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        // The resume trace surrounds super.onResume and is closed by endResumeTrace.
        ActivityInfo.resumeActivity(this.getClass().getName(), this.getClass().getName());
        super.onResume();
        ActivityInfo.endResumeTrace(this.getClass().getName());
    }

    @Override
    public void onStart() {
        // FragmentLifecycle is told before the trace starts and before super; stopped is cleared
        // only after super.onStart has returned.
        FragmentLifecycle.getInstance().onStart();
        ActivityInfo.onStartTrace(this.getClass().getName());
        super.onStart();
        stopped = false;
        ActivityInfo.endStartTrace(this.getClass().getName());
    }

    @Override
    public void onStop() {
        // The mirror of onStart: FragmentLifecycle and ActivityInfo are told before super, and
        // stopped is set after it.
        FragmentLifecycle.getInstance().onStop();
        ActivityInfo.stopActivity();
        super.onStop();
        stopped = true;
    }



}
