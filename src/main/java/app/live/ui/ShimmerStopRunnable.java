/*
 * Counterpart of ShimmerStartRunnable: a Runnable, built only through create, that stops the
 * shimmer of the given ShimmerLayout when run.
 */
package app.live.ui;

import com.bilibili.bililive.videoclipplayer.ui.newdetail.widget.ShimmerLayout;

public final class ShimmerStopRunnable implements Runnable {
    private final ShimmerLayout layout;

    private ShimmerStopRunnable(ShimmerLayout layout) {
        this.layout = layout;
    }

    public static Runnable create(ShimmerLayout layout) {
        return new ShimmerStopRunnable(layout);
    }

    @Override
        public void run() {
            layout.stopShimmer();
        }
}
