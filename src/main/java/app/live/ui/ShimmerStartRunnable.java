/*
 * Wraps a ShimmerLayout so that starting its shimmer can be passed around and run later as a
 * Runnable. create is the only way to get one, since the constructor is private.
 */
package app.live.ui;

import com.bilibili.bililive.videoclipplayer.ui.newdetail.widget.ShimmerLayout;

public final class ShimmerStartRunnable implements Runnable {
    private final ShimmerLayout layout;

    private ShimmerStartRunnable(ShimmerLayout layout) {
        this.layout = layout;
    }

    public static Runnable create(ShimmerLayout layout) {
        return new ShimmerStartRunnable(layout);
    }

    @Override
        public void run() {
            layout.startShimmer();
        }
}
