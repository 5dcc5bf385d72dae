/*
 * Holds static drawing values for fans-list adapters: a table of image resource ids keyed 0 to 9
 * that is filled once at class load, plus two colors and a background drawable. Each constructor
 * call overwrites the colors and background from the given context and the current night-theme
 * state. Because these fields are static, the most recently constructed adapter sets the values
 * that all subclasses read.
 */
package app.live.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;

abstract class FansAdapterBase extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Keyed by zero-based index 0 to 9 and filled in the static block below.
     */
    static SparseArray<Integer> rankIconIds = new SparseArray<Integer>(10);

    static int primaryColor;
    static int textColor;


    static Drawable emptyDrawable = new ColorDrawable(Color.TRANSPARENT);
    static Drawable backgroundDrawable;
    static {
        rankIconIds.put(0, 2131233284);
        rankIconIds.put(1, 2131233286);
        rankIconIds.put(2, 2131233287);
        rankIconIds.put(3, 2131233288);
        rankIconIds.put(4, 2131233289);
        rankIconIds.put(5, 2131233290);
        rankIconIds.put(6, 2131233291);
        rankIconIds.put(7, 2131233292);
        rankIconIds.put(8, 2131233293);
        rankIconIds.put(9, 2131233285);
    }

    /**
     * Picks one of two background colors depending on whether the night theme is active, then
     * resolves the primary color and a theme attribute color.
     */
    public FansAdapterBase(Context context) {
        if(ThemeHelper.isNightTheme()) {
            backgroundDrawable = new ColorDrawable(context.getResources().getColor(2131100025));
        } else {
            backgroundDrawable = new ColorDrawable(context.getResources().getColor(2131100034));
        }
        primaryColor = ColorUtils3.getColor(context, 2131100692);
        textColor = ColorUtils3.getAttrColor(context, 16842806);
    }

}
