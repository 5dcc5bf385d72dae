/*
 * Supplies a player host with its activity, application context and factories for the core,
 * renderer, resolvers, track sources, scaler and configuration. The activity is held only through
 * a weak reference, so each method that needs it first checks it is still alive and returns null
 * or does nothing otherwise. Device support is read once in the constructor and kept for the
 * factory choices, and each create method except createConfigProvider returns a newly built
 * object.
 */
package app.live.ui;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;

public class ActivityHostCallback implements FragmentHostListener {

    WeakReference<Activity> activityRef;
    private boolean useNativeCore;

    public ActivityHostCallback(Activity activity) {
        activityRef = new WeakReference<>(activity);
        useNativeCore = DeviceChecker2.isSupportedDevice();
    }

    public Activity getActivity() {
        return activityRef.get();
    }

    @Override
    public void onSizeChanged(int width, int height) {
        Activity activity = activityRef.get();
        if (activity == null) return;
    }

    @Override
    public Context getContext() {
        Activity activity = getActivity();
        if (activity != null) {
            // The application context is returned instead of the activity, so callers that keep it
            // do not hold the activity alive.
            return activity.getApplicationContext();
        }
        return null;
    }

    public CoreFactory createCoreFactory() {
        if (useNativeCore) {
            return new DefaultCoreFactory();
        } else {
            return new DefaultCoreFactory();
        }
    }

    public RendererFactory2 createRendererFactory() {
        if (useNativeCore) {
            return new NullResolverFactory();
        } else {
            return new NullResolverFactory();
        }
    }

    public ResolverHelper createResolverHelper() {
        return new MediaProviderFactory();
    }

    public PlaySourceFactory createTrackSourceFactory() {
        return new PlaySourceResolverFactory();
    }

    public ScalerFactory createScalerFactory() {
        return new DefaultPlayerFactory();
    }

    public ResolverFactoryApi createResolverFactory() {
        return new ResolverFactory();
    }

    public ConfigProvider createConfigProvider() {
        return FreeDataPrefs.getInstance();
    }
}
