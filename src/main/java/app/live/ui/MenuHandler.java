/*
 * Callbacks to inflate, finish and handle item selection for an options menu.
 */
package app.live.ui;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

public interface MenuHandler {
    void onMenuInflated(Menu menu, MenuInflater inflater);
    void onMenuCreated(Menu menu);
    boolean onMenuItemSelected(MenuItem menuItem);
}
