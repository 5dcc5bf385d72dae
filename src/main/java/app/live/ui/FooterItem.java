/*
 * Holds only the context it was made with, fixed at construction.
 */
package app.live.ui;

import android.content.Context;

/** A page's footer slot. */
public class FooterItem {
    public final Context context;

    public FooterItem(Context context) {
        this.context = context;
    }
}
