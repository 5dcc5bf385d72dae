package app.live.ui;

import android.content.Context;

/**
 * Even spacing between the cells of a grid of the given number of columns.
 */
public class GridSpacingDecoration extends GridSpacingDecoration3 {

    public GridSpacingDecoration(int spacing, int spanCount, Context context) {
        super(spacing, spanCount);
    }
}
