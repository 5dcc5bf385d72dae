/*
 * Overlays a floating layout on the player container and scales it to the screen's shape. onBegin
 * calls ensureStore, which detaches any earlier overlay, inflates a fresh hidden one and passes it
 * to applyLayout. applyLayout resizes the overlay through updateLayoutSize and computeScaleFactor,
 * then shows it. Playback is then paused and keep-screen-on is cleared on the render view and its
 * root. onResume hides the overlay again.
 */
package app.live.ui;

import android.content.Context;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class PipPlayerView extends PlayerTimerFeature {
    /**
     * Candidate ratios of screen height to container width; the middle entry is the baseline, so a
     * matched ratio of 1.7 leaves sizes unchanged.
     */
    public static final float[] SCALE_FACTORS = new float[]{2.1F, 1.7F, 1.3F};
    private ViewGroup floatingContainer;

    private void updateLayoutSize() {
        if (floatingContainer == null) {
            return;
        }

        // resize sub-layer container
        View subLayerView = floatingContainer.findViewById(R.id.play_layer_container);
        ViewGroup.LayoutParams layoutParams = subLayerView.getLayoutParams();
        if (layoutParams == null) {
            return;
        }

        float scale = computeScaleFactor();
        // A ratio matching 2.1 gives 1.7/2.1 ≈ 0.81 and shrinks the layout, while 1.3 gives about
        // 1.31 and enlarges it; no match returns 1, so the factor becomes 1.7. The int width and
        // height are truncated by the compound multiply.
        float factor = SCALE_FACTORS[1] / scale;
        layoutParams.width *= factor;
        layoutParams.height *= factor;

        // resize title
        TextView titleView = (TextView) floatingContainer.findViewById(R.id.title);
        // getTextSize is in pixels, so setting it back with COMPLEX_UNIT_PX scales the current
        // size directly; ensureStore re-inflates first, so scaling starts from the inflated size.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, factor * titleView.getTextSize());

        // Changing LayoutParams in place does not trigger a new layout pass, so one is requested.
        floatingContainer.requestLayout();
    }

    private float computeScaleFactor() {
        ViewGroup store = getPlayerContainer();

        if (store == null) {
            return 1;
        }

        Context context = store.getContext();
        int minDimension = store.getWidth();
        float screenHeight = ScreenSize.getScreenHeight(context);
        // Example: a 1920 px screen height over a 1080 px container gives about 1.78, inside the
        // half-open window [1.6, 1.8), so 1.7 is returned. A zero width makes the float division
        // infinite, nothing matches, and 1 is returned.
        float factor = screenHeight / minDimension;

        for (int i = 0; i < SCALE_FACTORS.length; i++) {
            if (factor >= (SCALE_FACTORS[i] - 0.1f) && factor < (SCALE_FACTORS[i] + 0.1f)) {
                Log.e("Test", StringDecoder.decode(new byte[]{}) + i);
                return SCALE_FACTORS[i];
            }
        }

        return 1;
    }

    private void inflateView(Context context, ViewGroup store) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // With attachToRoot false the inflated view itself is returned; addView then attaches it
        // with MATCH_PARENT in both directions.
        floatingContainer = (ViewGroup) inflater.inflate(R.layout.bilibili_app_live_layout_window_float, store, false);
        hideFloatingView();
        store.addView(floatingContainer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private void setKeepScreenOn(boolean flag) {
        PlayerController3 context = getPlayerController();
        if (context != null) {
            View renderView = context.getRenderView();
            if (renderView != null) {
                renderView.setKeepScreenOn(flag);
                renderView.getRootView().setKeepScreenOn(flag);
            }
        }
    }

    private void ensureStore() {
        Context context = getContext();
        ViewGroup store = getPlayerContainer();

        if (context == null || store == null) {
            return;
        }

        // A view can have only one parent and addView throws if it already has one, so the old
        // overlay is removed from the container and from any other parent first.
        if (floatingContainer != null) {
            if (store.indexOfChild(floatingContainer) != -1) {
                store.removeView(floatingContainer);
            }
            ViewGroup parent = (ViewGroup) floatingContainer.getParent();
            if (parent != null) {
                parent.removeView(floatingContainer);
            }
        }
        inflateView(context, store);
        applyLayout();
        pausePlayback();
        setKeepScreenOn(false);

        Analytics4.report(StringDecoder.decode(new byte[]{}), new String[]{StringDecoder.decode(new byte[]{}), "2"});
    }

    private void applyLayout() {
        if (floatingContainer == null) {
            return;
        }
        updateLayoutSize();
        floatingContainer.setVisibility(View.VISIBLE);
    }

    private void hideFloatingView() {
        if (floatingContainer == null) {
            return;
        }
        floatingContainer.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        hideFloatingView();
    }

    @Override
    public void onBegin() {
        ensureStore();
    }
}
