/*
 * Two calls a nested-scrolling child provides: whether it is enabled, and stopping it.
 */
package app.live.ui;

public interface NestedScrollingChildCompat {
    boolean isNestedScrollingEnabled();

    void stopNestedScroll();
}
