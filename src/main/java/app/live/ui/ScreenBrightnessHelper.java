/*
 * Reads the system brightness as a fraction of 255 and sets a brightness override on one window.
 */
package app.live.ui;

import android.app.Activity;
import android.content.ContentResolver;
import android.provider.Settings;
import android.view.WindowManager;

public class ScreenBrightnessHelper  {
    public ScreenBrightnessHelper() {
    }

    public static float getScreenBrightness(Activity activity) {
        ContentResolver cr = activity.getContentResolver();

        int brightness;
        try {
            // A missing setting yields -1, which becomes about -0.004. An exception instead
            // returns -1.0.
            brightness = Settings.System.getInt(cr, StringDecoder.decode(new byte[0]), -1);
        } catch (Exception e) {
            AppLog.logException(e);
            return -1.0F;
        }

        return (float)brightness / 255.0F;
    }

    public static void setScreenBrightness(Activity activity, float brightness) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        // The 0.01 floor keeps a zero or negative fraction from reaching the window, where a
        // negative value means no override.
        params.screenBrightness = Math.max(brightness, 0.01F);
        activity.getWindow().setAttributes(params);
    }
}
