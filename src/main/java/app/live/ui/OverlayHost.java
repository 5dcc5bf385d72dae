/*
 * Base for hosts that expose the player's view containers, loading overlay, panels and gesture
 * view through abstract getters. resolveGroup and findViewById are passed on to the ComponentHost
 * given at construction.
 */
package app.live.ui;

import android.support.annotation.IdRes;
import android.view.View;
import android.view.ViewGroup;

import com.bilibili.bililive.xplayer.view.GestureView;

public abstract class OverlayHost implements ComponentHost {

    private ComponentHost delegate;

    /**
     * holder must not be null, since both forwarded methods call it without a check.
     */
    public OverlayHost(ComponentHost holder) {
        delegate = holder;
    }

    public abstract ViewGroup getControlRoot();
    public abstract ViewGroup getOverlayRoot();
    public abstract ViewGroup getBottomContainer();

    public abstract LoadingOverlay getLoadingOverlay();

    public abstract HintView getPlayerPanels();

    public abstract GestureView getGestureView();

    @Override
    public ViewGroup resolveGroup(ViewGroup viewGroup) {
        return delegate.resolveGroup(viewGroup);
    }

    @Override
    public View findViewById(@IdRes int id) {
        return delegate.findViewById(id);
    }
}
