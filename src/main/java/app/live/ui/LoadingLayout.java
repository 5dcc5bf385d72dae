/*
 * Header or footer view for a pull-to-refresh list that shows an arrow sliding sideways as the
 * user pulls. The constructor inflates a layout chosen by mode when the orientation is horizontal,
 * finds the inner frame and its arrow, and sets the frame's gravity from mode and orientation.
 * While a pull is in progress, moveArrow translates the arrow from the pull fraction, and setWidth
 * and setHeight resize this view through its own layout params.
 */
package app.live.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bilibili.bangumi.widget.viewpager.PullToRefreshBase;

@SuppressLint("ViewConstructor")
public class LoadingLayout extends FrameLayout {

    static final Interpolator LINEAR_INTERPOLATOR = new LinearInterpolator();
    protected final PullToRefreshBase.Mode mode;
    protected final PullToRefreshBase.Orientation orientation;
    protected final ImageView arrow;
    private FrameLayout contentLayout;
    /**
     * Sum of the 24 dp margin and the arrow's width as read in the constructor; moveArrow
     * subtracts the same margin and arrow width.
     */
    protected float pullOffset;

    public LoadingLayout(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.Orientation scrollDirection) {
        super(context);
        this.mode = mode;
        this.orientation = scrollDirection;
        if (scrollDirection == PullToRefreshBase.Orientation.HORIZONTAL) {
            switch (mode) {
                case PULL_FROM_END:
                    LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_loading_layout_horizontal_from_end, this);
                    break;
                case PULL_FROM_START:
                default:
                    LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_loading_layout_horizontal_from_start, this);
                    break;
            }
        }
        contentLayout = (FrameLayout) findViewById(R.id.fl_inner);
        arrow = (ImageView) contentLayout.findViewById(R.id.pull_to_refresh_image);
        pullOffset = BangumiUtils.dpToPx(getContext(), 24.0F) + arrow.getWidth();
        final FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) contentLayout.getLayoutParams();
        // PULL_FROM_END pins the inner frame to the top or left edge. PULL_FROM_START and any
        // other mode pin it to the bottom or right, with vertical orientation choosing the top or
        // bottom edge.
        switch (mode) {
            case PULL_FROM_END:
                lp.gravity = scrollDirection == PullToRefreshBase.Orientation.VERTICAL ? Gravity.TOP : Gravity.LEFT;
                break;
            case PULL_FROM_START:
            default:
                lp.gravity = scrollDirection == PullToRefreshBase.Orientation.VERTICAL ? Gravity.BOTTOM : Gravity.RIGHT;
                break;
        }
        showArrow();
    }

    public final void showArrow() {
        arrow.setVisibility(View.VISIBLE);
    }

    public final void moveArrow(float start) {
        // start is taken as a fraction of the content width. Example: with a 400 px width, start
        // 0.5, a 24 dp margin of 48 px at density 2 and a 40 px arrow, offset is 200 - 48 - 40 =
        // 112. The arrow then moves 112 px left when pulling from the start, or right otherwise.
        // Below start 0.22 the offset is not positive, and the arrow rests at 0.
        float offset = start * contentLayout.getWidth() - BangumiUtils.dpToPx(getContext(), 24.0F) - arrow.getWidth();
        if (offset > 0) {
            // pulling from the start moves the arrow the other way
            arrow.setTranslationX(offset * (mode == PullToRefreshBase.Mode.PULL_FROM_START ? -1 : 1));
        } else {
            arrow.setTranslationX(0);
        }
    }

    /**
     * Reports the size along the pull direction: width for horizontal, height for vertical or any
     * other value.
     */
    public final int getContentSize() {
        switch (orientation) {
            case HORIZONTAL:
                return contentLayout.getWidth();
            case VERTICAL:
            default:
                return contentLayout.getHeight();
        }
    }

    public final void setHeight(int height) {
        // Edits this view's existing layout params in place, so a parent must already have
        // assigned them; requestLayout makes the new size take effect.
        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.height = height;
        requestLayout();
    }

    public final void setWidth(int width) {
        // Same in-place change as setHeight, applied to the width.
        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.width = width;
        requestLayout();
    }
}
