/*
 * Drives a floating action button's behavior from an AppBarLayout in a CoordinatorLayout, passing
 * work to the base behavior only while scaling is enabled. With scaling off, the button stops
 * depending on the app bar and reports no custom layout. shouldShowFAB separately tells whether
 * enough of the app bar is showing.
 */
package android.support.design.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import app.live.ui.ViewHelper;

public class ScaleFabBehavior extends FloatingActionButton.Behavior {

    /**
     * Reused across shouldShowFAB calls so no Rect is allocated on each check.
     */
    private Rect bounds;
    private boolean scaleEnabled = true;

    public ScaleFabBehavior() {
        super();
    }

    /**
     * The attributes are ignored; this constructor lets the behavior be declared in a layout.
     */
    public ScaleFabBehavior(final Context context, final AttributeSet attrs) {
        super();
    }

    @Override
    public boolean layoutDependsOn(final CoordinatorLayout parent, final FloatingActionButton child,
            final View dependency) {
        // Returning false when disabled means CoordinatorLayout never sends app bar changes for
        // this button.
        if (scaleEnabled && dependency instanceof AppBarLayout) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean onDependentViewChanged(final CoordinatorLayout parent,
            final FloatingActionButton child,
            final View dependency) {
        if (scaleEnabled && super.onDependentViewChanged(parent, child, dependency)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean onLayoutChild(final CoordinatorLayout parent, final FloatingActionButton child,
            final int layoutDirection) {
        // Returning false when disabled makes CoordinatorLayout lay out the button itself.
        if (scaleEnabled && super.onLayoutChild(parent, child, layoutDirection)) {
            return true;
        } else {
            return false;
        }
    }

    public void setScaleEnable(final boolean scaleEnable) {
        this.scaleEnabled = scaleEnable;
    }

    public boolean shouldShowFAB(final CoordinatorLayout parent, final AppBarLayout child) {
        if (bounds == null) {
            bounds = new Rect();
        }
        final Rect childRect = bounds;
        ViewHelper.getDescendantRect(parent, child, childRect);
        // The app bar's bottom, in the parent's coordinates, is compared with its minimum visible
        // height; for example, a bottom of 120 against a minimum of 100 shows the button, while 80
        // does not.
        if (childRect.bottom > child.getMinimumHeightForVisibleOverlappingContent()) {
            return true;
        } else {
            return false;
        }
    }
}
