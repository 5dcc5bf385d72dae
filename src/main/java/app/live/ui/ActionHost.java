/*
 * Declares a callback for reporting an action on a positioned item.
 */
package app.live.ui;

import android.view.View;

public interface ActionHost {

    interface ItemActionListener {
        void onItemAction(int pos, ActionHost actionHost, View view);
    }
}
