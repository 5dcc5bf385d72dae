/*
 * Maps color resources and literal colors to colors for the current theme. Themes 1 and 2 keep
 * colors as given; any other theme swaps a fixed set of ids or values for the theme's primary,
 * dark, accent or translucent color.
 */
package app.live.ui;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;

public class ThemeColorResolver implements ColorUtils3.ColorResolver {
    @Override
    public int resolveColorRes(Context context, @ColorRes int resId) {
        // -1 stands for no resource here and resolves to 0 without a resource lookup.
        if (resId == -1) {
            return 0;
        }
        int theme = ThemeColors.getCurrentTheme(context);
        if (theme == 1 || theme == 2) {
            return context.getResources().getColor(resId);
        }
        // Two ids can share a role: both 2131100685 and 2131100692 give the primary color.
        if (resId == 2131100685 || resId == 2131100692) {
            return ThemeColors.getPrimaryColor(theme);
        }
        if (resId == 2131100686 || resId == 2131100693) {
            return ThemeColors.getDarkColor(theme);
        }
        if (resId == 2131100687) {
            return ThemeColors.getAccentColor(theme);
        }
        if (resId == 2131100688 || resId == 2131100650) {
            return ThemeColors.getTranslucentColor(theme);
        }
        // Any id outside the fixed set falls back to its plain resource color.
        return context.getResources().getColor(resId);
    }

    @Override
    public int resolveColorInt(Context context, @ColorInt int color) {
        int theme = ThemeColors.getCurrentTheme(context);
        if (theme == 1 || theme == 2) {
            return color;
        }
        // Only exact int matches are swapped; a color that differs in any bit, alpha included,
        // comes back unchanged.
        switch (color) {
            case -298343:
                return ThemeColors.getPrimaryColor(theme);
            case -4696463:
                return ThemeColors.getDarkColor(theme);
            case -4687727:
                return ThemeColors.getAccentColor(theme);
            case -1712306068:
                return ThemeColors.getTranslucentColor(theme);
            default:
                return color;
        }
    }
}
