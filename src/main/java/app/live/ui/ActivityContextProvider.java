/*
 * Keeps an activity only through a weak reference and uses it to open dialogs and supply a
 * context. Each call reads the reference again, so once the activity has been collected the calls
 * do nothing or return null. The create methods return a new fixed implementation on every call.
 */
package app.live.ui;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;

public class ActivityContextProvider implements FragmentHostListener {
    /**
     * Weak so that this provider alone never keeps the activity from being collected; read it with
     * get() each time rather than caching the result.
     */
    WeakReference<Activity> activityRef;

    public ActivityContextProvider(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    public Activity getActivity() {
        return this.activityRef.get();
    }

    @Override
    public void onOpenPage(int openType, int momentId) {
        Activity activity = this.activityRef.get();
        if (activity != null) {
            // Only open types 100 and 300 lead to a dialog; any other value is ignored without
            // error.
            if (100 == openType) {
                LiveRouter.showDialogById(activity, momentId);
            } else if (300 == openType) {
                LiveRouter.showNoticeDialogById(activity, momentId);
            }
        }
    }

    @Override
    public Context getContext() {
        Activity activity = getActivity();
        if (activity != null) {
            // Hands out the application context rather than the activity, so callers that keep it
            // do not hold the activity alive.
            return activity.getApplicationContext();
        }
        return null;
    }

    public CoreFactory createCoreFactory() {
        return new DefaultCoreFactory();
    }

    public RendererFactory2 createSurfaceHelper() {
        return new NullResolverFactory();
    }

    public ResolverHelper createResolverHelper() {
        return new MediaProviderFactory();
    }

    public PlaySourceFactory createStatsHelper() {
        return new PlaySourceResolverFactory();
    }

    public ScalerFactory createScalerFactory() {
        return new DefaultPlayerFactory();
    }

    public ResolverFactoryApi createResolverFactory() {
        return new ResolverFactory();
    }

    public ConfigProvider getPlayerManager() {
        return FreeDataPrefs.getInstance();
    }
}
