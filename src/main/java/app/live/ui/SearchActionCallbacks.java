/*
 * Supplies an ActionMode callback that lets the selection mode start with the platform's own menu
 * and leaves every item to the platform.
 */
package app.live.ui;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

/** The text selection menu of the search box: the platform's own copy and paste actions, nothing added. */
public final class SearchActionCallbacks {
    private SearchActionCallbacks() {
    }

    public static ActionMode.Callback create() {
        return new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                // True lets the action mode start; without it no selection menu appears.
                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                // False leaves the click to the text view, which runs its own copy, paste or other
                // action.
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
            }
        };
    }
}
