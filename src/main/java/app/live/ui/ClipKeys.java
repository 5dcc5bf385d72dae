/*
 * Holds ten string constants produced by StringDecoder when the class initializes, plus a lookup
 * that turns an integer category into a fixed code string.
 */
package app.live.ui;

public class ClipKeys {

    /**
     * Each key is decoded once during class initialization and then shared as a constant.
     */
    public static final String FIRST_KEY = StringDecoder.decode(new byte[]{});

    public static final String SECOND_KEY = StringDecoder.decode(new byte[]{});

    public static final String THIRD_KEY = StringDecoder.decode(new byte[]{});

    public static final String FOURTH_KEY = StringDecoder.decode(new byte[]{});

    public static final String FIFTH_KEY = StringDecoder.decode(new byte[]{});

    public static final String SIXTH_KEY = StringDecoder.decode(new byte[]{});

    public static final String SEVENTH_KEY = StringDecoder.decode(new byte[]{});

    public static final String EIGHTH_KEY = StringDecoder.decode(new byte[]{});

    public static final String NINTH_KEY = StringDecoder.decode(new byte[]{});

    public static final String TENTH_KEY = StringDecoder.decode(new byte[]{});

    /**
     * Returns a fixed code for each listed category; for example, 9 yields "5300" and 12 yields
     * "5700". Any unlisted value, such as 0, 8, 10, 11 or a negative number, falls to default and
     * yields an empty string. Callers must therefore treat an empty result as having no code.
     */
    public static String getCategoryCode(int category) {
        switch (category) {
            case 1:
                return "5202";
            case 2:
                return "5400";
            case 3:
                return "5501";
            case 4:
                return "5500";
            case 5:
                return "5201";
            case 6:
                return "5100";
            case 7:
                return "5600";
            case 9:
                return "5300";
            case 12:
                return "5700";
            default:
                return "";
        }
    }
}
