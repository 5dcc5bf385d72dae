package app.live.ui;

import android.content.Context;

/** A thin divider under a list's items in the given colour; a value that is no resource id (the action menu's 1) keeps the default colour. */
public class ListDividerDecoration extends ListItemDecoration {
    public ListDividerDecoration(Context context, int colorRes) {
        super(context, colorRes >>> 24 == 0 ? 0 : colorRes);
    }
}
