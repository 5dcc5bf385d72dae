/*
 * Wraps one private SharedPreferences file that holds the live room's cached viewer state:
 * membership flags, medal and title JSON, user level, a timestamp, and message length, color, mode
 * and guard level. Every accessor opens that file again through getPrefs, so no reference to it is
 * kept between calls. Each setter writes with apply(), so later reads in this process see the new
 * value at once while the disk write happens in the background. The getters supply their own
 * defaults, so reading a key that was never written is not an error.
 */
package app.live.ui;

import android.content.Context;
import android.content.SharedPreferences;

public class LivePrefs {
    private static final String KEY_1 = StringDecoder.decode(
            (new byte[]{}));
    private static final String KEY_2 = StringDecoder.decode(
            (new byte[]{}));
    private static final String KEY_3 = StringDecoder.decode(
            (new byte[]{}));
    private static final String KEY_4 = StringDecoder.decode(
            (new byte[]{}));
    private static final String KEY_5 = StringDecoder.decode(
            (new byte[]{}));
    private static final String KEY_6 = StringDecoder.decode(
            (new byte[]{}));
    private static final String KEY_7 = StringDecoder.decode(
            (new byte[]{}));
    private static final String KEY_8 = StringDecoder.decode(
            (new byte[]{}));
    private static final String KEY_9 = StringDecoder.decode(
            (new byte[]{}));
    private static final String KEY_10 = StringDecoder.decode(
            (new byte[]{}));
    private static final String KEY_11 = StringDecoder.decode(
            (new byte[]{}));
    private static final String KEY_12 = StringDecoder.decode(
            (new byte[]{}));

    // default: -1
    public static int getVipState(Context context) {
        // Combines the two membership flags, each defaulting to -1 when unset. Both -1 gives -1
        // and both 0 gives 0. Any other pair gives 1, for example month 1 with year 0, or month 0
        // with year -1 after only one setter has run.
        SharedPreferences prefs = getPrefs(context);
        int month_vip = prefs.getInt(StringDecoder.decode((new byte[]{})), -1);
        int year_vip = prefs.getInt(StringDecoder.decode((new byte[]{})), -1);
        if (month_vip == -1 && year_vip == -1) {
            return -1;
        } else if (month_vip == 0 && year_vip == 0) {
            return 0;
        }
        return 1;
    }

    public static void setMonthVip(Context context, int monthVip) {
        getPrefs(context).edit()
                .putInt(StringDecoder.decode((new byte[]{})), monthVip)
                .apply();
    }

    public static void setYearVip(Context context, int yearVip) {
        getPrefs(context).edit()
                .putInt(StringDecoder.decode((new byte[]{})), yearVip)
                .apply();
    }

    public static boolean isVipUnknown(Context context) {
        // True only while neither flag has been written, or while both were stored as -1.
        return getVipState(context) == -1;
    }

    public static void setMedal(Context context, String jsonMedal) {
        getPrefs(context).edit()
                .putString(StringDecoder.decode((new byte[]{})), jsonMedal)
                .apply();
    }

    public static void setTitle(Context context, String jsonTitle) {
        getPrefs(context).edit()
                .putString(StringDecoder.decode((new byte[]{})), jsonTitle)
                .apply();
    }

    public static void setUserLevel(Context context, int lv, int color) {
        // Both values must be positive. A zero or negative level or color is dropped and the
        // stored pair stays unchanged. The two keys are written in one edit, so they never go out
        // of step.
        if (lv > 0 && color > 0) {
            getPrefs(context).edit()
                    .putInt(StringDecoder.decode((new byte[]{})), lv)
                    .putInt(StringDecoder.decode((new byte[]{})), color)
                    .apply();
        }
    }

    // default: 0
    public static long getTimestamp(Context context) {
        return getPrefs(context)
                .getLong(StringDecoder.decode((new byte[]{})), 0);
    }

    public static void setTimestamp(Context context, long timestamp) {
        getPrefs(context).edit()
                .putLong(StringDecoder.decode((new byte[]{})), timestamp)
                .apply();
    }

    // default: 20
    public static int getMsgLength(Context context) {
        return getPrefs(context)
                .getInt(StringDecoder.decode((new byte[]{})), 20);
    }

    public static void setMsgLength(Context context, int length) {
        getPrefs(context).edit()
                .putInt(StringDecoder.decode((new byte[]{})), length)
                .apply();
    }

    // default: 1
    public static int getGuardLevel(Context context) {
        return getPrefs(context)
                .getInt(StringDecoder.decode((new byte[]{})), 1);
    }

    public static void setGuardLevel(Context context, int level) {
        getPrefs(context).edit()
                .putInt(StringDecoder.decode((new byte[]{})), level)
                .apply();
    }

    // stored with a full alpha channel; returned as RGB only
    public static int getMsgColor(Context context) {
        // The unset default 0xffffffff reads back as 0xffffff, and a stored 0xffff8800 reads back
        // as 0xff8800.
        return getPrefs(context)
                .getInt(StringDecoder.decode((new byte[]{})), 0xffffffff) & 0xffffff;
    }

    public static void setMsgColor(Context context, int color) {
        // ORing in 0xff000000 forces full alpha whatever the caller passes: 0x00ff8800 is stored
        // as 0xffff8800, and any alpha bits in the argument become ff.
        getPrefs(context).edit()
                .putInt(StringDecoder.decode((new byte[]{})), 0xff000000 | color)
                .apply();
    }

    public static boolean isDanmakuLimited(Context context) {
        // Only a stored value of exactly 1 counts as true. The -1 default makes an unwritten key
        // read false, and so does 0 or any other number.
        return getPrefs(context)
                .getInt(StringDecoder.decode((new byte[]{})), -1) == 1;
    }

    public static void setMsgMode(Context context, int mode) {
        getPrefs(context).edit()
                .putInt(StringDecoder.decode((new byte[]{})), mode)
                .apply();
    }

    public static boolean isDanmakuEnabled(Context context) {
        // Same rule as above: exactly 1 is true, and an unwritten key falls back to -1 and reads
        // false.
        return getPrefs(context)
                .getInt(StringDecoder.decode((new byte[]{})), -1) == 1;
    }

    private static SharedPreferences getPrefs(Context context) {
        // Mode 0 is Context.MODE_PRIVATE, so only this app can read the file. Every accessor in
        // this class goes through here, so all keys share one file.
        return context.getSharedPreferences(StringDecoder.decode((new byte[]{})), 0);
    }
}
