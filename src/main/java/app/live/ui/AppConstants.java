/*
 * Holds shared static values: an app tag picked at class load by AppContext.isBiliApp(), a header
 * name and value decoded once, and integer state, tag type, error code, size and flag values, plus
 * labels pairing each tag type with a string. The int fields are not final, so any code can change
 * them at runtime.
 */
package app.live.ui;

public class AppConstants {
    public static final String appTag = AppContext.isBiliApp()
            ? "bili"
            : StringDecoder.decode(new byte[]{});
    public static final String headerName = StringDecoder.decode(new byte[]{});
    public static final String headerValue = StringDecoder.decode(new byte[]{});

    public static int stateNone = 0;
    public static int stateLoading = 1;

    public static int stateError = -1;
    public static int stateCancelled = -2;

    /**
     * The four tag types are consecutive and differ only in the lowest byte.
     */
    public static int tagTypeOne = 0x00FF01;
    public static int tagTypeTwo = 0x00FF02;
    public static int tagTypeThree = 0x00FF03;
    public static int tagTypeFour = 0x00FF04;

    /**
     * Each pair copies its tag type when the class initializes, so a later change to the int field
     * does not reach the pair; these lines must stay after the type fields.
     */
    public static Pair2<Integer,String> tagLabelOne = new Pair2<>(tagTypeOne,"");
    public static Pair2<Integer,String> tagLabelTwo = new Pair2<>(tagTypeTwo,"");
    public static Pair2<Integer,String> tagLabelThree = new Pair2<>(tagTypeThree,"");
    public static Pair2<Integer,String> tagLabelFour = new Pair2<>(tagTypeFour,"");

    public static int errorCodeExpired = 110011;
    public static int errorCodeBanned = 110012;
    public static int errorCodeLimited = 110014;
    public static int errorCodeRetry = 110015;

    public static int thumbHeightDp = 84;
    public static int thumbWidthDp = 54;

    public static int flagNone = 0;
    public static int flagOn = 1;
    public static int flagUnset = -1;

    public static int flagEnabled = 1;
    public static int flagDisabled = 0;

}
