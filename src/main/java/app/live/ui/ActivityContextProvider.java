package app.live.ui;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;

public class ActivityContextProvider implements FragmentHostListener {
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
            if (100 == openType) {
                LiveRouter.openDefault(activity, momentId);
            } else if (300 == openType) {
                LiveRouter.openSecondary(activity, momentId);
            }
        }
    }

    @Override
    public Context getContext() {
        Activity activity = getActivity();
        if (activity != null) {
            return activity.getApplicationContext();
        }
        return null;
    }

    public CoreFactory createPlaybackHelper() {
        return new DefaultCoreFactory();
    }

    public RendererFactory2 createSurfaceHelper() {
        return new DefaultRendererFactory();
    }

    public ResolverHelper createNetworkHelper() {
        return new DefaultResolverHelper();
    }

    public PlaySourceFactory createStatsHelper() {
        return new DefaultPlaySourceFactory();
    }

    public ScalerFactory createLayerHelper() {
        return new DefaultScalerFactory();
    }

    public ResolverFactoryApi createVideoHelper() {
        return new DefaultResolverFactory();
    }

    public ConfigProvider getPlayerManager() {
        return PlayerConfigRegistry.getProvider();
    }
}
