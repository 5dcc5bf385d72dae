/*
 * Wraps a list row so it can be swiped sideways to uncover a menu beneath it, and supplies a
 * RecyclerView holder for that row. The constructor builds a SwipeLayout that holds the menu,
 * wrapped in a gravity LinearLayout, under the content view. It then creates a SwipeHolder, whose
 * constructor calls the subclass's bindViews on that layout. Inside the layout a ViewDragHelper
 * moves only the content view: direction 1 slides it right by up to the menu width, and direction
 * 2 slides it left by the same amount. state records open (1) or closed (2), and the outer
 * swipeEnabled flag decides whether touches reach the helper.
 */
package app.live.ui;

import android.content.Context;
import android.support.v4.widget.ViewDragHelper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public abstract class SwipeItem {

    /**
     * Its constructor runs inside the SwipeItem constructor, so bindViews executes before any
     * subclass constructor body; fields a subclass fills there keep their values only if they have
     * no initializer.
     */
    public class SwipeHolder extends RecyclerView.ViewHolder {
        public SwipeItem swipeItem;

        public SwipeHolder(SwipeItem swipeItem, View view) {
            super(view);
            this.swipeItem = swipeItem;
            bindViews(view);
        }

    }

    /**
     * Non-static inner class, so every touch reads the enclosing item's swipeEnabled. The menu
     * wrapper is added before the content, so the content draws on top and covers the menu until
     * it is dragged away.
     */
    class SwipeLayout extends FrameLayout {

        /**
         * Restricts dragging to contentView, clamps its horizontal travel to the menu width and
         * snaps it open or closed on release.
         */
        class DragCallback extends ViewDragHelper.Callback {
            @Override
            public void onEdgeDragStarted(int edgeFlags, int pointerId) {
                // Edge drags capture the content directly. The menu is hidden here and shown again
                // by onViewPositionChanged once the content moves off closedLeft.
                dragHelper.captureChildView(contentView, pointerId);
                if (menuWidth != 0) {
                    menuView.setVisibility(View.GONE);
                }
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                // Only overshoot in the current drag direction is clamped. With menuWidth 120:
                // direction 1, left 150, dx 5 gives 120; direction 2, left -150, dx -5 gives -120;
                // direction 2, left 30, dx 5 gives 0.
                if (direction == 1) {
                    if (left > menuWidth && dx > 0) {
                        return menuWidth;
                    } else if (left < 0 && dx < 0) {
                        return 0;
                    }
                } else if (left > 0 && dx > 0) {
                    return 0;
                } else if (left < (-1 * menuWidth) && dx < 0) {
                    return -1 * menuWidth;
                }
                return left;
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                // A non-zero range for the content lets ViewDragHelper start a drag on it even
                // when it has clickable children; other children get 0.
                if (contentView == child) {
                    return child.getWidth();
                }
                return 0;
            }

            @Override
            public int getViewVerticalDragRange(View child) {
                if (contentView == child) {
                    return child.getHeight();
                }
                return 0;
            }

            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                // The menu is shown only while the content is away from closedLeft, so a fully
                // closed row never reveals it.
                if (left != closedLeft) {
                    if (menuView.getVisibility() == View.GONE) {
                        menuView.setVisibility(View.VISIBLE);
                    }
                } else if (menuView.getVisibility() == View.VISIBLE) {
                    menuView.setVisibility(View.GONE);
                }
                invalidate();
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                super.onViewReleased(releasedChild, xvel, yvel);
                if (releasedChild == contentView) {
                    int openEdge;
                    // An open row (state 1) always closes on release. A closed row opens only once
                    // dragged past 20% of the menu width. With menuWidth 200 and direction 2 the
                    // threshold is -40, so left -30 closes and left -60 opens to -200.
                    if (direction == 1) {
                        if (contentView.getLeft() < ((int) (((float) menuWidth) * openRatio)) || state == 1) {
                            openEdge = closedLeft;
                            state = 2;
                        } else {
                            openEdge = menuWidth;
                            state = 1;
                        }
                    } else if (contentView.getLeft() > (-1 * ((int) (((float) menuWidth) * openRatio))) || state == 1) {
                        openEdge = closedLeft;
                        state = 2;
                    } else {
                        openEdge = -1 * menuWidth;
                        state = 1;
                    }
                    // smoothSlideViewTo only starts the slide; computeScroll keeps it moving frame
                    // by frame after this invalidation.
                    if (dragHelper.smoothSlideViewTo(contentView, openEdge, 0)) {
                        ViewHelper.postInvalidateOnAnimation(SwipeLayout.this);
                    }
                    invalidate();
                }
            }

            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                return child == contentView;
            }
        }

        private View contentView;
        private View menuView;
        private ViewDragHelper dragHelper;
        /**
         * 1 slides the content right and 2 slides it left; the value also selects edge tracking
         * and the menu gravity.
         */
        private int direction = 2;
        /**
         * 1 means open and 2 means closed; set by open, close and the release callback.
         */
        protected int state = 2;
        /**
         * Fraction of menuWidth the content must pass on release to snap open.
         */
        private float openRatio = 0.2f;
        private int closedLeft;
        /**
         * Read from the menu's width in onMeasure; while it is 0, every clamp and snap target is
         * 0.
         */
        private int menuWidth;

        public SwipeLayout(Context context) {
            super(context);
            // Runs with the default direction 2; setDirection updates edge tracking later.
            initDragHelper();
        }

        private View wrapWithGravity(View leftView) {
            LinearLayout linearLayout = new LinearLayout(getContext());
            linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Gravity.START for direction 1 and Gravity.END for direction 2, which puts the menu
            // on the side that the content uncovers.
            int gravity = 8388611;
            if (direction == 2) {
                gravity = 8388613;
            }
            linearLayout.setGravity(gravity);
            linearLayout.addView(leftView);
            return linearLayout;
        }

        private void initDragHelper() {
            int edge;
            // Sensitivity 1.0 keeps the helper's default touch slop. Edge flag 2 (EDGE_RIGHT) is
            // used for direction 2, otherwise 1 (EDGE_LEFT).
            dragHelper = ViewDragHelper.create(this, 1.0F, new DragCallback());
            ViewDragHelper dragHelper = this.dragHelper;
            if (direction == 2) {
                edge = 2;
            } else {
                edge = 1;
            }
            dragHelper.setEdgeTrackingEnabled(edge);
        }

        public void close() {
            // State is set before animating, so the release and intercept logic see it
            // immediately.
            state = 2;
            if (dragHelper.smoothSlideViewTo(contentView, closedLeft, 0)) {
                ViewHelper.postInvalidateOnAnimation(this);
            }
            invalidate();
        }

        @Override
        public void computeScroll() {
            super.computeScroll();
            // continueSettling returns true while the slide is still running; posting another
            // animation frame keeps calling this until it settles.
            if (dragHelper.continueSettling(true)) {
                ViewHelper.postInvalidateOnAnimation(this);
            }
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            // While closed, the menu is forced hidden before any gesture so it cannot show
            // through.
            if (state == 2) {
                menuView.setVisibility(View.GONE);
            }
            // With swipe disabled, FrameLayout's default interception applies and children receive
            // the touch.
            if (swipeEnabled) {
                return dragHelper.shouldInterceptTouchEvent(ev);
            }
            return super.onInterceptTouchEvent(ev);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            if (widthMeasureSpec != 0) {
                menuWidth = menuView.getWidth();
            }
        }

        public void open() {
            int edge;
            if (direction == 1) {
                edge = menuWidth;
            } else {
                edge = -1 * menuWidth;
            }
            state = 1;
            if (dragHelper.smoothSlideViewTo(contentView, edge, 0)) {
                ViewHelper.postInvalidateOnAnimation(this);
            }
            invalidate();
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (swipeEnabled) {
                dragHelper.processTouchEvent(event);
            }
            // Returning true for every event keeps this layout as the gesture's target even with
            // swipe disabled.
            return true;
        }

        public void setDirection(int direction) {
            this.direction = direction;
            ViewDragHelper dragHelper = this.dragHelper;
            // Keeps edge tracking in step with the new direction. The menu gravity is chosen in
            // setViews, so this must run before setViews, as it does in setupSwipeLayout.
            int i = direction == 2 ? 2 : 1;
            dragHelper.setEdgeTrackingEnabled(i);
        }

        public void setViews(View contentView, View leftView) {
            this.contentView = contentView;
            menuView = leftView;
            // The content rests at its layout origin when closed.
            closedLeft = 0;
            addView(wrapWithGravity(leftView));

            addView(contentView);
        }
    }

    protected SwipeLayout swipeLayout;
    private int swipeState;
    private boolean swipeEnabled = true;

    private SwipeHolder swipeHolder;
    private View menuView;
    private View contentView;
    private Context context;

    public SwipeItem(Context context, View menuView, View listItem) {
        // Starts the layout in direction 2, so the content swipes left.
        swipeState = 2;
        this.menuView = menuView;
        contentView = listItem;
        this.context = context;
        setupSwipeLayout();
    }

    public static SwipeItem getItemHolder(RecyclerView.ViewHolder holder) {
        // Valid only for holders made by getHolder; any other holder type throws
        // ClassCastException.
        return ((SwipeHolder) holder).swipeItem;
    }

    private void setupSwipeLayout() {
        swipeLayout = new SwipeLayout(context);
        swipeLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        swipeLayout.setDirection(swipeState);
        swipeLayout.setViews(contentView, menuView);
        // Created last so that bindViews sees the full tree, including the menu.
        swipeHolder = new SwipeHolder(this, swipeLayout);
    }

    public abstract void bindViews(View view);

    public void closeMenu() {
        swipeLayout.close();
    }

    public void disableSwipe() {
        swipeEnabled = false;
    }

    public void enableSwipe() {
        swipeEnabled = true;
    }

    public SwipeHolder getHolder() {
        return swipeHolder;
    }

    public void openMenu() {
        swipeLayout.open();
    }
}
