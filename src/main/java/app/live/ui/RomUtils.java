/*
 * Detects a particular system build from Build properties, and reads or writes an int field of
 * WindowManager.LayoutParams by reflection. The field and marker names come from encoded strings.
 * Reflection failures are swallowed: reads return -1 or a caller default, and writes leave the
 * object unchanged, so -1 marks a field that is missing or unreadable.
 */
package app.live.ui;

import android.os.Build;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.util.regex.Pattern;

public class RomUtils {
    public static final String romMarkerFirst = StringDecoder.decode(new byte[]{});
    public static final String romMarkerSecond = StringDecoder.decode(new byte[]{});
    private static final String flagName = StringDecoder.decode(new byte[]{});
    private static final Pattern displayPattern;

    static {
        // The pattern is compiled once at class load, case-insensitively, and later matched
        // against Build.DISPLAY.
        displayPattern = Pattern.compile(StringDecoder.decode(new byte[]{}), Pattern.CASE_INSENSITIVE);
    }

    /**
     * Reads an instance value. getField finds only public fields, inherited ones included.
     */
    public static int getFlagValue(WindowManager.LayoutParams lp) {
        String lpName = StringDecoder.decode(new byte[]{});
        try {
            Field field = lp.getClass().getField(lpName);
            return field.getInt(lp);
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Reads the same-named field as a static value of the class, falling back to -1.
     */
    public static int getFlagValue(Class<? extends WindowManager.LayoutParams> lpClass) {
        String lpName = StringDecoder.decode(new byte[]{});
        return getStaticIntField(lpClass, lpName, -1);
    }

    public static int getStaticIntField(Class<? extends WindowManager.LayoutParams> clazz
            , String name, int defVal) {
        try {
            Field field = clazz.getField(name);
            // Passing null works only for a static field. An instance field, a missing field or a
            // non-int type ends in defVal.
            return field.getInt(null);
        } catch (Exception e) {
            return defVal;
        }
    }

    /**
     * Writes only when a public field of that name exists; any failure leaves lp unchanged.
     */
    public static void setFlagValue(WindowManager.LayoutParams lp, int flagValue) {
        String lpName = StringDecoder.decode(new byte[]{});
        try {
            Field field = lp.getClass().getField(lpName);
            field.setAccessible(true);
            field.setInt(lp, flagValue);
        } catch (Exception ignored) {
        }
    }

    public static boolean isCustomRom() {
        String fingerprint = Build.FINGERPRINT;
        String displayId = Build.VERSION.INCREMENTAL;
        String display = Build.DISPLAY;
        String fingerprintTag = StringDecoder.decode(new byte[]{});
        String incrementalTag = StringDecoder.decode(new byte[]{});
        // Returns true if the fingerprint or the incremental version contains an encoded tag, or
        // if the pattern matches anywhere within the display string.
        return fingerprint.contains(fingerprintTag)
                || displayId.contains(incrementalTag)
                || displayPattern.matcher(display).find();
    }

}
