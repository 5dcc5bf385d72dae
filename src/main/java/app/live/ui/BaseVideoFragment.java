/*
 * Lets player plugins reach the overlay host one level up and check ad state in the current player
 * params. getHostComponent forwards to getHostFragment, so both return the same OverlayHost or
 * null.
 */
package app.live.ui;

import android.support.annotation.CallSuper;

import tv.danmaku.videoplayer.basic.context.AdParams;
import tv.danmaku.videoplayer.basic.context.PlayerParams;

public abstract class BaseVideoFragment extends AbstractPlayerPlugin {

    /**
     * Asks the host plugin for its own host component and returns it only when it is an
     * OverlayHost; with no host or any other type, null.
     */
    @CallSuper
    public OverlayHost getHostFragment() {
        if (host != null) {
            ComponentHost parent = ((AbstractPlayerPlugin) (Object) host).getHostComponent();
            if (parent instanceof OverlayHost) {
                return (OverlayHost) parent;
            }
        }
        return null;
    }

    @Override
    @CallSuper
    public ComponentHost getHostComponent() {
        return getHostFragment();
    }

    public boolean hasActiveAd() {
        PlayerParams params = getParams();
        // Each link is checked in turn, and any missing one gives false.
        if (params == null || params.c == null) {
            return false;
        }

        AdParams adParams = params.c.g().mAdParams;
        if (adParams == null || !adParams.b()) {
            return false;
        }

        return true;
    }
}
