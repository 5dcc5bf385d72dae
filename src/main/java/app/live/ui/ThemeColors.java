/*
 * Derives per-theme color sets from five base ARGB colors at class load and resolves color
 * resource ids against the current theme. The static block makes a darker and a lighter HSV
 * variant of each base color. It stores base, darker, lighter and translucent values in
 * themeColors under each theme number. resolveColor reads the theme from preferences, or from
 * currentTheme once it is set. For themes other than 1 and 2, it swaps a few resource ids for the
 * theme's stored colors; every other id comes from resources.
 */
package app.live.ui;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.util.SparseArray;

public class ThemeColors {
    private static final String prefsFileName = StringDecoder.decode(new byte[]{});
    private static final String themeKeyName = StringDecoder.decode(new byte[]{});

    public static final int pinkColor;
    public static final int orangeColor;
    public static final int greyColor;
    public static final int blueColor;
    public static final int greenColor;

    public static final int pinkDarkColor;
    public static final int orangeDarkColor;
    public static final int greyDarkColor;
    public static final int blueDarkColor;
    public static final int greenDarkColor;

    /**
     * Keyed 1 to 7. Entries 1 and 2 are empty arrays, so the index getters below work only for 3
     * to 7; an unknown key yields null and a NullPointerException.
     */
    static final SparseArray<int[]> themeColors;
    static final SparseArray<String> themeNames;
    /**
     * -1 means unset; getCurrentTheme then reads preferences on each call without storing the
     * result.
     */
    static int currentTheme;

    static {
        // Shared scratch array. colorToHSV overwrites all three slots on every call, so nothing
        // carries over between colors.
        float[] hsv = new float[3];
        pinkColor = darken(-769226, hsv);
        orangeColor = darken(-16121, hsv);
        blueColor = darken(-14575885, hsv);
        greyColor = darken(-7617718, hsv);
        greenColor = darken(-6543440, hsv);

        // The Dark fields receive the lighten result; they fill slot 2 of each array, which
        // getDarkColor returns.
        pinkDarkColor = lighten(-769226, hsv);
        orangeDarkColor = lighten(-16121, hsv);
        greyDarkColor = lighten(-7617718, hsv);
        blueDarkColor = lighten(-14575885, hsv);
        greenDarkColor = lighten(-6543440, hsv);

        int count = 8;
        themeColors = new SparseArray(count);
        themeNames = new SparseArray(count);

        themeNames.put(2, "");
        themeNames.put(1, "");
        themeNames.put(3, "");
        themeNames.put(4, "");
        themeNames.put(5, "");
        themeNames.put(6, "");
        themeNames.put(7, "");

        // Each entry: base color, darkened, lightened, translucent darkened
        themeColors.put(2, new int[] {});
        themeColors.put(1, new int[] {});
        themeColors.put(3, new int[] {-769226, pinkColor, pinkDarkColor, withAlpha(pinkColor)});
        themeColors.put(4, new int[] {-16121, orangeColor, orangeDarkColor, withAlpha(orangeColor)});
        themeColors.put(5, new int[] {-7617718, greyColor, greyDarkColor, withAlpha(greyColor)});
        themeColors.put(6, new int[] {-14575885, blueColor, blueDarkColor, withAlpha(blueColor)});
        themeColors.put(7, new int[] {-6543440, greenColor, greenDarkColor, withAlpha(greenColor)});

        currentTheme = -1;
    }

    @ColorInt
    public static int getThemeColor(Context context, @ColorRes int attrColor) {
        return resolveColor(context, attrColor);
    }

    public static boolean isNightMode(Context context) {
        int themeMode = PrefsHelper2.getPrefs(context, StringDecoder.decode(new byte[]{}))
                .getInt(StringDecoder.decode(new byte[]{}), 2);
        // The default is 2 when the key is missing, so only a stored 1 reports true.
        return themeMode == 1;
    }

    @ColorInt
    public static int getPrimaryColor(int theme) {
        int[] colors = themeColors.get(theme);
        return colors[0];
    }

    @ColorInt
    public static int getDarkColor(int theme) {
        int[] colors = themeColors.get(theme);
        return colors[2];
    }

    /**
     * Slot 1 holds the darken result.
     */
    @ColorInt
    public static int getAccentColor(int theme) {
        int[] colors = themeColors.get(theme);
        return colors[1];
    }

    @ColorInt
    public static int getTranslucentColor(int theme) {
        int[] colors = themeColors.get(theme);
        return colors[3];
    }

    /**
     * Scales the HSV value by 0.8 and keeps hue and saturation; for example, 0.5 becomes 0.4.
     */
    private static int darken(int srcColor, float[] hsv) {
        Color.colorToHSV(srcColor, hsv);
        hsv[2] -= 0.2f * hsv[2];
        return Color.HSVToColor(hsv);
    }

    /**
     * Scales the HSV value by 1.1; for example, 0.5 becomes 0.55.
     */
    private static int lighten(int srcColor, float[] hsv) {
        Color.colorToHSV(srcColor, hsv);
        hsv[2] += 0.1f * hsv[2];
        return Color.HSVToColor(hsv);
    }

    public static int getCurrentTheme(Context context) {
        if (currentTheme == -1) {
            int theme = loadThemeFromPrefs(context);
            return theme;
        }
        return currentTheme;
    }

    public static int loadThemeFromPrefs(Context context) {
        return PrefsHelper2.getPrefs(context, StringDecoder.decode(new byte[]{}))
                .getInt(StringDecoder.decode(new byte[]{}), 2);
    }

    @ColorInt
    private static int resolveColor(Context context, @ColorRes int colorId) {
        int color = 0;
        // -1 is treated as no color and gives 0, fully transparent black.
        if (colorId == -1) {
            return color;
        }
        int theme = getCurrentTheme(context);
        // Themes 1 and 2 always read the resource color, which also keeps their empty arrays from
        // being indexed.
        if (theme != 1 && theme != 2) {
            switch (colorId) {
                case 2131100685:
                case 2131100692:
                    color = getPrimaryColor(theme);
                    break;
                case 2131100686:
                case 2131100693:
                    color = getAccentColor(theme);
                    break;
                case 2131100687:
                    color = getDarkColor(theme);
                    break;
                default:
                    color = context.getResources().getColor(colorId);
                    break;
            }
        } else {
            color = context.getResources().getColor(colorId);
        }
        return color;
    }

    // Keeps the RGB part and sets the alpha to 0xB4
    private static int withAlpha(int color) {
        // & binds tighter than |, so the low 24 bits are masked first; for example, 0xFF123456
        // becomes 0xB4123456.
        return 0xb4000000 | color & 0xffffff;
    }
}
