package tv.danmaku.bili.widget;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the widget library's scrolling behavior that keeps views pinned to the bottom of a
 * coordinator layout: it holds the pinned views; their placement is left to their own layout.
 */
public class PinnedBottomScrollingBehavior extends CoordinatorLayout.Behavior<View> {
    private final List<View> pinnedViews = new ArrayList<>();

    public PinnedBottomScrollingBehavior() {
    }

    public PinnedBottomScrollingBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addPinnedView(View view) {
        if (!pinnedViews.contains(view)) {
            pinnedViews.add(view);
        }
    }

    public void removePinnedView(View view) {
        pinnedViews.remove(view);
    }
}
