/*
 * Reads player and feature settings from the FreeDataPrefs singleton, with keys given either as
 * string resource ids or as plain strings. The nested PlayerSettings and FeatureSettings classes
 * fix each setting's key and default, then call the outer static readers. Int settings go through
 * getIntSafe. If the typed int read throws ClassCastException, getIntSafe reads the value again as
 * a string and parses it. The class keeps no instance state; apart from the preferences
 * themselves, the only shared data is a public SparseIntArray filled once when the class loads.
 */
package app.live.ui;

import android.content.Context;
import android.support.annotation.StringRes;
import android.util.SparseIntArray;

import tv.danmaku.android.log.BLog;

public class ResourceHelper {
    /**
     * Turns the resource id into its string here and looks the value up by that text, whereas the
     * string and boolean readers pass the raw id to FreeDataPrefs.
     */
    public static int getIntByRes(Context context, @StringRes int resId, int defaultValue) {
        String key = context.getString(resId);
        return getInt(context, key, defaultValue);
    }

    /**
     * Delegates to getInt2 on the shared FreeDataPrefs instance; a type mismatch in storage is not
     * caught here but in getIntSafe.
     */
    public static int getInt(Context context, String key, int defaultValue) {
        return FreeDataPrefs.getInstance().getInt2(context, key, defaultValue);
    }

    public static String getStringByRes(Context context, @StringRes int resId, String defaultValue) {
        return FreeDataPrefs.getInstance().getStringByRes(context, resId, defaultValue);
    }

    public static boolean getBooleanByRes(Context context, @StringRes int resId, boolean defaultValue) {
        return FreeDataPrefs.getInstance().getBooleanByRes(context, resId, defaultValue);
    }

    /**
     * The result of getValue is cast to Boolean and unboxed, so a stored non-Boolean throws
     * ClassCastException and a null result throws NullPointerException.
     */
    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return (Boolean) FreeDataPrefs.getInstance().getValue(context, key, defaultValue);
    }

    // Falls back to reading the value as a string when it is not stored as an int
    private static int getIntSafe(Context context, @StringRes int key, int defValue) {
        // The typed int read is tried first; only ClassCastException triggers the fallback, and
        // any other exception propagates to the caller.
        try {
            return getIntByRes(context, key, defValue);
        } catch (ClassCastException e) {
            BLog.w(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
            // Reads the same key again as a string, with the default turned into text so that an
            // absent key parses back to defValue; for example, a stored "3" returns 3.
            String value = getStringByRes(context, key, String.valueOf(defValue));
            try {
                return Integer.parseInt(value);
            } catch (NumberFormatException e2) {
                // Text that is not a decimal integer, such as "fast", yields defValue, for example
                // -1 for the screen mode.
                return defValue;
            }
        }
    }

    private static final String logTag = StringDecoder.decode(new byte[]{});
    /**
     * Each accessor pins one resource key and its default; the boolean reads default to false
     * except hardware decoding, which defaults to true.
     */
    public static class PlayerSettings {

        /**
         * Writes through putIntByRes to the same key that getPlaybackSpeedMode reads, so a value
         * stored here is what that getter returns.
         */
        public static void setToastDuration(Context context, int duration) {
            FreeDataPrefs.getInstance().putIntByRes(context,
                    R.string.commons_key_player_long_click_double_speed,
                    duration);
        }

        public static boolean isAutoPlayEnabled(Context context) {
            return getBooleanByRes(context, R.string.commons_key_player_auto_play, false);
        }

        public static boolean isDanmakuVisible(Context context) {
            return getBooleanByRes(context, R.string.commons_key_player_danmaku_visible, false);
        }

        public static boolean isSubtitleEnabled(Context context) {
            return getBooleanByRes(context, R.string.commons_key_player_subtitle_enable, false);
        }

        public static boolean isLoopEnabled(Context context) {
            return getBooleanByRes(context, R.string.commons_key_player_loop, false);
        }

        public static boolean isHardwareDecodeEnabled(Context context) {
            return getBooleanByRes(context, R.string.commons_key_player_enable_media_codec, true);
        }

        public static boolean isMuteEnabled(Context context) {
            return getBooleanByRes(context, R.string.commons_key_player_mute, false);
        }

        /**
         * Both int getters default to -1, which is returned both when the key is absent and when a
         * stored string fails to parse.
         */
        public static int getPlaybackSpeedMode(Context context) {
            return getIntSafe(context, R.string.commons_key_player_long_click_double_speed, -1);
        }

        public static int getScreenMode(Context context) {
            return getIntSafe(context, R.string.commons_key_player_screen_mode, -1);
        }
    }

    /**
     * The three level reads default to 0 through getIntSafe; the boolean reads mix R resource
     * keys, one literal resource id and one plain string key.
     */
    public static class FeatureSettings {
        public static int getVolumeLevel(Context context) {
            return getIntSafe(context, R.string.commons_key_player_user_volume, 0);
        }

        public static int getBrightnessLevel(Context context) {
            return getIntSafe(context, R.string.commons_key_player_user_brightness, 0);
        }

        public static int getDanmakuAlpha(Context context) {
            return getIntSafe(context, R.string.commons_key_player_user_danmaku_alpha, 0);
        }

        public static boolean isDoubleTapEnabled(Context context) {
            // The key is given as a literal resource id rather than an R field, so changes to the
            // resources are not checked against this call at compile time.
            return getBooleanByRes(context, 2131693794, false);
        }

        public static boolean isLongPressEnabled(Context context) {
            return getBooleanByRes(context, R.string.commons_key_player_show_mask_layer, false);
        }

        public static boolean isGestureEnabled(Context context) {
            // Uses the plain-string getBoolean path, so the decoded text itself is the key, not a
            // resource id, with true as the default.
            return getBoolean(context, StringDecoder.decode(new byte[]{}), true);
        }

        public static boolean isAutoRotateEnabled(Context context) {
            return getBooleanByRes(context, R.string.commons_key_player_auto_rotate, true);
        }

        public static boolean isNightModeEnabled(Context context) {
            return getBooleanByRes(context, R.string.commons_key_player_night_mode, true);
        }
    }

    /**
     * Filled once by the static block below when the class initializes; SparseIntArray.get returns
     * 0 for keys never put, for example get(100) gives 16 but get(300) gives 0.
     */
    public static final SparseIntArray sizeMap = new SparseIntArray();
    static {
        sizeMap.put(0, 64);
        sizeMap.put(100, 16);
        sizeMap.put(150, 32);
        sizeMap.put(200, 48);
        sizeMap.put(200, 64);
        sizeMap.put(400, 80);
        sizeMap.put(800, 112);
    }
}
