/*
 * Callbacks for a finished search, fired either with a raw query or with a query plus a resolved
 * URI to open.
 */
package app.live.ui;

import android.net.Uri;

public interface SearchListener {
    void onSearchUri(String query,Uri uri);

    void onSearchQuery(String query);
}
