/*
 * A smooth scroller for a RecyclerView. Once the target row is laid out, it inspects one child of
 * a container inside that row. It shifts the final scroll by the amount that child's laid-out
 * height falls short of its measured height. onTargetFound sets offsetHeight, calculateDtToFit
 * subtracts it from every fit distance, and the target index is cleared after its first use.
 * Scroll time is fixed at 1 ms, so the scroll ends almost at once.
 */
package app.live.ui;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class ScrollOffsetManager extends LinearSmoothScroller {
    private final Rect drawingRect = new Rect();
    private int targetPosition;
    /**
     * Set only when the child is shorter than measured, and it keeps its last value across later
     * targets.
     */
    private int offsetHeight;

    public ScrollOffsetManager(Context context, int targetPosition) {
        super(context);
        this.targetPosition = targetPosition;
    }

    @Override
    public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
        int base = super.calculateDtToFit(viewStart, viewEnd, boxStart, boxEnd, snapPreference);
        // Subtracting shifts the final position: a base of 40 px with an offset of 60 px gives a
        // scroll of -20 px.
        return base - this.offsetHeight;
    }

    @Override
    public int calculateDyToMakeVisible(View targetView, int snapPref) {
        return super.calculateDyToMakeVisible(targetView, snapPref);
    }

    @Override
    protected void onTargetFound(View targetView, RecyclerView.State state, RecyclerView.SmoothScroller.Action action) {
        ViewGroup replyContainer = (ViewGroup) targetView.findViewById(2131299320);
        // Requires an index within the container's child count; a negative index, as after
        // resetTarget, skips the adjustment.
        if (this.targetPosition >= 0 && replyContainer != null && replyContainer.getChildCount() >= 1 + this.targetPosition) {
            View child = replyContainer.getChildAt(this.targetPosition);
            if (child != null) {
                child.getDrawingRect(this.drawingRect);
                // getDrawingRect gives the laid-out height: a child laid out at 200 px but
                // measured at 260 px gives diff -60 and an offsetHeight of 60.
                int diff = this.drawingRect.height() - child.getMeasuredHeight();
                if (diff < 0) {
                    this.offsetHeight = -diff;
                }

                ((ViewGroup) targetView).offsetDescendantRectToMyCoords(child, this.drawingRect);
            }

            // Cleared after one use so later targets do not repeat the lookup.
            this.resetTarget();
        }

        super.onTargetFound(targetView, state, action);
    }

    protected int calculateTimeForScrolling(int distance) {
        // Returns 1 ms for any distance.
        return 1;
    }

    public void resetTarget() {
        this.targetPosition = -1;
    }
}
