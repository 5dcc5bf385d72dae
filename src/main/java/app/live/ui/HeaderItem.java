/*
 * Holds only the context it was created with, in a public final field.
 */
package app.live.ui;

import android.content.Context;

/** A page's header slot. */
public class HeaderItem {
    public final Context context;

    public HeaderItem(Context context) {
        this.context = context;
    }
}
