/*
 * Keeps one eagerly created table that maps style numbers 1 to 20 to colour ints in a
 * SparseIntArray, read through getColor.
 */
package app.live.ui;

import android.util.SparseIntArray;

public class ColorPalette {

    public static ColorPalette getInstance() {
        return instance;
    }

    private static ColorPalette instance = new ColorPalette();

    private SparseIntArray colors = new SparseIntArray();

    /**
     * Keys are contiguous, so getColor never misses a key between 1 and 20.
     */
    private ColorPalette() {
        colors.put(1, 9953448);
        colors.put(2, 8838042);
        colors.put(3, 7722635);
        colors.put(4, 6606973);
        colors.put(5, 6935798);
        colors.put(6, 5295348);
        colors.put(7, 3720690);
        colors.put(8, 2146033);
        colors.put(9, 12225255);
        colors.put(10, 11433699);
        colors.put(11, 10707679);
        colors.put(12, 9982427);
        colors.put(13, 16158107);
        colors.put(14, 16022154);
        colors.put(15, 15951995);
        colors.put(16, 15816556);
        colors.put(17, 16110949);
        colors.put(18, 16043851);
        colors.put(19, 15910962);
        colors.put(20, 15843868);
    }

    /**
     * Out-of-range styles are clamped: below 1 returns the value stored for 1, above 20 the value
     * stored for 20, so every call yields a table entry.
     */
    public int getColor(int style) {
        if (style < 1) {
            return 9953448;
        }
        if (style > 20) {
            return 15843868;
        }
        return colors.get(style);
    }
}
