package tv.danmaku.bili.resizablelayout;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the resizable video layout library (it can't be had): a frame the viewer may scale, move and
 * rotate. The stand-in keeps its transform as the view's scale, translation and rotation.
 */
public class ResizableLayout extends FrameLayout {
    private boolean scalable;
    private boolean movable;
    private boolean rotatable;
    private boolean hitRectAvailable;

    public ResizableLayout(Context context) {
        super(context);
    }

    public ResizableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScalable(boolean scalable) {
        this.scalable = scalable;
    }

    public void setMovable(boolean movable) {
        this.movable = movable;
    }

    public void setRotatable(boolean rotatable) {
        this.rotatable = rotatable;
    }

    public void setHitRectAvailable(boolean available) {
        this.hitRectAvailable = available;
    }

    /** The viewer scaled, moved or rotated the frame. */
    public boolean isTransformed() {
        return getScaleX() != 1f || getScaleY() != 1f || getTranslationX() != 0f || getTranslationY() != 0f || getRotation() != 0f;
    }

    public void resetScale() {
        setScaleX(1f);
        setScaleY(1f);
    }

    public void resetOffset() {
        setTranslationX(0f);
        setTranslationY(0f);
    }

    public void restoreTransform() {
        resetScale();
        resetOffset();
        setRotation(0f);
    }

    public void resetAnimated(Animator.AnimatorListener listener) {
        animate().scaleX(1f).scaleY(1f).translationX(0f).translationY(0f).rotation(0f).setListener(listener).start();
    }
}
