/*
 * Presenter that builds the playback controls for a clip view. It creates a ClipPlayerDelegate as
 * the view holder, picks the floating-layer layout by host type, and supplies CodecConfigSelector
 * as the codec source.
 */
package app.live.ui;

import android.view.View;

//页面视图控制
public class ControllerLayerManager extends BasePresenter2<ClipPlayerDelegate> {
    private FragmentHostListener callback;

    public ControllerLayerManager(boolean baseBusiness, FragmentHostListener callback) {
        super(baseBusiness, callback);
        this.callback = callback;
    }

    public ClipPlayerDelegate createController(View rootView, FragmentHostListener h) {
        return new ClipPlayerDelegate(rootView, h);
    }

    protected ComponentHost createFloatingLayer() {
        // Full-screen hosts get one layout resource and every other host gets the other.
        if (callback instanceof FullscreenLayer) {
            return new ResourceLayoutFactory(getContext(), 2131427996);
        } else {
            return new ResourceLayoutFactory(getContext(), 2131427995);
        }
    }

    public PlayerHolder createViewBase(View rootView, FragmentHostListener h) {
        return createController(rootView, h);
    }

    /**
     * Tears the holder down in stop, detach, release order, then drops it and the container so a
     * repeated call does nothing.
     */
    public void release() {
        if (viewHolder != null) {
            viewHolder.onStop();
            viewHolder.onDetach();
            viewHolder.onRelease();
            viewHolder = null;
            playerContainer = null;
        }
    }

    protected CodecSelector createDataSource() {
        return new CodecConfigSelector();
    }
}
