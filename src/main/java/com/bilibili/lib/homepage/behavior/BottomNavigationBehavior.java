package com.bilibili.lib.homepage.behavior;

import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.view.View;

/**
 * The home's bottom navigation bar behaviour: the bar slides down out of sight while the content
 * scrolls down and back while it scrolls up; the live tab's floating button (the synced view) moves
 * with it.
 */
public class BottomNavigationBehavior extends CoordinatorLayout.Behavior<View> {
    private View syncLiveFABView;

    public void setSyncLiveFABView(View view) {
        syncLiveFABView = view;
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout parent, View child, View directTarget, View target,
                                       int axes, int type) {
        return (axes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout parent, View child, View target, int dx, int dy,
                                  int[] consumed, int type) {
        float offset = Math.max(0, Math.min(child.getHeight(), child.getTranslationY() + dy));
        child.setTranslationY(offset);
        if (syncLiveFABView != null) {
            syncLiveFABView.setTranslationY(offset);
        }
    }
}
