package app.live.ui;

import android.view.View;

/**
 * Told when an item of a list is tapped: the view, its position and the item. The adapter calls
 * onItemClick; an implementor overrides the one of the three names it uses.
 */
public interface ItemAction<T> {
    default void onItemClick(View view, int position, T item) {
        onAction(view, position, item);
    }

    default void onAction(View view, int position, T item) {
        onItemAction(view, position, item);
    }

    default void onItemAction(View view, int position, T item) {
    }
}
