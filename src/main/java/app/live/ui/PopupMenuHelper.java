/*
 * Extends the support-library PopupMenu so it can be built with or without a gravity and given an
 * item-click listener through setListener.
 */
package app.live.ui;

import android.content.Context;
import android.support.v7.widget.PopupMenu;
import android.view.View;

/**
 * A support-library popup menu anchored to a view.
 */
public class PopupMenuHelper extends PopupMenu {

    /**
     * Adds no methods to the support library's listener, so any OnMenuItemClickListener fits
     * setListener.
     */
    public interface PopupMenuListener extends PopupMenu.OnMenuItemClickListener {
    }

    public PopupMenuHelper(Context context, View anchor) {
        super(context, anchor);
    }

    public PopupMenuHelper(Context context, View anchor, int gravity) {
        super(context, anchor, gravity);
    }

    public void setListener(PopupMenu.OnMenuItemClickListener listener) {
        setOnMenuItemClickListener(listener);
    }
}
