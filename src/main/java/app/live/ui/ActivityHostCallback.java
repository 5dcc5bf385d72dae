package app.live.ui;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;

public class ActivityHostCallback implements FragmentHostListener {

    WeakReference<Activity> activityRef;
    private boolean useNativeCore;

    public ActivityHostCallback(Activity activity) {
        activityRef = new WeakReference<>(activity);
        useNativeCore = DeviceCapability.isSupported(activity);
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
            return activity.getApplicationContext();
        }
        return null;
    }

    public CoreFactory createCoreFactory() {
        if (useNativeCore) {
            return new ModernCoreFactory();
        } else {
            return new LegacyCoreFactory();
        }
    }

    public RendererFactory2 createRendererFactory() {
        if (useNativeCore) {
            return new NativeRenderer();
        } else {
            return new LegacyRenderer();
        }
    }

    public ResolverHelper createResolverHelper() {
        return new DefaultResolverHelper();
    }

    public PlaySourceFactory createTrackSourceFactory() {
        return new ProviderTrackSource();
    }

    public ScalerFactory createScalerFactory() {
        return new VideoScalerImpl();
    }

    public ResolverFactoryApi createResolverFactory() {
        return new ResolverFactory();
    }

    public ConfigProvider createConfigProvider() {
        return PlayerDefaults.getInstance();
    }
}
