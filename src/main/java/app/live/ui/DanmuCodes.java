/*
 * Turns an offset into a code: 24000 or 26000 plus offset times 100, so offset 3 gives 24300 or
 * 26300.
 */
package app.live.ui;

public class DanmuCodes {
    public static final int toCodeRangeOne(int offset) {
        return 24000 + (offset * 100);
    }

    public static final int toCodeRangeTwo(int offset) {
        return 26000 + (offset * 100);
    }
}
