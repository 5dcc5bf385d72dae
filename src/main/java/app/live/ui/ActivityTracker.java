/*
 * Counts created, started and resumed activities through application lifecycle callbacks,
 * remembers the resumed activity weakly, and publishes each counter change as an ActivityEvent on
 * a static stream. init creates the single instance and registers it, so getInstance and
 * isForeground rely on init having run first. A start pushes true onto the foreground subject at
 * once. A stop instead schedules a BackgroundCheckTask on the main looper BACKGROUND_TIME_OUT ms
 * later, which pushes false only if no activity is started by then, so switching between
 * activities does not report a trip to the background.
 */
package app.live.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

import rx.Observable;
import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;

/**
 * 统计Activity的开关
 */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * Set only by init; getInstance throws IllegalStateException while it is still null.
     */
    private static ActivityTracker instance;

    /**
     * Weak so the tracker never keeps a finished activity alive; it holds null when no tracked
     * activity is resumed.
     */
    private WeakReference<Activity> currentActivity;
    private Handler mainHandler;
    /**
     * Each counter rises in its create, start or resume callback and falls in the matching
     * destroy, stop or pause callback; opening B over A takes startedCount from 1 to 2, then A's
     * stop brings it back to 1.
     */
    private int resumedCount;
    private int startedCount;
    private int activityCount;

    public ActivityTracker() {
        // Bound to the main looper so the delayed background check runs on the UI thread, where
        // lifecycle callbacks also arrive, and the counters are read without races.
        mainHandler = new Handler(Looper.getMainLooper());
        currentActivity = new WeakReference<>(null);
    }

    public static ActivityTracker getInstance() {
        if (null == instance) {
            throw new IllegalStateException(flr.a(new byte[]{}));
        }
        return instance;
    }

    /**
     * Replaces any earlier instance; registering on the application context makes the callbacks
     * cover every activity in the process.
     */
    static void init(Context context) {
        instance = new ActivityTracker();
        Application app = (Application) context.getApplicationContext();
        app.registerActivityLifecycleCallbacks(instance);
    }

    @SuppressWarnings("unused")
    public static boolean isForeground() {
        // True while at least one activity is between onActivityStarted and onActivityStopped.
        return instance.startedCount > 0;
    }

    private static PublishSubject<ActivityEvent> activityEvents = PublishSubject.create();
    /**
     * A BehaviorSubject replays its latest value to new subscribers, but it has no value until the
     * first start or background check.
     */
    private static BehaviorSubject<Boolean> foregroundState = BehaviorSubject.create();

    @SuppressWarnings("unused")
    public static Observable<ActivityEvent> observeActivityEvents() {
        return activityEvents.asObservable();
    }

    public static Observable<Boolean> observeForeground() {
        return foregroundState.asObservable().distinctUntilChanged();
    }

    public WeakReference<Activity> getCurrentActivity() {
        return currentActivity;
    }

    /**
     * Runs from the delayed task; if an activity started during the delay, startedCount is above
     * zero and nothing is emitted.
     */
    final void checkBackground() {
        if (startedCount == 0) {
            foregroundState.onNext(Boolean.FALSE);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        ++activityCount;
        activityEvents.onNext(
                new ActivityEvent(ActivityEvent.LIFECYCLE, new WeakReference<>(activity),
                        activityCount - 1, activityCount)
        );
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        --activityCount;
        activityEvents.onNext(
                new ActivityEvent(ActivityEvent.LIFECYCLE, new WeakReference<>(activity),
                        activityCount + 1, activityCount)
        );
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Cleared only when the paused activity is the remembered one, so a late pause of activity
        // A after B has resumed leaves B in place.
        if (currentActivity.get() != null && currentActivity.get() == activity) {
            currentActivity = new WeakReference<>(null);
        }

        --resumedCount;
        activityEvents.onNext(
                new ActivityEvent(ActivityEvent.PAUSED, new WeakReference<>(activity),
                        resumedCount + 1, resumedCount)
        );
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = new WeakReference<>(activity);

        ++resumedCount;
        activityEvents.onNext(
                new ActivityEvent(ActivityEvent.PAUSED, new WeakReference<>(activity),
                        resumedCount - 1, resumedCount)
        );
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        ++startedCount;
        activityEvents.onNext(
                new ActivityEvent(ActivityEvent.STARTED, new WeakReference<>(activity),
                        startedCount - 1, startedCount)
        );
        // Sent on every start; the distinctUntilChanged in observeForeground collapses repeated
        // true values.
        foregroundState.onNext(Boolean.TRUE);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        --startedCount;
        activityEvents.onNext(
                new ActivityEvent(ActivityEvent.STARTED, new WeakReference<>(activity),
                        startedCount + 1, startedCount)
        );
        // Example: A stops, startedCount drops to 0 and the task is queued; if B starts within 100
        // ms the count is 1 when the task runs, so false is never sent.
        mainHandler.postDelayed(new BackgroundCheckTask(this), BACKGROUND_TIME_OUT);
    }

    public static class ActivityEvent {

        public static final int STARTED = 0;
        public static final int PAUSED = 1;
        public static final int LIFECYCLE = 2;

        public final int type;
        public final int count;
        public final int index;
        public final WeakReference<Activity> activity;

        /**
         * count receives the value before the change and index the value after it; a destroy
         * taking activityCount from 3 to 2 yields count 3 and index 2.
         */
        ActivityEvent(int type, WeakReference<Activity> activity, int indexBefore, int indexAfter) {
            this.type = type;
            this.activity = activity;
            this.count = indexBefore;
            this.index = indexAfter;
        }
    }

    /**
     * Delay in milliseconds before a stop is checked for a real move to the background.
     */
    private static final int BACKGROUND_TIME_OUT = 100;

}
